package com.ixtenix.funnetworks.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the loading screen's texts; the outline is its shadow layer
 * (setShadowLayer), as a layout or the caller sets it.
 */
public class OutlineTextView extends AppCompatTextView {

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
