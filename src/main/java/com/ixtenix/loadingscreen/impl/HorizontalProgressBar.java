/*
 * An ImageView that draws a fill bitmap cropped to the completed fraction, with an end-line bitmap
 * clipped by a mask and centred on the fill's edge. show loads the bitmaps, and inflation calls it
 * with the default drawables. hide releases them for a matching fill id, and setCompleted, setMin
 * and setMax change the fraction and redraw. Drawing happens only while the mask and the end line
 * are loaded, and the ImageView's own drawing is then placed on top.
 */
package com.ixtenix.loadingscreen.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class HorizontalProgressBar extends ImageView {

    private Paint paint;
    private Bitmap maskedEndingLine;
    private Bitmap progressBar;
    private float completedFactor;
    private Canvas secondC;
    private Rect dst;
    private Bitmap endingLine;
    private Rect src;
    private Bitmap mask;
    private int progressBarResourceId;

    public HorizontalProgressBar(Context context) {
        super(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void hide(int progressBarId) {
        // Only the currently loaded fill id hides the bar. The id is reset to 0 so that the next
        // show reloads its bitmaps.
        if (progressBarId == progressBarResourceId) {
            setVisibility(View.GONE);
            endingLine = null;
            progressBar = null;
            secondC = null;
            mask = null;
            src = null;
            progressBarResourceId = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without both bitmaps nothing is drawn, not even the ImageView's own content.
        if ((mask != null) && (endingLine != null)) {
            // The rects, the offscreen canvas and the paint are built once for each loaded bitmap
            // set, because show and hide clear secondC. The source height comes from the view
            // height at that first draw.
            if (secondC == null) {
                src = new Rect();
                src.top = 0;
                src.bottom = getHeight();
                src.left = 0;

                dst = new Rect();
                dst.top = src.top;
                dst.bottom = src.bottom;
                dst.left = src.left;

                secondC = new Canvas(maskedEndingLine);

                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the end-line pixels only where the mask is opaque, scaled by the
                // mask's alpha.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }

            // Fill width 400, view width 200 and factor 0.5 give src.right 200 and dst.right 100,
            // so the cropped fill is scaled to the view.
            src.right = (int) (progressBar.getWidth() * completedFactor);
            dst.right = (int) (getWidth() * completedFactor);

            // draw masked ending line
            secondC.drawBitmap(endingLine, 0, 0, null);
            float eldCenterX = dst.right - endingLine.getWidth() / 2.0f;
            // The mask is shifted left by the same offset, so it lines up with view coordinates
            // and not with the end line.
            secondC.drawBitmap(mask, -eldCenterX, 0, paint);

            // Draw result
            canvas.drawBitmap(progressBar, src, dst, null);
            canvas.drawBitmap(maskedEndingLine, eldCenterX, 0, null);

            super.onDraw(canvas);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every inflated bar starts with the default drawables at zero progress.
        show(R.drawable.pb_fill, R.drawable.pb_endline, 0f);
    }

    public void setCompleted(int value) {
        // Values are clamped to 0 to 100; 150 becomes 100, -5 becomes 0, and 42 gives a factor of
        // 0.42.
        if (value > 100) {
            value = 100;
        }
        if (value < 0) {
            value = 0;
        }

        completedFactor = value / 100.0f;

        invalidate();
    }

    public void setMax() {
        completedFactor = 1.0f;
        invalidate();
    }

    public void setMin() {
        completedFactor = 0f;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void show(int progressBarId, int endingLineId, float completedFactor) {

        setVisibility(View.VISIBLE);

        if (mask == null) {
            // The mask is decoded once and then kept, even across hide.
            mask = BitmapFactory.decodeResource(getResources(), R.drawable.pb_mask);
        }

        // Calling show again with the loaded fill id reloads nothing and ignores the
        // completedFactor argument.
        if (progressBarId != progressBarResourceId) {

            this.progressBarResourceId = progressBarId;
            this.completedFactor = completedFactor;

            endingLine = null;
            progressBar = null;
            maskedEndingLine = null;
            // Clearing secondC makes onDraw build a new canvas over the new masked bitmap.
            secondC = null;

            endingLine = BitmapFactory.decodeResource(getResources(), endingLineId);
            Bitmap.Config conf = endingLine.getConfig() == null ? Bitmap.Config.ARGB_8888 : endingLine.getConfig();
            // A mutable copy is needed because onDraw draws into it; a null config falls back to
            // ARGB_8888.
            maskedEndingLine = endingLine.copy(conf, true);

            progressBar = BitmapFactory.decodeResource(getResources(), progressBarId);
        }
    }
}
