package com.ixtenix.inventory.navidad.ads.banners.ui;

/**
 * The banner sizes in dp: NORMAL is the standard 320x50 banner; SMART fills the screen's width at
 * the 50 dp height that smart banners have on the screens that get them (taller than 400 dp and
 * lower than 720 dp, AdxBannerAdapter).
 */
public enum BannerAdSizes {
    NORMAL(320, 50),
    SMART(-1, 50);

    public final int widthDp;
    public final int heightDp;

    BannerAdSizes(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
