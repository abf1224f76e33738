/*
 * Signals collection views through a LiveData. loadNodes posts success at once without loading
 * anything in this class, and getLiveData gives observers a read-only view of it.
 */
package com.nortenex.jsq.variable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CollectionViewModel extends ViewModel {

    private MutableLiveData<CollectionEnum> mutableLiveData = new MutableLiveData<>();
    private LiveData<CollectionEnum> liveData = mutableLiveData;

    public void loadNodes() {
        mutableLiveData.postValue(CollectionEnum.success);
    }


    public LiveData<CollectionEnum> getLiveData() {
        return liveData;
    }

    public enum CollectionEnum{
        success
    }
}
