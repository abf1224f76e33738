/*
 * Sends assorted account requests (invitation code binding, version lookup, feedback upload,
 * password change, log posting) and turns each reply into one broadcast Intent. The Intent always
 * carries the request tag; on ret "0" the message type picks its action and extras before it is
 * broadcast, while any other ret goes to onRequestError instead. Password change and code binding
 * also update the UserInfo singleton and rewrite its cached JSON.
 */
package com.nortenex.jsq.CmdManagr;

import android.content.Intent;
import android.util.Log;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

import java.util.ArrayList;

public class OtherHandler implements DBRequestHandler.DBRequestInterface {
    private static String TAG = OtherHandler.class.getSimpleName();
    /**
     * Passed as the reply handler by every static request method in this class.
     */
    private static OtherHandler m_instance = new OtherHandler();

    @Override
    public void onRespone(ReadPacket readPacket) {
        // Built before the ret check; types without a case below, such as USER_POST_LOG, are
        // broadcast with only the tag and no action.
        Intent intent = new Intent();
        intent.putExtra("tag",  readPacket.getTag());
        Log.d(TAG,"onRespone:" + readPacket.getReadJson().getRet());
        if (readPacket.getReadJson().getRet().equals("0")) {
            switch (readPacket.getMsgType()) {
                // 绑定邀请码
                case USER_BIND_PROMOT_CODE:
                    // Plan and connect data come from the top level of the reply JSON, not its
                    // data field, and the singleton is persisted right after.
                    UserInfo.getInstance().setPlan(readPacket.getReadJson().getPlan());
                    UserInfo.getInstance().setConnectdata(readPacket.getReadJson().getConnectdata());
                    LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.USER_INFO, UserInfo.getInstance(), GsonUtil.getInstance().toJson(UserInfo.getInstance()));
                    intent.setAction(Actions.KEY_BIND_PROMOT_CODE_SUCCESS.getKey());
                    break;
                // 获取APP 版本号
                case GET_FILE: {
                    intent.setAction(Actions.KEY_GET_RES_VERSION.getKey());
                    // result is added only for a non-null, non-empty version list; otherwise the
                    // broadcast carries just the tag.
                    ArrayList<String> res = GsonUtil.getInstance().getjsonArrString(readPacket.getData(), "version");
                    if (null != res) {
                        if (res.size() > 0) {
                            intent.putStringArrayListExtra("result", res);
                        }
                    }
                    break;
                }
                // 文件上传
                case USER_FEEDBACK:
                    intent.setAction(Actions.KEY_FEEDBACK_SUCCESS.getKey());
                    // next is added as an int only when non-empty, e.g. "65536" gives 65536; a
                    // non-numeric value makes parseInt throw.
                    String sha256 = GsonUtil.getInstance().getJsonChile(readPacket.getData(), "sha256");
                    String next = GsonUtil.getInstance().getJsonChile(readPacket.getData(), "next");
                    intent.putExtra("sha256", sha256);
                    if (null != next && !next.isEmpty()) {
                        intent.putExtra("next", Integer.parseInt(next));
                    }
                    break;
                // 修改密码
                case USER_CHANGE_PASS:
                    intent.setAction(Actions.KEY_CHANGE_PWD.getKey());
                    // The cached user loses its password and the persisted login mode becomes
                    // NO_LOGIN.
                    UserInfo.getInstance().setPass(null);
                    LocalDataManager.getInstance().setData( LocalDataManager.CacheKey.USER_INFO, UserInfo.getInstance(), GsonUtil.getInstance().toJson(UserInfo.getInstance()));
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.LOGIN_MODE, AppControl.LoginMode.NO_LOGIN.ordinal());
                    break;
            }
            ViewBroadcastNotify.sendBroadcast(intent);
        } else {
            ViewBroadcastNotify.onRequestError(readPacket.getTag(), readPacket.getReadJson().getMsg());
        }
    }

    /**
     * Sends the stored username with the old and new passwords; the reply is handled under
     * USER_CHANGE_PASS.
     */
    public static void changePassWord(String tag, String oldPass, String newPass, String hashcode, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_ALTER_PASSWORD.getValue(),
                MsgType.USER_CHANGE_PASS,
                showLoading,
                "user", UserInfo.getInstance().getUsername(),
                "pass", oldPass,
                "new_pass", newPass);
    }

    /**
     * Chooses one of three payloads. With upload set and a complete file (count above 0, sha256
     * and content non-null, length non-zero) it sends the form fields plus the file chunk at seek;
     * with upload set but any of those missing it sends only the text fields with image_count "0".
     * With upload clear it sends a chunk-only request with file_size, sha256 and seek. Null desc
     * and contact become empty strings.
     */
    public static void feedbackCommit(String tag, boolean upload, String title, String desc, String contact, int fileUploadCount, String sha256, int length, int seek, byte[] content, boolean showLoading) {
        if (upload) {
            if (fileUploadCount > 0 && null != sha256 && 0 != length && null != content) {
                DBRequestHandler.getInstance().sendCmd6Request(m_instance,
                        tag,
                        CmdServer.USER_FEEDBACK.getValue(),
                        MsgType.USER_FEEDBACK,
                        showLoading,
                        seek,
                        content,
                        "title", title,
                        "description", desc == null ? "" : desc,
                        "contact", contact == null ? "" : contact,
                        "image_count", String.valueOf(fileUploadCount),
                        "file_size", String.valueOf(length),
                        "sha256", sha256,
                        "seek", String.valueOf(seek));
            } else {
                DBRequestHandler.getInstance().sendCmd6Request(m_instance,
                        tag,
                        CmdServer.USER_FEEDBACK.getValue(),
                        MsgType.USER_FEEDBACK,
                        showLoading,
                        seek,
                        null,
                        "title", title,
                        "description", desc == null ? "" : desc,
                        "contact", contact == null ? "" : contact,
                        "image_count", "0");
            }
        } else {
            DBRequestHandler.getInstance().sendCmd6Request(m_instance,
                    tag,
                    CmdServer.USER_FEEDBACK.getValue(),
                    MsgType.USER_FEEDBACK,
                    showLoading,
                    seek,
                    content,
                    "file_size", String.valueOf(length),
                    "sha256", sha256,
                    "seek", String.valueOf(seek));
        }
    }

    /**
     * type is "1" when the boolean flag is set and "2" otherwise; the loading indicator is never
     * shown.
     */
    public static void postLogToTG(String tag, boolean postToTelegram, String log) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_POST_LOG.getValue(),
                MsgType.USER_POST_LOG,
                false,
                "type", postToTelegram ? "1" : "2",
                "log", log,
                "user", UserInfo.getInstance().getUsername());
    }

    /**
     * Same request as postLogToTG, with the caller's type number sent as is.
     */
    public static void postLog(String tag, int type, String log) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_POST_LOG.getValue(),
                MsgType.USER_POST_LOG,
                false,
                "type", String.valueOf(type),
                "log", log,
                "user", UserInfo.getInstance().getUsername());
    }

    /**
     * Sends no parameters; the version list comes back under GET_FILE.
     */
    public static void checkApkVersion(String tag, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_GET_VERSION.getValue(),
                MsgType.GET_FILE,
                showLoading);
    }

    /**
     * Binds an invitation code with the stored username and password; on success the reply's plan
     * and connect data update the singleton.
     */
    public static void bindPromotCode(String tag, boolean showLoading,
                                      String invitationCode) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_BIND_PROMOT_CODE.getValue(),
                MsgType.USER_BIND_PROMOT_CODE,
                showLoading,
                "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(),
                "invitation_code", invitationCode);
    }
}
