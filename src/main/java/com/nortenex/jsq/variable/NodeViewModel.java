/*
 * Forwards node-favorite requests to NodeHandler and lets observers learn, through LiveData, when
 * nodes should be loaded.
 */
package com.nortenex.jsq.variable;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nortenex.jsq.CmdManagr.NodeHandler;
import com.nortenex.jsq.base.BaseAndroidViewModel;

public class NodeViewModel extends BaseAndroidViewModel {

    public NodeViewModel(Application application) {
        super(application);
    }

    /**
     * Posted with postValue, so loadNodes may be called from any thread.
     */
    private MutableLiveData<NodeEnum> mutableLiveData = new MutableLiveData<>();
    private LiveData<NodeEnum> liveData = mutableLiveData;

    public enum NodeEnum {
        success,
    }

    public void userFavorite(String uuid, String nodeId, String nodeName) {
        // Returns only when both id and name are empty, so one of them is enough. A null argument
        // throws NullPointerException here.
        if (nodeId.isEmpty() && nodeName.isEmpty()) {
            return;
        }
        NodeHandler.userFavorite(uuid, nodeId, nodeName, false);
    }

    /**
     * 节点处理
     */
    public void loadNodes() {
        // Posts the one success constant every time; repeated calls before delivery reach
        // observers once.
        mutableLiveData.postValue(NodeEnum.success);
    }

    public LiveData<NodeEnum> getLiveData() {
        return liveData;
    }


}
