/*
 * Adapts an externally supplied ad into the AppOffer shape the game wall works with. The creation
 * arguments (id, icon, name, video flag, call-to-action text, body text, callback) are held in
 * fields and returned by the matching getters. Nearly every scoring, frequency-capping, URL and
 * state query returns a fixed value instead. The icon layout is the only field changed after
 * construction, and only through setIconLayout.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cybeto.gamewall.interfaces.Bee7ExternalOffer;
import com.cybeto.sdk.publisher.FrequencyCappingConfiguration;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.cybeto.sdk.publisher.appoffer.AppOfferDefaultIconListener;
import com.cybeto.sdk.publisher.appoffer.AppOfferV2;

import java.net.URL;

import org.json.JSONObject;

public class Bee7ExternalOfferImpl implements Bee7ExternalOffer {

    private Drawable icon;
    private String id;
    private String name;
    private boolean videoOffer;
    /**
     * The only field the constructor leaves unset; it stays null until setIconLayout is called,
     * and getIconLayout returns whatever was set last.
     */
    private View iconLayout;
    private String ctaText;
    /**
     * Returned unchanged by getOfferCallback; nothing in this class invokes it.
     */
    private OfferCallback offerCallback;
    private String adBodyText;

    /**
     * Each argument is stored as given, with no null checks, so a null name, icon or text comes
     * back as null from its getters.
     */
    public Bee7ExternalOfferImpl(String offerId, Drawable icon, String name, boolean videoOffer, String ctaText,
            String adBodyText, OfferCallback offerCallback) {
        this.id = offerId;
        this.icon = icon;
        this.name = name;
        this.videoOffer = videoOffer;
        this.offerCallback = offerCallback;
        this.ctaText = ctaText;
        this.adBodyText = adBodyText;
    }

    /**
     * 
     * @deprecated Use create with adBody text 
     */
    @Deprecated
    public static Bee7ExternalOffer create(String offerId, Drawable icon, String name, boolean videoOffer, String ctaText, OfferCallback offerCallback) {
       // Passes an empty body text, so getAdBody and getLocalizedDescription return an empty
       // string rather than null for offers built this way.
       return new Bee7ExternalOfferImpl(offerId, icon, name, videoOffer, ctaText, "", offerCallback);
    }
    
    /**
     * Preferred factory; it does the same as calling the constructor directly.
     */
    public static Bee7ExternalOffer create(String offerId, Drawable icon, String name, boolean videoOffer, String ctaText, String adBodyText, OfferCallback offerCallback) {
        return new Bee7ExternalOfferImpl(offerId, icon, name, videoOffer, ctaText, adBodyText, offerCallback);
     }
    
    @Override
    public String getAdBody() {
        return adBodyText;
    }

    /**
     * This and the other numeric getters below return a constant 0 whatever argument they receive.
     */
    @Override
    public double getAdjScore() {
        return 0;
    }

    @Override
    public long getCampaignId() {
        return 0;
    }

    @Override
    public String getCreativeUrl() {
        return null;
    }

    @Override
    public String getCtaText() {
        return ctaText;
    }

    @Override
    public void getDefaultIconBitmap(Context context, AppOffer.IconUrlSize size, AppOfferDefaultIconListener listener) {
        // empty method
    }

    @Override
    public AppOfferV2.FlagType getFlag() {
        return null;
    }

    @Override
    public double getFreqCapProbImpForIdx(int index) {
        return 0;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Returns the same drawable as getIcon.
     */
    @Override
    public Drawable getIconDrawable() {
        return icon;
    }

    @Override
    public AppOfferV2.IconEffectType getIconEffect() {
        return null;
    }

    @Override
    public View getIconLayout() {
        return iconLayout;
    }

    @Override
    public URL getIconUrl(AppOffer.IconUrlSize size) {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getImpCnt() {
        return 0;
    }

    @Override
    public double getImpProb() {
        return 0;
    }

    @Override
    public long getLastPlayedTimestamp(Context context) {
        return 0;
    }

    /**
     * Uses the ad body text, so it always matches getAdBody.
     */
    @Override
    public String getLocalizedDescription() {
        return adBodyText;
    }

    @Override
    public String getLocalizedName() {
        return name;
    }

    /**
     * There is no separate short name; the full name is returned.
     */
    @Override
    public String getLocalizedShortName() {
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public OfferCallback getOfferCallback() {
        return offerCallback;
    }

    /**
     * The only getter that marks this offer as external rather than a regular app offer.
     */
    @Override
    public FrequencyCappingConfiguration.OfferType getOfferType() {
        return FrequencyCappingConfiguration.OfferType.EXTERNAL;
    }

    @Override
    public int getOrPriority() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public double getScore() {
        return 0;
    }

    /**
     * Always NOT_CONNECTED, because update(state) below ignores the state it is given.
     */
    @Override
    public AppOffer.State getState() {
        return AppOffer.State.NOT_CONNECTED;
    }

    @Override
    public boolean getTestMode() {
        return false;
    }

    @Override
    public double getUserRating() {
        return 0;
    }

    @Override
    public int getVideoReward() {
        return 0;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isInnerApp() {
        return false;
    }

    @Override
    public boolean isShowAdLabel() {
        return false;
    }

    @Override
    public boolean isShowGameWallTitle() {
        return false;
    }

    /**
     * Ignores the timestamp, so the offer never expires through this check.
     */
    @Override
    public boolean isValid(long timestamp) {
        return true;
    }

    @Override
    public void setIconLayout(View iconLayout) {
        this.iconLayout = iconLayout;
    }

    /**
     * A no-op, so getOrPriority keeps returning 0 after any set call.
     */
    @Override
    public void setOrPriority(int orPriority) {
        // empty method
    }

    @Override
    public void setPriority(int priority) {
        // empty method
    }

    @Override
    public boolean showUserRatings() {
        return false;
    }

    /**
     * Exposes the videoOffer flag passed at creation; it is the only boolean getter here that is
     * not constant.
     */
    @Override
    public boolean showVideoButton() {
        return videoOffer;
    }

    @Override
    public void startInnerApp() {
        // empty method
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Reports false and records nothing, so the offer's state cannot change.
     */
    @Override
    public boolean update(AppOffer.State state) {
        return false;
    }

    @Override
    public void updateLastPlayedTimestamp(Context context) {
        // empty method
    }

}
