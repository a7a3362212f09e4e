// Stand-in for Meta Audience Network's BidderTokenProvider (com.facebook.ads), which no registry
// serves: the token that a header-bidding request sends for this SDK, made once per process.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public final class BidderTokenProvider {
    private static final String TOKEN = UUID.randomUUID().toString();

    public static String getBidderToken(Context context) {
        return TOKEN;
    }
}
