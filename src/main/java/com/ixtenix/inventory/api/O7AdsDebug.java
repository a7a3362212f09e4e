package com.ixtenix.inventory.api;

import ads2.O7Ads;

/** The ads implementation of the debug build (ImplementationMode.DEBUG takes only this kind). */
public interface O7AdsDebug extends O7Ads {
}
