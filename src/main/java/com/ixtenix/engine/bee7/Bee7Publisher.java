/*
 * Bridges engine callbacks (the @EngineCallback methods) to two game wall implementations and
 * reports results back through EngineHelper.sendMessage under TAG. A GameWallManager and an
 * anonymous GameWallPublisherManagerV3 subclass are built in the constructor, and
 * gameWallManager.isGwEnabled() decides which one handles each call. Most calls move their work
 * onto the UI thread with runOnUiThreadCustom. The publisher manager's game wall only exists once
 * StartPublisher has run initializeBee7Gamewall, so settings and resume events that arrive earlier
 * are kept in fields and replayed there. Minigame JSON from the engine is parsed into
 * Bee7InnerAppImpl entries, with any vault entry first, and each entry's click leads to
 * openMinigame.
 */
package com.ixtenix.engine.bee7;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybeto.gamewall.Bee7ExternalOfferImpl;
import com.cybeto.gamewall.Bee7InnerAppImpl;
import com.cybeto.gamewall.GameWallImpl;
import com.cybeto.gamewall.enums.BannerNotificationPosition;
import com.cybeto.gamewall.interfaces.Bee7GameWallViewsInterface;
import com.cybeto.gamewall.interfaces.Bee7InnerApp;
import com.cybeto.gamewall.interfaces.OnRewardIconListener;
import com.cybeto.sdk.ads.Bee7Ads;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.RewardCollection;
import com.cybeto.sdk.publisher.OnOfferListener;
import com.cybeto.sdk.publisher.Publisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.ixtenix.engine.EngineCallback;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.EventPair;
import com.ixtenix.engine.R;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.ui.dialog.ImmersiveDialog;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamewall.GameWallAdInterface;
import com.ixtenix.gamewall.GameWallInterface;
import com.ixtenix.gamewall.GameWallManager;
import com.ixtenix.gamewall.publisher.GameWallPublisherManager;
import com.ixtenix.gamewall.publisher.GameWallPublisherManagerV3;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives callbacks from three sources: the EventBus (registered in the constructor),
 * gameWallManager as its GameWallInterface and ad interface, and Bee7Ads once loadAds passes this
 * as the callback target.
 */
public class Bee7Publisher implements EventListener, GameWallInterface, GameWallAdInterface, Bee7Ads.Bee7AdsCallbacks {
	private static final String TAG = "Bee7Publisher";
	
	/**
	 * Host activity helper; it supplies resources, views, the ad manager and the BigQuery tracker,
	 * and is the owner of the game wall dialog.
	 */
	private EngineHelper main;
	/**
	 * The API key goes to startPublisher and also to Bee7Ads.loadAds, and the scheme goes to
	 * startPublisher only.
	 */
	private String bee7ApiKey;
    private String bee7Scheme;
    /**
     * Holds resume events that arrive before the game wall exists, in arrival order, for replay in
     * StartPublisher.
     */
    private LinkedHashSet<EventPair> preSetupEvents;
    /**
     * Read only inside initializeBee7Gamewall, so setBee7GameWallViewsInterface must be called
     * before StartPublisher to reach the game wall.
     */
    private Bee7GameWallViewsInterface bee7GameWallViewsInterface;
    /**
     * Replaced on every StartPublisher or UpdateMinigames call; when a vault entry exists it is at
     * index 0.
     */
    private LinkedList<Bee7InnerAppImpl> minigames;
    /**
     * Set when ToggleRemindersSound runs before the game wall exists; initializeBee7Gamewall
     * applies remindersSoundEnabled once and clears the flag.
     */
    private boolean remindersSoundPending;
    private boolean remindersSoundEnabled;
    /**
     * Created by openGameWallDialog only on the non-Unity publisher path; checkAndCloseSoftView
     * dismisses it and sets it back to null.
     */
    private Dialog shownDialog;
    private GameWallManager gameWallManager;
    /**
     * True while the wall was opened through gameWallManager; close, back-press and visibility
     * calls use it to choose which manager to address.
     */
    private boolean o7GwOpened;
    /**
     * The three-argument constructor passes an empty string, and initializeBee7Gamewall forwards
     * any non-null value to the game wall.
     */
    private String storeId;

    /**
     * Age-gate state kept for replay in initializeBee7Gamewall; pelneFenYear is -1 when set
     * through SetPelneFen without a birth year.
     */
    private boolean pelneFenInfoSet;
    private boolean pelneFenHasPassed;
    private int pelneFenYear;
    private int pelneFenGender;

    /**
     * Set by openMinigame so that the next hideView skips the CloseGameWall message; hideView
     * clears it on every call.
     */
    private boolean closeToMinigame = false;

    private GameWallPublisherManager gameWallPublisherManager;
    /**
     * Multiplies the currency amount of non-video rewards, truncated to int; with factor 1.5 an
     * amount of 25 becomes 37.
     */
    private float gameRewardFactor = 1.0f;

    public Bee7Publisher(EngineHelper main, String bee7ApiKey, String bee7Scheme) {
        // Delegates with an empty store id.
        this(main, bee7ApiKey, bee7Scheme, "");
    }

    public Bee7Publisher(final EngineHelper main, String bee7ApiKey, String bee7Scheme, String storeId) {
        preSetupEvents = new LinkedHashSet<EventPair>();
        remindersSoundPending = false;
        remindersSoundEnabled = true;

        this.main = main;
        this.bee7ApiKey = bee7ApiKey;
        this.bee7Scheme = bee7Scheme;
        this.storeId = storeId;

        pelneFenInfoSet = false;
        o7GwOpened = false;

        // The manager is given this instance as its GameWallInterface, so its events come back
        // through onMiniGameClick, onGameWallWillClose, onGameWallAvailable and the other
        // overrides below.
        gameWallManager = new GameWallManager(main, this, main.getBqTracker());
        gameWallManager.setGameWallAdInterface(this);

        // The subclass shows the publisher wall inside the soft view placeholder of the activity
        // layout, and its hooks turn game wall events into engine messages.
        gameWallPublisherManager = new GameWallPublisherManagerV3(main, (ViewGroup) main.findViewById(R.id.softViewPlaceholder)) {
            @Override
            public void startLoadingNativeAd() {
                // Each native-ad hook checks for a missing ad manager: it does nothing, or returns
                // false.
                if (main.getAdManager() != null) {
                    main.getAdManager().fetchNativeAd(main);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean showNativeAdInViews(Map<String, View> views, Map<String, Object> image) {
                if (main.getAdManager() != null) {
                    return main.getAdManager().showNativeAd(main, views, image);
                }
                return false;
            }

            @Override
            public boolean isNativeAdValid() {
                if (main.getAdManager() != null) {
                    return main.getAdManager().isNativeAdLoaded();
                }
                return false;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void closeNativeAd() {
                if (main.getAdManager() != null) {
                    main.getAdManager().closeNativeAd();
                }
            }

            @Override
            public void hideView() {
                // A close that comes from opening a minigame does not report CloseGameWall,
                // because openMinigame already sent OpenMinigame for it.
                if (!closeToMinigame) {
                    EngineHelper.sendMessage(TAG, "CloseGameWall", "");
                }
                closeToMinigame = false;

                // A dialog exists only when the wall was shown through openGameWallDialog, so
                // HideGameWall is called here to dismiss it and turn off notifications.
                if (getDialog() != null) {
                    Bee7Publisher.this.HideGameWall();
                }
            }
            
            @Override
            protected void showInternal() {
            	// When both the wall and the dialog exist, the wall is shown inside the dialog;
            	// otherwise the default placement in the placeholder is used.
            	if (getGameWall() != null && getDialog() != null) {
            		getGameWall().show(getDialog());
            	} else {
            		super.showInternal();
            	}
            }
            
            @Override
            public void onReportingId(String reportingId, long configTimestamp) {
                // The engine receives, for example,
                // {"reportingId":"abc","configTimestamp":"1234"}, with the timestamp sent as a
                // string and not as a number.
                JSONObject data = new JSONObject();
                try {
                    data.put("reportingId", reportingId);
                    data.put("configTimestamp", String.valueOf(configTimestamp));
                    EngineHelper.sendMessage(TAG, "OnTrackingInfoReceived", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGameWallShowRequest() {
                Logger.debug(TAG, "debug bee7gamewall onGameWallShowRequest()");
                EngineHelper.sendMessage(TAG, "OnGameWallShowRequest", "");
            }

            @Override
            public void onBannerNotificationShowRequest() {
                Logger.debug(TAG, "debug bee7gamewall onBannerNotificationShowRequest()");
                // If the wall is already on screen, the banner is shown at once; otherwise the
                // engine gets the request and may call ShowBannerNotification later.
                if (Bee7Publisher.this.gameWallPublisherManager.isGameWallVisible()) {
                    Bee7Publisher.this.showBannerNotification();
                } else {
                    EngineHelper.sendMessage(TAG, "OnBannerNotificationShowRequest", "");
                }
            }

            @Override
            public void onBannerNotificationVisibilityChanged(boolean visible) {
                Logger.debug(TAG, "debug bee7gamewall onBannerNotificationVisibilityChanged()");
                EngineHelper.sendMessage(TAG, "OnBannerNotificationVisibilityChanged", visible ? "true" : "false");
            }

            @Override
            public void onBannerNotificationClick() {
                Logger.debug(TAG, "debug bee7gamewall onBannerNotificationClick()");
                EngineHelper.sendMessage(TAG, "OnBannerNotificationClick", "");
            }

            @Override
            public void onBannerHeightChange(int height) {

            }

            @Override
            public boolean onGameWallWillClose() {
                // Closing is handled through hideView, and false is returned to the game wall.
                hideView();
                return false;
            }

            @Override
            public void onVisibleChange(boolean visible, boolean animating) {
                super.onVisibleChange(visible, animating);
                // The cancel message is sent only once the wall is fully hidden, not while a hide
                // animation is still running; this sendMessage overload takes no TAG.
                if (!visible && !animating) {
                    EngineHelper.runOnUiThreadCustom(new Runnable() {
                        @Override
                        public void run() {
                            EngineHelper.sendMessage("_NativeDialogCancelled", "");
                        }
                    });
                }
            }
        };

        // onEvent throws for any other event id, so these three registrations are the only events
        // it may receive.
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_BACK_PRESSED, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
        EventBus.getInstance().addListener(12001, this);
    }

    private void initializeBee7Gamewall() {
        if (AppConfig.DEBUG) {
            // The debug build sets a fixed test vendor id, and release builds clear it.
            gameWallPublisherManager.setTestVendorId("outfit7");
        } else {
            gameWallPublisherManager.setTestVendorId("");
        }
        // Minigames and the views interface must be set before startPublisher, because
        // startPublisher is what creates the game wall they configure.
        gameWallPublisherManager.setLocalMinigames(minigames);
        gameWallPublisherManager.setBee7GameWallViewsInterface(bee7GameWallViewsInterface);
        // Every reward the publisher grants is routed through onRewardClaim, which applies the
        // reward factor and picks the engine message.
        gameWallPublisherManager.startPublisher(bee7ApiKey, bee7Scheme, EventBus.getInstance(), new GameWallPublisherManager.RewardInterface() {
            @Override
            public void giveReward(Reward reward) {
                onRewardClaim(reward);
            }
        });

        // Everything below needs the game wall that startPublisher creates; if it is still null,
        // pending settings stay pending and no listeners are attached.
        if (gameWallPublisherManager != null && gameWallPublisherManager.getGameWall() != null) {
			if (remindersSoundPending) {
			    remindersSoundPending = false;
			    gameWallPublisherManager.getGameWall().toggleRemindersSound(remindersSoundEnabled);
			}

		    if (pelneFenInfoSet) {
                // SetPelneFen stores -1 as the year, so this replay passes -1 when no birth year
                // was given.
                gameWallPublisherManager.setPelneFen(pelneFenHasPassed, pelneFenYear);
                // Gender is replayed only together with an age gate. setPelneFenGender alone does
                // not set pelneFenInfoSet.
                gameWallPublisherManager.setUserGender(pelneFenGender);
            }

            if (storeId != null) {
                gameWallPublisherManager.getGameWall().setStoreId(storeId);
            }

            // The offer listener only logs installs, uninstalls and opens.
            gameWallPublisherManager.getGameWall().setOnOfferListener(new OnOfferListener() {
                @Override
                public void onOfferConnected(String offerId) {
                    Logger.debug(TAG, "debug bee7gamewall GA: Installed %s", offerId);
                }

                @Override
                public void onOfferDisconnected(String offerId) {
                    Logger.debug(TAG, "debug bee7gamewall GA: Uninstalled %s", offerId);
                }

                @Override
                public void onConnectedOfferClick(String offerId) {
                    Logger.debug(TAG, "debug bee7gamewall GA: Open %s", offerId);
                }
            });

            gameWallPublisherManager.getGameWall().setExternalOffersRefresh(new GameWallImpl.ExternalOffersRefreshCallback() {
                @Override
                public void refreshOffers(int offerType, String test) {

                }
            });

            // Show and click events from reward icons go to BigQuery with direct set to false;
            // collecting a reward sends the event with direct set to true.
            gameWallPublisherManager.getGameWall().setRewardListener(new OnRewardIconListener() {
                @Override
                public void onRewardClick(final Bee7InnerApp innerApp) {
                    if (innerApp == null) return;

                    Logger.debug(TAG, "onRewardClick %s", innerApp.isActive());
                    reportGWEvent("click", "gw", false, innerApp);
                }

                @Override
                public void onRewardShow(final Bee7InnerApp innerApp) {
                    if (innerApp == null) return;

                    Logger.debug(TAG, "onRewardShow %s", innerApp.isActive());
                    reportGWEvent("show", "gw", false, innerApp);
                }

                @Override
                public void onRewardActive(Bee7InnerApp innerApp) {
                    if (innerApp == null) return;

                    // While gameWallManager is enabled, reward availability is reported by
                    // onRewardActive(boolean) instead, so reporting it here as well would send a
                    // second message.
                    if (gameWallManager.isGwEnabled()) {
                        return; }
                    Logger.debug(TAG, "onRewardActive %s", innerApp.isActive());
                    try {
                        EngineHelper.sendMessage(TAG, "GameWallRewardAvailable", innerApp.isActive() ? "true" : "false");
                    } catch (Exception e) {
                        Logger.debug(TAG, "onRewardActive failed " , e);
                    }
                }

                @Override
                public void onRewardCollect(final Bee7InnerApp innerApp) {
                    if (innerApp == null) return;

                    Logger.debug(TAG, "onRewardCollect %s", innerApp.getAmount());

                    try {
                        // showFreeReward returns null when there is nothing to grant, and then no
                        // claim is sent; gameRewardFactor is not applied on this path.
                        Reward reward = gameWallPublisherManager.getGameWall().showFreeReward(innerApp);
                        if (reward != null) {
                            RewardCollection rews  = new RewardCollection(new ArrayList<Reward>());
                            rews.add(reward);
                            EngineHelper.sendMessage(TAG, "OnInstantRewardClaim", rews.toJson().toString());

                        }
                        // The collect event is recorded even when no reward was returned.
                        reportGWEvent("reward-gw", "gc", true, innerApp);

                    } catch (Exception e) {
                        Logger.debug(TAG, "onRewardShow failed", e);
                    }
                }
            });
        }
    }

    private void checkAndCloseSoftView(int id) {
        // A wall opened through gameWallManager is closed there only; the publisher wall,
        // notifications and dialog are left as they are.
        if(o7GwOpened) {
            o7GwOpened = false;
            gameWallManager.hide();
            return;
        }

        if(gameWallPublisherManager == null) {
            return;
        }
        // Notifications are turned off before hiding, which mirrors the true that
        // checkAndOpenSoftView sets when it opens the wall.
        toggleNotificationShowing(false);
        gameWallPublisherManager.hide();
        // In Unity mode no dialog is created, so there is nothing to dismiss; a dismiss that
        // throws is logged, and the field is still cleared.
        if (!main.isUnityEngine() && shownDialog != null) {
            try {
                shownDialog.dismiss();
            } catch (Exception e) {
                Logger.debug(TAG, "Failed to dismiss dialog", e);
            }

            shownDialog = null;
        }
    }

    private boolean checkAndOpenSoftView(int id) {
        // When gameWallManager is enabled it takes over: a dialog outside Unity, the activity in
        // Unity. o7GwOpened records this so that later close and back calls go to it.
        if(gameWallManager.isGwEnabled()) {
            o7GwOpened = true;
            if (!main.isUnityEngine()) {
                gameWallManager.showInDialog(main);
            }else {
                gameWallManager.showInActivity(main);
            }
            return true;
        }
        if(gameWallPublisherManager == null) return false;
        if (!main.isUnityEngine()) {
            // Outside Unity the publisher wall needs its own dialog; if the dialog fails to open,
            // nothing is shown and false is returned.
            if (!openGameWallDialog()) {
                return false;
            }
            gameWallPublisherManager.setDialog(shownDialog);
        }
        toggleNotificationShowing(true);
        gameWallPublisherManager.show();
        return true;
    }

    /**
     * Masks a drawable resource with the minigame icon mask: the result has the mask's size, and
     * only the pixels where the mask is opaque stay visible.
     */
    private Bitmap cropImage(int id) {
        Bitmap src = BitmapFactory.decodeResource(main.getResources(), id);
        if (src == null) {
            return null;
        }

        // A failed decode of either bitmap gives a null icon, not an exception.
        Bitmap mask = BitmapFactory.decodeResource(main.getResources(), R.drawable.minigame_icon_mask);
        if (mask == null) {
            return null;
        }

        // The output takes the mask's size, so a 200x200 source with a 128x128 mask gives a
        // 128x128 icon holding only the source's top-left 128x128 area.
        Bitmap dest = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        if (dest == null) {
            return null;
        }

        // The source density is copied so that the BitmapDrawable scales the icon the same way the
        // source resource would be scaled.
        dest.setDensity(src.getDensity());

        Canvas canvas = new Canvas(dest);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // DST_IN keeps the already drawn source pixels and multiplies their alpha by the mask's
        // alpha, so pixels outside the mask shape become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        return dest;
    }

    private Drawable getDrawableFromName(String name) {
        // The minigame id is used as the drawable resource name; an id of 0 means no such
        // drawable, and the entry then gets a null icon.
        int id = main.getResources().getIdentifier(name, "drawable", main.getPackageName());
        if (id == 0) {
            return null;
        }

        Bitmap bitmap = cropImage(id);
        if (bitmap == null) {
            return null;
        }

        return new BitmapDrawable(main.getResources(), bitmap);
    }

    private void updateMinigames(final List<Bee7InnerAppImpl> minigames) {

        // Only updates an existing game wall; before StartPublisher, the minigames field alone
        // carries the new list into initializeBee7Gamewall.
        if (gameWallPublisherManager.getGameWall() == null) {
            return;
        }

        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                // The list is copied into a List<AppOffer> because updateMiniGames takes AppOffer;
                // a null list leaves the wall's minigames unchanged.
                List<AppOffer> value = new ArrayList<AppOffer>();

                if (minigames != null) {
                    for (AppOffer outfitMiniGame : minigames) {
                        value.add(outfitMiniGame);
                    }
                    gameWallPublisherManager.getGameWall().updateMiniGames(value);
                }
            }
        });
    }

    @EngineCallback
    public void StartPublisher(final String jsonMiniGameArray) {
        // Parsing runs on the calling thread, and the field is set before the UI runnable reads it
        // in initializeBee7Gamewall.
        minigames = parseJSONtoMinigameList(jsonMiniGameArray);

        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                // gameWallManager is given the raw JSON and started before the publisher wall is
                // initialized.
                gameWallManager.updateMinigames(jsonMiniGameArray);
                gameWallManager.start();

                initializeBee7Gamewall();

                // Once the game wall exists, onEvent no longer queues resume events, so replaying does
                // not refill the set. It is cleared afterwards.
                for (EventPair event : preSetupEvents) {
                    onEvent(event.eventId, event.data);
                }
                preSetupEvents.clear();
            }
        });
    }

    @EngineCallback
    public void UpdateMinigames(String jsonMiniGameArray) {
        // gameWallManager parses the raw JSON itself, while the publisher wall is given the list
        // parsed here.
        minigames = parseJSONtoMinigameList(jsonMiniGameArray);
        gameWallManager.updateMinigames(jsonMiniGameArray);
        updateMinigames(minigames);
    }

    @EngineCallback
    public void ShowGameWall() {
        Logger.debug(TAG, "debug bee7gamewall Bee7Publisher.ShowGameWall() called");
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                openGameWall();
            }
        });
    }

    @EngineCallback
    public void Bee7ShowGameWallWithNotifications(final String notifications) {
        Logger.debug(TAG, "debug bee7gamewall Bee7Publisher.Bee7ShowGameWallWithNotifications() called    notifications = %s", notifications);
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                // Without a game wall this does nothing at all: the notifications are not applied
                // and no cancel message is sent.
                if (gameWallPublisherManager != null && gameWallPublisherManager.getGameWall() != null) {
                    gameWallPublisherManager.getGameWall().updateCustomNotifications(notifications);
                    openGameWall();
                }
            }
        });
    }

    @EngineCallback
    public void HideGameWall() {
        Logger.debug(TAG, "debug bee7gamewall Bee7Publisher.HideGameWall() called");
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                // The banner is closed only on the publisher path; checkAndCloseSoftView then
                // closes whichever wall is open.
                if (!gameWallManager.isGwEnabled() && gameWallPublisherManager.getGameWall() != null) {
                    gameWallPublisherManager.getGameWall().closeBannerNotification();
                }
                checkAndCloseSoftView(19873568);
            }
        });
    }
    
    @EngineCallback
    public void OnGameWallButtonImpression() {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                if (gameWallPublisherManager != null) {
                    gameWallPublisherManager.onGameWallButtonImpression();
                }
            }
        });
    }

    @EngineCallback
    public void SetPelneFen(final boolean hasPassed) {
        // The values are stored before forwarding so that initializeBee7Gamewall can replay them
        // if the wall is created later.
        pelneFenInfoSet = true;
        pelneFenHasPassed = hasPassed;
        pelneFenYear = -1;
        
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                if (gameWallPublisherManager != null) {
                    gameWallPublisherManager.setPelneFen(hasPassed);
                }
            }
        });
    }

    @EngineCallback
    public void SetPelneFenWithBirthYear(final boolean hasPassed, final int birthYear) {
        pelneFenInfoSet = true;
        pelneFenHasPassed = hasPassed;
        pelneFenYear = birthYear;
        
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                if (gameWallPublisherManager != null) {
                    gameWallPublisherManager.setPelneFen(hasPassed, birthYear);
                }
            }
        });
    }
    
    /**
     * Not an engine callback; the stored gender is replayed only together with a stored age gate.
     */
    public void setPelneFenGender(final int userGender) {
        pelneFenGender = userGender;
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            
            @Override
            public void run() {
                if (gameWallPublisherManager != null) {
                    gameWallPublisherManager.setUserGender(userGender);
                }
            }
        });
    }

    public void setBee7GameWallViewsInterface(Bee7GameWallViewsInterface bee7GameWallViewsInterface) {
        this.bee7GameWallViewsInterface = bee7GameWallViewsInterface;
    }
    
    @EngineCallback
    public void SetTestVariant(final String variant) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                if (gameWallPublisherManager != null) {
                    gameWallPublisherManager.setTestVariant(variant);
                }
            }
        });
    }

    @EngineCallback
    public void SetRewardFactor(final float rewardFactor) {
        // Stored without moving to the UI thread; only rewards claimed after this call are scaled
        // with it.
        gameRewardFactor = rewardFactor;
    }

    public void onRewardClaim(final Reward reward) {

        // The reward is processed only when canShowReward returns false; in that case it is
        // scaled, wrapped in a one-item RewardCollection and sent to the engine.
        if (!gameWallPublisherManager.getGameWall().canShowReward(reward, main)) {
            if (!reward.isVideoReward()) {
                // Video rewards keep their amount; for example 10 coins with factor 0.33 become
                // (int) 3.3, which is 3.
                reward.setVirtualCurrencyAmount((int) (reward.getVirtualCurrencyAmount() * gameRewardFactor));
            }
            RewardCollection rews = new RewardCollection(new ArrayList<Reward>());
            rews.add(reward);

            // While the wall is visible, the reward popup is shown on the wall and the engine gets
            // OnInstantRewardClaim; otherwise the engine gets OnRewardClaim and presents the
            // reward itself.
            if(isGameWallVisible()) { // show immediately and send data to engine

                EngineHelper.runOnUiThreadCustom(new Runnable() {

                    @Override
                    public void run() {
                        if (gameWallPublisherManager != null) {
                            gameWallPublisherManager.getGameWall().showReward(reward, main);
                        }
                    }
                });

                EngineHelper.sendMessage(TAG, "OnInstantRewardClaim", rews.toJson().toString());

            }else {
                EngineHelper.sendMessage(TAG, "OnRewardClaim", rews.toJson().toString());
            }
        }
    }

    @Override
    public void onRewardCollect(JSONObject rewUrl) {
        // The JSON is forwarded unchanged, and a null argument sends nothing.
        if (rewUrl == null) return;
        EngineHelper.sendMessage(TAG, "OnInstantRewardClaim", rewUrl.toString());
    }

    @EngineCallback
    public void ShowReward(final String jsonReward) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                // The reward is built from the engine's JSON string on the UI thread, just before
                // it is shown.
                Reward reward = new Reward(jsonReward);
                if (gameWallPublisherManager != null) {
                    gameWallPublisherManager.getGameWall().showReward(reward, main);
                }
            }
        });
    }

    @EngineCallback
    public void SetOfferTypes(final int offerType) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                Publisher.AppOffersType apOffType;
                // Engine codes map as 0 ANY, 1 XPROMO, 2 OTHER and 3 NONE; any other code such as
                // 7 falls back to ANY.
                switch (offerType) {
                case 0:
                    apOffType = Publisher.AppOffersType.ANY;
                    break;
                case 1:
                    apOffType = Publisher.AppOffersType.XPROMO;
                    break;
                case 2:
                    apOffType = Publisher.AppOffersType.OTHER;
                    break;
                case 3:
                    apOffType = Publisher.AppOffersType.NONE;
                    break;
                default:
                    apOffType = Publisher.AppOffersType.ANY;
                }

                if (gameWallPublisherManager.getGameWall() != null) gameWallPublisherManager.getGameWall().requestAppOffersOfType(apOffType);

                if(gameWallManager != null) {
                    if (gameWallManager.isGwEnabled()) {
                        // On the gameWallManager path, native ads stay allowed only for code 0,
                        // the ANY type.
                        gameWallManager.setNativeAdAllowed(offerType == 0);
                    }
                }
            }
        });
    }

    @EngineCallback
    public void SetVirtualCurrencyState(final boolean lowCurrency) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                if (gameWallPublisherManager.getGameWall() != null) {
                    Logger.debug(TAG, "debug bee7gamewall setVirtualCurrencyState() %s", lowCurrency);
                    gameWallPublisherManager.getGameWall().setVirtualCurrencyState(lowCurrency);
                }
            }
        });
    }

    @EngineCallback
    public void ShowBee7Settings() {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                if (gameWallPublisherManager != null && gameWallPublisherManager.getGameWall() != null) {
                    gameWallPublisherManager.getGameWall().showDebugTools();
                }
            }
        });
    }

    @EngineCallback
    public void ExternalMiniGameWillOpen() {
        Logger.debug(TAG, "debug bee7gamewall Bee7Publisher.ExternalMiniGameWillOpen() called");

        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
            	// Hides the game wall's minigame loading dialog once the engine reports that an
            	// external minigame is opening.
            	gameWallPublisherManager.getGameWall().hideMinigameLoadingDialog();
            }
        });
    }

    @EngineCallback
    public void ShowBannerNotification() {
        showBannerNotification();
    }

    public void showBannerNotification() {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "debug bee7gamewall showBannerNotification() 1");

                if (gameWallPublisherManager.getGameWall() != null) {
                    Logger.debug(TAG, "debug bee7gamewall showBannerNotification() 2");

                    // The banner is attached to the activity's content root and slides from the
                    // top.
                    final View view = main.findViewById(android.R.id.content);
                    final Reward reward = gameWallPublisherManager.getGameWall().showBannerNotification(view, BannerNotificationPosition.TOP_DOWN);

                    // A reward returned by the banner is scaled like onRewardClaim rewards and
                    // sent at once as an instant claim.
                    if (reward != null) {

                        if (!reward.isVideoReward()) {
                            reward.setVirtualCurrencyAmount((int) (reward.getVirtualCurrencyAmount() * gameRewardFactor));
                        }
                        RewardCollection rews = new RewardCollection(new ArrayList<Reward>());
                        rews.add(reward);
                        EngineHelper.sendMessage(TAG, "OnInstantRewardClaim", rews.toJson().toString());
                    }

                }
            }
        });
    }

    @EngineCallback
    public void CloseBannerNotification() {
        closeBannerNotification();
    }

    public void closeBannerNotification() {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "debug bee7gamewall CloseBannerNotification()");
                if (gameWallPublisherManager.getGameWall() != null) {
                    gameWallPublisherManager.getGameWall().closeBannerNotification();
                }
            }
        });
    }

    @EngineCallback
    public void ToggleSfxSound(final boolean soundEnabled) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                // Game sound is only forwarded when gameWallManager is enabled; the publisher wall
                // does not receive it.
                if (gameWallManager != null) {
                    if (gameWallManager.isGwEnabled()) {
                        gameWallManager.toggleGameSoundSetting(soundEnabled);
                    }
                }
            }
        });
    }

    @EngineCallback
    public void ToggleRemindersSound(final boolean enabled) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                // The game wall check runs on the UI thread; if the wall is missing, the last
                // value is kept for initializeBee7Gamewall and earlier ones are overwritten.
                if (gameWallPublisherManager != null && gameWallPublisherManager.getGameWall() != null) {
                    gameWallPublisherManager.getGameWall().toggleRemindersSound(enabled);
                } else {
                    remindersSoundPending = true;
                    remindersSoundEnabled = enabled;
                }
            }
        });
    }

    @EngineCallback
    public void ToggleNotificationShowing(final boolean enabled) {
        toggleNotificationShowing(enabled);
    }

    /**
     * Also called by checkAndOpenSoftView and checkAndCloseSoftView, so notifications follow the
     * wall's open state.
     */
    public void toggleNotificationShowing(final boolean enabled) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "debug bee7gamewall ToggleNotificationShowing() 1 %s", enabled);
                if (gameWallPublisherManager.getGameWall() != null) {
                    Logger.debug(TAG, "debug bee7gamewall ToggleNotificationShowing() 2 %s", enabled);
                    gameWallPublisherManager.getGameWall().toggleNotificationShowing(enabled);
                }
            }
        });
    }

    protected boolean openGameWallDialog() {
        // When gameWallManager is enabled, no dialog is created and true is returned.
        if (!gameWallManager.isGwEnabled()) {
            try {
                shownDialog = new ImmersiveDialog(main, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                    @Override
                    public void onBackPressed() {
                        // The back key inside the dialog goes to the publisher wall and does not
                        // close the dialog, since the dialog is also not cancelable.
                        gameWallPublisherManager.onBackPressed();
                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        super.onWindowFocusChanged(hasFocus);
                        // On KitKat and later, gaining focus copies the activity's system UI flags
                        // to the dialog, so the dialog matches the activity's fullscreen state.
                        if (hasFocus && getOwnerActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            getWindow().getDecorView().setSystemUiVisibility(getOwnerActivity().getWindow().getDecorView().getSystemUiVisibility());
                        }
                    }
                };
                shownDialog.setContentView(R.layout.soft_view_placeholder);

                shownDialog.setCancelable(false);
                shownDialog.setOwnerActivity(main);
                shownDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The first press of the search key is consumed; repeats and all other
                        // keys go on to default handling.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });

                // A transparent window background lets the soft view placeholder layout set
                // everything that is visible.
                shownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Any exception during creation or show is logged and reported as false, so
                // checkAndOpenSoftView does not show the wall.
                shownDialog.show();
            } catch (Exception e) {
                Logger.debug(TAG, "Failed to open dialog", e);
                return false;
            }
        }
        return true;
    }

    public void openMinigame(String miniGameId) {
    	Logger.debug(TAG, "debug bee7gamewall Bee7Publisher.openMinigame() called");
    	
        // The flag makes hideView skip CloseGameWall when the wall closes for this minigame.
        closeToMinigame = true;
        hideGameWallAdBanner();
        EngineHelper.sendMessage(TAG, "OpenMinigame", miniGameId);
    }

    private LinkedList<Bee7InnerAppImpl> parseJSONtoMinigameList(String jsonArray) {
        LinkedList<Bee7InnerAppImpl> minigames = new LinkedList<Bee7InnerAppImpl>();
        // Input is a JSON array of objects that need "id" and "name"; null or an empty string
        // gives an empty list.
        if (jsonArray == null || "".equals(jsonArray)) {
            return minigames;
        }
        Logger.debug(TAG, "%s", jsonArray);

        try {
            JSONArray jsonArr = new JSONArray(jsonArray);
            // The vault is found in a separate parse of the same string and placed first, and the
            // loop then skips its id.
            Bee7InnerAppImpl vault = parseMinigameVault(jsonArray);

            if (vault != null) {
            	minigames.add(vault);
            }

            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonMinigame = jsonArr.getJSONObject(i);
                // A missing id or name throws JSONException outside the inner try, which ends the
                // loop; for [{"id":"a","name":"A"},{"id":"b"},{"id":"c","name":"C"}] only "a" is
                // added, plus the vault if there is one.
                final String identifier = jsonMinigame.getString("id");
                final String name = jsonMinigame.getString("name");

                if(vault != null && identifier.equals(vault.getId())) { //if minigame is vault
                	continue; // skip inserting vault
                }
                
                // A minigame is marked active when its id equals the vault's active minigame.
                boolean activeMg = vault != null && identifier.equals(vault.getActiveInnerApp());

                try {
            		minigames.add(new Bee7InnerAppImpl(identifier, getDrawableFromName(identifier), name, new Callable<Boolean>() {
    					@Override
    					public Boolean call() {
    						openMinigame(identifier);
    						return null;
    					}
                	}, activeMg, 0, null));
                } catch (Exception  e) {
                	Logger.debug(TAG, "debug parseJSONtoMinigameList failed", e);
                }catch (OutOfMemoryError e){
                	Logger.debug(TAG, "debug parseJSONtoMinigameList out of memory");
                }
            }
        } catch (JSONException e) {
        	Logger.debug(TAG, "debug parseJSONtoMinigameList failed", e);
        }

        return minigames;
    }

    private Bee7InnerAppImpl parseMinigameVault(String jsonArray) {
        Bee7InnerAppImpl vaultHolder = null;
        try {
            JSONArray jsonArr = new JSONArray(jsonArray);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonVault = jsonArr.getJSONObject(i);
                final String identifier = jsonVault.getString("id");
                final String name = jsonVault.getString("name");

                // Only entries whose "type" is "vault" are used; the first one that builds without
                // error is returned, and if none does, null is returned.
                if(!"vault".equals(jsonVault.optString("type", ""))) {
                    continue;
                }

                try{
                    // The optional fields fall back to 0, an empty string or false when they are
                    // absent.
                    final int remTime = jsonVault.optInt("remainingTime", 0);
                    final String activeMinigame = jsonVault.optString("activeMiniGame", "");
                    final boolean isOpened = jsonVault.optBoolean("opened", false);
                    final int requiredKey = jsonVault.optInt("requiredKey", 0);
                    final int currentKey = jsonVault.optInt("currentKey", 0);

                    // The opened or closed vault image is chosen from the "opened" flag.
                    int vaultDrawable = isOpened ? com.cybeto.gamewall.R.drawable.bee7_vault_opened : com.cybeto.gamewall.R.drawable.bee7_vault_closed;

                    return (Bee7InnerAppImpl)Bee7InnerAppImpl.create(identifier, main.getResources(), vaultDrawable, name, new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            openMinigame(identifier);
                            return null;
                        }
                    }, remTime, activeMinigame, isOpened,
                    		true, requiredKey, currentKey);
                } catch (Exception e) {
                    Logger.debug(TAG, "debug parseMinigameVault failed");
                } catch (OutOfMemoryError e) {
                    Logger.debug(TAG, "debug parseMinigameVault out of memory");
                }
            }
        } catch (JSONException e) {
            Logger.debug(TAG, "debug parseMinigameVault failed", e);
        }
        return vaultHolder;
    }

    /**
     * Resume is queued only while the game wall is absent and is otherwise ignored. For 12001, the key
     * must be non-null: a Boolean true reports available, and any other value reports unavailable.
     */
    @Override
    public void onEvent(final int event, Object key) {
        switch (event) {
            case CommonEvents.MAIN_ACTIVITY_ON_BACK_PRESSED: // back hardware button pressed
                Logger.debug(TAG, "debug bee7gamewall MAIN_ACTIVITY_ON_BACK_PRESSED called");
                // Back goes to gameWallManager only when it is enabled and holds the open wall; in
                // all other cases the publisher manager handles it.
                if (gameWallManager.isGwEnabled() && o7GwOpened) {
                    gameWallManager.onBackPressed();
                }else {
                    gameWallPublisherManager.onBackPressed();
                }
                break;
            case CommonEvents.MAIN_ACTIVITY_ON_RESUME:
                if (gameWallPublisherManager.getGameWall() == null) {
                    preSetupEvents.add(new EventPair(event, key));
                }
                break;
            case 12001:
                // Only the publisher path reports availability here; when gameWallManager is
                // enabled, onGameWallAvailable sends the message instead.
                if (!gameWallManager.isGwEnabled()) {
                    if (key.equals(true)) {
                        EngineHelper.sendMessage(TAG, "GameWallAvailable", "true");
                    } else {
                        EngineHelper.sendMessage(TAG, "GameWallAvailable", "false");
                    }
                }
                break;
            default:
                // Any event id other than these three throws IllegalStateException.
                throw new IllegalStateException("Unhandeled action: " + event);
        }
    }
    
    public boolean isGameWallVisible() {
        // The open manager decides: gameWallManager while o7GwOpened is set, otherwise the
        // publisher manager, or false if there is none.
        return o7GwOpened ? gameWallManager.isGwVisible() : (gameWallPublisherManager!=null ? gameWallPublisherManager.isGameWallVisible() : false);
    }

    @Override
    public boolean onMiniGameClick(String miniGameId) {

        // Unlike openMinigame, this does not set closeToMinigame, because the publisher's hideView
        // is not involved on this path.
        hideGameWallAdBanner();
        EngineHelper.sendMessage(TAG, "OpenMinigame", miniGameId);
        return false;
    }

    @Override
    public boolean onGameWallWillClose() {
    	hideGameWallAdBanner();
        EngineHelper.sendMessage(TAG, "CloseGameWall", "");
        return false;
    }

    @Override
    public void onGameWallAvailable(boolean available) {
        // Availability from gameWallManager is passed on only while it is enabled, which
        // complements event 12001 in onEvent.
        if (gameWallManager.isGwEnabled()) {
            EngineHelper.sendMessage(TAG, "GameWallAvailable", Boolean.toString(available));
        }
    }

    @Override
    public void onRewardActive(boolean active) {
        EngineHelper.sendMessage(TAG, "GameWallRewardAvailable", Boolean.toString(active));
    }

    @Override
    public void onGameWallClose() {
        EngineHelper.sendMessage(TAG, "OnGameWallClose", "");
    }

    @Override
    public void onGameWallShowRequest() {
    }

    @Override
    public void onAdClick(String id) {
        Bee7Ads.onAdClick(id);
    }

    @Override
    public void onAdImpression(String id) {
        Bee7Ads.onAdImpression(id);
    }

    @Override
    public void onAdsLoaded(String refreshUrl) {
        // The ad callbacks below act only while gameWallManager is enabled; the publisher path
        // ignores them.
        if (gameWallManager != null && gameWallManager.isGwEnabled()) {
            gameWallManager.updateAds(refreshUrl);
        }
    }

    @Override
    public void showGameWallAdBanner(FrameLayout container) {
        if (gameWallManager != null && gameWallManager.isGwEnabled()) {
            main.getAdManager().showGameWallBanner(container);
        }
    }

    @Override
    public void hideGameWallAdBanner() {
        if(gameWallManager != null && gameWallManager.isGwEnabled()) {
            main.getAdManager().hideGameWallBanner();
        }
    }

    @Override
    public void onOpenAdUrl(String url) {
        if (gameWallManager != null && gameWallManager.isGwEnabled()) {
            gameWallManager.openAdUrl(url);
        }
    }

    /**
     * The same ad manager forwarding as in the publisher manager subclass, serving gameWallManager
     * through GameWallAdInterface.
     */
    @Override
    public void startLoadingNativeAd() {
        if (main.getAdManager() != null) {
            main.getAdManager().fetchNativeAd(main);
        }
    }

    @Override
    public boolean showNativeAdInViews(Map<String, View> views, Map<String, Object> image) {
        if (main.getAdManager() != null) {
            return main.getAdManager().showNativeAd(main, views, image);
        }
        return false;
    }

    @Override
    public boolean isNativeAdValid() {
        if (main.getAdManager() != null) {
            return main.getAdManager().isNativeAdLoaded();
        }
        return false;
    }

    @Override
    public void closeNativeAd() {
        if (main.getAdManager() != null) {
            main.getAdManager().closeNativeAd();
        }
    }

    public void updateExternalOffers() {

    }

    public void updatePromoConfiguration(final String promoRaw) {
        if(gameWallPublisherManager == null) {
            return;
        }

        // If promoRaw is not valid JSON, the grid update is skipped, but the publisher manager
        // still receives the raw string.
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                try {
                    gameWallManager.updateGrid(new JSONObject(promoRaw));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameWallPublisherManager.updatePromoConfiguration(promoRaw);
            }
        });
    }

    @Override
    public void loadAds() {
        // Passes this instance as the Bee7Ads callback target.
        Bee7Ads.loadAds(main, bee7ApiKey, this);
    }

    public void nativeAdLoaded(String ad) {
        // When gameWallManager is enabled it receives the ad, and the publisher wall is left
        // unchanged.
        if(gameWallManager.isGwEnabled()) {
            gameWallManager.setNativeAdLoaded(true, ad);
            return;
        }

        if(gameWallPublisherManager != null && gameWallPublisherManager.getGameWall() != null) {
            // On the publisher path, the ad string is wrapped as one external offer and replaces
            // the wall's external offers.
            AppOffer adWrapper = new Bee7ExternalOfferImpl(ad, null, ad, false, "", "", null);
            List<AppOffer> list = new ArrayList<AppOffer>(1);
            list.add(adWrapper);
            gameWallPublisherManager.getGameWall().updateExternalOffers(list);
        }
    }

    public void nativeAdLoadFail() {
        if(gameWallManager.isGwEnabled()) {
            gameWallManager.setNativeAdLoaded(false, "");
            return;
        }

        if(gameWallPublisherManager != null && gameWallPublisherManager.getGameWall() != null) {
            // Passing null updates the publisher wall's external offers after a failed load.
            gameWallPublisherManager.getGameWall().updateExternalOffers(null);
        }
    }

    public void nativeAdClosed() {
        if(gameWallManager.isGwEnabled()) {
            gameWallManager.setNativeAdClose();
            return;
        }

        if (gameWallPublisherManager != null && gameWallPublisherManager.getGameWall() != null) {
            gameWallPublisherManager.getGameWall().externalOfferWillClose();
        }
    }

    private void reportGWEvent(String eventName, String category, boolean direct, Bee7InnerApp innerApp) {
        BigQueryTracker tracker = main.getBqTracker();
        // Nothing is recorded when the host has no tracker.
        if (tracker == null) return;

        Logger.debug(TAG, "reportGWEvent %s %s %s", eventName, innerApp.isActive(), innerApp.getAmount());

        try {
            BigQueryEvent.Builder builder = new BigQueryEvent.Builder(category, eventName);
            // Elapsed time is set only for an inactive app with a cooldown above 0.
            if (innerApp.getCoolDownT() > 0 && !innerApp.isActive()) {
                builder.setElapsedTime(innerApp.getCoolDownT());
                Logger.debug(TAG, "reportGWEvent coolDT %s", innerApp.getCoolDownT());
            }
            if (innerApp.getCurrency() != null) {
                builder.setP1(innerApp.getCurrency());
                Logger.debug(TAG, "reportGWEvent curr %s", innerApp.getCurrency());
            }
            // For a free, inactive app with cooldown 300, a non-null currency and amount 5, the
            // event gets elapsed time 300, the currency as p1, "free" as p2 and 5 as p3.
            builder.setP2(innerApp.isFree() ? "free" : "video");
            builder.setP3((long) innerApp.getAmount());
            // The direct flag is passed to the tracker unchanged; it is true only for reward
            // collection.
            tracker.addEvent(builder.build(main), direct);
        } catch (Exception e) {
            Logger.debug(TAG, "reportGWEvent failed", e);
        }
    }

    private void openGameWall() {
        Logger.debug(TAG, "debug bee7gamewall Bee7Publisher.openGameWall() called");

        if (gameWallPublisherManager != null) {
            checkAndOpenSoftView(19873568);
        } else {
            // When there is no publisher manager, the engine receives the same cancel message that
            // is sent when the wall finishes hiding.
            EngineHelper.sendMessage("_NativeDialogCancelled", "");
        }
    }
}
