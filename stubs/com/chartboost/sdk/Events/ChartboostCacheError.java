// Part of the Chartboost SDK stand-in (com.chartboost.sdk): why a banner's cache failed.
package com.chartboost.sdk.Events;

public class ChartboostCacheError {
    public enum Code { INTERNAL }

    public final Code code;

    public ChartboostCacheError(Code code) {
        this.code = code;
    }
}
