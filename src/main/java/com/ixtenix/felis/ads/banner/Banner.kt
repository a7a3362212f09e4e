package com.ixtenix.felis.ads.banner

/** A banner of the ads; [AdjustableBanner] is the kind that loads before it is shown. */
interface Banner
