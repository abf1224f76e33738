/*
 * Sends the user's check-in query, check-in and share-content requests through the
 * DBRequestHandler singleton, each carrying the stored username and password from UserInfo. This
 * view model registers itself as the response handler, so every reply comes back through
 * onRespone. onRespone turns the reply's message type into a UserInfoData value and posts it on
 * the LiveData. A check-in reply that holds plan_time also adds a plan to the shared UserInfo
 * before success is posted.
 */
package com.nortenex.jsq.variable;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadJson;
import com.nortenex.jsq.pojo2.ReadPacket;

public class InfoViewModel extends BaseAndroidViewModel implements DBRequestHandler.DBRequestInterface {

    /**
     * Kinds of result posted to observers: check-in info arrived, check-in done, or share content
     * arrived.
     */
    public enum UserInfoEnum {
        showSignIn,
        signInSuccess,
        getShareSuccess,
    }

    /**
     * Pairs a result kind with the raw reply data; signInSuccess is built without data, so its
     * getData() returns null.
     */
    public static class UserInfoData {
        private UserInfoEnum anEnum;
        private String data;

        private UserInfoData(UserInfoEnum anEnum) {
            this.anEnum = anEnum;
        }

        private UserInfoData(UserInfoEnum anEnum, String data) {
            this.anEnum = anEnum;
            this.data = data;
        }

        public UserInfoEnum getAnEnum() {
            return anEnum;
        }

        public void setAnEnum(UserInfoEnum anEnum) {
            this.anEnum = anEnum;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    public InfoViewModel(Application application) {
        super(application);
    }

    /**
     * Written only here with postValue, which hands the value to the main thread; if two posts
     * land before it runs, observers get only the later one.
     */
    private MutableLiveData<UserInfoData> mutableLiveData = new MutableLiveData<>();
    /**
     * The same object under its read-only type, so callers of getLiveData cannot post values.
     */
    private LiveData<UserInfoData> liveData = mutableLiveData;

    public void getUserCheckIn(String uuid) {
        // Passing this as the handler routes the reply to onRespone under USER_GET_CHECK_IN_INFO.
        // The trailing strings alternate between a key and its value.
        DBRequestHandler.getInstance().sendCmd4Request(this, uuid, CmdServer.USER_GET_CHECK_IN, MsgType.USER_GET_CHECK_IN_INFO, true,
                "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass());
    }

    /**
     * 用户签到
     */
    public void userCheckIn(String uuid, String date) {
        // Adds a third key/value pair, "date", to the same credentials; the reply arrives as
        // USER_CHECK_IN.
        DBRequestHandler.getInstance().sendCmd4Request(this, uuid, CmdServer.USER_CHECK_IN, MsgType.USER_CHECK_IN, true,
                "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(),
                "date", date);
    }


    /**
     * 获取分享内容
     */
    public void getShareInfo(String uuid) {
        DBRequestHandler.getInstance().sendCmd4Request(this, uuid, CmdServer.USER_GET_SHARE, MsgType.USER_GET_SHARE, true,
                "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass());
    }

    public LiveData<UserInfoData> getLiveData() {
        return liveData;
    }

    @Override
    public void onRespone(ReadPacket readPacket) {
        // Only the three message types below are handled; any other reply posts nothing.
        switch (readPacket.getMsgType()) {
            case USER_GET_SHARE:
                mutableLiveData.postValue(new UserInfoData(UserInfoEnum.getShareSuccess, readPacket.getData()));
                break;
            case USER_GET_CHECK_IN_INFO:
                mutableLiveData.postValue(new UserInfoData(UserInfoEnum.showSignIn, readPacket.getData()));
                break;
            case USER_CHECK_IN:
                //如果返回计划时间信息,加载
                String planTime = GsonUtil.getInstance().getJsonChile(readPacket.getData(), "plan_time");
                // An empty result from getJsonChile means the reply had no plan, so UserInfo is
                // left unchanged.
                if (!TextUtils.isEmpty(planTime)) {
                    // parseInt needs a decimal integer here: a type of "2" becomes 2, while a
                    // missing or non-numeric value throws NumberFormatException out of onRespone
                    // before signInSuccess is posted.
                    int type = Integer.parseInt(GsonUtil.getInstance().getJsonChile(planTime, "type"));
                    String end_time = GsonUtil.getInstance().getJsonChile(planTime, "end_time");
                    UserInfo.getInstance().addPlan(new ReadJson.PlanBean(type, end_time));
                    // Logged after addPlan so the VIP type shown reflects the new plan.
                    Log.d(getClass().getName(), "[handler]: USER_CHECK_IN " + " [vipType]" + UserInfo.getInstance().getVipType());
                }
                // Posted whether or not a plan was added, and without reply data.
                mutableLiveData.postValue(new UserInfoData(UserInfoEnum.signInSuccess));
                break;
        }
    }
}
