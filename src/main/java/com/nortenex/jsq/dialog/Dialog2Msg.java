/*
 * Shows one message dialog whose title, body and buttons are chosen by the DialogMsgEnum passed to
 * the constructor, together with the Activity used as the Intent context. initViews binds the
 * views of the dialog_msgs layout. One switch branch then fills either the single-button panel or
 * the two-button panel and attaches that case's click handlers. The privacy and maxLogout bodies
 * carry a ClickableSpan, so those cases also install LinkMovementMethod on the content view. Every
 * button handler except the privacy disagree button ends with dismiss(), and the login buttons of
 * needLogin and touristCouponExchange first check whether the VPN controller reports stopped.
 */
package com.nortenex.jsq.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CacheStruct.CustomerConfig;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.VpnControl.VpnControlorV1;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.ui.ForgotActivity;
import com.nortenex.jsq.ui.LoginActivity;
import com.nortenex.jsq.ui.MainActivity;
import com.nortenex.jsq.ui.PrivacyActivity;
import com.nortenex.jsq.ui.WebActivity;
import com.nortenex.jsq.utils.ActivityUtil;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;

public class Dialog2Msg extends BaseDialogFragment {
    /**
     * Each constant has its own case in initViews; a constant added without a case would leave the
     * inflated layout text and no button handlers.
     */
    public enum DialogMsgEnum {
        privacy,
        refund,
        needLogin,
        maxLogout,
        /** 游客免签兑换的成功后的提示，提示用户登录 */
        touristCouponExchange
    }

    /**
     * Activity given to the two-argument constructor. It is the context for every Intent the
     * handlers build, and in the privacy case its simple class name goes into the broadcast; it
     * stays null with the no-arg constructor.
     */
    private Context mContext;
    /**
     * Chosen message type, read only once, by the switch in initViews.
     */
    private DialogMsgEnum anEnum;

    /**
     * one is the single-button panel with oneTv, two is the two-button panel with twoTvLeft and
     * twoTvRight; each case makes exactly one of them visible.
     */
    private LinearLayout one;
    private LinearLayout two;
    private TextView title;
    private TextView content;
    private TextView oneTv;
    private TextView twoTvRight;
    private TextView twoTvLeft;


    public Dialog2Msg(){
    }

    public Dialog2Msg(Activity msg, DialogMsgEnum anEnum){
        this.anEnum = anEnum;
        mContext = msg;
    }

    @Override
    protected void initViews(View view) {
        one = view.findViewById(R.id.dialog_msg_view_one);
        two = view.findViewById(R.id.dialog_msg_view_two);
        title = view.findViewById(R.id.dialog_msg_title);
        content = view.findViewById(R.id.dialog_msg_content);
        //show panel 1
        oneTv = view.findViewById(R.id.dialog_msg_view_one_tv);
        //show panel 2
        twoTvRight = view.findViewById(R.id.dialog_msg_view_two_btn_right);
        twoTvLeft = view.findViewById(R.id.dialog_msg_view_two_btn_left);

        // Without a message type (no-arg constructor) the views stay as inflated and no click
        // handlers are attached.
        if (anEnum == null){
            return;
        }

        switch (anEnum){
            case privacy:
                one.setVisibility(View.GONE);
                two.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.resource_dialog_privacy_title));
                twoTvLeft.setText(getResources().getString(R.string.resource_dialog_privacy_disagree));
                twoTvRight.setText(getResources().getString(R.string.resource_dialog_privacy_agree));
                // The whole privacy tip becomes one link, since the span below runs from 0 to the
                // string's full length.
                SpannableString spanString = new SpannableString(ResourceUtil.getStringFromResouceId(R.string.tip_privacy));
                LogUtils.eLog("Dialog2Msg", "[initViews]: privacy:"+spanString.length());
                spanString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Skips opening PrivacyActivity when Utils.isFastDoubleClick() returns
                            // true.
                            if (Utils.isFastDoubleClick()){
                                return;
                            }
                            startActivity(new Intent(mContext, PrivacyActivity.class));
                        }

                    // Overriding without calling super sets the blue color but leaves out
                    // ClickableSpan's default underline.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.blue));
                    }

                }, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without
                // it the text is shown but the link never fires.
                content.setMovementMethod(LinkMovementMethod.getInstance());
                content.setText(spanString);
                // Disagreeing does not dismiss the dialog; it calls
                // ActivityUtil.finishAllActivity() instead.
                twoTvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.finishAllActivity();
                    }
                });
                // Agreeing sends the KEY_USER_AGREE broadcast with the arguments "tag" and the
                // host activity's simple class name, then closes the dialog.
                twoTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewBroadcastNotify.sendBroadcast(Actions.KEY_USER_AGREE.getKey(),"tag",mContext.getClass().getSimpleName());
                        dismiss();
                    }
                });
                break;

            case refund:
                one.setVisibility(View.GONE);
                two.setVisibility(View.VISIBLE);
                title.setText("退款申请");
                twoTvLeft.setText("取消");
                twoTvRight.setText("联系客服");
                content.setText(R.string.tip_dialog_contact);
                twoTvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                twoTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Customer service of type 2 with sub-type 2 opens as a web page, with the
                        // config value as the url extra and h5resource set to false. Any other
                        // type goes through CustomerConfig.openCustomer, and a false result shows
                        // the config's error message as a toast with duration argument 1, unless
                        // that message is empty.
                        if (CustomerConfig.getInstance().getType() == 2 && CustomerConfig.getInstance().getSub_type() == 2){
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("h5resource", false);
                            intent.putExtra("url", CustomerConfig.getInstance().getValue());
                            startActivity(intent);
                        }else{
                            if (!CustomerConfig.getInstance().openCustomer(App.getAppContext())) {
                                String error = CustomerConfig.getInstance().getErrMsg();
                                if (!TextUtils.isEmpty(error)){
                                    ToastUtil.getInstance().ShowText(App.getAppContext(), error, 1);
                                }
                            }
                        }
                        // Runs after either branch, so the dialog closes even when opening
                        // customer service failed.
                        dismiss();
                    }
                });
                break;
            case needLogin:
                one.setVisibility(View.GONE);
                two.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.resource_dialog_reward_coupon_title));
                twoTvLeft.setText(getResources().getString(R.string.resource_update_cancel));
                twoTvRight.setText(getResources().getString(R.string.resource_login_submit));
                content.setText(R.string.tip_dialog_need_login);
                twoTvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                twoTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is offered only while the VPN controller reports stopped;
                        // otherwise a short toast with toast_main_switch_card is shown, and the
                        // dialog closes in both cases.
                        if(VpnControlorV1.getInstance().isStop()) {
                            MainActivity.goLoginActivity();
                        } else {
                            ToastUtil.getInstance().ShowText(getActivity(),
                                    ResourceUtil.getStringFromResouceId(R.string.toast_main_switch_card),
                                    Toast.LENGTH_SHORT);
                        }
                        dismiss();
                    }
                });
                break;

                case touristCouponExchange:
                    one.setVisibility(View.GONE);
                    two.setVisibility(View.VISIBLE);
                    title.setText(getResources().getString(R.string.resource_dialog_reward_coupon_title));
                    twoTvLeft.setText(getResources().getString(R.string.resource_update_cancel));
                    twoTvRight.setText(getResources().getString(R.string.resource_login_submit));
                    content.setText(R.string.resource_dialog_points_torist);
                    twoTvLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    twoTvRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the same stopped check as needLogin, but starts LoginActivity
                            // directly and then calls
                            // ActivityUtil.finishActivityWithExcludeClass(LoginActivity.class)
                            // instead of MainActivity.goLoginActivity().
                            if(VpnControlorV1.getInstance().isStop()) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                                ActivityUtil.finishActivityWithExcludeClass(LoginActivity.class);
                            } else {
                                ToastUtil.getInstance().ShowText(getActivity(),
                                        ResourceUtil.getStringFromResouceId(R.string.toast_main_switch_card),
                                        Toast.LENGTH_SHORT);
                            }
                            dismiss();
                        }
                    });
                    break;


            case maxLogout:
                // The logout notice is the only case that uses the single-button panel, and its
                // oneTv button only closes the dialog.
                one.setVisibility(View.VISIBLE);
                two.setVisibility(View.GONE);
                title.setText("下线通知");
                oneTv.setText("知道了");
                SpannableString logoutText = new SpannableString(ResourceUtil.getStringFromResouceId(R.string.tip_dialog_logout));
                // Only a stretch near the end of the text links to ForgotActivity. The span runs
                // from length - 5 to length - 1, so a 30-character string has indices 25 to 28
                // linked and its last character left plain. The string needs at least 5
                // characters, or setSpan throws IndexOutOfBoundsException.
                logoutText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (Utils.isFastDoubleClick()){
                            return;
                        }
                        startActivity(new Intent(mContext, ForgotActivity.class));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.blue));
                    }

                }, logoutText.length() - 5, logoutText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                content.setMovementMethod(LinkMovementMethod.getInstance());
                content.setText(logoutText);

                oneTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Nothing to load here, because initViews already fills every view from anEnum.
     */
    @Override
    protected void initData(View view) {

    }

    @Override
    protected boolean callable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_msgs;
    }

    /**
     * Empty because each case registers its own anonymous listeners instead of routing clicks
     * through this method.
     */
    @Override
    public void onClick(View v) {
    }
}
