/*
 * Shows the account screen, whose layout depends on the login mode cached in LocalDataManager:
 * initViews renders it once through initUi, and onResume refreshes the share and sign-in dots, the
 * points and, when not logged in, the plan header. Clicks either open other screens, mostly
 * WebActivity with an h5_target extra, or send sign-in requests tagged with getTag(). Replies come
 * back as local broadcasts to Consumer, which is registered in initData and unregistered in
 * onDestroy. They drive the loading indicator, the sign-in dialog, the share chooser and error
 * toasts. The sign-in dialog reports back through onSignInCommit, which sends the check-in
 * request.
 */
package com.nortenex.jsq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.CmdManagr.CheckinHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.VpnControl.VpnControlorV1;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivityUserBinding;
import com.nortenex.jsq.dialog.Dialog2Msg;
import com.nortenex.jsq.dialog.Dialog2Signin;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.ReadJson;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.InfoViewModel;

/**
 * 各种信息啊
 */
public class UserInfoActivity extends BaseMvvmActivity<InfoViewModel, ActivityUserBinding> implements Dialog2Signin.DialogSignIn {

    private int clicked;
    private long lasttime;

    private String TAG = "UserInfoActivity";

    /**
     * Handles replies to requests on the local broadcast bus, mapping the action string to an
     * Actions value through Actions.stringOf. Only KEY_SHOW_LOADING checks the tag extra. The
     * other actions are handled whichever screen sent the request, hiding the loading indicator or
     * showing a toast without checking who asked.
     */
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.eLog("screen", "check:" + intent.getAction());
            switch (Actions.stringOf(intent.getAction())) {
                case KEY_SHOW_SIGN_IN:
                    hindLoading();
                    // The dialog is built from the raw data extra of the broadcast, and this
                    // activity, which implements DialogSignIn, is passed to it.
                    Dialog2Signin dialog2Signin = new Dialog2Signin(UserInfoActivity.this, intent.getStringExtra("data"));
                    // commitAllowingStateLoss lets the dialog be added even if the broadcast
                    // arrives after the activity state has been saved, where a plain commit would
                    // throw IllegalStateException.
                    getSupportFragmentManager().beginTransaction().add(dialog2Signin, getTag()).commitAllowingStateLoss();
                    // Refreshes the sign-in dot from the cached ISSIGNIN flag.
                    setDot();
                    break;
                case KEY_SIGN_IN_SUCCESS:
                    hindLoading();
                    // Re-renders the whole screen so the new plan and points show. The dot is then
                    // hidden directly rather than through setDot, so it does not depend on the
                    // cached flag.
                    initUi();
                    mViewDataBinding.signinDot.setVisibility(View.GONE);
                    ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_other_sign_in_success), Toast.LENGTH_SHORT);
                    break;
                case KEY_GET_SHARE:
                    hindLoading();
                    Intent intentSend = new Intent();
                    intentSend.setAction(Intent.ACTION_SEND);
                    intentSend.setType("text/plain");
                    // The data extra is JSON, and only its url field is shared, as plain text,
                    // through a system chooser so the user picks the target app.
                    intentSend.putExtra(Intent.EXTRA_TEXT, GsonUtil.getInstance().getJsonChile(intent.getStringExtra("data"), "url"));
                    Intent showIntent = Intent.createChooser(intentSend, "分享");
                    startActivity(showIntent);
                    break;
                case KEY_SHOW_LOADING:
                    //是自己发送的请求
                    if (intent.getStringExtra("tag").equals(getTag()))
                        showLoading();
                    break;
                case KEY_TIMEOUT:
                // Time-outs and request errors share one path: a toast, then the indicator shown
                // by KEY_SHOW_LOADING is hidden.
                case KEY_REQUEST_ERROR:
                    ToastUtil.getInstance().ShowText(getContext(), ResourceUtil.getStringFromResouceId(R.string.toast_request_time_out), Toast.LENGTH_SHORT);
                    hindLoading();
                    break;
            }
        }
    };

    /**
     * Every action handled in Consumer must be added here, or its broadcasts never reach the
     * receiver. Registering through the application and unregistering through this activity reach
     * the same manager, since LocalBroadcastManager keeps one instance per application.
     */
    private void initBroadcastActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_SHOW_SIGN_IN.getKey());
        intentFilter.addAction(Actions.KEY_GET_SHARE.getKey());
        intentFilter.addAction(Actions.KEY_SIGN_IN_SUCCESS.getKey());
        intentFilter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        intentFilter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        intentFilter.addAction(Actions.KEY_TIMEOUT.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, intentFilter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The receiver stays registered until onDestroy, so replies are also handled while the
        // screen is in the background.
        initBroadcastActions();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The share dot stays visible until the share entry has been tapped once, which sets
        // ISSHARE. Checking here hides it after returning from the share page.
        if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.ISSHARE)) {
            mViewDataBinding.shareDot.setVisibility(View.GONE);
        } else {
            mViewDataBinding.shareDot.setVisibility(View.VISIBLE);
        }
        setDot();
        setPoints();
        // initUi only calls initPlan for visitor and user modes, so here it runs for NO_LOGIN to
        // set the head image on each resume.
        if (AppControl.LoginMode.ValueOf(LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.LOGIN_MODE))
                == AppControl.LoginMode.NO_LOGIN) {
            initPlan();
        }
    }

    /**
     * Any exception while reading or showing the points is printed and leaves the previous text in
     * place.
     */
    void setPoints() {
        try {
            mViewDataBinding.infoViewPointR4.setText(UserInfo.getInstance().getPoints());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Consumer);
    }

    /**
     * Walks every plan entry. Type 1 sets the normal head and the ordinary expiry text, and type 2
     * sets the premium head and its expiry text; every entry refreshes the device-connect text.
     * The last typed entry decides the head: for plans of type 2 then type 1, the head ends on
     * ic_head_normal. The registered head is used only when the plan list is null or empty,
     * because show becomes true for every entry, whatever its type.
     */
    private void initPlan() {
        boolean show = false;
        if (UserInfo.getInstance().getPlan() != null && UserInfo.getInstance().getPlan().size() > 0) {
            for (ReadJson.PlanBean planBean : UserInfo.getInstance().getPlan()) {
                if (planBean.getType() == 1) {
                    mViewDataBinding.infoViewHead.setBackgroundResource(R.drawable.ic_head_normal);
                    mViewDataBinding.infoViewNormalTime.setText(getResources().getString(R.string.resource_info_package_ordinary_expired) + planBean.getEnd_time());
                } else if (planBean.getType() == 2) {
                    mViewDataBinding.infoViewHead.setBackgroundResource(R.drawable.ic_head_super);
                    mViewDataBinding.infoViewSuperTime.setText(getResources().getString(R.string.resource_info_package_premium_expired) + planBean.getEnd_time());
                }
                mViewDataBinding.infoViewDevConnect.setText(getResources().getString(R.string.resource_info_device_connect) + UserInfo.getInstance().getConnect());
                show = true;
            }
        }
        if (!show) {
            mViewDataBinding.infoViewHead.setBackgroundResource(R.drawable.ic_head_registered);
        }
    }

    /**
     * 根据选择的模式显示界面
     */
    private void initUi() {

        // The version line is the label, two spaces, then the app's version name.
        String version = getResources().getString(R.string.resource_user_info_version) + "  " + Utils.getAppVersionName(this);
        mViewDataBinding.infoViewAppVersion.setText(version);
        AppControl.LoginMode current = AppControl.LoginMode.ValueOf(LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.LOGIN_MODE));
        LogUtils.dLog(getClass().getSimpleName(), "[initUi]: [login mode]:" + current);
        // NO_LOGIN hides every account-only entry and shows the login prompt. LOGIN_VISITOR shows
        // points and membership but hides binding, orders, refund and the invite code. LOGIN_USER
        // shows the invite code and the username and leaves the other entries as the layout sets
        // them.
        switch (current) {
            case NO_LOGIN:
                mViewDataBinding.infoViewNoLogin.setVisibility(View.VISIBLE);
                mViewDataBinding.infoViewLogin.setVisibility(View.INVISIBLE);
                mViewDataBinding.infoViewGoLogin.setVisibility(View.VISIBLE);
                mViewDataBinding.infoViewInviteCode.setVisibility(View.GONE);
                mViewDataBinding.infoViewPoint.setVisibility(View.GONE);
                mViewDataBinding.infoViewBinding.setVisibility(View.GONE);
                mViewDataBinding.infoViewOrder.setVisibility(View.GONE);
                mViewDataBinding.infoViewRefund.setVisibility(View.GONE);
                mViewDataBinding.infoViewLogout.setVisibility(View.GONE);
                mViewDataBinding.memberButton.setVisibility(View.GONE);
                mViewDataBinding.infoViewSwitchLogin.setText(ResourceUtil.getStringFromResouceId(R.string.resource_user_switch_login));
                break;
            case LOGIN_VISITOR:
                mViewDataBinding.infoViewPoint.setVisibility(View.VISIBLE);
                mViewDataBinding.infoViewNoLogin.setVisibility(View.INVISIBLE);
                mViewDataBinding.infoViewLogin.setVisibility(View.VISIBLE);
                mViewDataBinding.memberButton.setVisibility(View.VISIBLE);
                mViewDataBinding.infoViewGoShop.setVisibility(View.GONE);
                mViewDataBinding.infoViewBinding.setVisibility(View.GONE);
                mViewDataBinding.infoViewOrder.setVisibility(View.GONE);
                mViewDataBinding.infoViewRefund.setVisibility(View.GONE);
                mViewDataBinding.infoViewGoLogin.setVisibility(View.GONE);
                mViewDataBinding.infoViewInviteCode.setVisibility(View.GONE);
                mViewDataBinding.infoViewHead.setBackgroundResource(R.drawable.ic_head_tourists);
                mViewDataBinding.infoViewName.setText(R.string.resource_common_tourist_mode);
                mViewDataBinding.infoViewSwitchLogin.setText(ResourceUtil.getStringFromResouceId(R.string.resource_user_switch_login));
                initPlan();
                setPoints();
                break;
            case LOGIN_USER:
                mViewDataBinding.infoViewPoint.setVisibility(View.VISIBLE);
                mViewDataBinding.infoViewInviteCode.setVisibility(View.VISIBLE);
                mViewDataBinding.infoViewNoLogin.setVisibility(View.INVISIBLE);
                mViewDataBinding.infoViewLogin.setVisibility(View.VISIBLE);
                mViewDataBinding.infoViewHead.setBackgroundResource(R.drawable.ic_head_normal);
                mViewDataBinding.infoViewName.setText(UserInfo.getInstance().getUsername());
                mViewDataBinding.infoViewSwitchLogin.setText(ResourceUtil.getStringFromResouceId(R.string.resource_user_switch_login_1));
                UserInfo.getInstance();

                initPlan();
                setPoints();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Drops taps that Utils.isFastDoubleClick reports as too close to the previous one, so a
        // double tap does not start two screens or two requests.
        if (Utils.isFastDoubleClick())
            return;
        Intent intent;
        switch (view.getId()) {
            case R.id.info_view_binding://账号与安全
                intent = new Intent(this, SafeAndAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.info_view_no_login_go:
            case R.id.info_view_go_login://去登录
                MainActivity.goLoginActivity();
                break;
            case R.id.info_view_feedback://意见反馈
                intent = new Intent(this, FeedbackSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.info_view_share://分享邀请
            case R.id.rtlShare:
                // Setting ISSHARE before leaving makes onResume hide the share dot on return.
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.ISSHARE, true);
                intent = new Intent(this, WebActivity.class);
                //分享页面
                intent.putExtra("h5_target", "share");
                startActivity(intent);
                break;
            case R.id.info_view_sign_in://签到
            case R.id.rtlSignIn:
                // Sends a check-in request tagged with this screen, so a KEY_SHOW_LOADING reply
                // carrying that tag shows the loading indicator here.
                CheckinHandler.getCheckIn(getTag(), true);
                break;
            case R.id.info_view_point://积分兑换
            case R.id.memberButton:
            case R.id.info_view_reward_point:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("h5_target", "reward");
                startActivity(intent);
                break;
            case R.id.info_view_go_shop://续费
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("h5_target", "buy");
                startActivity(intent);
                // The renewal entry also closes this screen, so returning from the shop page does
                // not land back here.
                finish();
                break;
            case R.id.info_view_invite_code://邀请码
                UserInfo.ShareConfig shareConfig = UserInfo.getInstance().getShare();
                // Without a share config the tap does nothing.
                if (shareConfig != null) {
                    intent = new Intent(this, InvitationActivity.class);
                    intent.putExtra("type", shareConfig.getType());
                    intent.putExtra("boundCode", shareConfig.getParentCode());
                    intent.putExtra("deadlineTime", shareConfig.getDeadlineTime());
                    startActivity(intent);
                }
                break;
            case R.id.info_view_order://我的订单
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("h5_target", "orderlist");
                startActivity(intent);
                break;
            case R.id.info_view_back://返回
                finish();
                break;
            case R.id.info_view_refund://兑换
                Dialog2Msg dialog2Msg = new Dialog2Msg(UserInfoActivity.this, Dialog2Msg.DialogMsgEnum.refund);
                getSupportFragmentManager().beginTransaction().add(dialog2Msg, getTag()).commitAllowingStateLoss();
                break;
            case R.id.info_view_help://常见问题
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("h5_target", "faq");
                startActivity(intent);
                break;
            case R.id.info_view_log://查看日志
                intent = new Intent(this, LogActivity.class);
                startActivity(intent);
                break;
            case R.id.info_view_about://关于
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.info_view_logout://退出当前身份
                // Switching identity is only broadcast while the VPN is stopped. Otherwise a toast
                // is shown and nothing changes.
                if (VpnControlorV1.getInstance().isStop()) {
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_SWITCH_LOGIN.getKey());
                } else {
                    ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_main_switch_card), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.info_view_device_info://设备信息
                intent = new Intent(this, DeviceInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示或隐藏小红点
     */
    void setDot() {
        // The sign-in dot shows until the cached ISSIGNIN flag is true.
        if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.ISSIGNIN)) {
            mViewDataBinding.signinDot.setVisibility(View.GONE);
        } else {
            mViewDataBinding.signinDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    @Override
    public void onSignInCommit(String status) {
        // Forwards the status chosen in the dialog as the check-in request. The request is tagged
        // with this screen so the loading reply is recognised.
        CheckinHandler.userCheckIn(getTag(), status, true);
    }
}
