// Part of the Chartboost SDK stand-in (com.chartboost.sdk): a banner's cache event, for its location.
package com.chartboost.sdk.Events;

public class ChartboostCacheEvent {
    public final String location;

    public ChartboostCacheEvent(String location) {
        this.location = location;
    }
}
