// Part of the Chartboost SDK stand-in (com.chartboost.sdk): why a banner's show failed.
package com.chartboost.sdk.Events;

public class ChartboostShowError {
    public enum Code { INTERNAL }

    public final Code code;

    public ChartboostShowError(Code code) {
        this.code = code;
    }
}
