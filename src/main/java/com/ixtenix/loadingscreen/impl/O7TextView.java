package com.ixtenix.loadingscreen.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import shared.common.core.general.util.Checks;

/**
 * A {@link android.widget.TextView} that can scale the text size down to fill the view.
 * This custom view is not only able to shrink the text if it is too big, but it can also enlarge the text size.<br>
 * Also, this view allows to set a minimum and a maximum text size between which the text size will be adjusted
 * (so that it will not be too small or too big).<br>
 */
public class O7TextView extends AppCompatTextView {
    // Text size applied by the last measurement. This is used to check when to apply a new text size.
    public float cachedTextSize;
    // Indicates the line join style for the outline.
    public Paint.Join strokeJoin = Paint.Join.ROUND;
    // The text alignment of the displayed view.
    public Layout.Alignment alignment = null;
    // Indicates whether or not lines should scale down when vertical space runs out.
    public boolean scaleOnMaxLines = false;
    // The maximum height for this view, in lines.
    public int maxLines = Integer.MAX_VALUE;
    // The amount by which lines should scale, if {@link #scaleOnMaxLines} is enabled.
    public float lineScale = 1;
    // {@link android.text.StaticLayout} used to paint the outline.
    public StaticLayout outlineLayout;
    // {@link android.text.StaticLayout} used to paint the letters.
    public StaticLayout fillLayout;
    // The color of the text.
    public int textColor;
    // The {@link android.text.TextPaint} used to generate the text.
    public TextPaint fillPaint;
    // The color of the text outline.
    public int shadowColor;
    // The stroke width (in pixels) of the text outline.
    public float outlineWidth;
    // Minimum text size for this label.
    public float minTextSize;
    // {@link android.text.TextPaint} used to generate the text outline.
    public TextPaint outlinePaint;
    // When set, the text is drawn by the default TextView rendering instead of the outline layouts.
    public boolean useShadow;
    // Maximum text size for this label.
    public float maxTextSize;

    public O7TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No upper limit by default. The minimum of 1 px keeps the setMinTextSize rule that the
        // size is > 0.
        maxTextSize = Float.MAX_VALUE;
        minTextSize = 1;
    }

    /**
     * Computes the scaled text height, in pixels, for a given {@code targetTextSize}.
     *
     * @param targetTextSize the text size to measure for.
     * @param textWidth      the width of the text box.
     * @param textToMeasure  the text in which the metrics will be calculated.
     * @return the scaled text height, in pixels, for a given {@code targetTextSize}.
     */
    public final int measureTextHeight(float targetTextSize, int textWidth, CharSequence textToMeasure) {
        // Measuring uses a copy of the paint, so trying other sizes leaves the view's own paint
        // unchanged.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(targetTextSize);
        // Same spacing (1.0, 0.0) and padding as the layouts in onDraw, so the measured height
        // matches the drawn one.
        StaticLayout layout = new StaticLayout(textToMeasure, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getHeight();
    }

    /**
     * Configures the fill and outline paints from this view's current text settings.
     */

    public final void updatePaints() {
        // Initialize the fill paint
        if (fillPaint == null) {
            fillPaint = new TextPaint();
        }
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setColor(textColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTypeface(getTypeface());

        // Initialize the outline paint
        if (outlinePaint == null) {
            outlinePaint = new TextPaint();
        }
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setColor(shadowColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setTypeface(getTypeface());
        outlinePaint.setStrokeWidth(outlineWidth);

        // strokeJoin is a public field and may be set to null, so ROUND is the fallback.
        if (this.strokeJoin == null) {
            this.strokeJoin = Paint.Join.ROUND;
        }
        outlinePaint.setStrokeJoin(strokeJoin);

        // getLayout is null before the first layout. In that case alignment keeps its previous
        // value, which starts as null.
        if (getLayout() != null) {
            this.alignment = getLayout().getAlignment();
        }
    }

    /**
     * From {@code maxLines} lines on, the fitted text size is scaled by {@code lineScale}.
     */
    public void configureMultiLineDownScale(int maxLines, float lineScale) {
        this.scaleOnMaxLines = true;
        this.maxLines = maxLines;
        this.lineScale = lineScale;
        requestLayout();
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With useShadow set, the default TextView rendering draws the text, including the shadow
        // layer from setShadowLayer.
        if (useShadow) {
            super.onDraw(canvas);
        } else {
            // Both layouts wrap at the full measured width.
            final int w = getMeasuredWidth();
            // Build the outlineLayout from the content, the paint, and the width with which it should be displayed.
            outlineLayout = new StaticLayout(getText(), outlinePaint, w, alignment, 1.0f, 0.0f, true);
            fillLayout = new StaticLayout(getText(), fillPaint, w, alignment, 1.0f, 0.0f, true);

            // The outline is drawn first, so the fill covers the inner half of the stroke and only
            // a border shows around the letters.
            outlineLayout.draw(canvas);
            fillLayout.draw(canvas);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Captures the color set in XML before the paints are built, since setTextColor may never
        // be called.
        textColor = getCurrentTextColor();
        updatePaints();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Check if the text size has been cached. If so, apply it.
        if (cachedTextSize != 0) {
            // cachedTextSize is 0 until the first fitting, so later passes restart the search from
            // the last applied size.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, cachedTextSize);
        }

        // Retrieve TextView's text to measure.
        final String text = getText().toString();

        // If the text is empty, there is nothing to measure
        if (text.length() == 0) {
            // The paints are refreshed even for empty text, so onDraw has non-null paints to lay
            // out with.
            updatePaints();
            return;
        }

        // Resize the text inside the view, if necessary.
        // Retrieve the view width.
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        // If the layout is WRAP_CONTENT, use the background's intrinsic size.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getBackground() != null) {
            // With WRAP_CONTENT the measured size would follow the text itself, so the
            // background's intrinsic size is the box to fit into.
            viewWidth = getBackground().getIntrinsicWidth();
        }

        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT && getBackground() != null) {
            viewHeight = getBackground().getIntrinsicHeight();
        }

        // A zero-sized box leaves nothing to fit the text into, so the search is skipped. The
        // paints are still refreshed for onDraw.
        if (viewWidth == 0 || viewHeight == 0) {
            updatePaints();
            return;
        }

        // Try to fit current text.
        float targetTextSize = getTextSize();
        // The text box is the view size minus padding on each axis.
        int targetTextHeight = viewHeight - (getPaddingTop() + getPaddingBottom());
        int targetTextWidth = viewWidth - (getPaddingLeft() + getPaddingRight());

        int currentTextHeight = measureTextHeight(targetTextSize, targetTextWidth, text);
        // The scaled text size to apply.
        float scaledTextSize = targetTextSize;

        // If the text height already matches, only clamp the size to the limits.
        if (currentTextHeight == targetTextHeight) {
            // The height already fits, so the size is only clamped to [minTextSize, maxTextSize].
            if (targetTextSize >= maxTextSize) {
                scaledTextSize = maxTextSize;
            } else if (targetTextSize <= minTextSize) {
                scaledTextSize = minTextSize;
            }
        } else if (currentTextHeight < targetTextHeight) {
            // Increase the text size if the current state is smaller than the target dimensions.
            do {
                // The size grows in 1 px steps. For example, starting at 20 px, if 24 px is the
                // first size that overflows, the size ends at 23 px. Reaching maxTextSize stops
                // the search at the maximum.
                targetTextSize += 1f;
                if (targetTextSize > maxTextSize) {
                    targetTextSize = maxTextSize;
                    break;
                }
                if (measureTextHeight(targetTextSize, targetTextWidth, text) > targetTextHeight) {
                    // Step back to the last size that still fitted.
                    targetTextSize -= 1f;
                    break;
                }
            } while (true);
            scaledTextSize = targetTextSize;
        } else {
            // Decrease the text size if the current state is bigger than the target dimensions.
            do {
                // The size shrinks until the first one that fits. At minTextSize it stops, even if
                // the text still overflows.
                targetTextSize -= 1f;
                if (targetTextSize <= minTextSize) {
                    targetTextSize = minTextSize;
                    break;
                }
                if (measureTextHeight(targetTextSize, targetTextWidth, text) <= targetTextHeight) {
                    break;
                }
            } while (true);
            scaledTextSize = targetTextSize;
        }
        // Update the text size depending if the lines should be scaled.
        if (scaleOnMaxLines && getLineCount() >= maxLines) {
            // lineScale is a factor applied on top of the fitted size. For example, 30 px with
            // lineScale 0.8 gives 24 px. getLineCount reflects the layout from super.onMeasure,
            // made before the new size is applied.
            scaledTextSize = scaledTextSize * lineScale;
        }
        // An unchanged size skips setTextSize, which would otherwise request another layout pass.
        if (scaledTextSize != cachedTextSize) {
            // Update the new text size and store it in cachedTextSize
            setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
            // The cache is read back from getTextSize so that it holds exactly what TextView
            // stored.
            cachedTextSize = getTextSize();
        }

        // Now that the new text size has been applied, lets update the paints.
        updatePaints();
    }

    /**
     * Sets the maximum text size to use.
     *
     * @param maxTextSize the maximum text size to use.
     */
    public void setMaxTextSize(float maxTextSize) {
        Checks.checkArgument(maxTextSize >= minTextSize, "maxTextSize must be >= min text size");
        this.maxTextSize = maxTextSize;
        // A relayout is requested only when the current size breaks the new limit, so that
        // onMeasure clamps it.
        if (getTextSize() > maxTextSize) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the minimum text size to use.
     *
     * @param minTextSize the minimum text size to use.
     */
    public void setMinTextSize(float minTextSize) {
        Checks.checkArgument(minTextSize > 0, "minTextSize must be > 0");
        Checks.checkArgument(minTextSize <= maxTextSize, "minTextSize must be <= max text size");
        this.minTextSize = minTextSize;
        // A relayout is requested only when the current size is below the new minimum.
        if (getTextSize() < minTextSize) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * In fact the shadowRadius will be used as the textOutline width.
     * We need to store this value to be able to draw in onDraw() method.
     *
     * @see AppCompatTextView#setShadowLayer(float, float, float, int)
     */
    @Override
    public void setShadowLayer(float shadowRadius, float dx, float dy, int shadowColor) {
        super.setShadowLayer(shadowRadius, dx, dy, shadowColor);

        // The shadow radius doubles as the outline stroke width and the shadow color as the
        // outline color. They reach the paints on the next updatePaints.
        this.outlineWidth = shadowRadius;
        this.shadowColor = shadowColor;
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        this.textColor = color;
    }

    public void setUseShadow(boolean useShadow) {
        this.useShadow = useShadow;
    }

}
