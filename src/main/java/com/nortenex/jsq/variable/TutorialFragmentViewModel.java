/*
 * Holds one bindable image resource id for an intro page.
 */
package com.nortenex.jsq.variable;

import androidx.databinding.Bindable;

import com.nortenex.jsq.BR;

/**
 * The picture of one intro page, shown through the "image" binding of fragment_tutorial.
 */
public class TutorialFragmentViewModel extends BaseViewModel {
    private int resource;

    @Bindable
    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
        // Notifying BR.resource makes the bound view reload the picture; setting the field alone
        // would not update the screen.
        notifyPropertyChanged(BR.resource);
    }
}
