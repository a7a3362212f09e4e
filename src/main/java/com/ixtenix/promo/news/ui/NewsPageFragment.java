/*
 * Builds one pager page as a FrameLayout that holds ImageViews decoded from the creative handler's
 * image bytes, and reports the page's impressions and clicks to the news interaction and the
 * controller. createView must run first, because it creates the view and stores the container that
 * getAdjustedWidth, isViewFromObject and clearView work on. When the background bytes are not
 * ready yet, a preparer callback fills the same ImageView later on the main thread. After the view
 * is added, the page callback is told whether the creative is panoramic.
 */
package com.ixtenix.promo.news.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.promo.news.OnNewsPreparer;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.OnNewsPageController;

/**
 * One page of the news pager: the creative's prepared background image with its overlay image on
 * top. Showing the page counts its impression; a click on it is the creative's click. A video
 * creative shows its background image.
 */
public class NewsPageFragment {
    private final Activity activity;
    private final NewsInteraction newsInteraction;
    private final NewsContext newsContext;
    private final NewsCreativeHandler handler;
    private final OnNewsController callback;
    /**
     * Must be set before createView, or the page never reports its creative to the page
     * controller.
     */
    private OnNewsPageController pageCallback;
    /**
     * While false, getAdjustedWidth always answers 0.
     */
    private boolean autoAdjustView;
    /**
     * The click listener sets this. Only setCreativeClicked clears it.
     */
    private boolean creativeClicked;
    /**
     * Holds the last visibility hint, so that repeated true hints count one impression and not
     * several.
     */
    private boolean visible;
    /**
     * Kept from createView only for its height in getAdjustedWidth. It stays null until then.
     */
    private ViewGroup container;
    private FrameLayout view;
    /**
     * Stays null while the creative has no background bytes, because decode turns null data into
     * null.
     */
    private Bitmap background;

    public NewsPageFragment(Activity activity, NewsInteraction newsInteraction, NewsContext newsContext,
            NewsCreativeHandler handler, OnNewsController callback) {
        this.activity = activity;
        this.newsInteraction = newsInteraction;
        this.newsContext = newsContext;
        this.handler = handler;
        this.callback = callback;
    }

    public void setPageCallback(OnNewsPageController pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void setAutoAdjustView(boolean autoAdjustView) {
        this.autoAdjustView = autoAdjustView;
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        this.container = container;
        view = new FrameLayout(activity);
        // When the handler has no data yet, the ImageView is still added with a null bitmap and
        // shows nothing until the preparer callback sets it.
        background = decode(handler.getBackgroundImageData());
        final ImageView backgroundView = image(background);
        view.addView(backgroundView);
        // A late image can only be waited for when the handler has a background image handler.
        // Without one, the page stays empty.
        if (background == null && handler.getBackgroundImageHandler() != null) {
            // A creative that is prepared only once the news opens shows when its image is ready.
            handler.getBackgroundImageHandler().addCreativeHandlerCallback(new ImageReady(() -> {
                // Reads the handler's data again instead of using the callback's handler. The
                // callback runs even when isError is true, so the background may stay null.
                background = decode(handler.getBackgroundImageData());
                backgroundView.setImageBitmap(background);
            }));
        }
        byte[] overlay = handler.getOverlayImageData();
        if (overlay != null) {
            view.addView(image(decode(overlay)));
        }
        // The flag is set even when no controller callback was given.
        view.setOnClickListener(v -> {
            creativeClicked = true;
            if (callback != null) {
                callback.onNewsCreativeClicked(newsInteraction, newsContext, handler);
            }
        });
        // The view is attached to the container before the page callback hears of it.
        container.addView(view);
        if (pageCallback != null) {
            if (isPanoramicView()) {
                pageCallback.onPanoramicCreativeSet(this);
            } else {
                pageCallback.onCreativeSet(this);
            }
        }
        return view;
    }

    /**
     * Answers null for null data without calling the loader.
     */
    private static Bitmap decode(byte[] data) {
        return data == null ? null : UnscaledBitmapLoader.decodeByteArray(data);
    }

    /** Runs [onReady] on the main thread once an image has been prepared. */
    private static class ImageReady implements OnNewsPreparer {
        private final Runnable onReady;

        ImageReady(Runnable onReady) {
            this.onReady = onReady;
        }

        @Override
        public void onPrepareFinish(PromoCreativeImageHandler handler, boolean isError) {
            // Runs whatever isError says, and posts to the main thread because onReady touches
            // views.
            Util.postOnMainThread(onReady);
        }

        /**
         * The remaining preparer events are ignored. Only the end of preparation matters to the
         * page.
         */
        @Override
        public void onDownloadStart(PromoCreativeImageHandler handler) {
        }

        @Override
        public void onDownloadError(PromoCreativeImageHandler handler, Exception e) {
        }

        @Override
        public void onCacheReadError(PromoCreativeImageHandler handler, Exception e) {
        }

        @Override
        public void onCacheWriteError(PromoCreativeImageHandler handler, int byteCount, Exception e) {
        }

        @Override
        public void onPrepareStart(PromoCreativeImageHandler handler) {
        }

        @Override
        public void onZeroCacheReadError(PromoCreativeImageHandler handler) {
        }
    }

    private ImageView image(Bitmap bitmap) {
        ImageView image = new ImageView(activity);
        // FIT_CENTER keeps the aspect ratio, so the background and the overlay are each scaled to
        // fit inside the page, letterboxed if needed.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    /**
     * The pager identifies this page by the identity of its view. The result is false before
     * createView.
     */
    public boolean isViewFromObject(View other) {
        return other == view;
    }

    /** The page on screen counts its impression, once each time it comes on screen. */
    public void setUserVisibleHint(boolean isVisible) {
        // Counts only a change from hidden to shown. For example, the hints true, true, false,
        // true give two impressions.
        if (isVisible && !visible) {
            newsInteraction.shown(newsContext, handler);
        }
        visible = isVisible;
    }

    public boolean isPanoramicView() {
        return handler.getNewsCreativeData().isPanoramicView();
    }

    /** With auto adjust, the width that shows the whole image at the pager's height; else 0. */
    public int getAdjustedWidth() {
        // Returns 0 before createView, while the image is not ready, or before layout has given
        // the container a height.
        if (!autoAdjustView || background == null || container == null || container.getHeight() == 0) {
            return 0;
        }
        // Multiplies before dividing to keep integer precision. For example, a 2000×500 image in a
        // 1000-pixel-high container gives 2000*1000/500 = 4000.
        return background.getWidth() * container.getHeight() / background.getHeight();
    }

    public boolean isCreativeClicked() {
        return creativeClicked;
    }

    public void setCreativeClicked(boolean creativeClicked) {
        this.creativeClicked = creativeClicked;
    }

    public void invalidatePanoramic() {
    }

    public void startPlaying() {
    }

    public void pausePlayer(boolean paused) {
    }

    public void releasePlayer(boolean closing) {
    }

    public void clearView() {
        // Detaches the page from whatever ViewGroup holds it. Before createView, or once detached,
        // it does nothing.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
