/*
 * Lets the user set a device alias kept in LocalDataManager under DEVICE_NAME. initData loads the
 * saved name into the field. There is no save button: dispatchTouchEvent saves when a touch goes
 * down outside the focused text field. It hides the keyboard, moves focus to the root view, and
 * then either stores the text or, if the field is empty, puts the saved name back and shows a
 * toast.
 */
package com.nortenex.jsq.ui;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nortenex.jsq.App;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseActivity;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;

/**
 *
 *   设备界面，在这里给设备赋予一个别名，并保存为本地设置
 *
 */
public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     *   设备视图，方便重新获取焦点
     * **/
    private View deviceInfoView;

    /**
     *   设备名
     * **/
    private EditText deviceName;

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * 判断点击位置是否在输入框之外
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts; a null or other view returns false, so no hiding or
        // saving happens.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // Builds the field's box in window coordinates and tests the touch against it. For a
            // 600x80 field at (40,200), a touch at (700,250) is outside and returns true, while
            // one at (100,240) is inside and returns false. Points on the edge count as outside
            // because the comparisons are strict.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


    /**
     *  点击输入框之外时隐藏输入法并保存设备名
     * **/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only when a touch goes down; other actions skip the hiding and saving.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // If no input method service is available, nothing is hidden or saved.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Makes the root view focusable and requests focus so the text field loses
                    // focus.
                    deviceInfoView.setClickable(true);
                    deviceInfoView.setFocusable(true);
                    deviceInfoView.setFocusableInTouchMode(true);
                    deviceInfoView.requestFocusFromTouch();

                    //如果输入框中无字符则恢复原设备名
                    if (TextUtils.isEmpty(deviceName.getText().toString())){

                        // An empty name is never stored; the previously saved value is restored
                        // instead.
                        deviceName.setText(LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME));
                        ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_device_info_device_name_no_empty), Toast.LENGTH_SHORT);

                    }else {

                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.DEVICE_NAME, deviceName.getText().toString());

                    }

                }
            }
            // The down event is still dispatched normally, so the touched view receives it.
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent if nothing consumes
        // them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void initData() {
        super.initData();
        // Sets the root view and the name field, which dispatchTouchEvent uses.
        deviceInfoView  = findViewById(R.id.device_view_root);
        LinearLayout deviceNameLayout = findViewById(R.id.device_view_name);
        deviceName      = deviceNameLayout.findViewById(R.id.device_view_device_name);
        deviceName.setText(LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.DEVICE_NAME));
    }

    @Override
    public void onClick(View view) {
        // Repeated taps in quick succession are ignored.
        if (Utils.isFastDoubleClick())return;
        switch (view.getId()){
            case R.id.device_view_back:     //返回
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }
}
