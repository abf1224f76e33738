/*
 * Base view model that tracks outgoing requests and turns replies or timeouts into CmdResponse
 * values on a LiveData. sendDataAndStartClock records a key for each request in task and schedules
 * a message for TIME_OUT (5000 ms) later. A reply passed to handlerMsg removes its key; a timeout
 * message arriving while the key is still there reports timeOut instead. A key is tag plus the
 * request's context, or tag plus the message type's key when the context is empty.
 */
package com.nortenex.jsq.base;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.Cmd;
import com.nortenex.jsq.pojo2.CmdRequest;
import com.nortenex.jsq.pojo2.CmdResponse;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseAndroidViewModel extends AndroidViewModel {

    /**
     * What code of the delayed timeout messages; the handler ignores any other.
     */
    private int what = 0x1a;
    private static final long TIME_OUT = 5000;
    /**
     * Keys of requests still waiting for a reply or a timeout.
     */
    private Set<String> task = new HashSet<>();
    private LiveData<CmdResponse> response;
    private MutableLiveData<CmdResponse> responseMutableLiveData = new MutableLiveData<>();

    public LiveData<CmdResponse> getResponse() {
        return response;
    }

    public BaseAndroidViewModel(Application application) {
        super(application);
        response = responseMutableLiveData;
    }

    private void setResponse(CmdResponse response) {
        // postValue can be called from any thread and delivers on the main thread; several posts
        // before delivery leave only the last.
        this.responseMutableLiveData.postValue(response);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A key that is already gone means the reply came first, so the timeout is ignored.
            if (msg.what == what && msg.obj != null) {
                CmdRequest request = (CmdRequest) msg.obj;

                // the request is still pending: report it as timed out
                if (TextUtils.isEmpty(request.getContext())) {
                    if (BaseAndroidViewModel.this.task.contains(request.getTag() + request.getMsgType().getKey())) {
                        BaseAndroidViewModel.this.task.remove(request.getTag() + request.getMsgType().getKey());
                        handlerMsg(request.getTag() + request.getMsgType().getKey(), new ReadPacket(request.getTag() + request.getMsgType().getKey(), request.getApiName(), request.getMsgType(), true));
                    }
                } else {
                    if (BaseAndroidViewModel.this.task.contains(request.getTag() + request.getContext())) {
                        BaseAndroidViewModel.this.task.remove(request.getTag() + request.getContext());
                        handlerMsg(request.getTag() + request.getContext()
                                , new ReadPacket(request.getTag() + request.getContext(), request.getApiName(), null, true));
                    }
                }

            }

            return false;
        }
    });

    /**
     * Returns true only for a successful reply to a pending request. The packet must belong to
     * tag: its own tag must equal it, or, when the packet has no tag, its reply context must
     * contain it.
     */
    public boolean handlerMsg(String tag, ReadPacket readPacket) {
        if (!TextUtils.isEmpty(readPacket.getTag())) {
            if (!readPacket.getTag().equals(tag)) {
                return false;
            }
        }else {
            if (!readPacket.getReadJson().getContext().contains(tag)){
                return false;
            }
        }

        LogUtils.eLog("TAG", readPacket.toString());
        if (readPacket.isTimeOut()) {
            setResponse(new CmdResponse(tag, CmdResponse.ResponseEnum.timeOut, readPacket.getMsgType()));
            return false;
        }
        // With nothing pending, no reply can match.
        if (task.size() == 0) return false;
        // A matching reply removes only this request's key, so its own timeout message is
        // ignored while other pending requests keep theirs.
        if (task.contains(readPacket.getReadJson().getContext())) {
            task.remove(readPacket.getReadJson().getContext());
            String ret = readPacket.getReadJson().getRet();
            String msg = readPacket.getReadJson().getMsg();
            // A ret of "1" is reported as requestError carrying the reply's msg and the packet's
            // API name.
            if (ret.equals("1")) {
                setResponse(new CmdResponse(tag, CmdResponse.ResponseEnum.requestError, msg, readPacket.getApiName()));
                return false;
            } else {
                // The message type comes from the text after tag in the context: tag "A" and
                // context "A12" give split("A")[1] = "12", which goes to getMsgTypeByKey. split
                // takes tag as a regular expression.
                readPacket.setMsgType(MsgType.getMsgTypeByKey(readPacket.getReadJson().getContext().split(tag)[1]));
                return true;
            }
        }
        return false;
    }

    /**
     * A null request sends nothing and starts no clock. isLoading first posts a showLoading
     * response for the request's tag.
     */
    protected void sendDataAndStartClock(Cmd cmd, CmdRequest request, byte[] data, boolean isLoading) {
        if (request != null) {
            if (isLoading) {
                setResponse(new CmdResponse(request.getTag(), CmdResponse.ResponseEnum.showLoading));
            }
            if (TextUtils.isEmpty(request.getContext())) {
                task.add(request.getTag() + request.getMsgType().getKey());
            } else {
                task.add(request.getTag() + request.getContext());
            }

            // The request itself rides on the message, so the timeout handler can rebuild the same
            // key.
            mHandler.sendMessageDelayed(Message.obtain(mHandler, what, request), TIME_OUT);
        }
    }
}
