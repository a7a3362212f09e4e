// Part of the BidMachine SDK stand-in (io.bidmachine): the ad formats that the app asks bid tokens for.
package io.bidmachine;

public enum AdsFormat {
    Banner_320x50, Interstitial, Rewarded
}
