/*
 * Supplies a banner view for a load event and keeps the container and configurator it renders
 * into.
 */
package app.banner;

import services.AppServices;

import ads.adapter.BannerAdapter;

import ads.adapter2.AdLoadEvent;
import ads.adapter2.AdLoader;

import ads.reporting.AdEventReporter;

import adunit.BannerEvent;

import adview.BaseAdViewProvider;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import configurator.BaseAdConfigurator;

public final class AdViewProvider extends BaseAdViewProvider {

    @Override
    public final View getProviderAdView(AdLoadEvent adLoadEvent, AdLoader adLoader) {
        // The event must be a BannerAdapter; any other type throws ClassCastException here.
        BannerAdapter event = (BannerAdapter) (BannerEvent) adLoadEvent;

        AppServices appServices = (AppServices) event.taskExecutor;

        // Preparing the executor and storing the loader come before show, so both are in place
        // when the view is produced.
        appServices.prepare();

        AdEventReporter adAdapterCallback = (AdEventReporter) event.adAdapterCallbackDispatcher;

        adAdapterCallback.loader = adLoader;

        return event.adProxy.show();
    }

    @Override
    public final void setAdContainer(ViewGroup appAdContainer, Activity activity) {
        if (appAdContainer == null) {
            throw new IllegalArgumentException("appAdContainer must not be null!");
        }

        ViewGroup viewGroup = (ViewGroup) this.container;

        if (viewGroup != null) {
            // Clears the previous container before it is replaced, so views do not stay in an old
            // layout.
            viewGroup.removeAllViews();
        }

        this.container = appAdContainer;

        BaseAdConfigurator adConfigurator = (BaseAdConfigurator) this.configurator;

        // Built once, with the first activity passed; later calls keep it even for another
        // activity.
        if (adConfigurator == null) {
            this.configurator = new BannerAdConfigurator(activity);
        }

    }
}
