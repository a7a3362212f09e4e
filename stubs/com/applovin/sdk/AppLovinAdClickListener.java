// Part of the AppLovin SDK stand-in (com.applovin.sdk): the listener interface AppLovinAdClickListener.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
