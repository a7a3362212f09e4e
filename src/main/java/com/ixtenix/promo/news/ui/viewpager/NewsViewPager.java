/*
 * ViewPager subclass that can block user touch, so that pages change only from code. It can also
 * stretch page-change animations by putting its own Scroller into the pager's private scroller
 * field through reflection.
 */
package com.ixtenix.promo.news.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/** The news pages' pager: swiping can be turned off, and page changes can scroll slower. */
public class NewsViewPager extends ViewPager {
    /**
     * Swiping stays on until setViewPagerSwipable(false) is called.
     */
    private boolean swipable = true;
    /**
     * Null until the first successful reflective swap. Later calls only change its factor.
     */
    private ScrollerCustomDuration scroller;

    public NewsViewPager(Context context) {
        super(context);
    }

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPagerSwipable(boolean swipable) {
        this.swipable = swipable;
    }

    /** Page changes take [factor] times their usual time. */
    public void setScrollDurationFactor(double factor) {
        try {
            if (scroller == null) {
                // Reaches the androidx ViewPager's private scroller field. When the field is
                // missing, the catch leaves scroller null, so the next call tries again.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                scroller = new ScrollerCustomDuration(getContext());
                field.set(this, scroller);
            }
            // Only scrolls started after this call use the new factor.
            scroller.factor = factor;
        } catch (ReflectiveOperationException e) {
            // the pager keeps its own scroller
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, the pager neither steals touches from its children nor drags.
        return swipable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipable && super.onTouchEvent(ev);
    }

    private static class ScrollerCustomDuration extends Scroller {
        double factor = 1;

        ScrollerCustomDuration(Context context) {
            // Decelerates as each page change ends.
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales the duration the pager asks for and truncates it. For example, 600 ms with a
            // factor of 1.5 gives 900 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
