package com.belvazo.msdk.api;

import android.content.Context;

/**
 * Receives the SDK's reports: its init, each new account and each purchase.
 */
public interface SQReportInterface {

    /**
     * Takes a Context rather than an Activity, so an application context fits.
     */
    void init(Context context);

    void eventRegister(RegisterReportBean registerBean);

    void eventPurchase(PurchaseReportBean purchaseBean);
}
