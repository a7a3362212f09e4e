// Part of the Chartboost SDK stand-in (com.chartboost.sdk): why a banner's click failed.
package com.chartboost.sdk.Events;

public class ChartboostClickError {
    public enum Code { INTERNAL }

    public final Code code;

    public ChartboostClickError(Code code) {
        this.code = code;
    }
}
