/*
 * Exposes news interstitials through static methods backed by a single instance that init creates.
 * init stores the activity, controller and tracker; fetch creates a NewsPlugin on first use,
 * initialises it with the tracker, then fetches. show opens the news or, with no plugin yet,
 * reports a show failure. The remaining static methods forward plugin events to the controller.
 */
package com.ixtenix.promo.news;

import android.app.Activity;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;

public class NewsProvider {
    private Activity activity;
    private BigQueryTracker bigQueryTracker;
    /**
     * Shared by all static calls; setNewsPlugin can replace it, and fetch then skips initNews for
     * that plugin.
     */
    private static NewsPlugin newsPlugin;
    private static OnNewsProvider controller;
    private static NewsProvider instance;

    private NewsProvider(Activity activity, OnNewsProvider controller) {
        this.activity = activity;
        NewsProvider.controller = controller;
    }

    public static void fetch() {
        // fetch, show and readyToShow do nothing before init; the other callbacks only need a
        // controller.
        if (instance == null) {
            return;
        }

        if (newsPlugin == null) {
            newsPlugin = new NewsPlugin(instance.activity);
            newsPlugin.initNews(instance.bigQueryTracker);
        }
        newsPlugin.fetchInterstitialNews();
    }


    public static void show() {
        if (instance == null) {
            return;
        }
        // Nothing was fetched yet, so there is nothing to show: reported like a news not ready.
        if (newsPlugin == null) {
            showFailed();
            return;
        }

        newsPlugin.openInterstitialNews();
    }


    // Callbacks from News

    public static void readyToShow() {
        if (instance == null) {
            return;
        }
        if (controller != null) {
            controller.onReadyToShow(true);
        }
    }

    /**
     * Unlike readyToShow, this works without an instance, as long as a controller was set.
     */
    public static void loadFailed() {
        if (controller != null) {
            controller.onLoadFailed();
        }
    }


    public static void willClose() {
        if (controller != null) {
            controller.onWillClose();
        }
    }

    public static void adShowSuccess() {
        if (controller != null) {
            controller.onAdShowSuccess();
        }
    }

    public static void onNewsClick() {
        if (controller != null) {
            controller.onNewsClick();
        }
    }

    public static void showFailed() {
        if (controller != null) {
            controller.onShowFailed();
        }
    }

    public static void init(Activity activity, OnNewsProvider controller, BigQueryTracker bigQueryTracker) {
        // Each call replaces the instance and the static controller but keeps any existing plugin.
        instance = new NewsProvider(activity, controller);
        instance.bigQueryTracker = bigQueryTracker;
    }

    static void setNewsPlugin(NewsPlugin plugin) {
        newsPlugin = plugin;

    }
}
