package com.syvalia.tlzg.tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window the soft keyboard does not resize the content (Android bug 5497): this
 * shrinks the activity's content view to the part of the window that the keyboard leaves visible,
 * and gives it the whole height back when the keyboard goes.
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always sets the height.
     */
    private int usableHeightPrevious;

    /**
     * Call after setContentView; the listener holds the instance, so it lives as long as the view
     * tree.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The content frame must already have a child, or the next line throws.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        if (usableHeightNow != usableHeightPrevious) {
            // E.g. root 1920, usable 1100: 820 exceeds 480, so the child becomes 1100 high; usable
            // 1850 leaves 70 and restores MATCH_PARENT.
            int fullHeight = mChildOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // a keyboard takes more than a quarter of the window; anything less is a bar
            params.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
