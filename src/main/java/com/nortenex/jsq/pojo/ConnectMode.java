/*
 * Connection modes, each tied to a lowercase string value, with lookups that turn a stored string
 * back into a mode and fall back to AUTO.
 */
package com.nortenex.jsq.pojo;

import android.content.Context;
import android.text.TextUtils;

import com.nortenex.jsq.data.SharedPreferenceUtil;

public enum ConnectMode {
    AUTO("auto"),
    TCP("tcp"),//tcp
    SS("ss");//shadowsocks

    private String value;

    ConnectMode(String val) {
        value = val;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares without regard to case, so "TCP" and "tcp" both give TCP; a null or unknown value
     * matches nothing and yields AUTO.
     */
    public static ConnectMode getConnectModeByValue(String value) {
        for (ConnectMode mode : ConnectMode.values()) {
            if (mode.getValue().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return AUTO;
    }

    /**
     * Reads the "connect_mode" preference; an empty or missing value skips the lookup and gives
     * AUTO.
     */
    public static ConnectMode getDefaultMode(Context context) {
        String value = SharedPreferenceUtil.getInstance(context).getString("connect_mode");
        if (!TextUtils.isEmpty(value))
            return getConnectModeByValue(value);
        return AUTO;
    }
}
