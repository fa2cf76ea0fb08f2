package com.syvalia.tlzg.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenCaptureUtils {

    /**
     * Draws the view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap captureScreen(View view) {
        // The view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
