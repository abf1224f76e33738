/*
 * Shows a purchase prompt whose message text is passed to getInstance and stored in the fragment
 * arguments under "content". Despite its name, getInstance builds a new fragment on each call.
 * Cancel only dismisses. Purchase dismisses and then opens WebActivity with the h5_target extra
 * "buy", using the current activity as the Intent context.
 */
package com.nortenex.jsq.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.ui.WebActivity;
import com.nortenex.jsq.utils.ActivityUtil;

public class Dialog2Purchase extends BaseDialogFragment {
    static Dialog2Purchase instance;

    Button dialog_purchase_cancel;

    Button dialog_purchase_purchase;

    public static Dialog2Purchase getInstance(String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        Dialog2Purchase fragment = new Dialog2Purchase();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // Reads the text set by getInstance into dialog_lock_content; when the key is absent,
        // getString gives null and the view shows empty text.
        String content = getArguments().getString("content");
        TextView text = (TextView)view.findViewById(R.id.dialog_lock_content);
        text.setText(content);
        dialog_purchase_purchase = (Button) view.findViewById(R.id.dialog_purchase_purchase);
        dialog_purchase_purchase.setOnClickListener(this);
        dialog_purchase_cancel = (Button) view.findViewById(R.id.dialog_purchase_cancel);
        dialog_purchase_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData(View view) {
    }

    @Override
    protected boolean callable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_purchase_package;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_purchase_cancel:
                dismiss();
                break;
            case R.id.dialog_purchase_purchase:{
                // The dialog is dismissed before WebActivity starts, so it is gone when the user
                // comes back from the web page.
                dismiss();
                Intent intent = new Intent(ActivityUtil.getCurActivity(), WebActivity.class);
                intent.putExtra("h5_target", "buy");
                startActivity(intent);
                break;
            }
        }
    }
}
