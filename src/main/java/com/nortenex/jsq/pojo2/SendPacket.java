/*
 * Builds the request frames the client sends to its server, one static builder per request kind. A
 * caller fills a SendPacket through its setters (credentials, message type, command, ids, upload
 * bytes) and passes it, with a context key, to the matching builder. Most builders pass a command
 * string and alternating name/value pairs to a DataUtils encoder, then prepend the 5-byte header
 * from headByte(1). The frame header, the shared trans_info string and the package name are
 * class-wide, so every instance and builder reads the same values. Builders that branch on MsgType
 * return null for any type they do not list.
 */
package com.nortenex.jsq.pojo2;

import android.os.Build;

import com.nortenex.jsq.App;
import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.DataUtils;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 发送数据的帧
 * <p>
 * 数据头  数据内容
 */
public class SendPacket {
    /**
     * Read once, when the class is first loaded, so the App context must already exist by then;
     * only the LOGIN_* frames send it, as pack_name.
     */
    private static String packName = App.getAppContext().getPackageName();
    /**
     * Shared by all instances; it is sent as the trans_info pair by every builder that includes
     * one, and setTrans_info replaces it for all later frames.
     */
    private static String trans_info = "1,1,1,1,1,cn";
    /**
     * Sent as the "user" pair only by exchangeCoupon; every other user-bound builder sends
     * mUserName instead.
     */
    String C_user;
    /**
     * Sent as the "key" pair by couponDetail and exchangeCoupon; the builders' own key argument
     * goes out as "context", so the two must not be mixed up.
     */
    String couponKey;
    /**
     * The builders get, checkOpt, getUserPlan, postPopularClickLog, getCheckInData, checkIn,
     * getShareInfo and feedback take their command from here, so it must be set before calling
     * them or getValue() fails on null; the other builders use a fixed CmdServer constant and
     * ignore it.
     */
    private CmdServer mCmdServer;
    /**
     * 数据内容
     */
    private String mUserName;
    private String mPassWord;
    private String mValue;
    /**
     * Raw payload bytes, read only by feedback (through params5) and speedTest (through params6).
     */
    private byte[] mStream;
    private String mImageCount;
    /**
     * Read by getNodeInfo as is and joined into a comma-separated list by getNodeData.
     */
    private int[] networkIds;
    /**
     * Picks the branch in checkOpt, login, forgot, register and bind, and its numeric value is
     * sent as "type" by checkOpt, postPopularClickLog, login and register; those builders fail on
     * null because they call getValue() on it or switch on it.
     */
    private MsgType mMsgType;
    private String mPackName;
    private String mPhone;
    private String mEmail;
    private String mCaptcha;
    private String mMac;
    private String mNewPassWord;
    private String date;
    private String deviceName, deviceId;
    private String mTitle;
    private String mContact;
    private String mContent;
    /**
     * Passed unchanged as the "add" and "delete" pairs of userFavorite; their format is whatever
     * the caller supplies.
     */
    private String addIds, delIds;
    /**
     * sha256, seek and len are strings, not numbers: feedback falls back to "", "0" and "0" when
     * they are null, while downLoad and loadNode pass them on as they are.
     */
    private String sha256;
    private String seek;
    private String len;
    private String type;
    private String context;
    private String count;
    private String pid;
    /**
     * These seven fields are package-private rather than private; adClick sends the first two and
     * appUpdate the other five.
     */
    String mAdURL;
    String mClickTime;
    String mUserID;
    String mCurrentVersion;
    String mNewVersion;
    String mSystemInfo;
    String mAppUpdateStatus;

    public String getCouponKey() {
        return couponKey;
    }

    public void setCouponKey(String couponKey) {
        this.couponKey = couponKey;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getC_user() {
        return C_user;
    }

    public void setC_user(String c_user) {
        C_user = c_user;
    }

    public String getmAdURL() {
        return mAdURL;
    }

    public void setmAdURL(String mAdURL) {
        this.mAdURL = mAdURL;
    }

    public String getmClickTime() {
        return mClickTime;
    }

    public void setmClickTime(String mClickTime) {
        this.mClickTime = mClickTime;
    }

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public String getmCurrentVersion() {
        return mCurrentVersion;
    }

    public void setmCurrentVersion(String mCurrentVersion) {
        this.mCurrentVersion = mCurrentVersion;
    }

    public String getmNewVersion() {
        return mNewVersion;
    }

    public void setmNewVersion(String mNewVersion) {
        this.mNewVersion = mNewVersion;
    }

    public String getmSystemInfo() {
        return mSystemInfo;
    }

    public void setmSystemInfo(String mSystemInfo) {
        this.mSystemInfo = mSystemInfo;
    }

    public String getmAppUpdateStatus() {
        return mAppUpdateStatus;
    }

    public void setmAppUpdateStatus(String mAppUpdateStatus) {
        this.mAppUpdateStatus = mAppUpdateStatus;
    }

    /**
     * 数据头：4 个字节的 0（小端）加 1 个字节的命令类型
     */
    private static byte[] headByte(int cmdType) {
        // Five bytes: a four-byte int followed by one command byte.
        ByteBuffer buffer = ByteBuffer.allocate(5);
        // Little-endian order only matters for the int, and since that int is 0 the first four
        // bytes are zero either way.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0);
        // The cast keeps only the low 8 bits; every builder here passes 1, so each header is 00 00
        // 00 00 01.
        buffer.put((byte) cmdType);
        return buffer.array();
    }

    /**
     * A minimal request carrying only trans_info and the context key, sent under whatever command
     * the caller set on send.
     */
    public static byte[] get(String key, SendPacket send) {
        // The command comes from send's CmdServer, so the same builder serves any command that
        // needs no extra fields.
        byte b[] = DataUtils.params(send.getCmdServer().getValue(), "trans_info", SendPacket.trans_info, "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * Builds one of three check requests; the MsgType decides which fields go out, and its numeric
     * value is always sent as "type".
     */
    public static byte[] checkOpt(String key, SendPacket send) {
        String cmd = send.getCmdServer().getValue();
        int code = send.getMsgType().getValue();

        byte b[];
        switch (send.getMsgType()) {
            // The phone and user checks share one layout and send only the value set through
            // setValue.
            case USER_CHECK_OPT_PHONE:
            case USER_CHECK_OPT_USER:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "type", String.valueOf(code),
                        "value", send.getValue(),
                        "context", key);
                break;
            // The password check sends the user name as "value" and the password as "value1"
            // rather than using mValue.
            case USER_CHECK_OPT_PASS:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "type", String.valueOf(code),
                        "value", send.getUserName(),
                        "value1", send.getPassWord(),
                        "context", key);
                break;
            default:
                // Any other message type produces no frame, so callers must handle a null return.
                return null;
        }
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * 查询用户套餐
     */
    public static byte[] getUserPlan(String key, SendPacket send) {
        // User plan, check-in status and share info all send the same user/pass/context pairs and
        // differ only in the command taken from send.
        byte b[] = DataUtils.params(send.getCmdServer().getValue(), "trans_info", SendPacket.trans_info,
                "user", send.getUserName(),
                "pass", send.getPassWord(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * Logs a click with the message type's numeric value, the value set on send, and an optional
     * attachment string.
     */
    public static byte[] postPopularClickLog(String key, SendPacket send, String msg) {
        String cmd = send.getCmdServer().getValue();
        int code = send.getMsgType().getValue();
        // A null msg is sent as an empty "attach" value rather than passed to the encoder as null.
        if (msg == null) {
            msg = "";
        }
        byte b[] = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                "type", String.valueOf(code),
                "value", send.getValue(), "attach", msg,
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * 查签到
     */
    public static byte[] getCheckInData(String key, SendPacket send) {
        byte b[] = DataUtils.params(send.getCmdServer().getValue(), "trans_info", SendPacket.trans_info,
                "user", send.getUserName(),
                "pass", send.getPassWord(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * 签到
     */
    public static byte[] checkIn(String key, SendPacket send) {
        // Same credentials as the check-in query plus the "date" pair, whose format is left to the
        // caller.
        byte b[] = DataUtils.params(send.getCmdServer().getValue(), "trans_info", SendPacket.trans_info,
                "user", send.getUserName(),
                "pass", send.getPassWord(),
                "date", send.getDate(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * 获取分享信息
     */
    public static byte[] getShareInfo(String key, SendPacket send) {
        byte b[] = DataUtils.params(send.getCmdServer().getValue(), "trans_info", SendPacket.trans_info,
                "user", send.getUserName(),
                "pass", send.getPassWord(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * 意见反馈
     */
    public static byte[] feedback(String key, SendPacket send) {
        // Feedback is the only text request that also carries a byte stream, so it goes through
        // params5 with the stream as its first argument.
        String cmd = send.getCmdServer().getValue();
        // Each optional field gets a default before encoding: contact "", image_count "0",
        // file_size "0", sha256 "" and seek "0"; title and description are passed unchanged, null
        // or not.
        String con = send.getContact() == null ? "" : send.getContact();
        String count = send.getImageCount() == null ? "0" : send.getImageCount();
        // file_size is taken from len, so a caller uploading 2048 bytes sets len to "2048";
        // leaving it unset sends "0".
        String unm = send.getLen() == null ? "0" : send.getLen();
        String sha256 = send.getSha256() != null ? send.getSha256() : "";
        String seek = send.getSeek() != null ? send.getSeek() : "0";
        // Field order here is the order the pairs are passed to params5, with context last.
        byte b[] = DataUtils.params5(send.getStream(), cmd, "trans_info", SendPacket.trans_info,
                "title", send.getTitle(),
                "description", send.getContent(),
                "contact", con,
                "image_count", count,
                "file_size", unm,
                "sha256", sha256,
                "seek", seek,
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * Unlike the other builders, no 5-byte header is prepended and neither a command nor the
     * context key is sent; the result is exactly what params6 builds from the stream and len.
     */
    public static byte[] speedTest(String key, SendPacket send) {
        return DataUtils.params6(send.getStream(), send.getLen());
    }

    /**
     * Also headerless: the frame is what params7 builds from a zero byte and the raw network id
     * array.
     */
    public static byte[] getNodeInfo(String key, SendPacket send) {
        return DataUtils.params7((byte) 0, send.getNetworkIds());
    }

    /**
     * The command is always USER_LOGIN, whatever CmdServer is set on send; the message type
     * selects which identity fields are sent.
     */
    public static byte[] login(String key, SendPacket send) {
        String cmd = CmdServer.USER_LOGIN.getValue();
        String type = String.valueOf(send.getMsgType().getValue());
        // The stored device name is sent as "mid_name" in every login variant.
        String mid = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME);
        // For example, a device on Android 13 sends "android 13".
        String os = "android " + Build.VERSION.RELEASE;
        // Computed once and shared by all five variants as "device_info".
        String productModelBoardIncreBrandBootHwDis = Utils.deviceInfo();
        byte b[] = null;
        switch (send.getMsgType()) {
            case LOGIN_MAC_CODE:
                // Only this variant adds a "sign" pair, computed by CLibUtils from a fixed prefix
                // joined with the app's version name, so a version change changes the sign.
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info, "mid_name", mid,
                        "type", type,
                        "pack_name", packName,
                        "context", key,
                        "os_info", os,
                        "device_info", productModelBoardIncreBrandBootHwDis,
                        "sign", CLibUtils.getSign("acmesoft" + Utils.getAppVersionName(App.getAppContext())));
                break;
            case LOGIN_AUTO:
                // Auto login sends the user name but no password.
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info, "user", send.getUserName(),
                        "mid_name", mid,
                        "type", type,
                        "pack_name", packName,
                        "context", key,
                        "os_info", os,
                        "device_info", productModelBoardIncreBrandBootHwDis);
                break;
            case LOGIN_PASS_OR_EMAIL:
                // Password or email login is the only variant that sends both "user" and "pass".
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info, "user", send.getUserName(),
                        "mid_name", mid,
                        "pass", send.getPassWord(),
                        "type", type,
                        "pack_name", packName,
                        "context", key,
                        "os_info", os,
                        "device_info", productModelBoardIncreBrandBootHwDis);
                break;
            case LOGIN_PHONE:
                // Phone login pairs the phone number with the captcha the user received.
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info, "phone", send.getPhone(),
                        "mid_name", mid,
                        "captcha", send.getCaptcha(),
                        "type", type,
                        "pack_name", packName,
                        "context", key,
                        "os_info", os,
                        "device_info", productModelBoardIncreBrandBootHwDis);
                break;
            case LOGIN_GET_CODE:
                // Asking for a login code sends the phone number without a captcha.
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info, "phone", send.getPhone(),
                        "mid_name", mid,
                        "type", type,
                        "pack_name", packName,
                        "context", key,
                        "os_info", os,
                        "device_info", productModelBoardIncreBrandBootHwDis);
                break;
            default:
                // Unlisted message types yield null instead of a frame.
                return null;
        }
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] kill(String key, SendPacket send) {
        // Sends the caller's credentials and stored device name, and names the target device
        // through the "kill" pair taken from deviceId.
        byte b[] = DataUtils.params(CmdServer.USER_KILL.getValue(), "trans_info", SendPacket.trans_info,
                "user", send.getUserName(),
                "pass", send.getPassWord(),
                "mid_name", LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME),
                "kill", send.getDeviceId(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * 心跳包
     */
    public static byte[] heart(String key) {
        // Takes credentials and the keepalive value from the UserInfo singleton rather than from a
        // SendPacket, so they must be loaded before the first heartbeat; the keepalive goes out as
        // "time".
        byte b[] = DataUtils.params(CmdServer.USER_ONLINE.getValue(), "trans_info", SendPacket.trans_info,
                "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(),
                "time", UserInfo.getInstance().getKeepalive(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * Password reset in two steps per channel: request a code, then send the code together with
     * the new password.
     */
    public static byte[] forgot(String key, SendPacket send) {
        byte b[] = null;
        String cmd = CmdServer.USER_FORGET_PASS.getValue();
        // The message type decides between email and phone and between requesting and validating;
        // any other type returns null.
        switch (send.getMsgType()) {
            case FORGOT_PASS_GET_EMAIL_CODE:
                // Requesting an email code sends only the address.
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "mail", send.getEmail(),
                        "context", key);
                break;
            case FORGOT_PASS_VALIDA_BY_EMAIL:
                // Validation sends the captcha and the new password, which is read from mPassWord,
                // not mNewPassWord.
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "mail", send.getEmail(),
                        "captcha", send.getCaptcha(),
                        "new_pass", send.getPassWord(),
                        "context", key);
                break;
            case FORGOT_PASS_GET_PHONE_CODE:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "phone", send.getPhone(),
                        "context", key);
                break;
            case FORGOT_PASS_VALIDA_BY_PHONE:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "phone", send.getPhone(),
                        "captcha", send.getCaptcha(),
                        "new_pass", send.getPassWord(),
                        "context", key);
                break;
            default:
                return null;
        }
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * Registration sends the message type's numeric value as "type" in all three variants.
     */
    public static byte[] register(String key, SendPacket send) {
        byte b[] = null;
        String cmd = CmdServer.USER_REGISTER.getValue();
        String type = String.valueOf(send.getMsgType().getValue());
        switch (send.getMsgType()) {
            // The code request already carries user, pass and phone; the final phone registration
            // adds the captcha.
            case REGISTER_GET_CODE:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "user", send.getUserName(),
                        "pass", send.getPassWord(),
                        "phone", send.getPhone(),
                        "type", type,
                        "context", key);
                break;
            // Plain registration sends only user and pass with no phone.
            case REGISTER_PASS:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "user", send.getUserName(),
                        "pass", send.getPassWord(),
                        "type", type,
                        "context", key);
                break;
            case REGISTER_PHONE:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "user", send.getUserName(),
                        "pass", send.getPassWord(),
                        "phone", send.getPhone(),
                        "captcha", send.getCaptcha(),
                        "type", type,
                        "context", key);
                break;
            default:
                // Unlisted message types yield null.
                return null;
        }
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] changePass(String key, SendPacket send) {
        // The current password goes in "pass" and the replacement in "new_pass".
        byte b[] = DataUtils.params(CmdServer.USER_ALTER_PASSWORD.getValue(), "trans_info", SendPacket.trans_info,
                "user", send.getUserName(),
                "pass", send.getPassWord(),
                "new_pass", send.getNewPassWord(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] postLogToTg(String key, SendPacket send) {
        // The log type is the string set through setType, not the MsgType, and the log text is the
        // value set through setValue.
        byte b[] = DataUtils.params(CmdServer.USER_POST_LOG.getValue(), "trans_info", SendPacket.trans_info,
                "type", send.getType(),
                "log", send.getValue(),
                "user", send.getUserName(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);

    }

    /**
     * Takes the currency from the JSON text passed in rather than from a SendPacket.
     */
    public static byte[] plan(String key, String json) {
        String cmd = CmdServer.USER_GET_PLANS.getValue();
        // getJsonChile pulls the named top-level field out of the JSON string; what it returns for
        // a missing field is up to GsonUtil.
        String type = GsonUtil.getInstance().getJsonChile(json, "currency");
        byte b[] = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                "currency", type,
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * Each payment field comes from the caller's JSON, while the user name comes from the UserInfo
     * singleton.
     */
    public static byte[] pay(String key, String json) {
        String cmd = CmdServer.USER_PAY.getValue();
        String type = GsonUtil.getInstance().getJsonChile(json, "currency");
        String count = GsonUtil.getInstance().getJsonChile(json, "pay_count");
        String planid = GsonUtil.getInstance().getJsonChile(json, "plan_id");
        String payType = GsonUtil.getInstance().getJsonChile(json, "pay_type");
        byte b[] = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                "user", UserInfo.getInstance().getUsername(),
                "currency", type,
                "pay_count", count,
                "plan_id", planid,
                "pay_type", payType,
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }


    public static byte[] verifyGooglePay(String key, String orderId, String data) {
        // The pay_type pair is the fixed string "2" rather than a value from the caller; order id
        // and data are passed through unchanged.
        byte b[] = DataUtils.params(CmdServer.USER_PAY_VERIFY.getValue(), "trans_info", SendPacket.trans_info,
                "user", UserInfo.getInstance().getUsername(),
                "order_id", orderId,
                "pay_type", "2",
                "data", data,
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] payResultNotify(String key, String msg) {
        // Sends only trans_info and the context key; the msg argument is not placed in the frame.
        byte b[] = DataUtils.params(CmdServer.PAY_RESULT_NOTIFY.getValue(), "trans_info", SendPacket.trans_info,
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }


    public static byte[] userOrderHistory(String key, String msg) {
        // Credentials come from UserInfo, so the history request needs a signed-in user rather
        // than a filled SendPacket.
        byte b[] = DataUtils.params(CmdServer.USER_ORDER_HISTORY.getValue(), "trans_info", SendPacket.trans_info,
                "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }


    public static byte[] userQueryPayResult(String key, String msg) {
        String cmd = CmdServer.USER_QUERY_PAY_RESULT.getValue();
        // The order id is read from the JSON in msg; everything else comes from UserInfo.
        String orderId = GsonUtil.getInstance().getJsonChile(msg, "order_id");

        byte b[] = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(),
                "order_id", orderId,
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] getBindInfo(String key, SendPacket send) {
        // Asks for the account's bound email and phone using the credentials set on send.
        byte b[] = DataUtils.params(CmdServer.USER_GET_BIND.getValue(), "trans_info", SendPacket.trans_info,
                "user", send.getUserName(),
                "pass", send.getPassWord(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] userFavorite(String key, SendPacket send) {
        // One request can both add and remove favorites; a null list is handed to the encoder as
        // is.
        byte b[] = DataUtils.params(CmdServer.USER_FAVORITE.getValue(), "trans_info", SendPacket.trans_info,
                "user", send.getUserName(),
                "pass", send.getPassWord(),
                "add", send.getAddIds(),
                "delete", send.getDelIds(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * Requests a page of nodes, starting at seek and covering count, both strings set on send.
     */
    public static byte[] loadNode(String key, SendPacket send, boolean needlz4) {
        byte b[] = null;
        String cmd = CmdServer.USER_GET_NODES.getValue();
        // When needlz4 is true the request carries an extra "lz4" pair set to "1" after the
        // context; otherwise both branches send the same pairs.
        if (needlz4) {
            b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                    "user", send.getUserName(),
                    "pass", send.getPassWord(),
                    "seek", send.getSeek(),
                    "count", send.getCount(),
                    "context", key,
                    "lz4", "1");
        } else {
            b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                    "user", send.getUserName(),
                    "pass", send.getPassWord(),
                    "seek", send.getSeek(),
                    "count", send.getCount(),
                    "context", key);
        }
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] downLoad(String key, SendPacket send) {
        // Uses params2 rather than params; the pairs request the chunk of the file identified by
        // sha256 that starts at seek and spans len bytes.
        byte b[] = DataUtils.params2(CmdServer.USER_DOWNLOAD.getValue(), "trans_info", SendPacket.trans_info,
                "sha256", send.getSha256(),
                "seek", send.getSeek(),
                "len", send.getLen(),
                "type", send.getType(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * Sends the requested network ids as one comma-joined string in "network_num".
     */
    public static byte[] getNodeData(String key, SendPacket send) {
        byte b[] = null;
        String cmd = CmdServer.USER_GET_NODE_DATA.getValue();
        int[] networkIds = send.getNetworkIds();
        StringBuilder builder = new StringBuilder();
        // A separator follows every id except the last, so [3, 7, 9] becomes "3,7,9", one id gives
        // no comma, and an empty array gives ""; a null array fails on length.
        for (int i = 0; i < networkIds.length; i++) {
            builder.append(networkIds[i]);
            if (i < networkIds.length - 1) {
                builder.append(",");
            }
        }
        // network_num is passed after the context key here, unlike most builders, which put the
        // context pair last.
        b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                "user", send.getUserName(),
                "pass", send.getPassWord(),
                "context", key,
                "network_num", builder.toString());
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] allCouponDetail(String key, SendPacket send) {
        // This builder and the other coupon and point builders below send no trans_info pair, only
        // the context key and their own fields.
        byte b[] = DataUtils.params(CmdServer.USER_GET_COUPONS.getValue(),
                "context", key,
                "user", send.getUserName(),
                "pass", send.getPassWord());
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] couponDetail(String key, SendPacket send) {
        // The coupon is identified by couponKey alone, with no user credentials.
        byte b[] = DataUtils.params(CmdServer.USER_QUERY_COUPON_DETAIL.getValue(),
                "context", key,
                "key", send.getCouponKey());
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] exchangeCoupon(String key, SendPacket send) {
        // The user comes from C_user, so the caller sets it separately from the user name.
        byte b[] = DataUtils.params(CmdServer.USER_COUPON_EXCHANGE.getValue(),
                "context", key,
                "user", send.getC_user(),
                "key", send.getCouponKey());
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] exchangePoint(String key, SendPacket send) {
        // Redeems points for the item whose id is set through setPid, with the caller's
        // credentials.
        byte b[] = DataUtils.params(CmdServer.USER_POINT_EXCHANGE.getValue(),
                "context", key,
                "user", send.getUserName(),
                "pass", send.getPassWord(),
                "pid", send.getPid());
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] userPoint(String key, SendPacket send) {
        // Fetches the point history for the credentials set on send.
        byte b[] = DataUtils.params(CmdServer.USER_GET_POINT_HISTORY.getValue(),
                "context", key,
                "user", send.getUserName(),
                "pass", send.getPassWord());
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] exchangePlan(String key, SendPacket send) {
        // Sends nothing but the command and context key, so none of send's fields are used.
        byte b[] = DataUtils.params(CmdServer.USER_GET_EXCHANGE_PLANS.getValue(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] adClick(String key, SendPacket send) {
        // Records an ad click with the user name, ad URL and click time taken from send.
        String cmd = CmdServer.USER_AD_CLICK_LOG.getValue();
        byte b[] = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                "user", send.getUserName(),
                "ad_url", send.getmAdURL(),
                "click_time", send.getmClickTime(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    public static byte[] appUpdate(String key, SendPacket send) {
        String cmd = CmdServer.USER_CLIENT_UPDATE_LOG.getValue();
        // Reports an update attempt with the user id, both version strings, system info and status
        // set on send; none are defaulted, so nulls go straight to the encoder.
        byte b[] = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                "user_id", send.getmUserID(),
                "cur_version", send.getmCurrentVersion(),
                "new_version", send.getmNewVersion(),
                "system_info", send.getmSystemInfo(),
                "status", send.getmAppUpdateStatus(),
                "context", key);
        return DataUtils.byteMerger(headByte(1), b);
    }

    /**
     * Binding follows the same two-step pattern as forgot, but every step also sends the account's
     * user and pass.
     */
    public static byte[] bind(String key, SendPacket send) {
        byte b[] = null;
        String cmd = CmdServer.USER_BIND.getValue();
        // Email or phone, request or validate, is chosen by the message type; validation adds the
        // captcha.
        switch (send.getMsgType()) {
            case BIND_GET_EMAIL_CODE:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "user", send.getUserName(),
                        "pass", send.getPassWord(),
                        "mail", send.getEmail(),
                        "context", key);
                break;
            case BIND_VALIDA_BY_EMAIL:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "user", send.getUserName(),
                        "pass", send.getPassWord(),
                        "mail", send.getEmail(),
                        "captcha", send.getCaptcha(),
                        "context", key);
                break;
            case BIND_GET_PHONE_CODE:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "user", send.getUserName(),
                        "pass", send.getPassWord(),
                        "phone", send.getPhone(),
                        "context", key);
                break;
            case BIND_VALIDA_BY_PHONE:
                b = DataUtils.params(cmd, "trans_info", SendPacket.trans_info,
                        "user", send.getUserName(),
                        "pass", send.getPassWord(),
                        "phone", send.getPhone(),
                        "captcha", send.getCaptcha(),
                        "context", key);
                break;
            default:
                // Unlisted message types yield null.
                return null;
        }
        return DataUtils.byteMerger(headByte(1), b);
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setAddIds(String addIds) {
        this.addIds = addIds;
    }

    public String getAddIds() {
        return addIds;
    }

    public void setDelIds(String delIds) {
        this.delIds = delIds;
    }

    public String getDelIds() {
        return delIds;
    }

    public void setStream(byte[] mStream) {
        this.mStream = mStream;
    }

    public byte[] getStream() {
        return mStream;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getImageCount() {
        return mImageCount;
    }

    public void setImageCount(String mImageCount) {
        this.mImageCount = mImageCount;
    }

    public String getContact() {
        return mContact;
    }

    public void setContact(String mContact) {
        this.mContact = mContact;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public CmdServer getCmdServer() {
        return mCmdServer;
    }

    public void setCmdServer(CmdServer mCmdServer) {
        this.mCmdServer = mCmdServer;
    }

    public String getTrans_info() {
        return trans_info;
    }

    /**
     * Although it is an instance method, it writes the static field, so one call changes
     * trans_info for every later frame built by any instance.
     */
    public void setTrans_info(String trans_info) {
        SendPacket.trans_info = trans_info;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getPassWord() {
        return mPassWord;
    }

    public void setPassWord(String psw) {
        this.mPassWord = psw;
    }

    public MsgType getMsgType() {
        return mMsgType;
    }

    public void setMsgType(MsgType send_login_type) {
        this.mMsgType = send_login_type;
    }

    public String getPackName() {
        return mPackName;
    }

    public void setPackName(String mPackName) {
        this.mPackName = mPackName;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getCaptcha() {
        return mCaptcha;
    }

    public void setCaptcha(String captcha) {
        this.mCaptcha = captcha;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        this.mMac = mac;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getNewPassWord() {
        return mNewPassWord;
    }

    public void setNewPassWord(String newPassWord) {
        this.mNewPassWord = newPassWord;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getSeek() {
        return seek;
    }

    public void setSeek(String seek) {
        this.seek = seek;
    }

    public String getLen() {
        return len;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only read and written through its accessors here; none of the builders send it.
     */
    private String connectdata;

    public String getConnectdata() {
        return connectdata;
    }

    public void setConnectdata(String connectdata) {
        this.connectdata = connectdata;
    }

    public void setNetworkIds(int[] networkIds) {
        this.networkIds = networkIds;
    }

    public int[] getNetworkIds() {
        return networkIds;
    }

    @Override
    public String toString() {
        // Lists most fields, including the shared trans_info, but leaves out the stream, network
        // ids, favorite ids, feedback fields, coupon fields and the ad fields.
        return "SendPacket{" +
                "mCmdServer=" + mCmdServer +
                ", trans_info='" + trans_info + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mPassWord='" + mPassWord + '\'' +
                ", mMsgType=" + mMsgType +
                ", mPackName='" + mPackName + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mCaptcha='" + mCaptcha + '\'' +
                ", mMac='" + mMac + '\'' +
                ", mNewPassWord='" + mNewPassWord + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", sha256='" + sha256 + '\'' +
                ", seek='" + seek + '\'' +
                ", len='" + len + '\'' +
                ", type='" + type + '\'' +
                ", context='" + context + '\'' +
                ", mCurrentVersion='" + mCurrentVersion + '\'' +
                ", mUserID='" + mUserID + '\'' +
                ", mNewVersion='" + mNewVersion + '\'' +
                ", mSystemInfo='" + mSystemInfo + '\'' +
                ", mAppUpdateStatus='" + mAppUpdateStatus + '\'' +
                '}';
    }
}
