/*
 * Contract for objects that build an AdLoadResult for one ad unit config from an activity, three
 * collections, network config, shared services and network info, and that expose their
 * AdapterFactory.
 */
package ad.selection;

import ads3.AppServices;

import ads.adapter.AdapterFactory;
import ads.config.AdNetworkConfig;
import ads.load.AdNetworkInfo;
import ads.unit.AdLoadResult;

import android.app.Activity;

import com.ixtenix.inventory.navidad.o7.config.AdUnitConfig;

import java.util.ArrayList;
import java.util.List;

public interface AdLoaderFactory {
    /**
     * The three collection parameters are raw types, so the compiler does not check their
     * elements.
     */
    AdLoadResult createAdLoader(Activity activity, AdUnitConfig adUnitConfig, ArrayList arrayList, List list, ArrayList arrayList2, AdNetworkConfig networkConfig, AppServices appServices, AdNetworkInfo adNetworkInfo);

    AdapterFactory getAdapterFactory();
}
