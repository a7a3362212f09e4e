package com.ixtenix.inventory.navidad.ads.natives;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

/** An adapter that serves native ads. */
public interface NativeAdAdapter extends AdAdapter {
}
