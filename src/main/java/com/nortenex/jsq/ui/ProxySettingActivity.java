/*
 * Runs the per-app proxy screen. initData reads the stored list into chosenPackages; loadApps then
 * scans the installed apps on a worker thread, and back on the main thread showApps splits them
 * between the two adapters. A tap flips one package in chosenPackages, stores the set and splits
 * the same scan again without rescanning. chosenPackages is the only record of the choice; the
 * adapters hold just the lists from the latest split. Toggling the system switch starts a new
 * scan, whose result replaces apps as a whole.
 */
package com.nortenex.jsq.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseActivity;
import com.nortenex.jsq.databinding.ActivityProxySettingBinding;
import com.nortenex.jsq.databinding.ItemProxyListBinding;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.AppModel;
import com.nortenex.jsq.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the apps that go through the VPN in per-app mode. The installed apps are listed in two
 * parts, chosen and not chosen; tapping a row moves it to the other part. The choice is stored at
 * once in PROXY_APPS as package names joined by commas, which Dialog2SwitchProxy and the connect
 * step split again.
 */
public class ProxySettingActivity extends BaseActivity {
    private ActivityProxySettingBinding binding;
    // Chosen packages, including ones not listed now (system apps while they are hidden, apps of
    // the server's default list that are not installed).
    private Set<String> chosenPackages = new LinkedHashSet<>();
    /**
     * Rows of the latest finished scan; the list is replaced, never edited, and only on the main
     * thread.
     */
    private List<AppRow> apps = new ArrayList<>();
    /**
     * Each adapter is fixed to one part, which decides the icon it draws on every row.
     */
    private AppAdapter chosenAdapter = new AppAdapter(true);
    private AppAdapter otherAdapter = new AppAdapter(false);

    @Override
    protected void initViewContent() {
        // initViews and initData both use binding, so they depend on this having run first.
        binding = ActivityProxySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initViews() {
        super.initViews();
        binding.proxySettingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each list gets its own vertical layout manager; a RecyclerView lays out no rows without
        // one.
        binding.activityChoseAppProxyChoseList.setLayoutManager(new LinearLayoutManager(this));
        binding.activityChoseAppProxyChoseList.setAdapter(chosenAdapter);
        binding.activityChoseAppProxyNoChoseList.setLayoutManager(new LinearLayoutManager(this));
        binding.activityChoseAppProxyNoChoseList.setAdapter(otherAdapter);
        // The switch adds the system apps to the list.
        binding.choseSystemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle starts a new scan; if two scans overlap, whichever finishes last
                // sets the list.
                loadApps(isChecked);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        String proxyApps = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PROXY_APPS);
        if (!TextUtils.isEmpty(proxyApps)) {
            // A stored value such as "a,,b" splits into "a", "" and "b"; the empty piece is
            // skipped so no blank package enters the set.
            for (String packageName : proxyApps.split(",")) {
                if (!packageName.isEmpty()) {
                    chosenPackages.add(packageName);
                }
            }
        }
        // The first scan follows the switch's current state, so the list matches what the switch
        // shows.
        loadApps(binding.choseSystemSwitch.isChecked());
    }

    /**
     * Reading every app's name and icon is slow, so it runs off the main thread while the
     * progress view shows.
     */
    private void loadApps(final boolean withSystemApps) {
        binding.activityChoseAppProxyProgress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = getPackageManager();
                final List<AppRow> scanned = new ArrayList<>();
                // Flag 0 asks for the basic ApplicationInfo of every installed package.
                for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
                    boolean isSystem = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    // This app itself is never listed, whatever the switch says.
                    if ((!withSystemApps && isSystem) || info.packageName.equals(getPackageName())) {
                        continue;
                    }
                    // Empty when the app went away meanwhile.
                    List<AppModel> model = Utils.scanLocalInstallAppList(ProxySettingActivity.this, Collections.singletonList(info.packageName));
                    if (!model.isEmpty()) {
                        // The label is loaded here on the worker thread, so binding a row later
                        // only reads stored values.
                        scanned.add(new AppRow(info.packageName, info.loadLabel(packageManager), model.get(0)));
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The swap happens on the main thread, where onAppClick also runs, so
                        // showApps never reads a list that is still being filled.
                        apps = scanned;
                        showApps();
                        binding.activityChoseAppProxyProgress.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    private void showApps() {
        // Rows keep scan order within each part; a chosen package missing from the scan is not
        // shown but stays in chosenPackages and in the stored value.
        List<AppRow> chosen = new ArrayList<>();
        List<AppRow> other = new ArrayList<>();
        for (AppRow app : apps) {
            (chosenPackages.contains(app.packageName) ? chosen : other).add(app);
        }
        chosenAdapter.setApps(chosen);
        otherAdapter.setApps(other);
    }

    private void onAppClick(AppRow app) {
        // remove returns false when the package was not chosen, so one call both tests and
        // un-chooses; only a new package falls through to add.
        if (!chosenPackages.remove(app.packageName)) {
            chosenPackages.add(app.packageName);
        }
        // An empty choice is stored as "", never null: MainActivity splits the value as it is.
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.PROXY_APPS, TextUtils.join(",", chosenPackages));
        // Re-splitting moves the tapped row to the other list at once; by now the stored string
        // already matches the set.
        showApps();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_proxy_setting;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    /**
     * A snapshot of one app taken during a scan; its fields never change.
     */
    private static class AppRow {
        final String packageName;
        final CharSequence name;
        final AppModel model;

        AppRow(String packageName, CharSequence name, AppModel model) {
            this.packageName = packageName;
            this.name = name;
            this.model = model;
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
        /**
         * True for the chosen list, whose rows all show the "yes" icon.
         */
        private final boolean chosen;
        private List<AppRow> list = new ArrayList<>();

        AppAdapter(boolean chosen) {
            this.chosen = chosen;
        }

        void setApps(List<AppRow> list) {
            // The given list is kept as is, not copied, and the whole view is redrawn because rows
            // move between the two lists.
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(ItemProxyListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            // The listener captures this row object rather than the position, which stops being
            // valid once the lists are redrawn.
            final AppRow app = list.get(position);
            holder.row.itemProxyListIco.setImageDrawable(app.model.getImage());
            holder.row.itemProxyListName.setText(app.name);
            holder.row.itemProxyListOpt.setImageResource(chosen ? R.drawable.ic_switch_connect_mode_yes : R.drawable.ic_switch_connect_mode_no);
            // A new listener is set on every bind, replacing the one left by the row this recycled
            // view showed before.
            holder.row.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAppClick(app);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            final ItemProxyListBinding row;

            AppViewHolder(ItemProxyListBinding row) {
                super(row.getRoot());
                this.row = row;
            }
        }
    }
}
