/*
 * Builds one button per feedback title parsed from the cached FEEDBACK_TITLE string, and opens
 * FeedbackActivity with the tapped title as the "title" extra. Each button's id is a fixed base
 * plus its index, and onClick subtracts that base to find the title. When FeedbackActivity returns
 * result 1, this screen finishes too.
 */
package com.nortenex.jsq.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseActivity;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.utils.Utils;

import java.util.ArrayList;

public class FeedbackSelectActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Titles in button order; the field stays null when nothing is cached, and then no title
     * button exists.
     */
    ArrayList<String> title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feeback_select;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.feedback_sel_view_back:
                finish();
                break;
            default:
                // title buttons carry ids offset from a base id
                int i = v.getId() - 2131296604;
                Intent intent = new Intent(FeedbackSelectActivity.this, FeedbackActivity.class);
                intent.putExtra("title", title.get(i));
                // Request code 1 is the one onActivityResult checks.
                this.startActivityForResult(intent, 1);
        }

    }

    protected void initViews() {
        super.initViews();
        String titlestr = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.FEEDBACK_TITLE);
        // A missing or empty cache entry leaves the layout without title buttons.
        if (titlestr != null && !titlestr.isEmpty()) {
            title = GsonUtil.getInstance().getjsonArrString(titlestr, "title");
            LinearLayout ll = (LinearLayout) findViewById(R.id.feedback_select_layout);
            for (int i = 0; i < title.size(); i++) {
                LinearLayout ll2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feedback_seleect_item, null, false);
                Button bt = (Button) ll2.findViewById(R.id.feedback_select_btn1);
                bt.setText(title.get(i));
                // The id is the base plus the loop index, which onClick turns back into the
                // title's position.
                bt.setId(2131296604 + i);
                bt.setOnClickListener(this);
                ll.addView(ll2);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the feedback screen returns 1 after a successful post
        if(requestCode==1&&resultCode==1)
        {finish();}
    }



}
