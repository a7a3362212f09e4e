/*
 * Lays out the banner area and sizes its own height from its children after measuring against the
 * display size.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.Logger;

public class O7AdContainer extends RelativeLayout {

    public O7AdContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public O7AdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public O7AdContainer(Context context) {
        super(context);
    }

    /**
     * Sets the height to child 1's measured height plus those of children 0 and 2 when they are
     * shown. For example, 50 plus 10 with child 0 shown and child 2 hidden gives 60. It needs at
     * least three children and existing layout params, and leaves the size unchanged if measuring
     * throws IllegalStateException.
     */
    void calcLayout() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        try {
            measure(d.getWidth(), d.getHeight());
        } catch (IllegalStateException e) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = getChildAt(1).getMeasuredHeight();
        if (getChildAt(0).isShown()) {
            lp.height += getChildAt(0).getMeasuredHeight();
        }
        if (getChildAt(2).isShown()) {
            lp.height += getChildAt(2).getMeasuredHeight();
        }
        setLayoutParams(lp);
        Logger.debug("==920==", "root ad h = %s", lp.height);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
