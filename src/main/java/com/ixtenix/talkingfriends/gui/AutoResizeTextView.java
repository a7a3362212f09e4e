/*
 * A TextView that fits its text size to the view's area. It steps the size one pixel at a time and
 * measures the wrapped height with a StaticLayout until it finds the largest size whose height
 * fits, clamped to limits from XML attributes or the setters. resizeText runs after text edits
 * through a watcher added in onFinishInflate. It also runs from onLayout when the bounds changed
 * or needResize was set by onSizeChanged or a limit setter. A WRAP_CONTENT side uses the
 * background's intrinsic size, and an optional multi-line down-scale multiplies the fitted size.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtenix.funnetworks.R;
import com.google.common.base.Preconditions;

public class AutoResizeTextView extends TextView {

	private boolean multiLineDownScale = false;
	private int multiLineDownScaleLineLimit = Integer.MAX_VALUE;
	private float multiLineDownScaleFactor = 1.0f;

	private boolean needResize = false;
	private float maxTextSize;
	private float minTextSize;
	private float originalTextSize;

	private float spacingMultiplier;
	private float spacingAdd;

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		minTextSize = 1;
		maxTextSize = Float.MAX_VALUE;
		spacingMultiplier = 1;
		spacingAdd = 0;

		initAttrs(attrs);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		minTextSize = 1;
		maxTextSize = Float.MAX_VALUE;
		spacingMultiplier = 1;
		spacingAdd = 0;

		initAttrs(attrs);
	}

	/**
	 * This constructor skips initAttrs, so the limits stay at 1 and Float.MAX_VALUE.
	 */
	public AutoResizeTextView(Context context) {
		super(context);

		minTextSize = 1;
		maxTextSize = Float.MAX_VALUE;
		spacingMultiplier = 1;
		spacingAdd = 0;
	}

	/**
	 * Returns the height in px of str wrapped at width, using the view's paint and the current
	 * line spacing; each call builds a new StaticLayout.
	 */
	private int calcHeight(float textSize, int width, CharSequence str) {
		TextPaint paint = new TextPaint(getPaint());
		paint.setTextSize(textSize);
		StaticLayout layout = new StaticLayout(str, paint, width,
				Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);
		return layout.getHeight();
	}

	/**
	 * Starts from the current text size and moves in 1px steps. Example: with current size 20 and
	 * target height 100, suppose the height at 20 is 80. Then 21, 22 and so on are measured until
	 * one is taller than 100, say 25, and 24 is returned; if a step passes maxTextSize, the
	 * maximum is returned instead. If the height at 20 is 130, sizes drop until one fits or
	 * minTextSize is reached.
	 */
	private float calcSize(String text, int width, int height) {

		// Remove paddings. We want to calculate on actual available area
		float targetSize = getTextSize();
		int targetHeight = height - (getPaddingTop() + getPaddingBottom());
		int targetWidth = width - (getPaddingLeft() + getPaddingRight());

		// Default assumes there is nothing to be done
		float result = targetSize;

		int result_height = calcHeight(result, targetWidth, text);
		if (result_height == targetHeight) {

			// Correct height. Just return value within bounds

			if (result >= maxTextSize) {
				result = maxTextSize;
			} else if (result <= minTextSize) {
				result = minTextSize;
			}

		} else if (result_height < targetHeight) {

			// Too low, try bigger

			while (true) {
				++ result;

				if (result > maxTextSize) {
					result = maxTextSize; // Exceeded max. That's it
					break;
				}

				result_height = calcHeight(result, targetWidth, text);
				if (result_height > targetHeight) {
					// Now its too big, step one point down
					result = result - 1;
					break;
				}
			}

		} else {

			// Too high, try smaller

			while (true) {

				-- result;

				// The minimum is returned without being measured, so the text can still be taller
				// than the area.
				if (result <= minTextSize) {
					result = minTextSize; // Reached min size
					break;
				}

				result_height = calcHeight(result, targetWidth, text);
				if (result_height <= targetHeight) {
					// Now its ok
					break;
				}

			}

		}

		return result;

	}

	/**
	 * Only onFinishInflate calls this, so a view built in code without inflation gets no text
	 * watcher and does not resize on text edits.
	 */
	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {resizeText();}
		});
	}

	private void initAttrs(AttributeSet attr) {
		// Dimensions are read in px. Only attributes actually set are visited, so unset ones keep
		// the constructor defaults.
		TypedArray tArray = getContext().obtainStyledAttributes(attr, R.styleable.AutoResizeTextView);
		int indexCount = tArray.getIndexCount();

		for (int i = 0; i < indexCount; i++) {
			int attxId = tArray.getIndex(i);

			if (attxId == R.styleable.AutoResizeTextView_minTextSize) {
				this.minTextSize = tArray.getDimension(attxId, minTextSize);
			} else if (attxId == R.styleable.AutoResizeTextView_maxTextSize) {
				this.maxTextSize = tArray.getDimension(attxId, maxTextSize);
			} else if (attxId == R.styleable.AutoResizeTextView_spacingMultiplier) {
				this.spacingMultiplier = tArray.getDimension(attxId, spacingMultiplier);
			} else if (attxId == R.styleable.AutoResizeTextView_spacingAdd) {
				this.spacingAdd = tArray.getDimension(attxId, spacingMultiplier);
			}
		}

		if (this.maxTextSize - this.minTextSize < 0) {
			throw new RuntimeException("minTextSize (" + minTextSize
					+ ") cannot be bigger than maxTextSize (" + maxTextSize + ")");
		}

		tArray.recycle();
	}

	/**
	 * Example: with lineLimit 2 and factor 0.8, a fitted size of 30px becomes 24px when the text
	 * has 2 or more lines.
	 */
	public void configureMultiLineDownScale(int lineLimit, float factor) {
		multiLineDownScale = true;
		multiLineDownScaleLineLimit = lineLimit;
		multiLineDownScaleFactor = factor;
	}

	public float getMaxTextSize() {
		return maxTextSize;
	}

	public float getMinTextSize() {
		return minTextSize;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // WRAP_CONTENT is overwritten in the layout params themselves with the background's
        // intrinsic size, so later passes see a fixed size.
        if(getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if(getBackground() != null) {
                getLayoutParams().width = getBackground().getIntrinsicWidth();
            }
        }
        if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if(getBackground() != null) {
                getLayoutParams().height = getBackground().getIntrinsicHeight();
            }
        }

		if (changed || needResize) {
			resizeText();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			needResize = true;
		}
	}

	public void resizeText() {

		// Restores the last fitted size before measuring, so any text size set elsewhere in the
		// meantime is discarded; 0 means no fit has happened yet.
		if(originalTextSize != 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
		}
		String text = getText().toString();

		// Empty text leaves the size and needResize as they are.
		if (text.length() == 0) {
			return;
		}

		int targetWidth = getWidth();
		int targetHeight = getHeight();
        if(getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if(getBackground() != null) {
                targetWidth = getBackground().getIntrinsicWidth();
            }
        }
        if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if(getBackground() != null) {
                targetHeight = getBackground().getIntrinsicHeight();
            }
        }

		// Before the view has a size, nothing is applied and needResize keeps its value, so a
		// later layout can retry.
		if (targetWidth != 0 && targetHeight != 0) {

			float maxSize = calcSize(text, targetWidth, targetHeight);

			if (multiLineDownScale && (getLineCount() >= multiLineDownScaleLineLimit)) {
				maxSize *= multiLineDownScaleFactor;
			}

			setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
			originalTextSize = getTextSize();
			needResize = false;

		}

	}

	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		spacingMultiplier = mult;
		spacingAdd = add;
	}

	/**
	 * Set the upper text size limit and invalidate the view
	 * 
	 * @param maxTextSize
	 */
	public void setMaxTextSize(float maxTextSize) {
		// A failed check throws IllegalStateException. A new layout is requested only when the
		// current size exceeds the new maximum.
		Preconditions.checkState(maxTextSize >= minTextSize, "maxTextSize must be >= min text size");
		
		this.maxTextSize = maxTextSize;
		if (getTextSize() > maxTextSize) {
			needResize = true;
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Set the lower text size limit and invalidate the view
	 * 
	 * @param minTextSize
	 */
	public void setMinTextSize(float minTextSize) {
		// Both checks throw IllegalStateException. A new layout is requested only when the current
		// size is below the new minimum.
		Preconditions.checkState(minTextSize > 0, "minTextSize must be > 0");
		Preconditions.checkState(minTextSize <= maxTextSize, "minTextSize must be <= max text size");
		
		this.minTextSize = minTextSize;
		if (getTextSize() < minTextSize) {
			needResize = true;
			requestLayout();
			invalidate();
		}
	}
}
