/*
 * Gives a touched view a pressed look and undoes it, as an abstract listener on top of
 * DefaultOnActionTouchListener. applyColorFilter tints images and compound drawables, darkens
 * text, and filters the background. When applyFilterToBackgroundColor is set, a plain
 * ColorDrawable background is instead swapped for a darkened copy. The original text colors and
 * background drawables are kept in view tags and put back by removeColorFilter, so a press should
 * be paired with a release or a cancel on the same view. With applyFilterToChildren, both steps
 * recurse over every descendant.
 */
package com.ixtenix.funnetworks.ui.event;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ButtonOnActionTouchListener extends
		DefaultOnActionTouchListener {
	
	public static final int FILTER_COLOR_DEFAULT = Color.GRAY;
	public static final int FILTER_COLOR_LIGHT = Color.LTGRAY;

	/**
	 * Two fixed keys let one view hold the saved text colors and the saved background drawable
	 * side by side.
	 */
	private static final int KEY_COLOR_TEXT = -1000;
	private static final int KEY_COLOR_BACKGROUND = -1001;
	
	protected boolean applyFilterToChildren = false;
	protected boolean applyFilterToBackgroundColor = false;
	
	/**
	 * When true, applyColorFilter and removeColorFilter also set or clear the pressed state on
	 * every view they touch, so with children enabled the whole tree shows as pressed.
	 */
	protected boolean propagatePressedState = true;
	

	protected int filterColor = FILTER_COLOR_DEFAULT;
	
	protected ColorFilter pressedColorFilter;

	public ButtonOnActionTouchListener() {
		this(FILTER_COLOR_DEFAULT);
	}

	public ButtonOnActionTouchListener(int filterColor) {
		this.filterColor = filterColor;
		this.pressedColorFilter = new PorterDuffColorFilter(filterColor,
				PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Convenience constructor that uses the default filter color.
	 * @param applyFilterToChildren apply filter to children of view
	 */
	public ButtonOnActionTouchListener(boolean applyFilterToChildren) {
		this();
		this.applyFilterToChildren = applyFilterToChildren;
	}
	
	public ButtonOnActionTouchListener(boolean applyFilterToChildren,
			int filterColor) {
		this(filterColor);
		this.applyFilterToChildren = applyFilterToChildren;
	}
	
	public ButtonOnActionTouchListener(boolean applyFilterToChildren, boolean applyFilterToBackgroundColor) {
		this(applyFilterToChildren);
		this.applyFilterToBackgroundColor = applyFilterToBackgroundColor;
	}

	public ButtonOnActionTouchListener(boolean applyFilterToChildren, boolean applyFilterToBackgroundColor, int filterColor) {
		this(applyFilterToChildren, filterColor);
		this.applyFilterToBackgroundColor = applyFilterToBackgroundColor;
	}
	
	/**
	 * The caller must have checked that the background is a ColorDrawable. The original drawable
	 * is tagged for later restoring. A transparent background becomes the bare filter color.
	 * Otherwise it is darkened channel by channel, e.g. opaque red 0xFFFF0000 under gray gives red
	 * 255 - 119 = 136 and green and blue clamped to 0, so 0xFF880000.
	 */
	private void applyColorToColorDrawable(View view, int filteredColor) {
		ColorDrawable backDrawable = ((ColorDrawable) view.getBackground());
		view.setTag(KEY_COLOR_BACKGROUND, backDrawable);

		if (backDrawable.getOpacity() == PixelFormat.TRANSPARENT) {
			view.setBackgroundColor(filteredColor);

		} else {
			view.setBackgroundDrawable(new ColorDrawable(calculateColorForFilter(
					backDrawable.getColor(), filteredColor)));
		}

	}
	
	/**
	 * Post-order: children are filtered before their parent, and the root is handled by the same
	 * call.
	 */
	private void applyFilterToChildren(View view) {

		// If a layout container, iterate over children and seed recursion
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				applyFilterToChildren(viewGroup.getChildAt(i));
			}
		}
		applyColorFilter(view);
	}
	
	private int applyFilterToColor(int baseColor, int filterColor) {
		// Same arithmetic as the multiply-filter text darkening: the base channel minus (255 -
		// filter channel), floored at 0.
		return Math.max(baseColor - (-filterColor + 255), 0);
	}

	/**
	 * Darkens each channel of the color by the inverse of the matching filter channel.
	 */
	private int calculateColorForFilter(int color, int filterColor) {
		int a = applyFilterToColor(Color.alpha(color), Color.alpha(filterColor));
		int r = applyFilterToColor(Color.red(color), Color.red(filterColor));
		int g = applyFilterToColor(Color.green(color), Color.green(filterColor));
		int b = applyFilterToColor(Color.blue(color), Color.blue(filterColor));

		return Color.argb(a, r, g, b);
	}
	
	private void removeColorFromColorDrawable(View view) {

		// No saved drawable means the background was never swapped, so there is nothing to
		// restore.
		if (view.getTag(KEY_COLOR_BACKGROUND) == null) {
			return;
		}

		// Puts back the original drawable object that applyColorToColorDrawable saved, replacing
		// the darkened copy.
		view.setBackgroundDrawable(((ColorDrawable) view
				.getTag(KEY_COLOR_BACKGROUND)));

	}
	
	/**
	 * @param view Top-most parent view to whom filter should be removed
	 */
	private void removeFilterFromChildren(View view) {

		// If a layout container, iterate over children and seed recursion
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				removeFilterFromChildren(viewGroup.getChildAt(i));
			}
		}

		removeColorFilter(view);
	}

	protected void applyColorFilter(View view) {

		// Unlike the text handling, the background step below runs for every view type, ImageView
		// included.
		if (view instanceof ImageView) {
			((ImageView) view).setColorFilter(pressedColorFilter);
		} else {
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				Drawable[] compounds = textView.getCompoundDrawables();
				for (Drawable d : compounds) {
					if (d != null) {
						d.setColorFilter(pressedColorFilter);
					}
				}
				// The full color list is saved before recoloring; only its default color is
				// darkened for the pressed look.
				textView.setTag(KEY_COLOR_TEXT, textView.getTextColors());
				textView.setTextColor(calculateColorForFilter(textView
						.getTextColors().getDefaultColor(), filterColor));
			}

		}

		Drawable backgroundDrawable = view.getBackground();

		if (backgroundDrawable != null) {

			// The darkened-copy swap needs both the flag and a ColorDrawable; every other
			// background just gets the multiply filter.
			if (applyFilterToBackgroundColor
					&& (backgroundDrawable instanceof ColorDrawable)) {
				applyColorToColorDrawable(view, filterColor);
			} else {
				backgroundDrawable.setColorFilter(pressedColorFilter);
			}
		}
		
		if (propagatePressedState) {
			view.setPressed(true);
		}
	}
	
	public ColorFilter getPressedColorFilter() {
		return pressedColorFilter;
	}

	public boolean isApplyFilterToChildren() {
		return applyFilterToChildren;
	}
	
	@Override
	public void onCancel(View button, MotionEvent event) {
		// Without children, only the root is restored; the recursive path restores the root as
		// part of its walk.
		button.setPressed(false);

		if (applyFilterToChildren) {
			removeFilterFromChildren(button);
		} else {
			removeColorFilter(button);
		}
	}

	@Override
	public void onPress(View view, MotionEvent event) {

		// The pressed state is set before tinting; applyColorFilter sets it again when
		// propagatePressedState is on.
		view.setPressed(true);

		if (applyFilterToChildren) {
			applyFilterToChildren(view);
		} else {
			applyColorFilter(view);
		}
	}

	@Override
	public void onRelease(View button, MotionEvent event) {
		button.setPressed(false);

		if (applyFilterToChildren) {
			removeFilterFromChildren(button);
		} else {
			removeColorFilter(button);
		}
	}
	
	protected void removeColorFilter(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setColorFilter(null);
		} else {
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				Drawable[] compounds = textView.getCompoundDrawables();
				for (Drawable d : compounds) {
					if (d != null) {
						d.clearColorFilter();
					}
				}
				ColorStateList color = (ColorStateList) textView
						.getTag(KEY_COLOR_TEXT);
				if (color != null) {
					textView.setTextColor(color);
				}
			}

		}

		Drawable backgroundDrawable = view.getBackground();
		if (backgroundDrawable != null) {
			// This must take the same branch as applyColorFilter did, or a swapped background
			// would be filtered instead of restored.
			if (applyFilterToBackgroundColor
					&& (backgroundDrawable instanceof ColorDrawable)) {
				removeColorFromColorDrawable(view);
			} else {
				backgroundDrawable.clearColorFilter();
				// postInvalidate asks for a redraw, so the cleared filter becomes visible.
				view.postInvalidate();
			}
		}
		
		if (propagatePressedState) {
			view.setPressed(false);
		}
	}

	public void setApplyFilterToChildren(boolean applyFilterToChildren) {
		this.applyFilterToChildren = applyFilterToChildren;
	}

	/**
	 * Only the drawable filter changes; text and background-color darkening keep using the
	 * filterColor set at construction.
	 */
	public void setPressedColorFilter(ColorFilter pressedColorFilter) {
		this.pressedColorFilter = pressedColorFilter;
	}
	
	
	
}
