/*
 * Renders one external native-ad unit in the game wall by inflating a layout and filling it from a
 * Bee7ExternalOffer. The constructor calls the parent with fixed defaults, calls init to look up
 * the child views and apply an optional custom font, and only then calls update. update sets the
 * description, ad label, call-to-action text and an icon touch listener. getAdViews exposes the
 * child views under string keys, and setMediaViewSize sizes the media container to a 16:9 box for
 * the current orientation.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybeto.gamewall.interfaces.Bee7ExternalOffer;
import com.cybeto.gamewall.views.Bee7Button;
import com.cybeto.gamewall.views.Bee7ImageView;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.publisher.GameWallConfiguration;
import com.cybeto.sdk.publisher.Publisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.cybeto.sdk.publisher.appoffer.AppOffersModel;

import java.util.HashMap;
import java.util.Map;

public class GameWallUnitOfferExternal extends GameWallUnitOffer {

    /**
     * String keys under which getAdViews publishes each child view, one key per role.
     */
    public static final String NativeAdsTitleLabel = "NativeAdsTitleLabel";
    public static final String NativeAdsIconView = "NativeAdsIconView";
    public static final String NativeAdsDescriptionLabel = "NativeAdsDescriptionLabel";
    public static final String NativeAdsMediaView = "NativeAdsMediaView";
    public static final String NativeAdsAdChoicesView = "NativeAdsAdChoicesView";
    public static final String NativeAdsCallToActionButton = "NativeAdsCtaButton";
    public static final String NativeAdsContainerView = "NativeAdsContainerView";
    public static final String NativeAdsIsPortrait = "NativeAdsIsPortrait";
    public static final String NativeAdsAdFlagView = "NativeAdsAdFlagView";
    
    private static final String TAG =  GameWallUnitOfferBanner.class.toString();
    
    private TextView description;
    private LinearLayout titleLayout;
    private LinearLayout mediaView;
    private LinearLayout adChoices;
    private TextView adText;
    private Bee7Button ctaBtn;
    private LinearLayout container;
    private Publisher publisher;
   
    public GameWallUnitOfferExternal(Context context, Publisher publisher, AppOffer offer,
            GameWallConfiguration.UnitType unitType, int width, int height, int unitIndex) {
        // The parent receives 0, three nulls and a fixed LEFT video-button position; this unit
        // passes only the context, offer, unit type, size and index through.
        super(context, offer, 0, null, null, null,  unitType, AppOffersModel.VideoButtonPosition.LEFT, width, height, unitIndex);
        Logger.debug(TAG, "instantiating GameWallUnitOfferExternal "+ appOffer.getId());
        this.publisher = publisher;
        // init must run before update, because update dereferences description, icon and the other
        // views that init looks up.
        init();
       
        // For the unit whose inherited index is 0, the top padding is increased by the
        // bee7_video_top_offset dimension; a value of 0 or less leaves the padding unchanged.
        if (index == 0) {
            int videoTopOffset = getResources().getDimensionPixelSize(R.dimen.bee7_video_top_offset);

            if (videoTopOffset > 0) {
                View v = findViewById(R.id.gameWallUnitExternal);
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + videoTopOffset, v.getPaddingRight(), v.getPaddingBottom());
            }
        }
        update(offer);
    }
    
  
    private void init() {
        inflate(getContext(), R.layout.gamewall_unit_offer_external, this);

        icon = (Bee7ImageView) findViewById(R.id.gamewallGamesListItemIcon);
        spinner = (ProgressBar) findViewById(R.id.gamewallGamesListItemSpinner);
        title = (TextView) findViewById(R.id.gamewallGamesListItemTitle);
        description = (TextView) findViewById(R.id.gamewallGamesListItemDescription);
        titleLayout = (LinearLayout) findViewById(R.id.gamewallGamesListItemTitleLayout);
        adText = (TextView) findViewById(R.id.gamewallGamesListItemAdText);
        ctaBtn = (Bee7Button) findViewById(R.id.external_offer_button);
        adChoices = (LinearLayout) findViewById(R.id.ad_choices_container);
        mediaView = (LinearLayout) findViewById(R.id.bee7_mediaContainer);
        container =  (LinearLayout) findViewById(R.id.gameWallUnitExternalContainer);
        
        // Any failure while loading the font is caught and logged, so the views keep their default
        // typeface instead of aborting construction.
        try {
            String fontFileName = getContext().getResources().getString(R.string.bee7_font_file);
    
            if (com.cybeto.sdk.common.util.Utils.hasText(fontFileName)) {
                // The font is read from the assets folder under fonts/, using the file name held
                // in the bee7_font_file string resource.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFileName);
                title.setTypeface(typeface);
                description.setTypeface(typeface);
                ctaBtn.setTypeface(typeface);
            }    
        } catch (Exception e) {
            Logger.debug(TAG, e , "Failed to load font");
        }
    }

    
    /**
     * Each view is added only if init found it, so a layout that lacks a view yields a map without
     * that key instead of a null entry.
     */
    public Map<String, View> getAdViews() {
        // Initial capacity 8 matches the eight views that can be added below.
        Map<String, View> viewMap = new HashMap<String, View>(8);
        
        if(container != null) {
            viewMap.put(NativeAdsContainerView, container);
        }
        
        if(mediaView != null) {
            viewMap.put(NativeAdsMediaView, mediaView);
        }

        if(icon != null) {
            viewMap.put(NativeAdsIconView, (View)icon);
        }

        if(title != null) {
            viewMap.put(NativeAdsTitleLabel, title);
        }

        if(description != null) {
            viewMap.put(NativeAdsDescriptionLabel, description);
        }

        if(ctaBtn != null) {
            viewMap.put(NativeAdsCallToActionButton, ctaBtn);
        }
        
        if(adChoices != null) {
            viewMap.put(NativeAdsAdChoicesView, adChoices);
        }
        
        // The ad text label is published under the ad-flag key.
        if(adText != null) {
            viewMap.put(NativeAdsAdFlagView, adText);
        }
        
        return viewMap;
    }

    /**
     * Always a new, empty map; callers may add to it without affecting later calls.
     */
    public Map<String, Object> getParams() {
        return new HashMap<String, Object>(1);
    }

 
    /**
     * Sizes the media container to 16:9 and does nothing if the container was not found.
     */
    public void setMediaViewSize(int width, int height) {
        if (mediaView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mediaView.getLayoutParams();

            boolean isPortrait = Utils.isPortrate(getContext());

            if (isPortrait) {
                params.width = width;
                // Portrait keeps the full width; for width 720 the height is (720/16)*9 = 405.
                params.height = (int) ((width / 16f) * 9f);
            } else {
                params.height = height / 2;
                // Landscape uses half the height: height 800 gives 400, and width 400*16/9 =
                // 711.1, truncated to 711.
                params.width = (int) ((float) params.height * 16f / 9f);
                
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                
                if (metrics != null) {
                    float screenSizeRatio = (float) Math.min(metrics.heightPixels, metrics.widthPixels) /
                            (float) Math.max(metrics.heightPixels, metrics.widthPixels);
    
                    // On near-square screens the box is instead based on half the width: a
                    // 1536x2048 display has ratio 0.75, so width 1000 becomes 500 and the height
                    // becomes (500/16)*9 = 281.
                    if (screenSizeRatio > 0.7f) {
                        params.width = width / 2;
                        params.height = (int) ((params.width / 16f) * 9f);
                    }
                }
            }

            mediaView.setLayoutParams(params);
        }
    }

    @Override
    public AppOffer getAppOffer(String something) {
          return appOffer;
    }

    @Override
    public void update() {
        // Re-applies the offer already held, for example to refresh the views.
        update(appOffer);
    }
    
    @Override
    public void update(AppOffer newAppOffer) {
        // This line logs the id of the offer held before super.update runs, not the id of
        // newAppOffer.
        Logger.debug(TAG, "update "+appOffer.getId());
        super.update(newAppOffer);
        
        // The description view is shown even when the offer has no description; in that case its
        // previous text is left as it was.
        description.setVisibility(View.VISIBLE);
        if (appOffer.getLocalizedDescription() != null) {
            description.setText(appOffer.getLocalizedDescription());
        }

        // The ad label is shown only when Utils.isZhCn is false; otherwise its visibility is left
        // as the layout set it.
        if (adText != null && !com.cybeto.sdk.common.util.Utils.isZhCn()) {
            adText.setVisibility(View.VISIBLE);
        }
      
        if (ctaBtn != null) {
            // The offer passed in must be a Bee7ExternalOffer, otherwise this cast throws
            // ClassCastException.
            Bee7ExternalOffer extOffer = (Bee7ExternalOffer)newAppOffer;
            // A null call-to-action text leaves the button's current label unchanged.
            if (extOffer.getCtaText() != null) {
                ctaBtn.setText(extOffer.getCtaText());
            }
        }
        
        // consume all touches on the icon, replacing any listener set before
        icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            } 
        });
    }


}
