/*
 * Receives the result of a purchase query and tells the handler whether the product can be bought
 * at once or must first be consumed. The first purchase that lists productId is passed as JSON
 * with false as the first argument; no match, or a failed query, passes true with null.
 */
package com.nortenex.jsq.utils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.nortenex.jsq.data.LogUtils;

import java.util.List;

/**
 * Runs before a new purchase of the product: Google Play refuses to sell a product that is still
 * held, so a held one is consumed first. Billing then starts either way.
 */
public class PurchaseAlready implements PurchasesResponseListener {
    private String productId;
    private IPurchaseHandler handler;

    public PurchaseAlready(String productId, IPurchaseHandler handler) {
        this.productId = productId;
        this.handler = handler;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        LogUtils.eLog(getClass().getName(), "[onQueryPurchasesResponse] code:" + billingResult.getResponseCode());
        // A failed query counts as no held purchase, so billing is still attempted.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                // getSkus lists every product in the purchase, so one that holds several products
                // also matches.
                if (purchase.getSkus().contains(productId)) {
                    handler.handlePurchase(false, purchase.getOriginalJson(), true);
                    // Returning here keeps the handler from also being called with true below.
                    return;
                }
            }
        }
        handler.handlePurchase(true, null, true);
    }
}
