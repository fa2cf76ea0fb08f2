/*
 * Stand-in for the SDK's WeChat callback screen: there is no WeChat here, so it logs what it was
 * opened with and closes.
 */
package com.belvazo.msdk.share.wx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class SQWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SQWXEntryActivity", "WeChat callback: " + getIntent());
        finish();
    }
}
