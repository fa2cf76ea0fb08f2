package com.belvazo.msdk.api.tool;

import android.graphics.Bitmap;

/**
 * Gives the SDK a picture of the game; called off the main thread.
 */
public interface IScreenshotListener {

    /**
     * Called off the main thread, so any work on views must be posted back.
     */
    Bitmap createScreenshot();
}
