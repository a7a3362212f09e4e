/*
 * Draws the child views first and then keeps only the parts where a mask bitmap is opaque, so the
 * children appear cut to the mask's shape. The mask bitmap and the compositing paint are both
 * created once in the constructor.
 */
package com.ixtenix.loadingscreen.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.loadingscreen.core.R;

/**
 * Used to mask (frame) the loading screen progress bar.
 */
public class LoadingScreenProgressMaskView extends FrameLayout {
    public Bitmap progressMask;
    public Paint maskPaint;

    public LoadingScreenProgressMaskView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        progressMask = BitmapFactory.decodeResource(getResources(), R.drawable.loading_screen_progress_alpha);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the pixels already drawn by the children, scaled by the mask's alpha, so
        // fully transparent areas of the mask erase the children there.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // A software layer gives the view its own offscreen buffer, so DST_IN acts on this view's
        // pixels and not on whatever was drawn beneath it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This must run after super.dispatchDraw so the children are already in the buffer, and
        // the bitmap is drawn at its own pixel size from the top-left corner without being scaled
        // to the view.
        canvas.drawBitmap(progressMask, 0, 0, maskPaint);
    }

}
