/*
 * Shows the app's about screen: name, installed version and a contact line, plus buttons for
 * privacy, update check, home page and the intro tutorial. Taps go through onClick, which drops
 * rapid repeats and then dispatches on view id. The home page button tries to open the stored URL
 * in the default browser. When that fails, it hands the URL to Utils.copyString and shows an error
 * toast. A local broadcast receiver, once registered through initBroadcastActions, handles
 * resource-version results tagged for this screen and shows a toast unless the version comparison
 * reports a newer APK.
 */
package com.nortenex.jsq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivityAboutBinding;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.ResourceManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.AboutViewModel;

import java.util.ArrayList;

public class AboutActivity extends BaseMvvmActivity<AboutViewModel, ActivityAboutBinding> {

    /**
     * Accepts only intents whose "tag" extra equals this activity's getTag(), so broadcasts meant
     * for other screens, or with no tag, are ignored. Only KEY_GET_RES_VERSION is acted on, and
     * its "result" string list is passed on.
     */
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("tag");
            Log.d(getClass().getName(), "[onReceive] [tag]:" + tag + "[Actions]:" + intent.getAction());
            if(tag != null && tag.equals(getTag())){
                Actions action = Actions.stringOf(intent.getAction());
                switch (action){
                    case KEY_GET_RES_VERSION:
                        ArrayList<String> resourceVersion = intent.getStringArrayListExtra("result");
                        OnResourceVersion(resourceVersion);
                        break;
                    default:break;
                }
            }
        }
    };


    /**
     * Subscribes Consumer through the application-wide LocalBroadcastManager to the
     * resource-version action only, so intents with other actions never reach it from this
     * registration.
     */
    private void initBroadcastActions(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_GET_RES_VERSION.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, intentFilter);
    }

    /**
     * Each list entry is a JSON string read through GsonUtil for its "name" and "version" fields.
     * Entries with an empty or missing name are skipped. The first entry whose name maps to RT_APK
     * is compared with the installed version name, and the loop stops there, so later APK entries
     * are ignored. A null list, or one with no APK entry, shows nothing.
     */
    private void OnResourceVersion(ArrayList<String> result){
        if(result != null){
            int version = 0;
            for(int i=0; i<result.size();++i){
                String resType = GsonUtil.getInstance().getValue(result.get(i), "name");
                if(TextUtils.isEmpty(resType)){
                    continue;
                }
                ResourceManager.ResourceType type = ResourceManager.ResourceType.stringOf(resType);
                if(type == ResourceManager.ResourceType.RT_APK){
                    version = Utils.versionCompare(Utils.getAppVersionName(App.getAppContext()), GsonUtil.getInstance().getValue(result.get(i), "version"));
                    // a result of 1 means a newer version exists; otherwise the installed one is current
                    if(version != 1){
                        ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.resource_apk_version_same), 1);
                    }
                    break;
                }
            }

        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The version line comes from the installed package. The contact line falls back to a
        // string resource when the user profile has no co-operation value; for example, an empty
        // value yields the prefix, a space, then the default email.
        mViewDataBinding.aboutViewName.setText(R.string.app_name);
        mViewDataBinding.aboutViewVersion.setText(Utils.getAppVersionName(this));
        String email_address = UserInfo.getInstance().getCo_operation();
        email_address = TextUtils.isEmpty(email_address) ? ResourceUtil.getStringFromResouceId(R.string.resource_user_info_concat_us_email) : email_address;
        mViewDataBinding.aboutViewContactUs.setText(ResourceUtil.getStringFromResouceId(R.string.resource_user_info_concat_us_prefix)+" "+ email_address);
    }

    @Override
    public void onClick(View view) {
        // Returns early for taps that Utils.isFastDoubleClick reports as too quick, so a double
        // tap does not open two screens.
        if(Utils.isFastDoubleClick()){
            return;
        }
        switch (view.getId()){
            case R.id.about_view_back:
                finish();
                break;
            case R.id.about_view_privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.about_view_update:
                // Only a false result from checkApkVersion produces the same-version toast; on a
                // true result nothing further happens here.
                boolean result = ResourceManager.checkApkVersion();
                if (!result) {
                    ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.resource_apk_version_same), 1);
                }
                break;
            case R.id.homePage:
                //default browser
                String url = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.HOME_PAGE);
                // On failure the URL is still passed to Utils.copyString before the error toast is
                // shown.
                boolean defaultBrowser = openDefaultBrowser(url);
                if (!defaultBrowser) {
                    Utils.copyString(App.getAppContext(), url);
                    ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_open_homepage_error), 1);
                }
                break;
            case R.id.info_view_tutorial: {
                Intent intent = new Intent(this, AppIntroActivity.class);
                // The flag makes AppIntroActivity finish back to this screen instead of starting
                // MainActivity, and it also lets Back work there.
                intent.putExtra("isFromAboutActivity", true);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns true once startActivity has been called and false on any exception along the way,
     * such as a null resolve result for the probe intent or no activity able to view the URL.
     */
    boolean openDefaultBrowser(String defaultUrl) {
        try {

            // A bare http URI is resolved with MATCH_DEFAULT_ONLY to learn which package is the
            // default browser, without opening anything.
            Intent defaultBrowser = new Intent(
                    Intent.ACTION_VIEW, Uri.parse("http://"));
            ResolveInfo resolveInfo = getPackageManager().resolveActivity(defaultBrowser,
                    PackageManager.MATCH_DEFAULT_ONLY);
            String packageName = resolveInfo.activityInfo.packageName;
            // if default is not set then packageName will be android
            String url = defaultUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            // When no default is set the resolver reports the system package "android". In that
            // case the intent stays unpinned and the system picks a handler; otherwise it is
            // pinned to the default browser package.
            if (!packageName.equals("android")) {
                intent.setPackage(packageName);
            }

            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }
}
