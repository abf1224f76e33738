/*
 * Shows a prompt with cancel and login buttons: login opens LoginActivity and closes the other
 * activities, while cancel only closes the dialog.
 */
package com.nortenex.jsq.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.ui.LoginActivity;
import com.nortenex.jsq.utils.ActivityUtil;

public class Dialog2UserLogin extends BaseDialogFragment {
    /**
     * Created on the first getInstance call and reused after that, so every caller gets the same
     * fragment object.
     */
    static Dialog2UserLogin instance;

    public static Dialog2UserLogin getInstance() {
        if (instance == null) {
            instance = new Dialog2UserLogin();
        }
        return instance;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_user;
    }

    @Override
    protected void initViews(View view) {
        dialog_user_login_cancel = view.findViewById(R.id.dialog_user_login_cancel);
        dialog_user_login_cancel.setOnClickListener(this);
        dialog_user_login_login = view.findViewById(R.id.dialog_user_login_login);
        dialog_user_login_login.setOnClickListener(this);
    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_user_login_cancel:
                dismiss();
                break;
            case R.id.dialog_user_login_login:
                // LoginActivity is started from the current activity before the others are
                // finished. ActivityUtil is told to exclude LoginActivity so the new screen stays
                // open.
                startActivity(new Intent(ActivityUtil.getCurActivity(), LoginActivity.class));
                dismiss();
                ActivityUtil.finishActivityWithExcludeClass(LoginActivity.class);
                break;
        }
    }

    Button dialog_user_login_login, dialog_user_login_cancel;

    @Override
    protected boolean callable() {
        return true;
    }
}
