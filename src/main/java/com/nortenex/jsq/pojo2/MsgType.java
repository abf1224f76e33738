/*
 * Names each message subtype with a text key and a small numeric value. The value is not unique:
 * many constants share 0 and several share 1 to 4. Lookups scan in declaration order and return
 * the first match, falling back to UNKNOWN, so a shared key or value always resolves to the
 * earliest constant that has it.
 */
package com.nortenex.jsq.pojo2;

public enum MsgType {

    UNKNOWN("UNKNOWN", 0),
    GET_FILE("GET_FILE", 0),    //下载任务
    DOWNLOAD_FILE("DOWNLOAD_FILE", 0),
    DOWNLOAD_H5("DOWNLOAD_H5", 0),
    DOWNLOAD_AD("DOWNLOAD_AD", 0),
    DOWNLOAD_APK("DOWNLOAD_APK", 0),
    DOWNLOAD_ICON("DOWNLOAD_ICON", 0),
    USER_ONLINE("USER_ONLINE", 0),  //用户在线

    LOGIN_PASS_OR_EMAIL("LOGIN_PASS_OR_EMAIL", 1),    //通过邮箱或用户名登录
    LOGIN_MAC_CODE("LOGIN_MAC_CODE", 2),    //通过机器码登录
    LOGIN_PHONE("LOGIN_PHONE", 3),    //通过手机登录
    LOGIN_GET_CODE("LOGIN_GET_CODE", 3),    //获取登录验证码
    LOGIN_AUTO("LOGIN_AUTO", 4),    //自动登录
    FORGOT_PASS_GET_PHONE_CODE("FORGOT_PASS_GET_PHONE_CODE", 0),
    FORGOT_PASS_GET_EMAIL_CODE("FORGOT_PASS_GET_EMAIL_CODE", 0),
    FORGOT_PASS_VALIDA_BY_EMAIL("FORGOT_PASS_VALIDA_BY_EMAIL", 0),
    FORGOT_PASS_VALIDA_BY_PHONE("FORGOT_PASS_VALIDA_BY_PHONE", 0),

    REGISTER_PASS("REGISTER_PASS", 1),
    REGISTER_PHONE("REGISTER_PHONE", 2),
    REGISTER_EMAIL("REGISTER_EMAIL", 3),
    REGISTER_GET_CODE("REGISTER_GET_CODE", 2),

    BIND_GET_PHONE_CODE("BIND_GET_PHONE_CODE", 0),
    BIND_GET_EMAIL_CODE("BIND_GET_EMAIL_CODE", 0),
    BIND_VALIDA_BY_EMAIL("BIND_VALIDA_BY_EMAIL", 0),
    BIND_VALIDA_BY_PHONE("BIND_VALIDA_BY_PHONE", 0),

    USER_GET_NOTICE("USER_GET_NOTICE", 0),
    USER_GET_NODES("USER_GET_NODES", 0),
    USER_FEEDBACK("USER_FEEDBACK", 0),

    USER_KILL_OTHER("USER_KILL_OTHER", 0),  //T掉其他客户端
    USER_FAVORITE("USER_FAVORITE", 0),    // 收藏

    USER_GET_PLAN("USER_GET_PLAN", 0),  //获取指定的套餐
    USER_CHECK_OPT_PASS("USER_CHECK_OPT_PASS", 4),  //验证解绑 - 密码验证
    USER_GET_CHECK_IN_INFO("USER_GET_CHECK_IN_INFO", 0),  //获取签到信息
    USER_CHECK_IN("USER_CHECK_IN", 0),  //签到
    /**
     * Shares the key "USER_CHECK_OPT_PASS" with USER_CHECK_OPT_PASS and USER_CHECK_OPT_PHONE, so
     * getMsgTypeByKey returns USER_CHECK_OPT_PASS for it; only the value, 1 here, tells the three
     * apart.
     */
    USER_CHECK_OPT_USER("USER_CHECK_OPT_PASS", 1),  //验证解绑 - 邮箱或用户名验证
    USER_CHECK_OPT_PHONE("USER_CHECK_OPT_PASS", 3),  //验证解绑 - 手机验证

    USER_GET_SHARE("USER_GET_SHARE", 0),
    USER_CHANGE_PASS("USER_CHANGE_PASS", 0),    //修改用户登录密码
    USER_GET_BIND_INFO("USER_GET_BIND_INFO", 0),    //获取绑定信息

    /**
     * Some keys are lowercase; getMsgTypeByKey ignores case, so "USER_QUERY_PAY_RESULT" still
     * finds this constant.
     */
    USER_QUERY_PAY_RESULT("user_query_pay_result", 0),    //查询支付订单结果
    USER_PAY("USER_PAY", 0),    //获取支付信息
    USER_PAY_VERIFY("user_pay_verify", 0),    //查询支付结果
    USER_ORDER_HISTORY("USER_ORDER_HISTORY", 0),
    PAY_RESULT_NOTIFY("PAY_RESULT_NOTIFY", 0),
    USER_GET_PLANS("USER_GET_PLANS", 0),

    USER_GET_NODE_DATA("USER_GET_NODE_DATA", 0),
    USER_GET_NODE_LOAD("USER_GET_NODE_LOAD", 0),
    USER_POST_LOG("USER_POST_LOG", 0),

    REQUEST_VPN_DATA("REQUEST_VPN_DATA", 0),
    REQUEST_APP_UPDATED("REQUEST_APP_UPDATED", 0),
    AD_CLICK("AD_CLICK", 0),
    USER_GET_EXCHANGE_PLANS("user_get_exchange_plans", 0),
    USER_GET_POINTS_HISTROY("user_get_points_histroy", 0),    //积分历史记录
    USER_POINT_EXCHANGE("user_points_exchange", 0),    //兑换订单
    USER_COUPON_EXCHANGE("user_coupon_exchange", 0),    //发送优惠码兑换订单给服务器
    USER_GET_COUPONS("user_get_coupons", 0),
    USER_QUERY_COUPON_DETAIL("user_query_coupon_detail", 0),
    USER_POPULAR_OPEN_URL("USER_POPULAR_OPEN_URL", 1),
    USER_HELLO("USER_HELLO", 0),
    /**
     * Same key as USER_POPULAR_OPEN_URL, which is declared first and wins key lookups; only the
     * values 1 and 2 separate them.
     */
    USER_POPULAR_OPEN_APP("USER_POPULAR_OPEN_URL", 2),
    USER_BIND_PROMOT_CODE("USER_BIND_PROMOT_CODE", 0),// 绑定邀请码
    USER_H5_REQUEST_COMMON("user_h5_request_common", 0), //H5 请求

    ;
    private final String key;
    /**
     * Not unique, and not final unlike key, though no method here changes it.
     */
    private int value;

    MsgType(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    /**
     * Value 0 always gives UNKNOWN, since it is declared first; value 3 gives LOGIN_PHONE, not
     * LOGIN_GET_CODE or REGISTER_EMAIL; a value no constant has, such as 7, also gives UNKNOWN.
     */
    public static MsgType getMsgTypeByValue(int value) {
        for (MsgType type : MsgType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Compares keys ignoring case, and a null or unmatched key gives UNKNOWN. Constant names are
     * not consulted, so the name of a constant whose key differs, such as USER_CHECK_OPT_USER,
     * maps to UNKNOWN; this matters when parsing strings built from enum names.
     */
    public static MsgType getMsgTypeByKey(String key) {
        for (MsgType type : MsgType.values()) {
            if (type.getKey().equalsIgnoreCase(key)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
