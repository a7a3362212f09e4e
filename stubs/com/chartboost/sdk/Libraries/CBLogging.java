// Part of the Chartboost SDK stand-in (com.chartboost.sdk): its log levels.
package com.chartboost.sdk.Libraries;

public final class CBLogging {
    public enum Level { NONE, INTEGRATION, ALL }
}
