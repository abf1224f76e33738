/*
 * Sends the login-family requests (device login, auto login with the stored username, phone
 * captcha and login, user/password login, ending other sessions) through DBRequestHandler, and
 * handles their replies in onRespone. A login reply's JSON is parsed into a UserInfo, and its
 * feedback titles, home page and banner are cached in LocalDataManager before the ret code is
 * looked at. On ret "0" the reply either lists other online sessions, which leads to a max-login
 * broadcast that the USER_KILL_OTHER reply from killUser later resolves using the UserInfo kept in
 * Dialog2Login, or completes login by filling the UserInfo singleton and persisting login mode,
 * counters, share data and user info. Failures reset the login mode and are reported through
 * ViewBroadcastNotify.
 */
package com.nortenex.jsq.CmdManagr;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.nortenex.jsq.App;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.dialog.Dialog2Login;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.NoticeRecord;
import com.nortenex.jsq.pojo.ResourceManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;
import com.nortenex.jsq.utils.Utils;

import java.util.Set;

public class LoginHandler  implements DBRequestHandler.DBRequestInterface {
    private static String TAG = LoginHandler.class.getSimpleName();
    /**
     * Single instance passed as the reply handler by every static request method below, so all
     * their replies reach onRespone.
     */
    private static LoginHandler m_instance = new LoginHandler();
    /**
     * Set by the first login reply handled and never cleared in this class, so notices and
     * resource versions are checked only once.
     */
    private static boolean isCheck;
    /**
     * Outcome of the last LOGIN_AUTO reply: starts at 0, becomes 1 on login, 2 when other online
     * sessions are reported, 3 on an error reply.
     */
    public static int autoLoginState ;
    /**
     * Server message from the last failed LOGIN_AUTO reply; other outcomes leave it unchanged.
     */
    public static String autoLoginErrMsg;

    /**
     * Clears the ISSIGNIN flag first, parses the body for the four login types and USER_KILL_OTHER
     * whatever ret says, then lets ret decide: "0" goes to login success or max-login, anything
     * else to error reporting. KEY_NODES_DOWNLOADED is broadcast at the end on every path.
     */
    @Override
    public void onRespone(ReadPacket readPacket) {
        LogUtils.eLog(TAG,"[onLoginHandler]: [onRespone]");
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.ISSIGNIN, false);
        UserInfo userInfo = null;
        switch (readPacket.getMsgType()) {
            case LOGIN_AUTO:
            case LOGIN_PHONE:
            case LOGIN_MAC_CODE:
            case LOGIN_PASS_OR_EMAIL:
                LogUtils.eLog(TAG,"[onLoginHandler]: [data]:" + readPacket.getData());
                // This parse and the cache writes below run before ret is checked, so they happen
                // for error replies as well.
                userInfo =GsonUtil.getInstance().json2Bean(readPacket.getData(), UserInfo.class);
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.FEEDBACK_TITLE, userInfo.getFeedback_titles());

                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.HOME_PAGE, userInfo.getHome_page());

                LogUtils.eLog("error", " "+ userInfo.getBanner());
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.BANNER_INFO, userInfo.getBanner());

                ViewBroadcastNotify.sendBroadcast(Actions.KEY_NODE_LIST_UPDATE.getKey());
                onCheckResourceAndNotice(userInfo);
                // Runs on each login-type reply; it returns at once unless the update flag was
                // set.
                checkIfUserUpdatedApp();
               break;
            case USER_KILL_OTHER:
                // Only the online list of this parse is used below; the user data itself comes
                // from what Dialog2Login stored on the earlier login reply.
                userInfo  =GsonUtil.getInstance().json2Bean(readPacket.getData(), UserInfo.class);
                break;

        }

        if (readPacket.getReadJson().getRet().equals("0")) {
            switch (readPacket.getMsgType()) {
                case LOGIN_AUTO:
                case LOGIN_MAC_CODE:
                case LOGIN_PHONE:
                case LOGIN_PASS_OR_EMAIL:
                    // A non-null online list means the account has other sessions: the parsed user
                    // is kept in Dialog2Login for the kill reply and a max-login broadcast is sent
                    // instead of completing login.
                    if (userInfo.getOnline()!=null) {
                        Dialog2Login.setUserInfo(userInfo);
                        onMaxLogin(readPacket.getTag(), userInfo);
                        if(readPacket.getMsgType() == MsgType.LOGIN_AUTO) {
                            // An auto login that hits the session limit also drops the persisted
                            // login mode to NO_LOGIN.
                            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.LOGIN_MODE, AppControl.LoginMode.NO_LOGIN.ordinal());
                            autoLoginState = 2;
                        }

                    } else {
                        if(readPacket.getMsgType() == MsgType.LOGIN_AUTO) {
                            autoLoginState = 1;
                        }
                        // The singleton is filled before onLoginSuccess, which reads both it and
                        // the parsed object.
                        UserInfo.getInstance().initUser(userInfo);
                        onLoginSuccess(readPacket.getTag(), userInfo);
                    }
                    break;
                case USER_KILL_OTHER:
                    // The reply's online list is copied into the stored user; if it is still
                    // non-null the max-login broadcast repeats, otherwise login completes with the
                    // stored user.
                    Dialog2Login.updateUserOnline( userInfo.getOnline());
                    if (userInfo.getOnline()!=null) {
                        onMaxLogin(readPacket.getTag(), Dialog2Login.getUserInfo());
                    } else {
                        UserInfo.getInstance().initUser(Dialog2Login.getUserInfo());
                        onLoginSuccess(readPacket.getTag(), UserInfo.getInstance());
                    }
                    break;
            }
        } else{
            switch (readPacket.getMsgType()) {
                case LOGIN_AUTO:
                case LOGIN_MAC_CODE:
                case LOGIN_PHONE:
                case LOGIN_PASS_OR_EMAIL:
                    // Any failing login-type reply resets the persisted login mode to NO_LOGIN.
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.LOGIN_MODE, AppControl.LoginMode.NO_LOGIN.ordinal());
                    if(readPacket.getMsgType() == MsgType.LOGIN_AUTO) {
                        autoLoginState = 3;
                        autoLoginErrMsg = readPacket.getReadJson().getMsg();
                    }
                    break;
            }

            // Sends the request tag and the server message for every failing type, login or not.
            ViewBroadcastNotify.onRequestError(readPacket.getTag(), readPacket.getReadJson().getMsg());
        }
        ViewBroadcastNotify.sendBroadcast(Actions.KEY_NODES_DOWNLOADED.getKey());
    }

    /**
     * Reports an app update once per IS_SEND_FOR_UPDATE flag: returns false when the flag is
     * unset, otherwise clears it, compares the installed version name with the cached APP_VERSION
     * and calls AppUpdateHandler.AppUpdated. type is "1" when they match ignoring case and "2"
     * otherwise, e.g. installed "2.1" against cached "2.0" gives "2". user_id is "0" unless the
     * login mode is LOGIN_USER. It returns true even when the package lookup fails.
     */
    static boolean checkIfUserUpdatedApp() {
        LogUtils.eLog("openActivity", "update");
        if (!LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.IS_SEND_FOR_UPDATE)) {
            return false;
        }
        LogUtils.eLog("openActivity", "update");
        // Cleared before the report, so a later reply does not send it again even if the lookup
        // below fails.
        LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.IS_SEND_FOR_UPDATE, false);
        PackageManager pm = App.getAppContext().getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(App.getAppContext().getPackageName(), 0);
            String currentVersionName = pinfo.versionName;
        String type = "2";
        if (currentVersionName.equalsIgnoreCase(LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.APP_VERSION))) {
            type = "1";
        }
        String user_id = "0";
        AppControl.LoginMode loginMode = AppControl.LoginMode.ValueOf(LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.LOGIN_MODE));
        if (loginMode == AppControl.LoginMode.LOGIN_USER) {
            user_id = UserInfo.getInstance().getUser_id();
        }
        LogUtils.eLog("error", " update " + type + "  " + user_id + "  " + currentVersionName + "   " + LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.APP_VERSION));
        AppUpdateHandler.AppUpdated("Handler", currentVersionName, LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.APP_VERSION), user_id, "", type, false);
    } catch (final PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        LogUtils.eLog("error", " update");
    }
        return true;
    }

    private void onCheckResourceAndNotice(UserInfo userInfo) {
        if (isCheck)
            return;
        isCheck = true;
        NoticeRecord.onNotice(userInfo.getNotice());
        ResourceManager.checkVersions(userInfo.getVersion());
    }

    /**
     * Broadcasts KEY_MAX_LOGIN with the request tag.
     */
    private void onMaxLogin(String tag, UserInfo userInfo) {
        ViewBroadcastNotify.sendBroadcast(Actions.KEY_MAX_LOGIN.getKey(), "tag", tag);
    }

    /**
     * Completes a login: user_type "1" stores LOGIN_USER and any other value LOGIN_VISITOR, and
     * LOGIN_COUNT goes up by one (e.g. 4 becomes 5); share data, the login-success broadcast,
     * IS_LOGIN and the singleton's JSON follow. Callers must fill UserInfo.getInstance() first,
     * since that object is what gets saved to USER_INFO and whose country sets the area code.
     */
    private void onLoginSuccess(String tag, UserInfo userInfo) {
        if (userInfo.getUser_type().equals("1")) {
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.LOGIN_MODE, AppControl.LoginMode.LOGIN_USER.ordinal());
        } else {
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.LOGIN_MODE, AppControl.LoginMode.LOGIN_VISITOR.ordinal());
        }
        int count = LocalDataManager.getInstance().getInt( LocalDataManager.CacheKey.LOGIN_COUNT);
        LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.LOGIN_COUNT, count + 1);
        userInfo.setLoginSuccessTime(System.currentTimeMillis());
        LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.SHARE_COUNT, userInfo.getShared_count());
        LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.SHARE_URL, userInfo.getShare_url());

        if(userInfo.getShare() != null && !TextUtils.isEmpty(userInfo.getShare().getContent())){
            LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.SHARE_CONTENT, userInfo.getShare().getContent());
        }

        ViewBroadcastNotify.sendBroadcast(Actions.KEY_LOGIN_SUCCESS.getKey(), "tag", tag);
        LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.IS_LOGIN, true);

        LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.USER_INFO, UserInfo.getInstance(), GsonUtil.getInstance().toJson(UserInfo.getInstance()));
        // The server's proxy app list is stored only when none is cached, so an existing cached
        // list is kept.
        if (TextUtils.isEmpty(LocalDataManager.getInstance().getString( LocalDataManager.CacheKey.PROXY_APPS)) && !TextUtils.isEmpty(userInfo.getProxy_app_list())) {
            LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.PROXY_APPS, userInfo.getProxy_app_list());
        }

        // Clears cached order history and sets the node list's last update time to 0 for the new
        // login.
        LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.USER_ORDER_HISTORY,  null);
        NodeListInfo.getInstance().setLastUpdateTime(0);
        DBConnectionControlorEx.getInstance().setAreaCode(UserInfo.getInstance().getCountry());
        // user_id must parse as a decimal int; Integer.parseInt throws NumberFormatException
        // otherwise.
        CLibUtils.setUid(Integer.parseInt(userInfo.getUser_id()));
    }

    /**
     * Logs in by device; unlike the other login requests it also sends a sign value computed by
     * CLibUtils from a fixed prefix and the app version name.
     */
    public static void loginByMacCode(String tag, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_LOGIN,
                MsgType.LOGIN_MAC_CODE,
                showLoading,
                "mid_name", LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME),
                "type", String.valueOf(MsgType.LOGIN_MAC_CODE.getValue()),
                "pack_name", App.getAppContext().getPackageName(),
                "os_info", "android " + Build.VERSION.RELEASE,
                "device_info", Utils.deviceInfo(),
                "sign", CLibUtils.getSign("nortenex" + Utils.getAppVersionName(App.getAppContext())));
    }

    /**
     * Uses the stored username when there is one; with a null or empty username it falls back to
     * loginByMacCode with the same tag and loading flag.
     */
    public static void loginByAuto(String tag, boolean showLoading) {
        String user = UserInfo.getInstance().getUsername();
        if (!TextUtils.isEmpty(user)) {
            DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                    tag,
                    CmdServer.USER_LOGIN,
                    MsgType.LOGIN_AUTO,
                    showLoading,
                    "user", user,
                    "mid_name", LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME),
                    "type", String.valueOf(MsgType.LOGIN_AUTO.getValue()),
                    "pack_name", App.getAppContext().getPackageName(),
                    "os_info", "android " + Build.VERSION.RELEASE,
                    "device_info", Utils.deviceInfo());
        } else {
            loginByMacCode(tag, showLoading);
        }
    }

    /**
     * Sends the phone number together with the captcha requested through getPhoneCaptcha.
     */
    public static void loginByPhone(String tag, String phone, String captcha, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_LOGIN,
                MsgType.LOGIN_PHONE,
                showLoading,
                "phone", phone,
                "mid_name", LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME),
                "captcha", captcha,
                "type", String.valueOf(MsgType.LOGIN_PHONE.getValue()),
                "pack_name", App.getAppContext().getPackageName(),
                "os_info", "android " + Build.VERSION.RELEASE,
                "device_info", Utils.deviceInfo());
    }

    public static void loginByUserAndEmail(String tag, String user, String pass, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_LOGIN,
                MsgType.LOGIN_PASS_OR_EMAIL,
                showLoading,
                "user", user,
                "pass", pass,
                "mid_name", LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME),
                "type", String.valueOf(MsgType.LOGIN_PASS_OR_EMAIL.getValue()),
                "pack_name", App.getAppContext().getPackageName(),
                "os_info", "android " + Build.VERSION.RELEASE,
                "device_info", Utils.deviceInfo());
    }

    /**
     * Never shows the loading indicator. LOGIN_GET_CODE has no case in onRespone, so a successful
     * reply only clears ISSIGNIN and sends KEY_NODES_DOWNLOADED, while a failing one is also
     * reported through onRequestError.
     */
    public static void getPhoneCaptcha(String tag, String phone) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_LOGIN,
                MsgType.LOGIN_GET_CODE,
                false,
                "phone", phone,
                "mid_name", LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME),
                "type", String.valueOf(MsgType.LOGIN_GET_CODE.getValue()),
                "pack_name", App.getAppContext().getPackageName(),
                "os_info", "android " + Build.VERSION.RELEASE,
                "device_info", Utils.deviceInfo());
    }

    /**
     * Asks the server to end the given sessions: each entry's mid is joined with commas and the
     * trailing comma is cut, e.g. mids 11 and 12 become "11,12". onlines needs at least one entry,
     * since lastIndexOf otherwise returns -1 and substring throws.
     */
    public static void killUser(String tag, String user, String pass, Set<UserInfo.Online> onlines, boolean showLoading) {
        StringBuilder buffer = new StringBuilder();
        for (UserInfo.Online  kv : onlines) {
             // 要删除的mid
            kv.getName();
            buffer.append(kv.getMid());
            buffer.append(",");
        }
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_KILL,
                MsgType.USER_KILL_OTHER,
                showLoading,
                "user", user,
                "pass", pass,
                "mid_name", LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME),
                "kill", buffer.substring(0, buffer.lastIndexOf(",")));
    }
}
