/*
 * A TextView that shrinks its text so that one line fits the view's width minus horizontal
 * padding. onSizeChanged flags a pending resize. When the bounds changed or the flag is set,
 * onLayout bisects between a lower bound and the current text size using a copy of the view's
 * paint. It then applies the lower bound the search ends on and lays out inside the padding.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeSingleLineTextViewOld extends TextView {

    private boolean needResize;

    private Paint mTestPaint;
    private float THRESHOLD = 0.5f;
    /**
     * This is never assigned, so it stays 0f. It serves both as the smallest usable width and as
     * the starting lower text size.
     */
    private float MIN_WIDTH;
    private static int MAX_ITERATIONS = 30;

    public AutoResizeSingleLineTextViewOld(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoResizeSingleLineTextViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeSingleLineTextViewOld(Context context) {
        super(context);
    }

    private void calculateTextSize(int left, int top, int right, int bottom) {
        needResize = false;
        float width = right - left;
        float maxWidth = width - (getPaddingLeft() + getPaddingRight());
        if (maxWidth < MIN_WIDTH)
            return;
        String text = this.getText().toString();
        float currentTextSize = this.getTextSize();
        float lowerTextSize = MIN_WIDTH;
        int iteration = 0;

        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());

        // Binary search for the largest text size that still fits the width
        while (((currentTextSize - lowerTextSize) > THRESHOLD) && iteration < MAX_ITERATIONS) {
            // Example: from size 40 and lower bound 0, size 20 is measured first. If 20 is
            // narrower than maxWidth, the lower bound becomes 20 and 30 is tried next; otherwise
            // the upper bound drops to 20.
            float size = (lowerTextSize + currentTextSize) / 2;
            mTestPaint.setTextSize(size);
            float testSize = mTestPaint.measureText(text);
            // A size that exactly fills maxWidth counts as too wide, so the text never touches the
            // edge.
            if (testSize >= maxWidth) {
                currentTextSize = size;
            } else {
                lowerTextSize = size;
            }
            iteration++;
        }

        // This throws only when the gap has closed and the iteration cap was also reached.
        if (((currentTextSize - lowerTextSize) <= THRESHOLD) && iteration >= MAX_ITERATIONS)
            throw new IllegalArgumentException("Text resizing failed in : " + MAX_ITERATIONS
                    + " iterations");
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerTextSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needResize) {
            calculateTextSize(left, top, right, bottom);
        }
        // The bounds passed to super are inset by the horizontal padding.
        super.onLayout(changed, left + getPaddingLeft(), top, right - getPaddingRight(), bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The flag is consumed by the next onLayout, which then recalculates even if changed is
        // false.
        if (w != oldw || h != oldh)
            needResize = true;
    }
}
