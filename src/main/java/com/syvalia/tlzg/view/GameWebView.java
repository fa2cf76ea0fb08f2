/*
 * A web view kept fixed and transparent. Each constructor calls init, which adds a 1x1 EditText
 * child and clears the background. The scroll overrides pin the content at the origin and disable
 * overscroll.
 */
package com.syvalia.tlzg.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tencent.smtt.sdk.WebView;

public class GameWebView extends WebView {

    public Context mContext;
    public EditText mFocusDistraction;

    public GameWebView(Context context) {
        super(context);
        init(context);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        // In the layout editor the child is skipped and only the transparent background is
        // applied.
        if (!isInEditMode()) {
            mContext = context;
            mFocusDistraction = new EditText(context);
            mFocusDistraction.setBackgroundResource(0);
            // addView runs first so that getLayoutParams returns the generated params, whose width
            // and height are then shrunk to 1 pixel.
            addView(mFocusDistraction);
            mFocusDistraction.getLayoutParams().width = 1;
            mFocusDistraction.getLayoutParams().height = 1;
        }
        setBackgroundColor(Color.TRANSPARENT);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        // Returning false reports that no overscroll took place, for every delta.
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll request is redirected to (0, 0), whatever coordinates it asks for.
        super.scrollTo(0, 0);
    }
}
