// Part of the AppLovin MAX stand-in (com.applovin.mediation): told when an impression's revenue is
// paid (the stand-in's plain ads earn nothing, so it is never told).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
