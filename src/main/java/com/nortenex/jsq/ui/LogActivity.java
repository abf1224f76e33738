/*
 * Shows the app's VPN log file in a scrollable TextView and passes the same text to
 * Utils.copyString. initViews finds the TextView and makes it scrollable, and initData reads the
 * file through readLog, displays the result, copies it and shows a toast. initData depends on
 * m_LogView having been set in initViews.
 */
package com.nortenex.jsq.ui;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.jsq.App;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseActivity;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LogActivity extends BaseActivity implements View.OnClickListener {
    private TextView m_LogView;

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick())return;
        switch(v.getId()){
            case R.id.log_view_back:{
                finish();
            }
            break;
        }
    }

    /**
     * Never throws: a missing Logs folder, a missing vpn_log.log, an empty file or an IOException
     * each yields a message string that is displayed like log content.
     */
    private String readLog(){
        File log = new File(App.getAppContext().getExternalFilesDir(null).getAbsolutePath(), "Logs");
        if (!log.exists())return "can't find Folder!";
        File f = new File(log, "vpn_log.log");

        if (!f.exists())return "can't find log file!";
        String btData="";
        try {
            FileInputStream fis = new FileInputStream(f);
            // available() sets the size of a single buffer that one read() fills, and the bytes
            // are decoded with the platform default charset.
            int length = fis.available();
            if (length > 0){
                byte[] buffer = new byte[length];
                fis.read(buffer);
                btData = new String(buffer);
            }else{
                btData = "log is empty!";
            }
            fis.close();
        } catch (IOException e) {
            btData = e.getMessage();
        }

        return btData;
    }
    @Override
    protected void initViews() {
        super.initViews();
        m_LogView = findViewById(R.id.log_view_textview);
        m_LogView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }
    @Override
    protected void initData() {
        super.initData();
        String log = readLog();
        m_LogView.setText(log);
        // The copied text is whatever readLog returned, including its fallback messages.
        Utils.copyString(App.getAppContext(), log);

        ToastUtil.getInstance().ShowText(getApplicationContext(), ResourceUtil.getStringFromResouceId(R.string.toast_other_copy_to_pasteboard), Toast.LENGTH_SHORT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log;
    }
}
