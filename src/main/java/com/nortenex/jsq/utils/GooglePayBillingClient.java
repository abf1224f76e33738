/*
 * Wraps the Play Billing client in one shared object that holds the current server order id, the
 * product id and the activity used for the purchase screen. A new purchase starts with
 * newInstance(data, activity) followed by connectAndStartBilling, which queries already-owned
 * purchases of the product once connected. The billing flow itself is launched by
 * getIAPAndStartBilling, reached either directly or after consumeProduct consumes a prior
 * purchase. Purchases that the library delivers go to handlePurchase, which caches them with the
 * order id and sends completed ones to the server for verification. A separate path,
 * newInstance(data, isUpdateProduct), connects with the application context to re-query or consume
 * a purchase given by its token.
 */
package com.nortenex.jsq.utils;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nortenex.jsq.App;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.variable.WebViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayBillingClient implements IPurchaseHandler {
    /**
     * Server-side order id, attached to every purchase passed to handlePurchase.
     */
    String orderID;
    String productID;
    public BillingClient billingClient;
    /**
     * Activity that hosts the billing screen and the toasts; the activity path needs it set before
     * connecting.
     */
    Activity context;
    /**
     * Set by the connection callbacks: true after setup succeeds, false on disconnect.
     */
    boolean isBillingConnected = false;
    /**
     * Shared client kept by newInstance(String, Activity).
     */
    static GooglePayBillingClient instance;

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            LogUtils.eLog(getClass().getName(), "[onPurchasesUpdated] object ");
            // Only a successful update with a non-null list is handled; cancellations and errors
            // stop at the log line above.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
                for (Purchase purchase : purchases)
                    handlePurchase(purchase);
        }
    };


    /**
     * Expects JSON with "order_id" and "product_id". On first creation a parse error returns null.
     * On later calls, errors are ignored and the shared client is returned with whatever fields
     * were set before the error.
     */
    public static GooglePayBillingClient newInstance(String data, Activity activity) {
        LogUtils.eLog("GooglePayBillingClient", "data:" + data);
        if (instance == null) {
            instance = new GooglePayBillingClient();
            try {
                JSONObject purchaseObject = new JSONObject(data);
                instance.setOrderID(purchaseObject.getString("order_id"));
                instance.setProductID(purchaseObject.getString("product_id"));
                instance.setContext(activity);
            } catch (Exception e) {
                LogUtils.eLog("GooglePayBillingClient", "newInstance() error");
                return null;
            }
        } else {
            try {
                JSONObject purchaseObject = new JSONObject(data);
                instance.setOrderID(purchaseObject.getString("order_id"));
                instance.setProductID(purchaseObject.getString("product_id"));
                instance.setContext(activity);
            } catch (Exception e) {
            }
        }
        return instance;
    }

    public static GooglePayBillingClient newInstance(String data, boolean isUpdateProduct) {
        if (instance == null) {
            // When no shared client exists yet, a separate one is built, connected and returned
            // without being stored in instance.
            GooglePayBillingClient googlePayBillingClient = new GooglePayBillingClient();
            googlePayBillingClient.createConnectionAndConsumeProduct(data, isUpdateProduct);
            return googlePayBillingClient;
        } else {
            // An existing client reuses its billingClient: true re-queries purchases, and false
            // consumes the token in data.
            if (isUpdateProduct)
                instance.updatePurchase(data);
            else
                instance.consumeProduct(data, false);
            return instance;
        }
    }

    public void createConnectionAndConsumeProduct(String data, boolean isUpdateProduct) {
        LogUtils.eLog(getClass().getName(), "[onBillingSetupFinished]  isUpdateProduct" + isUpdateProduct);
        // Built on the application context rather than an activity; this path launches no billing
        // screen.
        billingClient = BillingClient.newBuilder(App.getAppContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.eLog(getClass().getName(), "[onBillingSetupFinished] setup finished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.eLog(getClass().getName(), "[onBillingSetupFinished]  setup ok! ");
                    isBillingConnected = true;
                    // The requested work waits for setup, because the client cannot query or
                    // consume before it is connected.
                    if (isUpdateProduct) {
                        LogUtils.eLog(getClass().getName(), "[onBillingSetupFinished]  updatePurchase! ");
                        updatePurchase(data);
                    } else {
                        LogUtils.eLog(getClass().getName(), "[onBillingSetupFinished]  consumeProduct! ");
                        consumeProduct(data, false);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.eLog(getClass().getName(), "[onBillingServiceDisconnected] connection not connected");
                isBillingConnected = false;
            }
        });
    }

    public void createAndConnectBillingClient(boolean startIAP) {
        // Uses context, so setContext must already have run, normally through newInstance(data,
        // activity).
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.eLog(getClass().getName(), "[onBillingSetupFinished] setup finished! code:" + billingResult.getResponseCode());
                // Only BILLING_UNAVAILABLE shows the user a toast; other failed setups are only
                // logged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.eLog(getClass().getName(), "[onBillingSetupFinished] setup ok! startIAP:" + startIAP);
                    isBillingConnected = true;
                    // With startIAP set, owned purchases for productID are queried through
                    // PurchaseAlready as soon as setup succeeds.
                    if (startIAP)
                        consumeProductAlreadyBought(productID);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                    ToastUtil.getInstance().ShowText(context, ResourceUtil.getStringFromResouceId(R.string.toast_billing_unavailable), Toast.LENGTH_SHORT);
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.eLog(getClass().getName(), "[onBillingServiceDisconnected] connection not connected");
                isBillingConnected = false;
            }
        });
    }

    public void startConnectionAndConsumeProduct(String productIdOrData) {
    }

    public void connectAndStartBilling() {
        createAndConnectBillingClient(true);
    }

    public void getIAPAndStartBilling() {
        // Looks up the single in-app product named by productID. The listener launches the billing
        // flow on context with the first match and does nothing when none is found. billingClient
        // must already be connected.
        List<String> skuList = new ArrayList<>();
        skuList.add(productID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        LogUtils.eLog(getClass().getName(), "list:" + productID + "    size:" + skuDetailsList.size());
                        if (skuDetailsList.size() > 0) {
                            LogUtils.eLog(getClass().getName(), "  " + skuDetailsList.get(0).getDescription() + skuDetailsList.get(0).getTitle());
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();
                            int responseCode = billingClient.launchBillingFlow(context, flowParams)
                                    .getResponseCode();
                        }
                    }
                });
    }

    public void updatePurchase(String data) {
        LogUtils.eLog(getClass().getName(), "[updatePurchase] 1");
        // data must be JSON carrying "order_id" and "purchaseToken". Null data returns at once,
        // and a missing key is logged.
        if (data == null) return;
        LogUtils.eLog(getClass().getName(), " " + data);
        try {
            JSONObject obj = new JSONObject(data);
            // The order id is stored before the asynchronous query starts, so orderID already
            // matches this data when the callback runs.
            setOrderID(obj.getString("order_id"));
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                    new PurchaseUpdate(obj.getString("purchaseToken"), this));
            LogUtils.eLog(getClass().getName(), "[updatePurchase] 2");
        } catch (JSONException e) {
            LogUtils.eLog(getClass().getName(), "[updatePurchase] error");
        }
    }

    public void consumeProductAlreadyBought(String productIdOrData) {
        try {
            // Hands the product id and this handler to PurchaseAlready, which receives the owned
            // in-app purchases; a failure to start the query is only logged.
            billingClient.queryPurchasesAsync(
                    BillingClient.SkuType.INAPP, new PurchaseAlready(productIdOrData, this));
        } catch (Exception e) {
            LogUtils.eLog(getClass().getName(), "[consumeProductAlreadyBought] error");
        }
    }

    public void consumeProduct(String data, boolean startBilling) {
        LogUtils.eLog(getClass().getName(), "[consumeProduct] 1  data:" + data);
        if (data == null) return;
        LogUtils.eLog(getClass().getName(), "con " + data);
        try {
            JSONObject obj = new JSONObject(data);
            // Consumes the purchase by the "purchaseToken" in data, which frees an in-app product
            // to be bought again.
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(obj.getString("purchaseToken"))
                            .build();
            LogUtils.eLog(getClass().getName(), "[consumeProduct] 2");
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtils.eLog(getClass().getName(), "[onConsumeResponse] conok");
                        // The cached purchase record written by handlePurchase is cleared only
                        // when the consume succeeds.
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.PURCHASE_PRODUCT_DATA, null);
                        if (startBilling)
                            getIAPAndStartBilling();
                        LogUtils.eLog(getClass().getName(), "[consumeProduct] 3");
                    } else {
                        LogUtils.eLog(getClass().getName(), "[onConsumeResponse] conno");
                        // A failed consume still goes on to the billing flow when startBilling is
                        // set.
                        if (startBilling)
                            getIAPAndStartBilling();
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        } catch (JSONException e) {
            LogUtils.eLog(getClass().getName(), "[consumeProduct] error");
        }
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public boolean isBillingConnected() {
        return isBillingConnected;
    }

    public void setBillingConnected(boolean isBillingConnected) {
        this.isBillingConnected = isBillingConnected;
    }

    @Override
    public void handlePurchase(Purchase purchase) {
        LogUtils.eLog(getClass().getName(), "[handlePurchase] transcation status " + purchase.getPurchaseState());
        try {
            // The purchase JSON is cached with order_id added whatever its state, so pending
            // purchases are stored too.
            JSONObject verObj = new JSONObject(purchase.getOriginalJson());
            verObj.put("order_id", orderID);
            LogUtils.eLog(getClass().getName(), "[handlePurchase] about to send " + orderID + "  /// " + verObj.toString());
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.PURCHASE_PRODUCT_DATA, verObj.toString());
            // Only PURCHASED purchases are sent to the server, with the order id and the original
            // JSON passed separately. Any error in this block is swallowed.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                WebViewModel.requestToVerify("Billing", CmdServer.getServerCmdByValue("user_pay_verify"),
                        orderID, purchase.getOriginalJson(), true);
        } catch (Exception e) {
        }
    }

    @Override
    public void handlePurchase(boolean isInApp, String data, boolean startBilling) {
        // In-app requests launch the flow at once. Otherwise the purchase in data is consumed
        // first with startBilling set to true, so the flow starts after either consume result.
        if (isInApp)
            getIAPAndStartBilling();
        else
            consumeProduct(data, true);
    }
}
