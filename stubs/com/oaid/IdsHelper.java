/*
 * Stand-in for the device-id (OAID) service: it keeps the application's context and reads no id.
 */
package com.oaid;

import android.content.Context;
import android.util.Log;

public class IdsHelper {
    private static Context context;

    public static void attachBaseContext(Context base) {
        context = base;
        Log.i("IdsHelper", "attached to " + base.getPackageName());
    }
}
