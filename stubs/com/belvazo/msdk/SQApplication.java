/*
 * Stand-in for the SDK's Application: the SDK sets nothing up at start here.
 */
package com.belvazo.msdk;

import android.app.Application;

public class SQApplication extends Application {
}
