/*
 * Asks for a password and passes any non-empty entry to a DialogValidate callback, either the
 * constructor's context or the host activity, then closes; cancel just closes.
 */
package com.nortenex.jsq.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;

/**
 * 请输入密码弹框
 */
public class Dialog2Validate extends BaseDialogFragment {
    private DialogValidate validate;
    private Button cancel;
    private Button commit;
    private EditText passwordEdit;

    /**
     * The context must implement DialogValidate, or this cast throws ClassCastException.
     */
    public Dialog2Validate(Context context) {
        this.validate = (DialogValidate) context;
    }

    /**
     * A public no-arg constructor lets Android recreate the fragment; validate is then null until
     * onClick takes it from the host activity.
     */
    public Dialog2Validate() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_validate;
    }

    @Override
    protected void initViews(View view) {
        passwordEdit = view.findViewById(R.id.dialog_validate_password);
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        // The password field gets focus as soon as it is bound, so it is ready for input when the
        // dialog opens.
        passwordEdit.requestFocus();
        cancel = view.findViewById(R.id.dialog_validate_btn_left);
        commit = view.findViewById(R.id.dialog_validate_btn_right);
        cancel.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    protected void initData(View view) {

    }

    @Override
    protected boolean callable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_validate_btn_left:
                dismiss();
                break;
            case R.id.dialog_validate_btn_right:
                // Falls back to the host activity when no callback came in through the
                // constructor.
                if (validate == null && getActivity() instanceof DialogValidate) {
                    validate = (DialogValidate) getActivity();
                }
                // An empty password or a missing callback leaves the dialog open and does nothing.
                if (!TextUtils.isEmpty(passwordEdit.getText().toString()) && validate != null) {
                    validate.onValidateCommit(passwordEdit.getText().toString());
                    dismiss();
                }
                break;
        }
    }

    public interface DialogValidate {
        void onValidateCommit(String password);
    }
}
