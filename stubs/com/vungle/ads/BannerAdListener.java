// Part of the Vungle SDK stand-in (com.vungle.ads): what a banner reports.
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
