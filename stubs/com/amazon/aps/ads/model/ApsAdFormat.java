// Part of the Amazon Publisher Services SDK stand-in (com.amazon.aps.ads.model): the ad formats a bid is asked for.
package com.amazon.aps.ads.model;

public enum ApsAdFormat { BANNER, MREC, LEADERBOARD, INTERSTITIAL, REWARDED_VIDEO }
