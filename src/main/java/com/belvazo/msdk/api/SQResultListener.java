package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * The SDK's answer to a call: a Bundle on success, a code and a message on failure.
 */
public interface SQResultListener {

    void onSuccess(Bundle bundle);

    /**
     * Spelled onFailture; implementations must override exactly this name.
     */
    void onFailture(int code, String msg);
}
