// Part of the Chartboost SDK stand-in (com.chartboost.sdk): the SDK's load and click error kinds.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError { INTERNAL }

    public enum CBClickError { INTERNAL }
}
