// Part of the Chartboost SDK stand-in (com.chartboost.sdk): a banner's click event, for its location.
package com.chartboost.sdk.Events;

public class ChartboostClickEvent {
    public final String location;

    public ChartboostClickEvent(String location) {
        this.location = location;
    }
}
