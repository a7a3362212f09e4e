/*
 * Contract for an ad wrapper that loads into a callback and cleans up.
 */
package com.ixtenix.inventory.api.adapter;

import android.app.Activity;

public interface AdProviderProxy {
    void clean();

    void load(Activity activity, AdProviderProxyCallback adapterProxyCallback);
}
