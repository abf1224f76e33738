/*
 * Lists the server-side command names as string values, tying each enum constant to one lowercase
 * name, and resolves an incoming name back to its constant.
 */
package com.nortenex.jsq.pojo2;

/**
 * 命令服务器
 */
public enum CmdServer {

    /**
     * Returned by the lookup for any name that matches no constant.
     */
    UNKNOWN("server_unknown"),
    SERVER_LOGIN("server_login"),//服务登录
    SERVER_REPORT("server_report"),//服务上报数据
    SERVER_OPER("server_oper"),//服务操作消息
    USER_LOGIN("user_login"),//用户登陆
    USER_REGISTER("user_register"),//用户注册
    USER_KILL("user_kill"),//用户T掉其他在线客户端
    USER_ONLINE("user_online"),//用户在线保持
    USER_BIND("user_bind"),//用户绑定
    USER_ALTER_PASSWORD("user_alter_password"),//修改密码
    USER_FORGET_PASS("user_forget_pass"),//找回密码
    USER_GET_BIND("user_get_bind"),//获取绑定信息
    USER_GET_PLAN("user_get_plan"),//用户查看某套餐
    USER_GET_PLANS("user_get_plans"),//获取套餐列表
    USER_PAY("user_pay"),//支付请求
    USER_PAY_VERIFY("user_pay_verify"),//支付查证
    PAY_RESULT_NOTIFY("pay_result_notify"),//支付结果通知（推送接口）
    USER_ORDER_HISTORY("user_order_history"),//订单历史
    USER_QUERY_PAY_RESULT("user_query_pay_result"),//查询订单支付、发货等状态
    USER_UPLOAD_DATA("user_upload_data"),//上传日志数据
    USER_GET_VERSION("user_get_version"),//获取版本信息
    USER_GET_NOTICE("user_get_notice"),//获取通知信息
    USER_FEEDBACK("user_feedback"),//建议反馈
    USER_DOWNLOAD("user_download"),//下载请求
    USER_CHECK_OPT("user_check_opt"),//验证操作
    USER_GET_CHECK_IN("user_get_check_in"),//获取签到信息
    USER_CHECK_IN("user_check_in"),//签到
    USER_FAVORITE("user_favorite"),//收藏操作
    USER_GET_SHARE("user_get_share"),//分享转发获得流量套餐
    USER_GET_NODES("user_get_nodes"),//获取节点
    USER_POST_LOG("user_post_log"),//上报使用信息
    USER_GET_NODE_DATA("user_get_node_data"),//获取节点信息
    USER_GET_NODE_LOAD("user_get_node_load"),//获取节点负载
    USER_CLIENT_UPDATE_LOG("user_client_update_log"),
    USER_GET_EXCHANGE_PLANS("user_get_exchange_plans"),//用户积分兑换
    /**
     * This value and the next differ from their constant names, so callers must pass
     * "user_get_points_histroy" or "user_points_exchange", not strings derived from the names.
     */
    USER_GET_POINT_HISTORY("user_get_points_histroy"),//用户兑换记录
    USER_POINT_EXCHANGE("user_points_exchange"),//积分兑换
    USER_COUPON_EXCHANGE("user_coupon_exchange"),//兑换优惠码
    USER_QUERY_COUPON_DETAIL("user_query_coupon_detail"),//查询优惠码
    USER_GET_COUPONS("user_get_coupons"),//获取优惠券列表
    USER_AD_CLICK_LOG("user_ad_click_log"),//app广告点击
    USER_HELLO("user_hello"),//用户在线心跳
    USER_POPULAR_CLICK_LOG("user_popular_click_log"),//app热门点击
    USER_BIND_PROMOT_CODE("user_bind_promot_code"),//绑定邀请码
    ;
    /**
     * Wire name compared against incoming command strings; set once by the constructor.
     */
    private String value;

    CmdServer(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans constants in declaration order, comparing values ignoring case, so "USER_LOGIN" gives
     * USER_LOGIN. A null input matches nothing, because equalsIgnoreCase returns false for null,
     * and yields UNKNOWN.
     */
    public static CmdServer getServerCmdByValue(String strValue) {
        for (CmdServer cmdServer : CmdServer.values()) {
            if (cmdServer.getValue().equalsIgnoreCase(strValue)) {
                return cmdServer;
            }
        }
        return UNKNOWN;
    }

}
