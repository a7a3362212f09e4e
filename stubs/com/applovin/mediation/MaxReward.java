// Part of the AppLovin MAX stand-in (com.applovin.mediation): the reward that a rewarded ad grants.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
