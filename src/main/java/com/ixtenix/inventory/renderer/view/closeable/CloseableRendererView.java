package com.ixtenix.inventory.renderer.view.closeable;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtenix.inventory.renderer.R;
import com.ixtenix.inventory.renderer.view.RendererView;
import com.ixtenix.inventory.renderer.view.SizeUtils;

/**
 * A renderer view with a close button on top of its content: hidden until a close button type is
 * set, a 50 dp area in one of the corners or edges. A tap goes to the close listener set with
 * setCloseButtonListener, else to the RendererViewClosedListener.
 */
public abstract class CloseableRendererView extends FrameLayout implements RendererView, CloseableView {

    private static final int CLOSE_BUTTON_SIZE_DP = 50;
    private static final int CLOSE_BUTTON_MARGIN_DP = 8;

    private final ImageView closeButton;
    private RendererViewClosedListener closedListener;
    private View.OnClickListener closeButtonListener;

    public CloseableRendererView(Context context) {
        this(context, null);
    }

    public CloseableRendererView(Context context, RendererViewClosedListener closedListener) {
        super(context);
        this.closedListener = closedListener;
        closeButton = new ImageView(context);
        closeButton.setVisibility(View.GONE);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setOnClickListener(v -> onCloseButtonClicked());
        setCloseButtonLocation(CloseButtonLocation.TOP_RIGHT, true);
    }

    private void onCloseButtonClicked() {
        if (closeButtonListener != null) {
            closeButtonListener.onClick(this);
        } else if (closedListener != null) {
            closedListener.onCloseClicked(this);
        }
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The close button stays above the content.
        if (child != closeButton && closeButton != null) closeButton.bringToFront();
    }

    public void setCloseButtonListener(View.OnClickListener closeButtonListener) {
        this.closeButtonListener = closeButtonListener;
    }

    public void setCloseButtonType(CloseButtonType closeButtonType) {
        if (closeButtonType == CloseButtonType.IMAGE) {
            closeButton.setImageResource(R.drawable.close);
        } else {
            closeButton.setImageDrawable(null);
        }
        closeButton.setVisibility(View.VISIBLE);
        closeButton.bringToFront();
    }

    /** With a margin the button sits a little inside the edges; without, exactly at them. */
    public void setCloseButtonLocation(CloseButtonLocation location, boolean withMargin) {
        Context context = getContext();
        int size = SizeUtils.dip2Px(CLOSE_BUTTON_SIZE_DP, context);
        LayoutParams params = new LayoutParams(size, size, location.getCloseButtonPosition());
        if (withMargin) {
            int margin = SizeUtils.dip2Px(CLOSE_BUTTON_MARGIN_DP, context);
            params.setMargins(margin, margin, margin, margin);
        }
        if (closeButton.getParent() == null) {
            addView(closeButton, params);
        } else {
            closeButton.setLayoutParams(params);
        }
    }

    public boolean isCloseButtonShown() {
        return closeButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackButtonClicked() {
        if (isCloseButtonShown()) onCloseButtonClicked();
    }
}
