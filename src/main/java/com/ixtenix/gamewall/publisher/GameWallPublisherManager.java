/*
 * Wraps a game wall component as a soft view. It decides when the wall may be shown, forwards
 * show, hide and back presses to it, and passes availability, visibility and reward callbacks from
 * the wall back out to the app. Callers set local minigames, the test vendor id and the views
 * interface before calling startPublisher, which builds the wall from those values and registers
 * for activity lifecycle events on the event bus. Until startPublisher has run, gameWall is null,
 * so most forwarding methods do nothing and getAppOfferIcon fails. Subclasses supply hideView,
 * which runs on cancel and when the wall reports that its controls closed it.
 */
package com.ixtenix.gamewall.publisher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cybeto.gamewall.Bee7InnerAppImpl;
import com.cybeto.gamewall.GameWallImpl;
import com.cybeto.gamewall.interfaces.Bee7GameWallManager;
import com.cybeto.gamewall.interfaces.Bee7GameWallViewsInterface;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class GameWallPublisherManager extends AbstractSoftViewHelper implements EventListener, Bee7GameWallManager {
    public static final int SOFT_VIEW_ID = 19873568;
    private static String TAG = "GameWallPublisherManager";
    private Activity activity;
    private EventBus eventBus;
    private GameWallImpl gameWall;
    private List<Bee7InnerAppImpl> localMinigames;
    private String testVendorId;
    private boolean available;
    private boolean debugMode = false;
    private boolean appInChildmode = false;
    private int reentered;
    private ViewGroup placeholderViewGroup;
    private Bee7GameWallViewsInterface bee7GameWallViewsInterface;
    private RewardInterface rewardInterface;
    private boolean gameWallVisible;
    /**
     * Holds a promo configuration that arrives before the wall exists, so that startPublisher can
     * apply it once the wall is built.
     */
    private String promoConfigurationJ = null;

    public GameWallPublisherManager(Activity activity, ViewGroup placeholderViewGroup){
        this.activity = activity;
        this.placeholderViewGroup = placeholderViewGroup;
        this.available = false;
        this.gameWallVisible = false;
    }
    public boolean canShow() {
        // An enabled subscription bundle blocks the wall regardless of the base class check.
        if (FunNetworks.isSubscriptionBundleEnabled()) {
            return false;
        }
        return super.canShow();
    }
    @Override
    protected boolean canShowInternal() {
        // Because && binds tighter than ||, this is true in debug mode, when the wall last
        // reported itself available, or when more than one local minigame is set. A list holding
        // exactly one minigame gives false on its own.
        return debugMode || (available || localMinigames != null && localMinigames.size() > 1);
    }

    @Override
    protected void cancelInternal() {
        // Cancelling goes through the subclass's hideView rather than calling gameWall.hide
        // directly.
        hideView();
    }

    public Bitmap getAppOfferIcon(Reward reward) {
        // Needs startPublisher to have run first, because gameWall is used here without a null
        // check.
        return gameWall.getAppOfferIcon(reward);
    }

    public Bitmap getAppOfferIcon(String id) {
        return gameWall.getAppOfferIcon(id);
    }

    public GameWallImpl getGameWall() {
        return gameWall;
    }

    public List<Bee7InnerAppImpl> getLocalMinigames() {
        return localMinigames;
    }

    public String getTestVendorId() {
        return testVendorId;
    }

    @Override
    protected void hideInternal() {
        // The counter blocks nested hides. If gameWall.hide leads back into hideInternal, the
        // inner call does nothing. The finally block restores the counter even when hide throws.
        if (reentered == 0) {
            reentered++;
            try {
                if (gameWall != null) {
                    gameWall.hide();
                }
            } finally {
                reentered--;
            }
        }
    }

    public abstract void hideView();

    public boolean isAppInChildmode() {
        return appInChildmode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isGameWallVisible() {
        return gameWallVisible;
    }

    @Override
    public void onAvailableChange(boolean available) {
        // The stored flag feeds canShowInternal. The change is also fired on the event bus as code
        // 12001 with the boolean, but only once startPublisher has supplied a bus.
        this.available = available;
        if (eventBus != null) {
            eventBus.fireEvent(12001, available);
        }
    }

    @Override
    protected boolean onBackPressedInternal() {
        if (gameWall != null) {
            return gameWall.onBackPressed();
        }
        return false;
    }

    @Override
    public void onEvent(int code, Object data) {
        switch (code) {
        case -154:
            if (gameWall != null) {
                gameWall.setPelneFen((Boolean) data, FunNetworks.getPelneFenYearOfBirth(activity));
            }
            break;
        case CommonEvents.MAIN_ACTIVITY_ON_PAUSE_UNDER_SOFT_PAUSE:
        case CommonEvents.MAIN_ACTIVITY_ON_PAUSE:
            if (gameWall != null) {
                gameWall.pause();
            }
            break;
        case CommonEvents.MAIN_ACTIVITY_ON_RESUME:
            if (gameWall != null) {
                // The activity intent is checked for claim data on every resume, just as at the
                // end of startPublisher, before the wall resumes.
                gameWall.checkForClaimData(activity.getIntent());
                gameWall.resume();
            }
            break;
        case CommonEvents.MAIN_ACTIVITY_ON_DESTROY:
            if (gameWall != null) {
                gameWall.destroy();
            }
            break;
        }
    }

    public void onGameWallButtonImpression() {
        if (gameWall != null) {
            gameWall.onGameWallButtonImpression();
        }
    }

    @Override
    public boolean onGameWallWillClose() {
        // Always lets the wall close without objection.
        return true;
    }

    @Override
    public void onGiveReward(Reward reward) {
        if (rewardInterface != null) {
            rewardInterface.giveReward(reward);
        }
    }

    @Override
    public void onReportingId(String reportingId, long reportingIdTimestamp) {
    }

    @Override
    public void onVisibleChange(boolean visible, boolean controlsAction) {
        // Only changes driven by the wall's controls update gameWallVisible. A control-driven hide
        // also calls the subclass's hideView, and all other changes are ignored.
        if (controlsAction && !visible) {
            gameWallVisible = false;
            hideView();
        } else if (controlsAction && visible) {
            gameWallVisible = true;
        }
    }

    public void setPelneFen(boolean ageGated) {
        if (gameWall != null) {
            gameWall.setPelneFen(ageGated);
        }
    }

    public void setPelneFen(boolean ageGated, int userYearOfBirth) {
        if (gameWall != null) {
            gameWall.setPelneFen(ageGated, userYearOfBirth);
        }
    }

    public void setAppInChildmode(boolean appInChildmode) {
        this.appInChildmode = appInChildmode;
    }

    public void setBee7GameWallViewsInterface(Bee7GameWallViewsInterface impl) {
        this.bee7GameWallViewsInterface = impl;
    }

    public void setDebugMode(boolean mode) {
        this.debugMode = mode;
    }

    public void setLocalMinigames(List<Bee7InnerAppImpl> ialist) {
        this.localMinigames = ialist;
    }

    public void setTestVariant(String testVariant) {
        if (gameWall != null) {
            gameWall.setTestVariant(testVariant);
        }
    }

    public void setTestVendorId(String testVendorId) {
        this.testVendorId = testVendorId;
    }

    public void setUserGender(int genderId) {
        if (gameWall != null) {
            gameWall.setUserGender(genderId);
        }
    }

    @Override
    protected void showInternal() {
        if (gameWall != null) {
            gameWall.show(activity);
        }
    }

    /**
     * The order of steps matters: the reward sink and bus are stored first, then the wall is built
     * from the local minigames, buffered settings are applied, listeners are registered, and
     * finally the launch intent is checked for claim data.
     */
    public void startPublisher(String apiKey, String appKey, EventBus eventBus, RewardInterface rewardInterface) {
        this.rewardInterface = rewardInterface;
        this.eventBus = eventBus;

        // Copies the local minigames into the offer list given to the wall; with no minigames set,
        // the list is empty.
        List<AppOffer> appOffers = new ArrayList<AppOffer>();
        if (localMinigames!=null)
        {
            for (Bee7InnerAppImpl innerApp: localMinigames)
            {
                appOffers.add(innerApp);
            }
        }

        // A null or empty apiKey selects the constructor that takes neither the key nor
        // testVendorId.
        if (TextUtils.isEmpty(apiKey)) {
            Logger.warn(TAG, "Gamewall publisher API key empty. Probably Amazon built");
            gameWall = new GameWallImpl(activity, this, appOffers);
        } else {
            gameWall = new GameWallImpl(activity, this, apiKey, testVendorId, appOffers);
        }

        if (promoConfigurationJ != null) {
            gameWall.updatePromoConfiguration(promoConfigurationJ);
        }

        // Without a bus, the wall never receives pause, resume or destroy calls from this class.
        if (eventBus != null) {
            eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
            eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE_UNDER_SOFT_PAUSE, this);
            eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);
            eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
            eventBus.addListener(-154, this);
        }
        // A views interface set after startPublisher only updates the field and never reaches the
        // wall.
        if (bee7GameWallViewsInterface != null) {
            gameWall.setBee7GameWallViewsInterface(bee7GameWallViewsInterface);
        }
        gameWall.checkForClaimData(activity.getIntent());
    }

    protected boolean startingMinigame() {
        // Returns false until the wall exists.
        if (gameWall != null) {
            return gameWall.startingMinigame();
        }
        return false;
    }

    public void updatePromoConfiguration(String promoConfigurationJ) {
        // Before the wall exists, only the last value passed in is kept. Afterwards each value
        // goes straight to the wall.
        if (gameWall != null) {
            gameWall.updatePromoConfiguration(promoConfigurationJ);
        } else {
            this.promoConfigurationJ = promoConfigurationJ;
        }
    }

    /**
     * Receives each reward the wall grants through onGiveReward; if none is supplied, rewards are
     * dropped.
     */
    public static interface RewardInterface {
        public void giveReward(Reward reward);
    }
}
