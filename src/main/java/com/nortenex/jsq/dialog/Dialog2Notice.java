/*
 * Shows one announcement from a UserInfo.Notice, which newInstance stores as JSON in the fragment
 * arguments and onCreate parses back. initViews shows a two-button row when the notice has a URL
 * and a one-button row otherwise. initData fills the title and the scrollable content, or
 * dismisses when parsing gave null. Every button marks the notice read through AppControl before
 * dismissing, and the open button first launches the browser on the notice URL.
 */
package com.nortenex.jsq.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.utils.ActivityUtil;
import com.nortenex.jsq.utils.Utils;

public class Dialog2Notice extends BaseDialogFragment {
    private UserInfo.Notice notice;
    private TextView noticeTitle;
    private TextView noticeContent;
    private Button noticeYes;
    private Button noticeCancel;
    private Button noticeVisitSite;

    LinearLayout lrtTwoButton;
    LinearLayout lrtOneButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance, where the notice is kept as a JSON string so
        // it fits in the Bundle.
        String data = getArguments().getString("notice");
        notice = GsonUtil.getInstance().json2Bean(data,UserInfo.Notice.class);
    }

    /**
     * Builds a new dialog on each call and carries the notice in its JSON form under the "notice"
     * key.
     */
    public static Dialog2Notice newInstance(UserInfo.Notice data){
        Bundle args = new Bundle();
        args.putString("notice", GsonUtil.getInstance().toJson(data));
        Dialog2Notice showAdDialog = new Dialog2Notice();
        showAdDialog.setArguments(args);
        return showAdDialog;
    }

    @Override
    protected void initViews(View view) {
        lrtTwoButton = view.findViewById(R.id.lrtTwoButton);
        lrtOneButton = view.findViewById(R.id.lrtOneButton);
        noticeTitle = view.findViewById(R.id.dialog_notice_title);
        noticeContent = view.findViewById(R.id.dialog_notice_content);

        noticeYes = view.findViewById(R.id.dialog_notice_yes);
        noticeYes.setOnClickListener(this);

        noticeCancel = view.findViewById(R.id.dialog_notice_cancel);
        noticeCancel.setOnClickListener(this);
        noticeVisitSite = view.findViewById(R.id.dialog_notice_open);
        noticeVisitSite.setOnClickListener(this);

        // This runs before initData checks notice for null, so a notice that failed to parse
        // gets the single-button row here and initData then closes the dialog.
        if(notice == null || TextUtils.isEmpty(notice.getUrl())){
            lrtOneButton.setVisibility(View.VISIBLE);
            lrtTwoButton.setVisibility(View.GONE);
        }else{
            lrtOneButton.setVisibility(View.GONE);
            lrtTwoButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(View view) {
        if (notice == null){
            dismiss();
            return;
        }
        noticeTitle.setText(notice.getTitle());
        noticeContent.setText(notice.getContent());
        // ScrollingMovementMethod lets long content scroll inside the text view instead of being
        // cut off.
        noticeContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_notice_cancel:
            // Cancel and yes share this branch, so either one records the notice as read and
            // closes.
            case R.id.dialog_notice_yes:
                //标记为已读公告
                AppControl.getInstance().setReadNotice();
                dismiss();
                break;

            // Opens the notice URL through Utils.openBrowser with the current activity, then marks
            // the notice read and closes, like the other buttons.
            case R.id.dialog_notice_open:
                Utils.openBrowser(ActivityUtil.getCurActivity(), notice.getUrl());
                AppControl.getInstance().setReadNotice();
                dismiss();
                break;
        }

    }

    @Override
    protected boolean callable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notice;
    }
}
