/*
 * Lets purchase code pass delivered purchases or start requests to a handler.
 */
package com.nortenex.jsq.utils;

import com.android.billingclient.api.Purchase;

public interface IPurchaseHandler {
    void handlePurchase(Purchase purchase);
    void handlePurchase(boolean isInApp, String data,boolean startBilling);
}
