/*
 * Stand-in for the SDK's real-name verification service: no server is asked. Until the account is
 * verified it shows an AuthDialog, and while that is up it reports the online time once a minute
 * (to the log) until stopReport().
 */
package com.ralrotia.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AuthManager {
    private static final String TAG = "AuthManager";
    private static final long REPORT_INTERVAL = 60 * 1000;

    boolean isAuthDialogShow;
    private int onlineMinutes;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            onlineMinutes++;
            Log.i(TAG, "online time report: " + onlineMinutes + " min");
            handler.postDelayed(this, REPORT_INTERVAL);
        }
    };

    public interface AuthCallback {
        void onSuccess();

        void onFailure();
    }

    public void auth(Activity activity, AuthCallback callback) {
        if (AuthConfigCache.isAuth()) {
            callback.onSuccess();
            return;
        }
        isAuthDialogShow = true;
        handler.postDelayed(report, REPORT_INTERVAL);
        new AuthDialog(activity, new AuthCloseListener(this, callback)).show();
    }

    void stopReport() {
        handler.removeCallbacks(report);
    }
}
