/*
 * Lets the user bind an invitation code by swapping one of three child layouts into a FrameLayout,
 * chosen by an int read from the launching Intent. onCreate reads the extras, then initView wires
 * the back button and the share link, updateUI picks the page, and initBroadcastActions registers
 * a local receiver that onDestroy removes. On the pending page, typing toggles the confirm button,
 * and a click opens a confirmation dialog whose confirm button calls OtherHandler.bindPromotCode
 * with getTag(). Replies arrive as local broadcasts carrying that tag, and a success broadcast
 * updates UserInfo and switches to the bound page.
 */
package com.nortenex.jsq.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.CmdManagr.OtherHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseActivity;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;

/**
 * 填写邀请码页面，根据 Intent 传入的 type 决定页面形态：
 * type==1：待绑定，展示邀请码输入框与确定按钮；
 * type==2：已绑定，展示绑定成功文案；
 * 其他值：不支持绑定，展示无法绑定提示页面。
 * <p>
 * 底部跳转链接「查看我的邀请码」点击后打开 WebActivity 的分享页面。
 * <p>
 * 邀请码仅在长度 4~6 且只含字母数字时可提交。
 */
public class InvitationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Host view for the current page; every show*Page method clears it before adding its own
     * layout, so only one page is attached at a time.
     */
    private FrameLayout container;
    private TextView tvCheckMyInvitation;

    private EditText etCode;
    private Button btnConfirm;

    /**
     * Page selector from the Intent extra "type", defaulting to 0 (the unbindable page) when
     * absent; the receiver sets it to 2 after a successful bind so it matches the displayed page.
     */
    private int type;
    private String deadlineTime;
    /**
     * The initializer is overwritten in onCreate, so this is null when the Intent lacks the extra;
     * after a successful bind it holds the edit field's text.
     */
    private String boundCode = "";

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        
        // Extras are read before initView and updateUI because updateUI branches on type and the
        // pages format deadlineTime and boundCode.
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        deadlineTime = intent.getStringExtra("deadlineTime");
        boundCode = intent.getStringExtra("boundCode");
        
        initView();
        updateUI();
        // Registration uses the application's LocalBroadcastManager, the same instance onDestroy
        // unregisters from.
        initBroadcastActions();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(receiver);
        super.onDestroy();
    }



    private void initView() {
        container = findViewById(R.id.container);
        tvCheckMyInvitation = findViewById(R.id.tv_check_my_invitation);
        // OR-ing the underline flag adds underlining while keeping the TextView's existing paint
        // flags.
        tvCheckMyInvitation.setPaintFlags(tvCheckMyInvitation.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        
        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            finish();
        });
        
        tvCheckMyInvitation.setOnClickListener(v -> {
            Intent intent = new Intent(InvitationActivity.this, WebActivity.class);
            intent.putExtra("h5_target", "share");
            startActivity(intent);
        });
    }

    private void updateUI() {
        LogUtils.dLog(getClass().getSimpleName(), "[updateUI]");
        if (type == 2){
            showBoundPage();
        } else if (type == 1){
            showPendingPage();
        } else {
            showUnbindablePage();
        }
    }

    private void showPendingPage() {
        // Inflating with attachToRoot false only borrows the container's layout params, so the
        // explicit removeAllViews and addView pair decides what is shown.
        View view = getLayoutInflater().inflate(R.layout.activity_invitation_pending, container, false);
        container.removeAllViews();
        container.addView(view);
        TextView tvDeadline = view.findViewById(R.id.tv_deadline);
        String deadlineStr = ResourceUtil.getStringFromResouceId(R.string.resource_user_invite_code_page_tip);
        // The tip resource is used as a format pattern, with deadlineTime filling its argument.
        tvDeadline.setText(String.format(deadlineStr, deadlineTime));
        
        etCode = view.findViewById(R.id.et_invitation_code);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        
        // Trims the text, ignores empty input and opens the confirmation dialog only for a code
        // that passes isCodeValid; nothing is sent to the server from this handler.
        btnConfirm.setOnClickListener(v -> {
            String code = etCode.getText().toString().trim();
            if (code.isEmpty()) return;
            if (isCodeValid(code)) {
                showConfirmDialog(code);
            }
        });
        
        // Validation runs on every edit so the confirm button follows the current text; until the
        // first edit the button keeps the enabled state the layout gives it.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = s.toString();
                validateInput(code);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    
    /**
     * Enables the button only when both checks pass: "AB12" (4 chars, alphanumeric) enables it,
     * while "AB-12" (hyphen) or "ABCDEFG" (7 chars) disables it. The pattern uses *, so only the
     * length test rejects an empty string.
     */
    private void validateInput(String code) {
        boolean isValid = code.length() >= 4 && code.length() <= 6;
        boolean isAlphanumeric = code.matches("[A-Za-z0-9]*");
        
        if (isValid && isAlphanumeric) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    /**
     * Same rule as validateInput, but it returns the result instead of changing the button, for
     * use at click time.
     */
    private boolean isCodeValid(String code) {
        boolean isValid = code.length() >= 4 && code.length() <= 6;
        boolean isAlphanumeric = code.matches("[A-Za-z0-9]*");
        return isValid && isAlphanumeric;
    }
    
    private void showConfirmDialog(String code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialog2);
        View dialogView = getLayoutInflater().inflate(R.layout.activity_invitation_dialog_confirm, null);
        TextView tvMessage = dialogView.findViewById(R.id.tv_confirm_message);
        
        String originalMessage = String.format(ResourceUtil.getStringFromResouceId(R.string.resource_user_invite_code_page_popup_content), code);
        
        SpannableString spannableString = new SpannableString(originalMessage);
        // indexOf finds the first occurrence of the code, so if the popup text already contains
        // those characters earlier, that earlier match is coloured; start is -1 when the code is
        // not found, and the span is skipped.
        int start = originalMessage.indexOf(code);
        int end = start + code.length();
        
        if (start >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7BB0FF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        tvMessage.setText(spannableString);
        
        builder.setView(dialogView);
        // The dialog is shown before its buttons get listeners; both listeners capture this dialog
        // so they can dismiss it.
        AlertDialog dialog = builder.create();
        dialog.show();
        
        Button btnConfirm = dialogView.findViewById(R.id.btn_dialog_confirm);
        Button btnCancel = dialogView.findViewById(R.id.btn_dialog_cancel);
        
        btnConfirm.setOnClickListener(v -> {
            // Passing getTag() lets the receiver's tag check match the broadcasts that answer this
            // request.
            OtherHandler.bindPromotCode(getTag(), true, code);
            dialog.dismiss();
        });
        
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Registers exactly the four actions the receiver's switch handles.
     */
    private void initBroadcastActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.KEY_BIND_PROMOT_CODE_SUCCESS.getKey());     //绑定邀请码请求成功
        filter.addAction(Actions.KEY_SHOW_LOADING.getKey());                 //显示请求loaing
        filter.addAction(Actions.KEY_TIMEOUT.getKey());                      //请求超时通知
        filter.addAction(Actions.KEY_REQUEST_ERROR.getKey());                //请求异常
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(receiver, filter);    //注册监听者
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no tag, or with a tag other than this activity's getTag(), are
            // ignored, so requests from other senders using the same actions do not touch this
            // page.
            String tag = intent.getStringExtra("tag");
            if (tag == null || !tag.equals(getTag()))return;
            Log.d(tag, "BroadcastReceiver:" + Actions.stringOf(intent.getAction()));
            switch (Actions.stringOf(intent.getAction())){
                case KEY_BIND_PROMOT_CODE_SUCCESS:
                    // On success the shared UserInfo share record gets type 2 and the entered code
                    // as its parent code, and this activity mirrors that in type and boundCode
                    // before rebuilding the page. The code is read again from etCode, so it is the
                    // field's current untrimmed text rather than the trimmed value that was sent.
                    hindLoading();
                    UserInfo.getInstance().getShare().setType(2);
                    UserInfo.getInstance().getShare().setParentCode(etCode.getText().toString());
                    boundCode = etCode.getText().toString();
                    InvitationActivity.this.type = 2;
                    showBoundPage();
                    break;
                case KEY_SHOW_LOADING:
                    showLoading();
                    break;
                case KEY_REQUEST_ERROR:
                    hindLoading();
                    // The toast text is the broadcast's msg extra.
                    ToastUtil.getInstance().ShowText(App.getAppContext(), intent.getStringExtra("msg"), Toast.LENGTH_SHORT);
                    break;
                case KEY_TIMEOUT:
                    hindLoading();
                    ToastUtil.getInstance().ShowText(getContext(), ResourceUtil.getStringFromResouceId(R.string.toast_request_time_out), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * The bind-success resource is a format pattern filled with boundCode.
     */
    private void showBoundPage() {
        View view = getLayoutInflater().inflate(R.layout.activity_invitation_bound, container, false);
        container.removeAllViews();
        container.addView(view);
        TextView tvBoundCode = view.findViewById(R.id.tv_bound_code);
        String boundMsg = ResourceUtil.getStringFromResouceId(R.string.resource_user_invite_code_page_bind_success_hint);
        tvBoundCode.setText(String.format(boundMsg, boundCode));
    }

    private void showUnbindablePage() {
        View view = getLayoutInflater().inflate(R.layout.activity_invitation_unbindable, container, false);
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isFastDoubleClick flags as too soon after the previous one are
        // dropped.
        if (Utils.isFastDoubleClick())return;
        switch(v.getId()){
            case R.id.device_view_back:{
                finish();
            }
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
    }
}
