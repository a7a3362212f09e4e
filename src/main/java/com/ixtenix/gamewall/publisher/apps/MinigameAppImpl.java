/*
 * Holds an icon, a name and a launch Callable as a MinigameApp, and also presents them as an
 * AppOffer. Only start and startInnerApp do real work. Most offer getters return fixed values:
 * zero scores, counts and timestamps, null URLs, JSON and offer type, an empty id and description,
 * and the state CONNECTED. Both localized names return the plain name, and the priority and
 * timestamp setters discard their input.
 */
package com.ixtenix.gamewall.publisher.apps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.cybeto.sdk.publisher.FrequencyCappingConfiguration;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.cybeto.sdk.publisher.appoffer.AppOfferDefaultIconListener;
import com.ixtenix.funnetworks.util.Logger;

import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class MinigameAppImpl implements MinigameApp, AppOffer {
	private Drawable icon;
	private String name;
	private Callable<Boolean> runMinigame;

	public MinigameAppImpl(Drawable icon, String name, Callable<Boolean> runMinigame) {
		super();
		this.icon = icon;
		this.name = name;
		this.runMinigame = runMinigame;
	}

	/**
	 * Resolves the icon and name from Android resource ids when the object is built, so later
	 * resource changes do not affect it.
	 */
	static public MinigameApp create(Resources r, int drawable, int string, Callable<Boolean> runMinigame) {
		return new MinigameAppImpl(r.getDrawable(drawable), r.getString(string), runMinigame);
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean start() {
		// Returns the Callable's result. Any exception is logged with the minigame's name and
		// turned into false.
		try {
			return runMinigame.call();

		} catch (Exception e) {
			Logger.error("Can't start mini-game '"+name+"' because: " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

    @Override public long getCampaignId() {
        return 0;
    }

    @Override public double getAdjScore() {
        return 0;
    }

    @Override public double getUserRating() {
        return 0;
    }

    @Override public double getImpProb() {
        // Impression probability is fixed at 1, unlike the other numeric offer fields, which
        // return 0.
        return 1;
    }

    @Override public boolean getTestMode() {
        return false;
    }

    @Override public JSONObject toJson() {
        return null;
    }

    @Override public void startInnerApp() {
        // Drops the boolean from start, so a failed launch is visible only in the log.
        start();
    }

    @Override public void setPriority(int priority) {
    }

    @Override public String getVideoUrl() {
        return null;
    }

    @Override public long getLastPlayedTimestamp(Context context) {
        return 0;
    }

    @Override public void updateLastPlayedTimestamp(Context context) {
    }

    @Override public boolean isInnerApp() {
        return true;
    }

    @Override public int getVideoReward() {
        return 0;
    }

    @Override public String getLocalizedShortName() {
        return name;
    }

    @Override public String getLocalizedName() {
        return name;
    }

    @Override public String getLocalizedDescription() {
        return "";
    }

    @Override public URL getIconUrl(IconUrlSize iconUrlSize) {
        return null;
    }

    /**
     * The listener is never called, so a caller waiting for a default icon bitmap receives none.
     * getIconDrawable returns the stored icon instead.
     */
    @Override public void getDefaultIconBitmap(Context context, IconUrlSize iconUrlSize, AppOfferDefaultIconListener appOfferDefaultIconListener) {
    }

    @Override public Drawable getIconDrawable() {
        return icon;
    }

    @Override public State getState() {
        return State.CONNECTED;
    }

    @Override public double getScore() {
        return 0;
    }

    @Override public String getId() {
        // Every instance returns the same empty id, so ids cannot tell two minigames apart.
        return "";
    }

    @Override public int getPriority() {
        return 0;
    }

    @Override public boolean showUserRatings() {
        return false;
    }

    @Override public boolean showVideoButton() {
        return false;
    }

    @Override public String getCreativeUrl() {
        return null;
    }

    @Override public int getImpCnt() {
        return 0;
    }

    @Override public double getFreqCapProbImpForIdx(int idx) {
        return 0;
    }

    @Override public boolean isShowGameWallTitle() {
        return false;
    }

    @Override public FrequencyCappingConfiguration.OfferType getOfferType() {
        return null;
    }
}
