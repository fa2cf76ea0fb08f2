package com.belvazo.msdk.api;

import android.content.Context;

/**
 * No-op reporter: every callback ignores its input, so reports are silently dropped.
 */
public class SQDefaultReporter implements SQReportInterface {

    @Override
    public void init(Context context) {

    }

    @Override
    public void eventRegister(RegisterReportBean registerBean) {

    }

    @Override
    public void eventPurchase(PurchaseReportBean purchaseBean) {

    }

}
