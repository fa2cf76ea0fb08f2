package com.ralrotia.core;

import android.os.Bundle;

/**
 * The answer of one of the SDK's own views: a Bundle on success, a code and a message on failure.
 */
public interface SQResultListener {

    void onSuccess(Bundle bundle);

    /**
     * Spelled onFailture, matching the public listener of the same shape.
     */
    void onFailture(int code, String msg);
}
