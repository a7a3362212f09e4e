// Part of the Chartboost SDK stand-in (com.chartboost.sdk): a banner's show event, for its location.
package com.chartboost.sdk.Events;

public class ChartboostShowEvent {
    public final String location;

    public ChartboostShowEvent(String location) {
        this.location = location;
    }
}
