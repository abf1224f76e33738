/*
 * Verifies the current user's password with the server before a binding step and reports the
 * outcome through LiveData. validatePass builds a USER_CHECK_OPT packet and sends it through the
 * base class. handler later receives reply packets, and when the base class's handlerMsg accepts
 * one it posts validateSuccess. Observers only ever see that one value, because a rejected reply
 * posts nothing.
 */
package com.nortenex.jsq.variable;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.Cmd;
import com.nortenex.jsq.pojo2.CmdRequest;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;
import com.nortenex.jsq.pojo2.SendPacket;

public class BindingViewModel extends BaseAndroidViewModel {

    /**
     * The private mutable source is exposed below as read-only LiveData, so only this class can
     * post values.
     */
    private MutableLiveData<BindingEnum> mutableLiveData = new MutableLiveData<>();
    private LiveData<BindingEnum> liveData = mutableLiveData;

    public BindingViewModel(@NonNull Application application) {
        super(application);
    }

    public void handler(String tag, ReadPacket packet){
        LogUtils.dLog("BindingViewModel", "[handler]: tag:"+tag + "   packet_tag:"+packet.getTag());
        if(handlerMsg(tag ,packet)){
            LogUtils.dLog("BindingViewModel", "[handler]");
            // postValue lets replies arrive on any thread; observers receive the value on the main
            // thread.
            mutableLiveData.postValue(BindingEnum.validateSuccess);
        }
    }

    public void validatePass(String tag, String passWord) {
        SendPacket packet = new SendPacket();
        packet.setMsgType(MsgType.USER_CHECK_OPT_PASS);
        packet.setCmdServer(CmdServer.USER_CHECK_OPT);
        packet.setUserName(UserInfo.getInstance().getUsername());
        packet.setPassWord(passWord);

        // The request bundles the caller's tag, the CMD4 command, the server code and the message
        // type. Its context, not the packet alone, is given to SendPacket.checkOpt to build the
        // payload that is sent.
        CmdRequest request = new CmdRequest(tag, Cmd.CMD4 , CmdServer.USER_CHECK_OPT.getValue(), packet.getMsgType());
        sendDataAndStartClock(Cmd.CMD4, request, SendPacket.checkOpt(request.getContext(), packet), false);
    }

    public LiveData<BindingEnum> getLiveData() {
        return liveData;
    }

    public enum BindingEnum{
        validateSuccess
    }
}
