/*
 * Displays the privacy text: initViews fills text_privacy from the tip_privacy string resource,
 * and onClick closes the screen when the back view is clicked.
 */
package com.nortenex.jsq.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseActivity;

/*
 * 展示隐私政策页面
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    TextView text_privacy;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    @Override
    protected void initViews() {
        super.initViews();
        text_privacy = findViewById(R.id.text_privacy);
        text_privacy.setText(getResources().getString(R.string.tip_privacy));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on any other view are ignored.
        if (id == R.id.privacy_view_back) {
            finish();
        }
    }
}
