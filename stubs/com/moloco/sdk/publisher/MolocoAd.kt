// Part of the Moloco SDK stand-in (com.moloco.sdk.publisher): the ad an event is about.
package com.moloco.sdk.publisher

data class MolocoAd(val adUnitId: String)
