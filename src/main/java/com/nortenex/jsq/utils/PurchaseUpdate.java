/*
 * Matches a query result against one saved purchase token and passes the live Purchase object to
 * the handler. Nothing is called when the query fails or no token matches, so the handler only
 * hears about a purchase that is still held.
 */
package com.nortenex.jsq.utils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.nortenex.jsq.data.LogUtils;

import java.util.List;

/**
 * Looks for the stored purchase, by its token, among the purchases Google Play still holds, and
 * hands it to the handler again (cached and, once purchased, sent for verification). A purchase
 * no longer held was consumed already.
 */
public class PurchaseUpdate implements PurchasesResponseListener {
    private String purchaseToken;
    private IPurchaseHandler handler;

    public PurchaseUpdate(String purchaseToken, IPurchaseHandler handler) {
        this.purchaseToken = purchaseToken;
        this.handler = handler;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        LogUtils.eLog(getClass().getName(), "[onQueryPurchasesResponse] code:" + billingResult.getResponseCode());
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        for (Purchase purchase : purchases) {
            // A null stored token never matches, since equals is called on the purchase's own
            // token.
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                handler.handlePurchase(purchase);
                // Only the first match is passed on.
                return;
            }
        }
    }
}
