/*
 * Builds plan, coupon, points, payment, click-log and generic H5-page requests and relays their
 * replies into the LocalDataManager cache, the UserInfo singleton and UI broadcasts. Every static
 * sender gives DBRequestHandler the one shared instance, so all replies arrive at onRespone keyed
 * by message type and the caller's tag. On ret "0" some types first cache the packet or update
 * UserInfo, then one H5-success broadcast goes out; any other ret produces a request error
 * instead. Senders that need credentials read username and password from UserInfo at call time, so
 * the values sent are whatever it holds then.
 */
package com.nortenex.jsq.CmdManagr;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.PointExchangeResponse;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;
import com.nortenex.jsq.utils.GooglePayBillingClient;

import java.util.Map;

public class WebViewHandler implements DBRequestHandler.DBRequestInterface {
    private static String TAG = "WebViewHandler";

    /**
     * The only instance, passed as the callback by every static sender below, so every reply lands
     * in onRespone whichever method sent it.
     */
    private static WebViewHandler m_instance = new WebViewHandler();

    @Override
    public void onRespone(ReadPacket data) {
        LogUtils.dLog(TAG, "[onWebViewHandler]" + "[tag]:" + data.getTag());
        switch (data.getMsgType()) {
            // Replies of these two types are dropped without reading ret, so neither a success nor
            // an error broadcast is sent for them.
            case USER_POPULAR_OPEN_APP:
            case USER_POPULAR_OPEN_URL: {
                break;
            }
            default: {
                if (data.getReadJson().getRet().equals("0")) {//成功
                    // Defaults to the message type's key; only the H5 common case overwrites it,
                    // so the broadcast below then names the API instead.
                    String apiCode = data.getMsgType().getKey();
                    switch (data.getMsgType()) {
                        case USER_GET_PLANS: {
                            // Caches the whole packet under its own key so the plan list can be
                            // read later from LocalDataManager; the third argument is null here
                            // and in every other setData call in this method.
                            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.USER_GET_PLANS, data, null);
                            break;
                        }
                        case USER_ORDER_HISTORY: {
                            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.USER_ORDER_HISTORY, data, null);
                            break;
                        }
                        case USER_GET_PLAN: {
                            // Updates the shared UserInfo with plan and connect data parsed from
                            // the reply; nothing is cached for this type.
                            UserInfo.getInstance().setPlan(data.getReadJson().getPlan());
                            UserInfo.getInstance().setConnectdata(data.getReadJson().getConnectdata());
                            break;
                        }
                        case USER_PAY_VERIFY: {
                            LogUtils.eLog("error", "verify" + data.getData());
                            // After a successful verify reply, passes the purchase data cached
                            // under PURCHASE_PRODUCT_DATA to GooglePayBillingClient.newInstance
                            // with false.
                            GooglePayBillingClient.newInstance(LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PURCHASE_PRODUCT_DATA), false);
                            break;
                        }
                        case USER_GET_EXCHANGE_PLANS: {
                            LogUtils.eLog("error", "exchange plan");
                            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.USER_GET_EXCHANGE_PLANS, data, null);
                            break;
                        }
                        case USER_GET_POINTS_HISTROY: {
                            LogUtils.eLog("error", "point history");
                           LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.USER_GET_POINT_HISTORY, data, null);
                            break;
                        }
                        case USER_PAY: {
                            LogUtils.eLog( "error","error"+data.getData());
                            // Hands the raw pay reply and tag to listeners of KEY_PURCHASE_BEGIN
                            // through LocalBroadcastManager, separately from the generic success
                            // broadcast that follows the switch.
                            Intent intent = new Intent();
                            intent.putExtra("tag",data.getTag());
                            intent.putExtra("response",data.getData());
                            intent.setAction(Actions.KEY_PURCHASE_BEGIN.getKey());
                            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
                            // Stores null under the order-history key, replacing any list cached
                            // by an earlier USER_ORDER_HISTORY reply.
                            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.USER_ORDER_HISTORY, null, null);
                            break;
                        }
                        case USER_POINT_EXCHANGE: {
                            LogUtils.eLog(TAG, " data:" + data.getData());
                            // The raw JSON is parsed again and this inner ret is read as a number;
                            // only 0 updates the points, e.g. creditedPoint 150 gives
                            // setPoints("150"), while a non-zero inner ret still reaches the
                            // success broadcast below because the outer ret was "0".
                            PointExchangeResponse response= GsonUtil.getInstance().json2Bean(data.getData(),PointExchangeResponse.class);
                            if (response.getRet() == 0){
                                Integer point = response.getCreditedPoint();
                                LogUtils.eLog(TAG," point:"+point);
                                UserInfo.getInstance().setPoints(point.toString());
                            }
                        }
                        // This break sits outside the braces but still ends the exchange case, so
                        // control does not fall into the H5 case.
                        break;
                        case USER_H5_REQUEST_COMMON: {
                            apiCode = data.getApiName();
                            break;
                        }
                    }
                    // Reached for every successful type outside the click-log pair, after any
                    // case-specific work: listeners get the tag, the message key, the api name and
                    // the raw JSON.
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_REQUEST_H5_DATA_SUCCESS.getKey(), "tag", data.getTag(), "msg_type", data.getMsgType().getKey(), "api", apiCode, "data", data.getData());
                } else {
                    // Failures carry only the tag and the server's msg; no message type or api is
                    // included, unlike the success broadcast.
                    ViewBroadcastNotify.onRequestError(data.getTag(),  data.getReadJson().getMsg());
                }
                break;
            }
        }
    }

    public static void couponDetail(String tag,String key) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_QUERY_COUPON_DETAIL.getValue(), MsgType.USER_QUERY_COUPON_DETAIL, false,
                "key", key);
    }

    /**
     * Credentials come from UserInfo rather than parameters; this and the other coupon senders
     * always pass false for the proxy flag.
     */
    public static void allCouponDetail(String tag) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_GET_COUPONS.getValue(), MsgType.USER_GET_COUPONS, false,
                "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass());
    }

    public static void couponExchange(String tag, String user,
                                      String key, String step) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_COUPON_EXCHANGE.getValue(), MsgType.USER_COUPON_EXCHANGE, false,
                "user", user,
                "key", key,
                "step", step);
    }

    /**
     * Sends a USER_POINT_EXCHANGE request for pid; its reply is the one onRespone parses for
     * creditedPoint to update UserInfo's points.
     */
    public static void getExchangePointHistory(String tag, String pid) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_POINT_EXCHANGE.getValue(), MsgType.USER_POINT_EXCHANGE, false,
                "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(),
                "pid", pid);
    }

    public static void getUserPointHistory(String tag) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_GET_POINT_HISTORY.getValue(), MsgType.USER_GET_POINTS_HISTROY, false,
                "user", UserInfo.getInstance().getUsername(),
                "pass",UserInfo.getInstance().getPass());
    }

    public static void getExchangePlan(String tag) {
        // Sends no key/value fields at all; a successful reply is cached under
        // USER_GET_EXCHANGE_PLANS.
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_GET_EXCHANGE_PLANS.getValue(), MsgType.USER_GET_EXCHANGE_PLANS, false);
    }

    public static void getUserPlan(String tag) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_GET_PLAN.getValue(), MsgType.USER_GET_PLAN, false,
                "user", UserInfo.getInstance().getUsername(),
                "pass",UserInfo.getInstance().getPass());
    }

    public static void verifyGooglePay(String tag, CmdServer cmd, String orderid, String data, boolean useproxy) {
        // The order id and purchase data go out with the username but no password; a successful
        // reply triggers the billing-client call in onRespone.
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_PAY_VERIFY.getValue(), MsgType.USER_PAY_VERIFY, useproxy,
                "user", UserInfo.getInstance().getUsername(),
                "order_id", orderid,
                "data", data);
    }

    public static void requestForH5(String tag, CmdServer cmd, String data, boolean useproxy) {
        // Maps each supported command to its message type and field list, reading per-request
        // fields out of the JSON string data; a command not listed here sends nothing and gets no
        // reply.
        switch (cmd) {
            case USER_GET_PLANS: {
                DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag, cmd.getValue(), MsgType.USER_GET_PLANS, useproxy,
                        "currency", GsonUtil.getInstance().getJsonChile(data, "currency"),
                        "user", UserInfo.getInstance().getUsername(),
                        "pass", UserInfo.getInstance().getPass()
                );
                break;
            }
            case PAY_RESULT_NOTIFY: {
                // Sends the command with no fields, so data is ignored in this case.
                DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag, cmd.getValue(), MsgType.PAY_RESULT_NOTIFY, useproxy);
                break;
            }
            case USER_PAY: {
                // Every field except user is read from data by name with getJsonChile; unlike the
                // other credentialed cases here, no password is sent.
                DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag, cmd.getValue(), MsgType.USER_PAY, useproxy,
                        "currency", GsonUtil.getInstance().getJsonChile(data, "currency"),
                        "user", UserInfo.getInstance().getUsername(),
                        "pay_count", GsonUtil.getInstance().getJsonChile(data, "pay_count"),
                        "plan_id", GsonUtil.getInstance().getJsonChile(data, "plan_id"),
                        "pay_type", GsonUtil.getInstance().getJsonChile(data, "pay_type")
                );
                break;
            }

            case USER_ORDER_HISTORY: {
                DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag, cmd.getValue(), MsgType.USER_ORDER_HISTORY, useproxy,
                        "user", UserInfo.getInstance().getUsername(),
                        "pass", UserInfo.getInstance().getPass(),
                        "lz4", "1"
                );
                break;
            }
            case USER_QUERY_PAY_RESULT: {
                DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag, cmd.getValue(), MsgType.USER_QUERY_PAY_RESULT, useproxy,
                        "user", UserInfo.getInstance().getUsername(),
                        "pass", UserInfo.getInstance().getPass(),
                        "order_id", GsonUtil.getInstance().getJsonChile(data, "order_id")
                );
                break;
            }
        }
    }

    /**
     * 使用点击日志
     */
    public static void postPopularClickLog(String tag, MsgType msgtype, String value, String attach, boolean useproxy) {
        // The type field repeats msgtype's numeric value, and a null attach is sent as an empty
        // string.
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_POPULAR_CLICK_LOG.getValue(), msgtype, useproxy,
                "type", String.valueOf(msgtype.getValue()),
                "value", value,
                "attach", attach == null ? "" : attach);
    }

    public static void requestForH5V1(String tag, String cmd, String data, boolean useproxy) {
        LogUtils.dLog(tag, "[requestForH5V1] cmd:" + cmd + "  json:" + data);
        Map<String, Object> jsonMap = GsonUtil.getInstance().json2Map(data);
        // When json2Map returns null nothing is sent, so the caller receives neither a reply nor
        // an error broadcast.
        if (jsonMap != null) {
            // context is removed so it is not forwarded; every other top-level entry of data is.
            jsonMap.remove("context");
            // Flattens the map into alternating key/value strings, e.g.
            // {"id":"7","context":{},"cur":"USD"} becomes ["id","7","cur","USD"], in the map's
            // iteration order.
            String[] pair = new String[jsonMap.size() * 2];
            int startindex = 0;
            for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                pair[startindex++] = entry.getKey();
                pair[startindex++] = entry.getValue().toString();
            }
            // The reply comes back as USER_H5_REQUEST_COMMON, whose case in onRespone reports the
            // packet's getApiName() as the api in the success broadcast.
            DBRequestHandler.getInstance().sendCmd6Request(m_instance, tag, cmd, MsgType.USER_H5_REQUEST_COMMON, useproxy, 0, null, pair);
        }
    }
}
