/*
 * Applies Chartboost's personal-data consent once, through one lazily created static instance. The
 * first setIba call records the IBA status and sets behavioural or non-behavioural consent; later
 * calls do nothing.
 */
package com.ixtenix.inventory.navidad.adapters.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus;

public class ChartboostIbaConfigurator {

    private static ChartboostIbaConfigurator instance;
    private AdapterIbaStatus adapterIbaStatus = AdapterIbaStatus.IBA_NOT_SET;

    private ChartboostIbaConfigurator() {
    }

    public static ChartboostIbaConfigurator getInstance() {
        if (instance == null) {
            instance = new ChartboostIbaConfigurator();
        }
        return instance;
    }

    public AdapterIbaStatus getAdapterIbaStatus() {
        return adapterIbaStatus;
    }

    public void setIba(Activity activity, AppServices appServices, String adNetworkName, boolean adapterIba) {
        // Any status other than IBA_NOT_SET means consent was already applied.
        if (adapterIbaStatus != AdapterIbaStatus.IBA_NOT_SET) {
            return;
        }

        boolean ibaEnabled = appServices.getLegislationService().getIbaInfo(adNetworkName).isIbaEnabled();

        // Behavioural consent needs both the legislation service's IBA flag for this network and
        // the adapter's own flag. If either is false, the consent is NO_BEHAVIORAL.
        if (ibaEnabled && adapterIba) {
            adapterIbaStatus = AdapterIbaStatus.IBA_SET_TO_TRUE;
        } else {
            adapterIbaStatus = AdapterIbaStatus.IBA_SET_TO_FALSE;
        }

        Chartboost.setPIDataUseConsent(activity, ibaEnabled && adapterIba ? Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL : Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);
    }
}
