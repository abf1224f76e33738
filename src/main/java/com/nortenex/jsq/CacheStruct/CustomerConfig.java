/*
 * Holds a contact setting (type, sub_type, value) and opens it through an Android activity intent.
 * openCustomer dispatches on type: 1 opens a chat link in an installed app, and 2 opens value as a
 * browsable URL. Failures on the chat path leave a user-facing message in errMsg. stringToObject
 * replaces the single instance with one parsed from JSON, so later getInstance calls use the
 * parsed fields.
 */
package com.nortenex.jsq.CacheStruct;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.nortenex.jsq.R;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;

public class CustomerConfig {

    private static String TAG = "CustomerConfig";

    private static CustomerConfig instance = new CustomerConfig();

    public static CustomerConfig getInstance() {
        return instance;
    }
    
    private int type;
    private int sub_type;
    private String value;

    
    private String errMsg;
    public String getErrMsg() {
        return errMsg;
    }
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getSub_type() {
        return sub_type;
    }
    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }


    /**
     * Checks that the fixed target package is installed by asking for its launch intent, then
     * sends a VIEW intent whose URI is a prefix chosen by sub_type 1 or 2 followed by value; for
     * any other sub_type the URI is value alone. If the package is missing or the activity cannot
     * start, errMsg gets the not-installed or not-supported string and the result is false.
     */
    private boolean openQQ(Context context) {


        boolean success = false;

        do {

            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.tencent.mobileqq");
            if (intent != null) {

                String strUrl = "";

                if (sub_type == 1){
                    strUrl = "mqqwpa://im/chat?chat_type=wpa&version=1&uin=";
                }
                else if (sub_type == 2)
                    strUrl = "mqqwpa://im/chat?chat_type=crm&version=1&uin=";

                strUrl += value;

                Uri uri = Uri.parse(strUrl);
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                // FLAG_ACTIVITY_NEW_TASK is required because the given context need not be an
                // Activity.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.setData(uri);
                try {
                    context.startActivity(intent2);
                    success = true;
                }
                catch (Exception ex)
                {
                    errMsg = ResourceUtil.getStringFromResouceId(R.string.toast_main_customer_nosuport);
                    break;
                }

            }
            else
            {
                errMsg = ResourceUtil.getStringFromResouceId(R.string.toast_main_customer_noinstall);
                break;
            }

        }while(false);


        return success;

    }

    /**
     * Opens value as a URL only when sub_type is 1. Unlike the chat path, a failed start is logged
     * rather than written to errMsg, so errMsg stays null and only the false result signals
     * failure.
     */
    private boolean openURL(Context context) {

        boolean success = false;

        do {

            if (sub_type != 1)
                break;

            try {
                Uri uri = Uri.parse(value);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
                success = true;
            } catch (Exception ex) {

                LogUtils.eLog(this.getClass().getName(), "[openURL] [URL]:" + value);
            }

        }while(false);


        return success;

    }

    public boolean openCustomer(Context context){

        // errMsg is cleared first so it reflects only this call; a type other than 1 or 2 returns
        // false with errMsg still null.
        errMsg = null;
        boolean success = false;

        if (type == 1)
            success = openQQ(context);
        else if (type == 2)
            success = openURL(context);

        return success;

    }


    /**
     * Replaces the shared instance with the parsed one; null or empty JSON leaves it unchanged and
     * returns null.
     */
    public static CustomerConfig stringToObject(String json)
    {
        CustomerConfig node = null;
        do {
            if (null == json || json.isEmpty())
                break;

            LogUtils.dLog(TAG, "[stringToObject]: [value]:" + json);

            instance = GsonUtil.getInstance().json2Bean(json, CustomerConfig.class);
            node = instance;

        } while (false);

        return node;
    }

}
