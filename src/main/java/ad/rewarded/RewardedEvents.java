/*
 * Offers two static hooks for a rewarded interstitial ad's close and start events; both bodies are
 * empty, so calling them has no effect.
 */
package ad.rewarded;

import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;

public abstract class RewardedEvents {
    public static void dispatchAdClosed(EventListener eventListener, RewardedInterstitialAd rewardedInterstitialAd) {
    }

    public static void dispatchAdStarted(EventListener eventListener, RewardedInterstitialAd rewardedInterstitialAd) {
    }
}
