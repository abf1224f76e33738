/*
 * Shows a dismissible dialog whose title and body text come from a JSON string. getInstance puts
 * that string in the fragment's argument bundle under the key "data". onCreate parses it, and
 * initViews copies its "title" and "content" fields into the layout's text views. Pressing the OK
 * button dismisses the dialog.
 */
package com.nortenex.jsq.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog2Banner extends BaseDialogFragment {
    static Dialog2Banner instance;
    Button dialog_banner_ok;
    TextView dialog_banner_title;
    TextView dialog_banner_content;

    JSONObject data;

    /**
     * Each call builds a new fragment, and the raw string travels in the arguments bundle;
     * onCreate later reads it back under the same "data" key.
     */
    public static Dialog2Banner getInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        Dialog2Banner bnDig = new Dialog2Banner();
        bnDig.setArguments(bundle);
        return bnDig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dStr = this.getArguments().getString("data");
        try {
            // Parse failures leave data as an empty object, so initViews sees missing keys instead
            // of a null reference.
            data = new JSONObject(dStr);
        } catch (Exception e) {
            data = new JSONObject();
        }
    }


    @Override
    protected void initViews(View v) {
        dialog_banner_title = (TextView) v.findViewById(R.id.dialog_banner_title);
        dialog_banner_content = (TextView) v.findViewById(R.id.dialog_banner_content);

        // getString throws when a key is absent, so a missing "title" leaves both views unset,
        // while a missing "content" still leaves the title set.
        try {
            dialog_banner_title.setText(data.getString("title"));
            dialog_banner_content.setText(data.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The button is wired after the try block, so the dialog can always be closed even when
        // the JSON lacks its text fields.
        dialog_banner_ok = (Button) v.findViewById(R.id.dialog_banner_ok);
        dialog_banner_ok.setOnClickListener(this);
    }

    @Override
    protected void initData(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_banner_layout;
    }

    @Override
    protected boolean callable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        if (clickedId == R.id.dialog_banner_ok) {
            this.dismiss();
        }
    }
}
