package com.ixtenix.loadingscreen.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.ixtenix.loadingscreen.core.R;

/**
 * Text view with an optional 3D effect view.
 */
public class ProgressTextView extends FrameLayout {
    // Is 3D effect enable for this view.
    public boolean enable3dEffect;
    // Text outlineWidth in pixels.
    public int outlineWidth;
    // Primary text view.
    public TextView textView;
    // Text view used for 3D effect display.
    public TextView effect3dView;

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.ProgressTextView);
            enable3dEffect = a.getBoolean(R.styleable
                    .ProgressTextView_enable3dEffect, false);
            // The default of -1 means no outline, because applyTextStyle requires a width > 0.
            outlineWidth = a.getDimensionPixelSize(R.styleable.ProgressTextView_outlineWidth, -1);
            a.recycle();
        }

        // attachToRoot adds the partial's views as children of this layout, so findViewById can
        // reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.partial_progress_text, this, true);
        effect3dView = (TextView) findViewById(R.id.tv3dEffect);
        textView = (TextView) findViewById(R.id.tvText);
        // GONE rather than INVISIBLE, so the hidden effect view takes no layout space.
        if (enable3dEffect) {
            effect3dView.setVisibility(View.VISIBLE);
        } else {
            effect3dView.setVisibility(View.GONE);
        }
    }

    public final void applyTextStyle(TextView textView,
            @ColorInt Integer textColor,
            @ColorInt Integer outlineColor) {
        if (outlineColor != null && outlineWidth > 0) {
            // OR with 0xff000000 forces full opacity, e.g. 0x00FF0000 becomes 0xFFFF0000. The
            // shadow is offset by 4 px on both axes.
            textView.setShadowLayer(outlineWidth, 4, 4, outlineColor | 0xff000000);
        } else {
            // A zero radius clears any shadow layer set earlier.
            textView.setShadowLayer(0, 0, 0, 0);
        }
        if (textColor != null) {
            textView.setTextColor(textColor | 0xff000000);
        }
    }

    /**
     * Shows the text on the text view and on the 3D effect view; the colours are applied to the
     * text view as applyTextStyle does (null keeps the current one).
     */
    public void setText(String text, @ColorInt Integer textColor, @ColorInt Integer outlineColor) {
        textView.setText(text);
        effect3dView.setText(text);
        applyTextStyle(textView, textColor, outlineColor);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
        effect3dView.setTypeface(typeface);
    }
}
