/*
 * Bridges H5 pages and WebViewHandler in both directions. request maps a page's api name and JSON
 * text to the matching handler call. getPageApi maps a reply's api name back to the name the page
 * used, through the fixed PAGE_API table. Every request carries the page's tag, so the reply can
 * be routed back to that page.
 */
package com.nortenex.jsq.variable;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortenex.jsq.CmdManagr.WebViewHandler;
import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the H5 pages' requests (api name plus JSON fields) into WebViewHandler requests. Every
 * reply comes back to the page's tag as KEY_REQUEST_H5_DATA_SUCCESS or KEY_REQUEST_ERROR.
 */
public class WebViewModel extends BaseAndroidViewModel {

    /**
     * Replies carry the server's message type; these requests are named differently by the pages.
     */
    private static final Map<String, String> PAGE_API = new HashMap<>();

    static {
        // Filled once when the class loads and only read afterwards.
        PAGE_API.put(MsgType.USER_QUERY_COUPON_DETAIL.getKey(), "couponDetail");
        PAGE_API.put(MsgType.USER_GET_COUPONS.getKey(), "allCouponDetail");
        PAGE_API.put(MsgType.USER_COUPON_EXCHANGE.getKey(), "couponExchange");
        PAGE_API.put(MsgType.USER_POINT_EXCHANGE.getKey(), "getExchangePointHistory");
        PAGE_API.put(MsgType.USER_GET_POINTS_HISTROY.getKey(), "getUserPointHistory");
        PAGE_API.put(MsgType.USER_GET_EXCHANGE_PLANS.getKey(), "getExchangePlan");
        PAGE_API.put(MsgType.USER_GET_PLAN.getKey(), "getUserPlan");
        // From this entry on, the page names are the CmdServer values themselves, the same names
        // request forwards as server commands.
        PAGE_API.put(MsgType.USER_GET_PLANS.getKey(), CmdServer.USER_GET_PLANS.getValue());
        PAGE_API.put(MsgType.USER_PAY.getKey(), CmdServer.USER_PAY.getValue());
        PAGE_API.put(MsgType.USER_ORDER_HISTORY.getKey(), CmdServer.USER_ORDER_HISTORY.getValue());
        PAGE_API.put(MsgType.PAY_RESULT_NOTIFY.getKey(), CmdServer.PAY_RESULT_NOTIFY.getValue());
    }

    public WebViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Sends the server's purchase verification; the reply consumes the purchase (WebViewHandler).
     */
    public static void requestToVerify(String tag, CmdServer cmd, String orderId, String data, boolean showLoading) {
        // Static, so it can be called without a view model instance.
        WebViewHandler.verifyGooglePay(tag, cmd, orderId, data, showLoading);
    }

    /**
     * The api name the page used for a reply's api name.
     */
    public static String getPageApi(String replyApi) {
        // An unmapped name is returned unchanged, so a non-null input never yields null.
        String pageApi = PAGE_API.get(replyApi);
        return pageApi == null ? replyApi : pageApi;
    }

    /**
     * Page requests show the loading dialog, so a lost one ends in KEY_TIMEOUT; the click log is
     * sent quietly and has no reply.
     */
    public void request(String tag, String api, String jsonParams) {
        GsonUtil json = GsonUtil.getInstance();
        // api must not be null, because a switch on a null String throws NullPointerException.
        switch (api) {
            case "user_get_plans":
            case "user_pay":
            case "user_order_history":
            case "user_query_pay_result":
            case "pay_result_notify":
                // These five names are CmdServer values: getServerCmdByValue turns the name back
                // into its command, and the page's JSON is passed on unparsed.
                WebViewHandler.requestForH5(tag, CmdServer.getServerCmdByValue(api), jsonParams, true);
                break;
            case "couponDetail":
                // Only the "key" field is read from the page's JSON; any other fields are dropped.
                WebViewHandler.couponDetail(tag, json.getJsonChile(jsonParams, "key"));
                break;
            case "allCouponDetail":
                WebViewHandler.allCouponDetail(tag);
                break;
            case "couponExchange":
                // The user name comes from the signed-in UserInfo, not from the page.
                WebViewHandler.couponExchange(tag, UserInfo.getInstance().getUsername(),
                        json.getJsonChile(jsonParams, "key"), json.getJsonChile(jsonParams, "step"));
                break;
            case "getExchangePointHistory":
                WebViewHandler.getExchangePointHistory(tag, json.getJsonChile(jsonParams, "pid"));
                break;
            case "getUserPointHistory":
                WebViewHandler.getUserPointHistory(tag);
                break;
            case "getExchangePlan":
                WebViewHandler.getExchangePlan(tag);
                break;
            case "getUserPlan":
                WebViewHandler.getUserPlan(tag);
                break;
            case "postPopularClickLog":
                // type "2" is an app opened from the page, anything else a URL.
                MsgType type = "2".equals(json.getJsonChile(jsonParams, "type")) ? MsgType.USER_POPULAR_OPEN_APP : MsgType.USER_POPULAR_OPEN_URL;
                WebViewHandler.postPopularClickLog(tag, type, json.getJsonChile(jsonParams, "value"), json.getJsonChile(jsonParams, "attach"), false);
                break;
            default:
                // Any other name goes to requestForH5V1 with the raw name and JSON. A new page api
                // therefore needs its own case only if its fields must be unpacked.
                WebViewHandler.requestForH5V1(tag, api, jsonParams, true);
                break;
        }
    }
}
