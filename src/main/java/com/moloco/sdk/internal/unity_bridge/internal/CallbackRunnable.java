/*
 * Packs a deferred call into a Runnable: a numeric kind picks one of thirty branches, and run()
 * casts the stored target and argument to the types that branch expects before invoking a callback
 * or a static helper. The constructor only stores the three values, so whoever builds an instance
 * must pair each kind with a target and argument of matching types. A mismatch shows up only when
 * run() executes, as a ClassCastException on the executing thread. Kinds 0 and 1 report a show
 * failure to a Moloco Unity show callback, kind 2 hides a view, and the remaining kinds forward to
 * helpers in other ad libraries.
 */
package com.moloco.sdk.internal.unity_bridge.internal;

import Qa.N_2;
import Qa.V_2;
import Qa.l;
import Qa.m_2;
import Qa.p0_2;
import Qa.p_2;
import Qa.r_2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceError;
import android.widget.FrameLayout;

import com.ironsource.y5_2;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback;
import com.moloco.sdk.publisher.MolocoAdError;
import com.smaato.sdk.banner.viewmodel.BannerViewModel;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.linkhandler.IntentLauncher;
import com.smaato.sdk.core.linkhandler.LinkHandler;
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.smaato.sdk.interstitial.viewmodel.EventListenerNotifications;
import com.smaato.sdk.nativead.view.RendererHelper;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;
import com.smaato.sdk.video.vast.tracking.VastBeaconTracker;
import com.smaato.sdk.video.vast.tracking.VastErrorTracker;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.InitializationListener;
import com.unity3d.ironsourceads.internal.services.InlineStoreActivity;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.core.properties.SdkProperties;
import com.ysocorp.ysonetwork.YNManager;
import com.ysocorp.ysonetwork.webview.YNWebViewClient;
import com.ysocorp.ysonetwork.webview.YNWebViewFragment;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class CallbackRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 28 each have their own case, and any other value,
     * negative or larger, falls to the default branch.
     */
    public final int kind;
    /**
     * Receiver or first parameter of the call; its required type depends on kind.
     */
    public final Object target;
    /**
     * Second value of the call: the ad unit id string for kind 0, a MolocoAdError for kind 1, and
     * an optional Function0 for kind 2.
     */
    public final Object argument;

    public CallbackRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The default branch has no guard, so an unknown kind is handled as a call on dc.d_2 and
        // throws ClassCastException if target is of another type.
        switch (this.kind) {
            // The argument is used directly as the ad unit id, and the message is fixed text
            // saying the ad was not loaded.
            case 0:
                ((MolocoUnityShowCallback) this.target).onAdShowFailed((String) this.argument, "Ad cannot be shown as it was not loaded");
                break;
            // The ad unit id and the message both come from the same MolocoAdError, and its
            // toString() text becomes the failure description.
            case 1:
                ((MolocoUnityShowCallback) this.target).onAdShowFailed(((MolocoAdError) this.argument).getAdUnitId(), ((MolocoAdError) this.argument).toString());
                break;
            // View.GONE, so the view also stops taking layout space. The view is
            // hidden before the callback runs, so the callback sees it hidden. A null argument is
            // allowed and skips the callback.
            case 2:
                ((View) this.target).setVisibility(View.GONE);
                Function0 callback = (Function0) this.argument;
                if (callback != null) {
                    callback.invoke();
                }
                break;
            // Cases 3 to 20 only cast and forward target and argument to static helpers in other
            // SDK classes, in the same order as the fields.
            case 3:
                BannerViewModel.n((Consumer) this.target, (BannerView) this.argument);
                break;
            case 4:
                IntentLauncher.a((IntentLauncher) this.target, (Intent) this.argument);
                break;
            case 5:
                LinkHandler.a((LinkHandler) this.target, (List) this.argument);
                break;
            case 6:
                SmaatoSdkRepository.l((SmaatoSdkRepository) this.target, (List) this.argument);
                break;
            case 7:
                SmaatoSdkRepository.p((Consumer) this.target, (Throwable) this.argument);
                break;
            case 8:
                SmaatoSdkRepository.q((SmaatoSdkRepository) this.target, (Consumer) this.argument);
                break;
            case 9:
                EventListenerNotifications.f((EventListenerNotifications) this.target, (InterstitialRequestError) this.argument);
                break;
            case 10:
                EventListenerNotifications.n((EventListenerNotifications) this.target, (Consumer) this.argument);
                break;
            case 11:
                com.smaato.sdk.interstitial.viewmodel.e_2.a((com.smaato.sdk.interstitial.viewmodel.e_2) this.target, (Activity) this.argument);
                break;
            case 12:
                RendererHelper.a((FrameLayout) this.target, (RichMediaAdContentView) this.argument);
                break;
            case 13:
                VastBeaconTracker.a((VastBeaconTracker) this.target, (Set) this.argument);
                break;
            case 14:
                VastErrorTracker.a((VastErrorTracker) this.target, (String) this.argument);
                break;
            case 15:
                InlineStoreActivity.b((Map) this.target, (y5_2) this.argument);
                break;
            case 16:
                UnityAdsImplementation.b((IUnityAdsLoadListener) this.target, (String) this.argument);
                break;
            case 17:
                SdkProperties.c((InitializationListener) this.target, (String) this.argument);
                break;
            case 18:
                SdkProperties.b((IUnityAdsInitializationListener) this.target, (String) this.argument);
                break;
            case 19:
                YNWebViewClient.a((YNWebViewClient) this.target, (WebResourceError) this.argument);
                break;
            case 20:
                YNWebViewFragment.a((YNWebViewFragment) this.target, (YNManager.YNRequest) this.argument);
                break;
            // Cases 21 to 28 and the default call instance methods on the same target type, so
            // target must be a dc.d_2 and argument the class each branch casts to.
            case 21:
                ((dc.d_2) this.target).S((Qa.f_2) this.argument);
                break;
            case 22:
                ((dc.d_2) this.target).L((p_2) this.argument);
                break;
            case 23:
                ((dc.d_2) this.target).n((Qa.d_2) this.argument);
                break;
            case 24:
                ((dc.d_2) this.target).o((r_2) this.argument);
                break;
            case 25:
                ((dc.d_2) this.target).j((V_2) this.argument);
                break;
            case 26:
                ((dc.d_2) this.target).g((p0_2) this.argument);
                break;
            case 27:
                ((dc.d_2) this.target).Q((l) this.argument);
                break;
            case 28:
                ((dc.d_2) this.target).K((m_2) this.argument);
                break;
            // Reached by every kind outside 0 to 28, including negative values.
            default:
                ((dc.d_2) this.target).t((N_2) this.argument);
                break;
        }
    }
}
