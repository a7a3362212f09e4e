/*
 * Button that shrinks to a resource-set percentage of its size while touched and returns to full
 * size on release or cancel. onTouchEvent picks the state, setOnTouchPaddingChange applies it, and
 * the event then reaches normal Button handling.
 */
package com.cybeto.gamewall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.cybeto.gamewall.R;

public class Bee7Button extends Button {
	/**
	 * Percent of full size used while pressed; each constructor overwrites the 0 with the integer
	 * resource value.
	 */
	private int scaleFactor = 0;
	
	public Bee7Button(Context context) {
		super(context);
		scaleFactor = getResources().getInteger(R.integer.bee7_touch_effect_scale_percent);
	}
	
	public Bee7Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleFactor = getResources().getInteger(R.integer.bee7_touch_effect_scale_percent);
	}
	
	public Bee7Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scaleFactor = getResources().getInteger(R.integer.bee7_touch_effect_scale_percent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setOnTouchPaddingChange(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setOnTouchPaddingChange(false);
		}
		// Returning the superclass result keeps normal press and click handling working alongside
		// the scaling.
		return super.onTouchEvent(event);
	}
	
	// Scales the view by the configured percentage while pressed, back to full size otherwise.
	public void setOnTouchPaddingChange(boolean isActive) {
		if (isActive) {
			// The float cast avoids integer division, so a resource value of 90 gives a scale of
			// 0.9 rather than 0.
			setScaleX((float)scaleFactor / 100);
			setScaleY((float)scaleFactor / 100);
			invalidate();
		} else {
			setScaleX(1.0F);
			setScaleY(1.0F);
			invalidate();
		}
	}

}
