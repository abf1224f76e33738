/*
 * Shows a lock notice that ends with how many prompts remain, rendered from HTML string resources.
 * OK only dismisses the dialog. The settings button dismisses it and opens WebActivity with the
 * "faq" target. getInstance keeps one fragment in a static field, so every caller receives that
 * same object.
 */
package com.nortenex.jsq.dialog;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.ui.WebActivity;
import com.nortenex.jsq.utils.ActivityUtil;

public class Dialog2LockApp extends BaseDialogFragment {
    static Dialog2LockApp instance;

    TextView dialog_lock_content;
    Button dialog_lock_ok, dialog_lock_setting;

    public static Dialog2LockApp getInstance() {
        // The fragment is created on the first call only; later calls return the cached object,
        // even one that was already shown and dismissed.
        if (instance == null) {
            instance = new Dialog2LockApp();
        }
        return instance;
    }

    @Override
    protected void initViews(View v) {
        dialog_lock_content = (TextView) v.findViewById(R.id.dialog_lock_content);

        dialog_lock_ok = (Button) v.findViewById(R.id.dialog_lock_ok);
        dialog_lock_ok.setOnClickListener(this);

        dialog_lock_setting = (Button) v.findViewById(R.id.dialog_lock_setting);
        dialog_lock_setting.setOnClickListener(this);
    }

    @Override
    protected void initData(View v) {
        // 剩余提示次数 = 3 - 已提示次数
        String content = getResources().getString(R.string.resource_dialog_lock_message) +
                (String.format(getResources().getString(R.string.resource_dialog_lock_message_tail), 3 - LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.VPN_SETTING_TIP_COUNT)));
        // Html.fromHtml turns markup in the joined resource strings into styled text.
        dialog_lock_content.setText(Html.fromHtml(content));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lock_app;
    }

    @Override
    protected boolean callable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();

        switch (clickedId) {
            case R.id.dialog_lock_ok:
                this.dismiss();
                break;
            case R.id.dialog_lock_setting:
                this.dismiss();
                // The intent's context comes from ActivityUtil.getCurActivity() rather than this
                // fragment. The "h5_target" extra set to "faq" is what WebActivity receives.
                Intent webIntent = new Intent(ActivityUtil.getCurActivity(), WebActivity.class);
                webIntent.putExtra("h5_target", "faq");
                startActivity(webIntent);
                break;
            default:
        }
    }
}
