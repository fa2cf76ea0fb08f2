package com.belvazo.uc;

import android.content.Context;

import com.oaid.IdsHelper;
import com.belvazo.msdk.SQApplication;

public class UCApplication extends SQApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the superclass attach so the base context is already set up when handed to
        // IdsHelper.
        IdsHelper.attachBaseContext(base);
    }
}
