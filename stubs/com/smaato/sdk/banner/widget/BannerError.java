// Part of the Smaato SDK stand-in (com.smaato.sdk.banner): why a banner failed to load.
package com.smaato.sdk.banner.widget;

public enum BannerError { NO_AD_AVAILABLE, INTERNAL_ERROR }
