// Part of the Amazon Publisher Services SDK stand-in (com.amazon.aps.ads.model): the mediations that ask for bids.
package com.amazon.aps.ads.model;

public enum ApsAdNetwork { GOOGLE_AD_MANAGER, ADMOB, MAX, LEVEL_PLAY, CUSTOM_MEDIATION, OTHER }
