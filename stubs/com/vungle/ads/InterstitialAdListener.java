// Part of the Vungle SDK stand-in (com.vungle.ads): what a full-screen ad reports while it loads and plays.
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
