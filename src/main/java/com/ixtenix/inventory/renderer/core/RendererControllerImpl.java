/*
 * Builds and drives a renderer. The constructor gathers resource-injection maps and load and
 * display listeners from each plugin. It then builds a view stack with a web view decorator and
 * factories for web and video views, and initializes every plugin with this object as context
 * provider and dispatcher. loadContent passes content through each plugin's preprocessContent
 * before handing it to the top view, and show makes the stack's container visible and tells
 * plugins to show content. Load and show failures reported to the shared RendererLifecycleManager
 * call back into cleanup, which is guarded to run once and reports closing only if show was
 * called.
 */
package com.ixtenix.inventory.renderer.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import com.ixtenix.inventory.renderer.O7InventoryRendererListener;
import com.ixtenix.inventory.renderer.core.inbound.RendererViewOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.core.outbound.PluginOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.core.outbound.RendererViewController;
import com.ixtenix.inventory.renderer.plugins.O7Plugin;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.MraidPlugin;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidPlacement;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.MraidSettings;
import com.ixtenix.inventory.renderer.plugins.schemes.PluginSchemes;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;
import com.ixtenix.inventory.renderer.view.RendererView;
import com.ixtenix.inventory.renderer.view.RendererViewTypes;
import com.ixtenix.inventory.renderer.view.closeable.CloseableView;
import com.ixtenix.inventory.renderer.view.impl.video.VideoViewFactory;
import com.ixtenix.inventory.renderer.view.impl.webview.RendererWebViewDecorator;
import com.ixtenix.inventory.renderer.view.impl.webview.WebViewFactory;
import com.ixtenix.inventory.renderer.view.manager.ViewStack;
import com.ixtenix.inventory.renderer.view.manager.ViewStackImpl;
import com.ixtenix.inventory.renderer.view.manager.maintainer.RendererViewDecorator;
import com.ixtenix.inventory.renderer.view.manager.maintainer.RendererViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used as a concrete representation of a Renderer. It is implementing the common RendererController
 * interface.
 * It is basically a wrapper class tying together all the needed elements used in the Renderer:
 * A View representation of the content (basically what {@link ViewStack} does and
 * handles) and
 * A list of {@link O7Plugin} objects which are initialized when the Renderer is created
 */
public class RendererControllerImpl implements RendererController, ContextProvider, RendererViewOutboundMethodDispatcher, PluginOutboundMethodDispatcher, RendererViewController {
    /**
     * Orientation the activity requested at construction; closeRenderer restores it before
     * finishing a fullscreen activity.
     */
    private int initialOrientation;
    private Context applicationContext;
    /**
     * Held weakly so the renderer does not keep an activity alive. It is replaced on every
     * updateContext, and getActivity can return null once the activity is collected.
     */
    private WeakReference<Activity> activityWeakReference = new WeakReference<>(null);
    private ViewStack viewStack;
    private List<O7Plugin> plugins;
    /**
     * Set before any cleanup work so a repeated call, such as popView emptying the stack, returns
     * early; volatile so the write is visible to other threads.
     */
    private volatile boolean isCleanupAlreadyDone = false;
    private boolean isRewarded;
    private RendererLifecycleManager rendererLifecycleManager;
    private boolean isFullscreenActivity;
    private static final Logger log = LoggerFactory.getLogger("O7InvRen");
    /**
     * Set by show; while it is false, closeRenderer skips both the onClosed callback and finishing
     * the activity.
     */
    private volatile boolean isShowCalled = false;

    /**
     * Plugin resource maps and listeners are collected before initViewStack because the web view
     * decorator receives the merged map, and plugins are initialized only after the stack exists.
     * putAll runs in plugin order, so on a duplicate key the later plugin's value wins.
     */
    public RendererControllerImpl(final Activity activity, O7InventoryRendererListener o7InventoryRendererListener, List<O7Plugin> plugins, boolean shouldFullscreenActivityBeUsed, boolean isRewarded, PluginEventSettings pluginEventSettings) {
        this.plugins = plugins;
        this.isRewarded = isRewarded;

        this.isFullscreenActivity = shouldFullscreenActivityBeUsed;

        initialOrientation = activity.getRequestedOrientation();

        // viewStack is still null here, so this call only records the contexts.
        updateContext(activity);

        // Created before initViewStack because the web view decorator is given it as both its load
        // and its display listener.
        rendererLifecycleManager = new RendererLifecycleManager(o7InventoryRendererListener, this, isRewarded);

        Map<String, String> map = new HashMap<>();
        for (O7Plugin plugin : plugins) {
            map.putAll(plugin.getResourceInjectionMap());
            rendererLifecycleManager.addRendererLoadListenerToList(plugin.getRendererLoadListener());
            rendererLifecycleManager.addRendererDisplayListenerToList(plugin.getRendererDisplayListener());
        }
        initViewStack(activity, map);

        for (O7Plugin plugin : plugins) {
            plugin.init(this, this, this, rendererLifecycleManager, rendererLifecycleManager, pluginEventSettings);
        }
    }

    @Override
    public void cleanup() {
        if (isCleanupAlreadyDone) {
            log.debug("Already cleaned up");
            return;
        }
        isCleanupAlreadyDone = true;

        for (O7Plugin plugin : plugins) {
            plugin.cleanup();
        }

        // The stack is cleaned after the plugins; closeRenderer then fires onClosed only if show
        // had been called.
        viewStack.cleanupStack();
        closeRenderer();
    }

    @Override
    public O7Plugin createPlugin(PluginSchemes pluginSchemes, PluginEventSettings pluginEventSettings) {
        // A null settings argument is replaced by default settings so init always receives an
        // object.
        if (pluginEventSettings == null) {
            pluginEventSettings = new PluginEventSettings();
        }

        O7Plugin O7Plugin = null;

        // Only MRAID_PLUGIN builds a plugin, an MraidPlugin with MraidPlacement.INTERSTITIAL
        // settings; any other scheme returns null and registers nothing.
        switch (pluginSchemes) {
            case MRAID_PLUGIN:
                O7Plugin = new MraidPlugin(new MraidSettings(MraidPlacement.INTERSTITIAL, false));
                O7Plugin.init(this, this, this, rendererLifecycleManager, rendererLifecycleManager, pluginEventSettings);
                break;
        }

        // Registered like constructor plugins, so it joins content preprocessing, pause and
        // resume, cleanup and lifecycle listener fan-out.
        if (O7Plugin != null) {
            plugins.add(O7Plugin);
            rendererLifecycleManager.addRendererLoadListenerToList(O7Plugin.getRendererLoadListener());
            rendererLifecycleManager.addRendererDisplayListenerToList(O7Plugin.getRendererDisplayListener());
        }

        return O7Plugin;
    }

    @Override
    public void dispatchPluginOutboundMethod(String json) {
        RendererView topRendererView = viewStack.getTopView();
        if (topRendererView != null) {
            topRendererView.dispatchOutboundViewMethod(json);
        }
    }

    @Override
    public Activity getActivity() {
        return activityWeakReference.get();
    }

    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public RendererView getTopView() {
        return viewStack.getTopView();
    }

    @Override
    public boolean isRendererViewOutboundMethodDispatched(Uri uri) {
        boolean isOutboundMethodDispatched = false;

        for (int i = 0; i < plugins.size(); i++) {
            if (plugins.get(i).isInboundMethodHandled(uri)) {
                isOutboundMethodDispatched = true;
            }
        }

        return isOutboundMethodDispatched;
    }

    @Override
    public boolean isRewardedPlacement() {
        return isRewarded;
    }

    @Override
    public void loadContent(Activity activity, String content) {
        log.debug("loadContent - content = {}", content);

        updateContext(activity);

        for (O7Plugin plugin : plugins) {
            content = plugin.preprocessContent(content);
        }

        viewStack.getTopView().loadContent(content);
    }

    @Override
    public void onBackButtonPressed() {
        RendererView topRendererView = getTopView();
        if (topRendererView instanceof CloseableView) {
            ((CloseableView) topRendererView).onBackButtonClicked();
        }
    }

    @Override
    public void onPause() {
        for (O7Plugin plugin : plugins) {
            plugin.onPause();
        }

        viewStack.onPause();
    }

    @Override
    public void onResume() {
        for (O7Plugin plugin : plugins) {
            plugin.onResume();
        }

        viewStack.onResume();
    }

    @Override
    public void popView() {
        viewStack.popView();
        boolean isTopViewNull = getTopView() == null;
        log.debug("popView - isTopViewNull = {}, isCleanupAlreadyDone = {}", isTopViewNull, isCleanupAlreadyDone);
        if (isTopViewNull && !isCleanupAlreadyDone) {
            cleanup();
        }
    }

    @Override
    public void pushCreatedRendererView(RendererView rendererView) {
        viewStack.pushCreatedView(rendererView);
    }

    @Override
    public RendererView pushView(RendererViewTypes viewType) {
        return viewStack.pushNewView(viewType, getActivity());
    }

    @Override
    public View show(Activity activity) {
        updateContext(activity);
        isShowCalled = true;

        // True when a load failure arrived after onLoaded. onShowFailed then reports the stored
        // message and runs cleanup, and null is returned instead of a view.
        if (rendererLifecycleManager.shouldFireShowFailWhenTryingToShow()) {
            rendererLifecycleManager.onShowFailed(null);
            return null;
        }

        // Fullscreen hosts get a fixed requested orientation here; closeRenderer later restores
        // initialOrientation.
        if (isFullscreenActivity) {
            activity.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        viewStack.getContainer().setVisibility(View.VISIBLE);

        for (O7Plugin plugin : plugins) {
            plugin.showContent();
        }

        return viewStack.getContainer();
    }

    private void closeRenderer() {
        // Without a prior show, no onClosed is reported and the activity is left running.
        if (!isShowCalled) {
            log.debug("closeRenderer - show was not called");
            return;
        }
        rendererLifecycleManager.onClosed();
        Activity activity = getActivity();
        // Only a fullscreen host activity is finished, after its orientation is restored to the
        // value it had when the renderer was built.
        if (isFullscreenActivity && activity != null) {
            activity.setRequestedOrientation(initialOrientation);
            activity.finish();
        }
    }

    private void initViewStack(Activity activity, final Map<String, String> resourceInjectionMap) {
        // The single decorator is wired to the lifecycle manager for load and display events and
        // to this object for inbound URIs, and it receives the merged resource map.
        List<RendererViewDecorator> rendererViewDecoratorList = new ArrayList<RendererViewDecorator>() {
            {
                add(new RendererWebViewDecorator(rendererLifecycleManager, rendererLifecycleManager, (RendererViewOutboundMethodDispatcher) RendererControllerImpl.this, resourceInjectionMap));
            }
        };

        // Maps each view type to its factory; the video factory receives this controller.
        Map<RendererViewTypes, RendererViewFactory> rendererViewFactoryMap = new HashMap<RendererViewTypes, RendererViewFactory>() {
            {
                put(RendererViewTypes.WEBVIEW, new WebViewFactory());
                put(RendererViewTypes.VIDEO, new VideoViewFactory(RendererControllerImpl.this));
            }
        };

        viewStack = new ViewStackImpl(activity, rendererViewDecoratorList, rendererViewFactoryMap);
    }

    /**
     * Keeps the application context and weak activity reference current. The activity is forwarded
     * to the stack only once the stack exists, which is not yet the case during the constructor's
     * call.
     */
    private void updateContext(Activity activity) {
        applicationContext = activity.getApplicationContext();
        activityWeakReference = new WeakReference<>(activity);

        if (viewStack != null) {
            viewStack.updateContext(activity);
        }
    }
}
