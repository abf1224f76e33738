/*
 * Shows the app-upgrade dialog for a UserInfo.Version and drives the APK download and install from
 * it. A LocalBroadcastManager receiver is registered as soon as the fragment is constructed. It
 * turns progress, success, network-loss and failure broadcasts into UI changes. On success it
 * either launches the installer or sends the user to the unknown-sources settings page, keeping
 * the path in apkPath. Clicks either reuse an APK already on disk by re-broadcasting success, or
 * queue a new download. onResume closes the loop: it reports whether the installed version now
 * matches the one recorded by newInstance, and resumes a pending install once permission is
 * granted.
 */
package com.nortenex.jsq.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.CmdManagr.AppUpdateHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.DownloadTask;
import com.nortenex.jsq.pojo.ResourceManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * app升级dialog弹框
 */
public class Dialog2Update extends BaseDialogFragment {
    private TextView title;
    private Button cancel;
    private Button twoCommit;
    private Button oneCommit;
    private LinearLayout one;
    private LinearLayout dialog_update_view_three;
    private Button dialog_update_view_three_cancel;
    private Button dialog_update_view_three_commit;
    private LinearLayout two;
    private TextView content;
    /**
     * Parsed from the "version" argument in onCreate; a null value makes initViews dismiss at
     * once.
     */
    private UserInfo.Version apkVersion;
    private String sha256;
    private RelativeLayout updating;
    private RelativeLayout show;
    private RelativeLayout trying;
    ImageView dialog_update_error;
    private TextView percentage;
    private TextView state;
    private Button tryCancel;
    private Button tryCommit;
    ImageView dialog_update_bg;
    private ProgressBar progressBar;
    /**
     * Created on the first progress update and reused after that, so every later update formats
     * with at most two decimals.
     */
    private NumberFormat numberFormat;
    //版本升级
    String apkPath = null;//下载完成的apk本地路径,等待安装授权时使用
    //监听广播消息
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.dLog(this.getClass().getName(), "[onReceive]");
            Actions o = Actions.stringOf(intent.getAction());
            switch (o) {
                case KEY_DOWNLOADING:
                    //当前进度以及总长度
                    int curr = intent.getIntExtra("down", 0);
                    int total = intent.getIntExtra("size", 0);
                    updateDownloadUI(curr, total);
                    break;
                case KEY_DOWNLOAD_SUCCESS: {

                    // Android 8.0 (O) and later need the per-app install permission; earlier
                    // versions install directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //获取应用安装权限
                        if (context.getPackageManager().canRequestPackageInstalls()) {
                            // This flag is kept both in memory and in LocalDataManager, and it
                            // makes the next onResume report the update result through
                            // checkIfUserUpdatedApp.
                            isSendForUpdate = true;
                            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.IS_SEND_FOR_UPDATE, true);// 下载完成在这里发送    修改标识
                            Utils.instAllApk(App.getAppContext(), intent.getStringExtra("path"));
                        } else {
                            //跳转到应用安装授权界面
                            apkPath = intent.getStringExtra("path");
                            // Opens the unknown-sources settings page for this app's own package;
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context, not from an Activity.
                            Intent intent1 = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + "com.nortenex.jsq"));
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            App.getAppContext().startActivity(intent1);

                        }
                    } else {
                        isSendForUpdate = true;
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.IS_SEND_FOR_UPDATE, true);// 下载完成在这里发送    修改标识
                        Utils.instAllApk(App.getAppContext(), intent.getStringExtra("path"));
                    }
                    break;
                }
                case KEY_BROKEN_NETWORK:
                    // The receiver can fire before initViews binds the views, or after initViews
                    // returned early, so a null title means there is nothing to update.
                    if (title == null) break;

                    title.setText(ResourceUtil.getStringFromResouceId(R.string.resource_update_bad_network));
                    tryCancel.setVisibility(View.VISIBLE);
                    tryCommit.setVisibility(View.VISIBLE);

                    break;

                case KEY_DOWNLOAD_FAIL:
                    if (title == null) break;
                    String msg = intent.getStringExtra("msg");
                    title.setText(msg);
                    // Puts the dialog into its error state: the error icon and the retry/cancel
                    // row appear, and the progress widgets stay hidden until
                    // dialog_update_view_three_commit restores them.
                    dialog_update_error.setVisibility(View.VISIBLE);
                    dialog_update_view_three.setVisibility(View.VISIBLE);
                    percentage.setVisibility(View.INVISIBLE);
                    state.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);


                    break;
            }
        }
    };

    /**
     * Registering here makes every instance, including one the framework recreates, listen
     * immediately; dismiss and onDestroy both unregister, and a second unregister on
     * LocalBroadcastManager does nothing.
     */
    public Dialog2Update() {
        initBroadcastActions();
    }

    /**
     * 动作消息初始化
     */
    private void initBroadcastActions() {
        // Only these five actions reach Consumer, and they are sent as in-process local
        // broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.KEY_START_DOWNLOAD.getKey());
        filter.addAction(Actions.KEY_DOWNLOADING.getKey());
        filter.addAction(Actions.KEY_DOWNLOAD_SUCCESS.getKey());
        filter.addAction(Actions.KEY_BROKEN_NETWORK.getKey());
        filter.addAction(Actions.KEY_DOWNLOAD_FAIL.getKey());
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(Consumer, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is filled by newInstance; building the fragment any other way leaves it
        // null and this line throws.
        apkVersion = GsonUtil.getInstance().json2Bean(getArguments().getString("version"), UserInfo.Version.class);
        // Each creation starts with no install pending, so onResume does nothing until a success
        // broadcast arrives without install permission and sets the path.
        apkPath = null;
    }

    /**
     * Stores the version as JSON in the arguments so it survives fragment recreation. Also records
     * its version string under APP_VERSION, which checkIfUserUpdatedApp later compares with the
     * installed versionName.
     */
    public static Dialog2Update newInstance(UserInfo.Version version) {
        Bundle args = new Bundle();
        args.putString("version", GsonUtil.getInstance().toJson(version));
        Dialog2Update fragment = new Dialog2Update();
        fragment.setArguments(args);
        //记录版本信息
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.APP_VERSION, version.getVersion());
        return fragment;
    }

    @Override
    public void dismiss() {
        // Stops broadcasts before the dialog closes, so no later download event reaches this
        // fragment's views.
        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(Consumer);
        super.dismiss();

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(Consumer);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    protected void initViews(View view) {
        // Without version data there is nothing to show; the early return leaves every view field
        // null, and the receiver's null checks rely on that.
        if (apkVersion == null) {
            dismiss();
            return;
        }
        title = view.findViewById(R.id.dialog_updating_title);
        one = view.findViewById(R.id.dialog_update_view_one);
        dialog_update_view_three = view.findViewById(R.id.dialog_update_view_three);
        two = view.findViewById(R.id.dialog_update_view_two);
        content = view.findViewById(R.id.dialog_update_context);
        cancel = view.findViewById(R.id.dialog_update_view_two_cancel);
        twoCommit = view.findViewById(R.id.dialog_update_view_two_commit);
        oneCommit = view.findViewById(R.id.dialog_update_view_one_commit);
        dialog_update_view_three_cancel = view.findViewById(R.id.dialog_update_view_three_cancel);
        dialog_update_view_three_commit = view.findViewById(R.id.dialog_update_view_three_commit);
        tryCancel = view.findViewById(R.id.dialog_update_trying_cancel);
        tryCommit = view.findViewById(R.id.dialog_update_trying_commit);
        percentage = view.findViewById(R.id.dialog_updating_percentage);
        state = view.findViewById(R.id.dialog_updating_state);
        progressBar = view.findViewById(R.id.dialog_updating_progress);
        updating = view.findViewById(R.id.dialog_update_view_updating);
        show = view.findViewById(R.id.dialog_update_view_show);
        trying = view.findViewById(R.id.dialog_update_view_trying);
        dialog_update_error = view.findViewById(R.id.dialog_update_error);
        dialog_update_bg = view.findViewById(R.id.dialog_update_bg);

        dialog_update_view_three_commit.setOnClickListener(this);
        dialog_update_view_three_cancel.setOnClickListener(this);
        cancel.setOnClickListener(this);
        twoCommit.setOnClickListener(this);
        oneCommit.setOnClickListener(this);
        tryCancel.setOnClickListener(this);
        twoCommit.setOnClickListener(this);
        tryCommit.setOnClickListener(this);


        //"0"为弱升级,其他值代表强制升级并直接开始下载
        if (apkVersion.getType().equals("0")) {
            two.setVisibility(View.VISIBLE);
            one.setVisibility(View.GONE);
        } else {
            two.setVisibility(View.GONE);
            one.setVisibility(View.VISIBLE);
            DownloadTask.getInstance().addDownloadTask(apkVersion, ResourceManager.ResourceType.RT_APK, "", false);
        }

    }

    /**
     * 更新下载数据显示UI
     *
     * @param curr 已下载字节数
     * @param total 总字节数
     */
    private void updateDownloadUI(int curr, int total) {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getInstance();//创建实例对象
            numberFormat.setMaximumFractionDigits(2);//设置最大小数位数
        }
        //计算进度
        float progress = (float) curr / total * 100;
        String result = numberFormat.format(progress);
        if (percentage != null) {
            percentage.setText(result + "%");
        }
        // Bytes are divided by 1048576, so the example above reads "5.0 MB/10.0 MB".
        double cur = curr / (1024.0 * 1024);
        double tol = total / (1024.0 * 1024);
        if (state != null) {
            state.setText(new DecimalFormat("0.0").format(cur) + " MB/" + new DecimalFormat("0.0").format(tol) + " MB");
        }
        if (progressBar != null) {
            // The bar's max is set to the raw byte total on each update, so progress needs no
            // scaling; counts are ints, so they stay within about 2 GiB.
            progressBar.setMax(total);
            progressBar.setProgress(curr);
        }
    }

    @Override
    protected void initData(View view) {
        // Shows the release notes carried in the version data.
        content.setText(apkVersion.getInfo());

    }


    @Override
    protected boolean callable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // A click that Utils.isFastDoubleClick flags as too close to the previous one is dropped,
        // so rapid taps do not start the flow twice.
        if (Utils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.dialog_update_trying_commit:
            case R.id.dialog_update_view_two_commit:
            case R.id.dialog_update_view_one_commit:
                LogUtils.eLog("error", " nortenex");

                LogUtils.eLog("error", "no play");

                show.setVisibility(View.GONE);
                updating.setVisibility(View.VISIBLE);
                trying.setVisibility(View.GONE);
                dialog_update_error.setVisibility(View.INVISIBLE);
                dialog_update_view_three.setVisibility(View.GONE);
                // An APK already on disk for this version is not downloaded again. Instead the
                // success broadcast goes to this fragment's own receiver, which then runs the
                // install or permission path.
                File file = ResourceManager.getAPKFile(apkVersion.getVersion());
                LogUtils.eLog("error", "file : " + file.getAbsolutePath());
                if (file.exists()) {
                    LogUtils.eLog("error", "already exist1");

                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_DOWNLOAD_SUCCESS.getKey(), "path", file.getAbsolutePath());
                } else {
                    // Otherwise a download is queued through DownloadTask.getNewInstance(), and
                    // its progress and result come back as broadcasts to Consumer.
                    DownloadTask.getNewInstance().addDownloadTask(apkVersion, ResourceManager.ResourceType.RT_APK, "", false);

                }
                break;
            // Retry after KEY_DOWNLOAD_FAIL: restores the percentage, state and progress views
            // that the failure handler hid and resets the title. It then makes the same
            // reuse-or-download choice as the first commit.
            case R.id.dialog_update_view_three_commit:
                show.setVisibility(View.GONE);
                updating.setVisibility(View.VISIBLE);
                trying.setVisibility(View.GONE);
                percentage.setVisibility(View.VISIBLE);
                state.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                dialog_update_error.setVisibility(View.INVISIBLE);
                dialog_update_view_three.setVisibility(View.GONE);
                title.setText(R.string.resource_update_progress);
                File file1 = ResourceManager.getAPKFile(apkVersion.getVersion());
                LogUtils.eLog("error", "file : " + file1.getAbsolutePath());
                if (file1.exists()) {
                    LogUtils.eLog("error", "already exist2");

                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_DOWNLOAD_SUCCESS.getKey(), "path", file1.getAbsolutePath());
                } else {
                    DownloadTask.getNewInstance().addDownloadTask(apkVersion, ResourceManager.ResourceType.RT_APK, "", false);
                }
                break;
            case R.id.dialog_update_trying_cancel:
            case R.id.dialog_update_view_three_cancel:
            case R.id.dialog_update_view_two_cancel:
                // dismiss also unregisters the receiver, so later download broadcasts no longer
                // reach this dialog.
                dismiss();
                break;
        }
    }

    /**
     * Set just before the installer is launched and read once by checkIfUserUpdatedApp; mirrored
     * in LocalDataManager under IS_SEND_FOR_UPDATE.
     */
    boolean isSendForUpdate = false;


    /**
     * 监听APP是否更新
     */
    boolean checkIfUserUpdatedApp() {
        // Returns false and does nothing unless an install was launched since the last check; the
        // flag is cleared first so the result is reported only once.
        if (!isSendForUpdate) return false;
        isSendForUpdate = false;
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.IS_SEND_FOR_UPDATE, false);//修改标识    检查用户是否更新app  返回后置为false
        PackageManager manager = App.getAppContext().getPackageManager();
        try {
            String name = manager.getPackageInfo(App.getAppContext().getPackageName(), 0).versionName;
            // Example: an installed versionName "2.1" against a stored APP_VERSION "2.1" (compared
            // ignoring case) gives "1"; any other name gives "2".
            String result = name.equalsIgnoreCase(LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.APP_VERSION)) ? "1" : "2";//是否更新成功的标识
            String uid = "0";
            // The user id is sent only in LOGIN_USER mode; otherwise "0" is reported.
            if (AppControl.LoginMode.ValueOf(LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.LOGIN_MODE)) == AppControl.LoginMode.LOGIN_USER) {
                uid = UserInfo.getInstance().getUser_id();
            }
            LogUtils.eLog("error", " update " + result + "  " + name + "   " + LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.APP_VERSION));
            AppUpdateHandler.AppUpdated(getTAG(), name, LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.APP_VERSION), uid, "", result, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtils.eLog("error", " update" + e);
        }
        dismiss();
        return true;
    }

    /**
     * 安装权限
     */
    @Override
    public void onResume() {
        super.onResume();
        /*
         * 从安装授权页面返回时:
         * 有安装权限则继续安装已下载的APK,
         * 无权限则关闭弹框并提示授权
         */
        boolean result = checkIfUserUpdatedApp();

        // apkPath is set only when a download finished without install permission, so this block
        // handles the return from the unknown-sources settings page.
        if (apkPath != null) {
            //获取包管理器  查看是否具备应用安装权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //获取应用安装权限
                if (App.getAppContext().getPackageManager().canRequestPackageInstalls()) {
                    // Example: coming back with permission granted and no report made this resume
                    // sets the flag and launches the installer with the saved path; the next
                    // resume then reports the outcome.
                    if (!result) {
                        isSendForUpdate = true;
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.IS_SEND_FOR_UPDATE, true);// 下载完成在这里发送    修改标识
                        LogUtils.eLog("error", " 1");
                        Utils.instAllApk(App.getAppContext(), apkPath);
                    }
                } else {
                    // Permission is still denied, so the dialog closes and a long toast asks the
                    // user to grant it.
                    dismiss();
                    ToastUtil.getInstance().ShowText(App.getAppContext(), getResources().getString(R.string.resource_dialog_grant_permission), Toast.LENGTH_LONG);

                }
            }
        }
    }

    /**
     * 更新数据回调
     */
    public interface UpdateListener {
        /**
         * 更新结果
         *
         * @param ret
         * @param data
         */
        void onUpdate(boolean ret, Object data);
    }
}
