/*
 * First step of phone binding. The next button is enabled only while Utils.isMobileNumber accepts
 * the trimmed input, and tapping it asks the view model to check the number, tagged with getTag().
 * A matching KEY_CHECK_OPT broadcast says whether the number is already bound. If it is not,
 * ValidateNumberActivity opens with the number under request code 1; if it is, the reply's "msg"
 * is shown. When that screen returns result 1, the number is cached as BIND_PHONE and this screen
 * closes with the same result.
 */
package com.nortenex.jsq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.databinding.ActivityBindingNumberBinding;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.BindingNumberViewModel;

/**
 * @function 判断用户绑定手机号
 */
public class BindingNumberActivity extends BaseMvvmActivity<BindingNumberViewModel, ActivityBindingNumberBinding> {

    /**
     * Only broadcasts whose "tag" extra equals getTag() are handled, so replies for other screens
     * are skipped.
     */
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("tag").equals(getTag())) {
                switch (Actions.stringOf(intent.getAction())) {
                    case KEY_SHOW_LOADING:
                        showLoading();
                        break;
                    case KEY_TIMEOUT://请求超时
                    case KEY_REQUEST_ERROR:
                        hindLoading();
                        break;
                    case KEY_CHECK_OPT:
                        hindLoading();
                        // "exist" defaults to false, so a reply without that extra is treated as
                        // an unbound number and opens validation.
                        boolean exist = intent.getBooleanExtra("exist", false);
                        if (!exist){//未被绑定，进入验证界面
                            Intent validate = new Intent(BindingNumberActivity.this, ValidateNumberActivity.class);
                            // Passes the raw field text; the watcher trims only for its validity
                            // check, so surrounding spaces are kept here.
                            validate.putExtra("phone", getViewDataBinding().bindingNumberViewNumber.getText().toString());
                            // Request code 1 is the value onActivityResult checks for.
                            startActivityForResult(validate, 1);
                        }else {//已被绑定
                            ToastUtil.getInstance().ShowText(App.getAppContext(), intent.getStringExtra("msg"), 0);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Registers for the four actions the switch handles, on the same singleton manager that
     * onDestroy unregisters from.
     */
    private void initBroadcastActions() {
        IntentFilter filter = new IntentFilter();
        //判断用户账号是否存在/请求超时/请求错误
        filter.addAction(Actions.KEY_TIMEOUT.getKey());
        filter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        filter.addAction(Actions.KEY_CHECK_OPT.getKey());
        filter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so no broadcast reaches this screen after it is destroyed.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(Consumer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_number;
    }



    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Next starts unclickable; only the watcher below enables it.
        getViewDataBinding().bindingViewNumberNext.setClickable(false);
        getViewDataBinding().bindingNumberViewNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input is trimmed first, so leading or trailing spaces do not keep the button
                // disabled.
                if (Utils.isMobileNumber(editable.toString().trim())){
                    getViewDataBinding().bindingViewNumberNext.setClickable(true);
                    getViewDataBinding().bindingViewNumberNext.setBackgroundResource(R.drawable.shape_btn_blue);
                }else {
                    getViewDataBinding().bindingViewNumberNext.setClickable(false);
                    getViewDataBinding().bindingViewNumberNext.setBackgroundResource(R.drawable.shape_btn_gary);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        initBroadcastActions();
    }

    @Override
    public void onClick(View view) {
        // Repeated fast taps are dropped before any button is handled, back included.
        if (Utils.isFastDoubleClick()){
            return;
        }
        switch (view.getId()){
            case R.id.binding_number_view_back://返回
                finish();
                break;
            case R.id.binding_view_number_next://下一步
                Log.d("BindingNumberActivity", "[onClick]: tag:" + getTag() );
                // The tag lets the receiver above match the reply to this screen.
                mViewModel.checkPhone(getTag(), getViewDataBinding().bindingNumberViewNumber.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result must be 1; any other result, such as backing out of
        // validation with RESULT_CANCELED, leaves this screen open.
        if (requestCode == 1 && resultCode == 1){
            //绑定成功
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.BIND_PHONE, getViewDataBinding().bindingNumberViewNumber.getText().toString());
            // Passes result 1 on to whichever screen opened this one.
            setResult(resultCode);
            finish();
        }
    }

}
