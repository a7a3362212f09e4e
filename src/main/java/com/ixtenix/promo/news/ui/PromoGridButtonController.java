/*
 * Shows the image of the manual news button recommended for the current news context, falling back
 * to a bundled default bitmap. update is the entry point. It compares the recommended handler with
 * the current one by reference and clears the view when there is none. It then decodes the
 * handler's image bytes, shows them and reports either shown or a texture-load failure to the
 * interaction. show sizes the image view as a fraction of the placeholder once that has a layout,
 * and clicked forwards taps for the current handler.
 */
package com.ixtenix.promo.news.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.R;
import com.ixtenix.promo.news.manual.ManualNewsButtonHandler;
import com.ixtenix.promo.news.manual.ManualNewsInteraction;

public class PromoGridButtonController {

    protected final String TAG = getClass().getSimpleName();

    private Context context;
    private ImageView gridImageView;
    private ImageView gridImageViewPlaceholder;
    private Bitmap defaultBitmap;
    private Bitmap gridBitmap;

    private byte[] currentButtonImage;
    private ManualNewsInteraction newsInteraction;
    private ManualNewsButtonHandler currentButtonHandler;

    public PromoGridButtonController(Context context,
                                     ImageView gridImageView,
                                     ImageView gridImageViewPlaceholder,
                                     ManualNewsInteraction newsInteraction) {

        this.context = context;
        this.gridImageView = gridImageView;
        this.gridImageViewPlaceholder = gridImageViewPlaceholder;
        this.newsInteraction = newsInteraction;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the default image at its pixel size instead of scaling it for screen density.
        options.inScaled = false;
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_grid_button, options);
    }

    /**
     * Resets all tracking state, so the next update treats any handler and image as new.
     */
    public void clear() {
        Logger.verbose(TAG, "clear");

        if (gridImageView != null) {
            gridImageView.setVisibility(View.GONE);
            gridImageView.setImageBitmap(null);
        }
        gridBitmap = null;
        currentButtonImage = null;
        currentButtonHandler = null;
    }

    /**
     * Does nothing when no button is currently shown.
     */
    public void clicked() {
        if (newsInteraction != null && currentButtonHandler != null) {
            newsInteraction.buttonClicked(currentButtonHandler);
        }
    }

    public boolean isShown() {
        return gridImageView != null && gridImageView.isShown();
    }

    protected void show(Bitmap gridBitmap) {
        Logger.debug(TAG, "width: " + gridBitmap.getWidth() + " --- height: " + gridBitmap.getHeight());

        if (gridImageView != null) {
            gridImageView.setImageBitmap(gridBitmap);
            gridImageView.setVisibility(View.VISIBLE);

            if (gridImageViewPlaceholder != null) {
                // Re-sizes on every layout pass until the placeholder has a non-zero size, then
                // removes itself after applying that last pass. Each show call adds another such
                // listener.
                gridImageViewPlaceholder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (gridImageViewPlaceholder.getWidth() > 0 && gridImageViewPlaceholder.getHeight() > 0) {
                            gridImageViewPlaceholder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The size comes from a resource fraction, for example a 200x100
                        // placeholder with 0.8 gives a centered 160x80 image view.
                        Float resizeFactor = Float.parseFloat(context.getString(R.string.selsaNixImageResize));
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams((int) (gridImageViewPlaceholder.getWidth() * resizeFactor), (int) (gridImageViewPlaceholder.getHeight() * resizeFactor));
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        gridImageView.setLayoutParams(params);
                    }
                });
            }
        }
    }

    public void update() {
        if (newsInteraction == null) {
            return;
        }

        NewsContext newsContext = newsInteraction.getNewsManager().getCurrentNewsContext();
        ManualNewsButtonHandler recommendedUpcomingButtonHandler = newsContext == null
                ? null
                : newsInteraction.getRecommendedUpcomingButtonHandler(newsContext);

        // Reference comparison: the same handler, or null again after a clear, returns without any
        // work.
        if (recommendedUpcomingButtonHandler == currentButtonHandler) {
            return;
        }
        currentButtonHandler = recommendedUpcomingButtonHandler;
        Logger.verbose(TAG, "New button handler");

        if (currentButtonHandler == null) {
            clear();
            return;
        }
        Logger.verbose(TAG, "New non-null button handler");

        byte[] buttonImageData = currentButtonHandler.getButtonImageData();

        // Skips re-decoding when the handler hands back the very same array instance; null data
        // never skips and falls through to the default image.
        if (buttonImageData != null && buttonImageData == currentButtonImage) {
            return;
        }
        Logger.verbose(TAG, "New button image data");
        currentButtonImage = buttonImageData;

        if (currentButtonImage == null) {
            Logger.verbose(TAG, "Bitmap error, setting default bitmap");
            // No shown event is reported when the default image stands in for missing data.
            show(defaultBitmap);
        } else {
            Logger.verbose(TAG, "Setting bitmap");

            gridBitmap = UnscaledBitmapLoader.decodeByteArray(currentButtonImage);

            if (gridBitmap != null) {
                show(gridBitmap);
                newsInteraction.buttonShown(currentButtonHandler);
            } else {
                // A failed decode is reported with the context and handler, and the default image
                // is shown in its place.
                newsInteraction.buttonTextureLoadFailed(newsContext, currentButtonHandler);

                show(defaultBitmap);
            }
        }
    }
}
