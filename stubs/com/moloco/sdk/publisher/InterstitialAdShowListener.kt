// Part of the Moloco SDK stand-in (com.moloco.sdk.publisher).
package com.moloco.sdk.publisher

interface InterstitialAdShowListener : AdShowListener
