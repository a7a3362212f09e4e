// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): a rewarded ad also reports its reward.
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
