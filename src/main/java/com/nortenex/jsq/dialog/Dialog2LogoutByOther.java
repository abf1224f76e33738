/*
 * Tells the user their session was ended from elsewhere and closes when the OK button is pressed.
 */
package com.nortenex.jsq.dialog;

import android.view.View;
import android.widget.Button;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.utils.Utils;

/**
 * 提示用户被踢下线的提示框
 */
public class Dialog2LogoutByOther extends BaseDialogFragment {
    Button okButton;

    @Override
    protected void initViews(View v) {
        okButton = (Button) v.findViewById(R.id.dialog_logout_by_other_ok_button);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initData(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_logout_by_other;
    }

    @Override
    protected boolean callable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // When Utils.isFastDoubleClick returns true, the click is dropped before any handling, so
        // a quick repeat tap does nothing.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int clickedId = v.getId();

        switch (clickedId) {
            // The OK button is the only view given this listener, and it simply dismisses the
            // dialog.
            case R.id.dialog_logout_by_other_ok_button:
                this.dismiss();
                break;
        }
    }
}
