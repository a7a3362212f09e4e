/*
 * Gives touched views a pressed look and undoes it, as an abstract listener on top of
 * MultiTouchOnActionTouchListener. onPress always sets the pressed state. Only when
 * applyColorFilter is on does it also multiply images, backgrounds and compound drawables by the
 * filter color and darken the text color. onRelease and onCancel clear the pressed state and
 * restore the text colors that were saved in view tags at press time, so each press must be
 * followed by one of them on the same view. With applyFilterToChildren, both directions walk every
 * descendant of a ViewGroup.
 */
package com.ixtenix.funnetworks.ui.event;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ButtonOnActionMultiTouchListener extends
		MultiTouchOnActionTouchListener {
	
	public static final int FILTER_COLOR_DEFAULT = Color.GRAY;
	public static final int FILTER_COLOR_LIGHT = Color.LTGRAY;

	protected boolean applyFilterToChildren = false;
	/**
	 * False by default, and only the two-boolean constructor sets it, so the other constructors
	 * toggle the pressed state without any tinting.
	 */
	protected boolean applyColorFilter = false;

	protected int filterColor = FILTER_COLOR_DEFAULT;
	
	protected ColorFilter pressedColorFilter;

	public ButtonOnActionMultiTouchListener() {
		this(FILTER_COLOR_DEFAULT);
	}

	public ButtonOnActionMultiTouchListener(int filterColor) {
		this.filterColor = filterColor;
		// MULTIPLY scales each drawable channel by the filter channel over 255; with Color.GRAY
		// (136 per channel) pixels drop to about 53% of their brightness.
		this.pressedColorFilter = new PorterDuffColorFilter(filterColor,
				PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Convenience constructor that uses the default filter color.
	 * 
	 * @param applyFilterToChildren apply filter to children of view
	 */
	public ButtonOnActionMultiTouchListener(boolean applyFilterToChildren) {
		this();
		this.applyFilterToChildren = applyFilterToChildren;
	}

	public ButtonOnActionMultiTouchListener(boolean applyFilterToChildren,
			int filterColor) {
		this(filterColor);
		this.applyFilterToChildren = applyFilterToChildren;
	}
	
	/**
	 * Button action listener with the default filter color.
	 *
	 * @param applyColorFilter whether the color filter is applied at all
	 * @param applyFilterToChildren apply filter to children of view
	 */
	public ButtonOnActionMultiTouchListener(boolean applyColorFilter, boolean applyFilterToChildren) {
		this();
		this.applyFilterToChildren = applyFilterToChildren;
		this.applyColorFilter = applyColorFilter;
	}

	/**
	 * Post-order walk: descendants are handled before the view itself, and every node, not only
	 * the leaves, gets the filter and the pressed state, the root included.
	 */
	private void applyFilterToChildren(View view) {

		// If a layout container, iterate over children and seed recursion
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				applyFilterToChildren(viewGroup.getChildAt(i));
			}
		}
		
		//apply color filter on child view
		applyColorFilter(view);
		view.setPressed(true);
	}
	
	private int applyFilterToColor(int baseColor, int filterColor) {
		// Subtracts the filter channel's distance from 255 and clamps at 0, e.g. base 200 with a
		// gray channel of 136 gives 200 - 119 = 81, while a base of 50 gives 0.
		return Math.max(baseColor - (-filterColor + 255), 0);
	}

	/**
	 * Darkens each channel of the color by the inverse of the matching filter channel.
	 */
	private int calculateTextColorForFilter(int color, int filterColor) {
		int a = applyFilterToColor(Color.alpha(color), Color.alpha(filterColor));
		int r = applyFilterToColor(Color.red(color), Color.red(filterColor));
		int g = applyFilterToColor(Color.green(color), Color.green(filterColor));
		int b = applyFilterToColor(Color.blue(color), Color.blue(filterColor));

		// With an opaque filter the alpha channel loses 255 - 255 = 0, so the text keeps its
		// original opacity.
		return Color.argb(a, r, g, b);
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

		// Clears both the filter and the pressed state on every node, the root included.
		removeColorFilter(view);
		view.setPressed(false);
	}

	protected void applyColorFilter(View view) {
		if (!applyColorFilter) {
			return;
		}
		// An ImageView only gets its image tinted; its background is left alone in this branch.
		if (view instanceof ImageView) {
			((ImageView) view).setColorFilter(pressedColorFilter);
		} else {
			if (view.getBackground() != null) {
				view.getBackground().setColorFilter(pressedColorFilter);
			}
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				Drawable[] compounds = textView.getCompoundDrawables();
				for (Drawable drawable : compounds) {
					if (drawable != null) {
						drawable.setColorFilter(pressedColorFilter);
					}
				}
				//save color to tag
				textView.setTag(textView.getId(),textView.getTextColors());
				//set filtered text color
				int textColor = calculateTextColorForFilter(textView.getTextColors().getDefaultColor(), filterColor);
				// The whole ColorStateList is tagged under the view's own id before recoloring,
				// but only its default color is darkened, so the pressed text shows one flat color
				// until removeColorFilter puts the saved list back.
				textView.setTextColor(textColor);
			}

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
		// The root is cleared first; when children are enabled, the recursive walk visits the root
		// again along with its descendants.
		removeColorFilter(button);
		button.setPressed(false);

		if (applyFilterToChildren) {
			removeFilterFromChildren(button);
		}
	}

	@Override
	public void onPress(View view, MotionEvent event) {
		// The recursive walk also filters and presses the root itself, so no separate call is
		// needed here.
		if (applyFilterToChildren) {
			applyFilterToChildren(view);
		} else {
			applyColorFilter(view);
			view.setPressed(true);
		}
	}

	@Override
	public void onRelease(View button, MotionEvent event) {
		// A null view ends the release with nothing restored.
		if (button == null) {
			return;
		}

		removeColorFilter(button);
		button.setPressed(false);

		if (applyFilterToChildren) {
			removeFilterFromChildren(button);
		}
	}
	
	protected void removeColorFilter(View view) {
		if (!applyColorFilter) {
			return;
		}
		
		if (view instanceof ImageView) {
			((ImageView) view).setColorFilter(null);
		} else {
			if (view.getBackground() != null) {
				view.getBackground().setColorFilter(null);
			}
			
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				Drawable[] compounds = textView.getCompoundDrawables();
				for (Drawable drawable : compounds) {
					if (drawable != null) {
						drawable.setColorFilter(null);
					}
				}
				//restore colors from tag
				ColorStateList savedTextColor = (ColorStateList) textView.getTag(textView.getId());
				// The tag is null if the view was never filtered, in which case the current text
				// color stays as it is.
				if(savedTextColor != null) {
                    textView.setTextColor(savedTextColor);
				}
				
			}
			
		}
	}

	public void setApplyFilterToChildren(boolean applyFilterToChildren) {
		this.applyFilterToChildren = applyFilterToChildren;
	}

	/**
	 * Replaces only the drawable filter; text darkening still uses the filterColor given at
	 * construction.
	 */
	public void setPressedColorFilter(ColorFilter pressedColorFilter) {
		this.pressedColorFilter = pressedColorFilter;
	}

}
