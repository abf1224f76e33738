/*
 * Shows the dialog_selected_node_delete layout with a single button that closes the dialog and
 * opens NodeActivity. getInstance keeps one lazily created static instance.
 */
package com.nortenex.jsq.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.ui.NodeActivity;

public class Dialog2SelectedNodeDelete extends BaseDialogFragment {
    /**
     * Lazily created shared instance; every getInstance call after the first returns this same
     * fragment.
     */
    static Dialog2SelectedNodeDelete instance;
    Button dialog_nodeDeleted_select_node;

    public static Dialog2SelectedNodeDelete getInstance() {
        if(instance == null){
            instance = new Dialog2SelectedNodeDelete();
        }
        return instance;
    }

    @Override
    protected void initViews(View view) {
       dialog_nodeDeleted_select_node = (Button)view.findViewById(R.id.dialog_nodeDeleted_select_node);
       dialog_nodeDeleted_select_node.setOnClickListener(this);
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
        return R.layout.dialog_selected_node_delete;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_nodeDeleted_select_node:
                // Closes first, then opens NodeActivity from the fragment's context.
                dismiss();
                startActivity(new Intent(getContext(), NodeActivity.class));
                break;
        }
    }
}
