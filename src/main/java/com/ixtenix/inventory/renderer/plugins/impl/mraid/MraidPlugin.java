/*
 * Connects MRAID ad content in web views to the renderer. It injects the mraid.js script,
 * preprocesses the ad HTML, routes URIs coming from the web view and keeps MRAID containers on the
 * renderer's view stack. init must run first, because it builds the view factory, the outbound
 * dispatcher, the controller and the inbound parser that drives the controller. URIs on the MRAID
 * scheme are parsed into controller calls, while other links become an MRAID open command once the
 * top container records a click.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid;

import android.net.Uri;

import com.ixtenix.inventory.renderer.core.RendererLoadListener;
import com.ixtenix.inventory.renderer.core.outbound.PluginOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.parser.MethodException;
import com.ixtenix.inventory.renderer.parser.O7MethodParser;
import com.ixtenix.inventory.renderer.plugins.BasePlugin;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidContainerType;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.method.inbound.MraidInboundMethodParser;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.method.inbound.MraidInboundMethods;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.method.outbound.MraidOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.HtmlProcessor;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.MraidResource;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.MraidSettings;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.MraidComponentProvider;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.MraidViewFactory;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container.MraidContainer;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container.MraidWebView;
import com.ixtenix.inventory.renderer.plugins.schemes.PluginSchemes;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsHelper;
import com.ixtenix.inventory.renderer.view.RendererView;
import com.ixtenix.inventory.renderer.view.closeable.RendererViewClosedListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MraidPlugin extends BasePlugin implements MraidComponentProvider, RendererLoadListener {
    /**
     * The controller, parser, dispatcher and view factory are created in init and stay null until
     * it runs; mraidSettings is the only field set at construction.
     */
    private MraidController mraidController;
    private O7MethodParser mraidInboundMethodParser;
    private MraidOutboundMethodDispatcher mraidOutboundMethodDispatcher;
    private MraidSettings mraidSettings;
    private MraidViewFactory mraidViewFactory;

    public MraidPlugin(MraidSettings mraidSettings) {
        this.mraidSettings = mraidSettings;
    }

    private boolean isUrlOpenedSuccessfully(String url) {
        log.debug("isUrlOpenedSuccessfully - url = {}", url);

        String encodedUrl;
        try {
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.debug("Url encoding error - e = {}", e.getLocalizedMessage());
            e.printStackTrace();
            // An encoding failure is reported to the ad under the unspecified method, and the link
            // counts as not opened.
            mraidOutboundMethodDispatcher.dispatchErrorEvent(MraidInboundMethods.UNSPECIFIED, "Mraid URL encoding exception");
            return false;
        }

        String mraidMethodString = String.format("%s://%s?url=%s",
                PluginSchemes.MRAID_PLUGIN.value,
                MraidInboundMethods.OPEN.getJsCommand(),
                encodedUrl);

        log.debug("Link transformed to MRAID Open method = {}", mraidMethodString);

        Uri mraidMethodUri = Uri.parse(mraidMethodString);

        if (mraidMethodUri != null) {
            // Feeds the rebuilt URI back through the inbound path, where its MRAID plugin scheme
            // sends it to the parser as an open command.
            return isInboundMethodHandled(mraidMethodUri);
        } else {
            return false;
        }
    }

    @Override
    public void cleanup() {
        log.debug("cleanup");
        mraidController.cleanup();
    }

    @Override
    public void cleanupMraidContainer() {
        // Pops the top view off the renderer's view stack, undoing the push made in
        // createMraidContainer.
        rendererViewController.popView();
    }

    @Override
    public MraidContainer createMraidContainer(MraidContainerType containerType,
                                               MraidWebView displayedWebView,
                                               boolean willBeInViewHierarchy,
                                               RendererViewClosedListener onClosedListener) {
        // The container is built for the current activity with the inherited load listener and the
        // caller's close listener.
        MraidContainer container = mraidViewFactory.createMraidContainer(contextProvider.getActivity(),
                                                                         containerType,
                                                                         rendererLoadListener,
                                                                         onClosedListener);
        container.setInContainerViewHierarchy(willBeInViewHierarchy);
        container.attachWebView(displayedWebView);
        // The container is pushed only after it is fully set up, and from then on
        // getMraidContainer returns it as the top view.
        rendererViewController.pushCreatedRendererView(container);
        return container;
    }

    @Override
    public MraidWebView createMraidWebView() {
        return mraidViewFactory.createMraidWebView(contextProvider.getActivity());
    }

    @Override
    public MraidContainer getMraidContainer() {
        // Throws instead of returning null when the top view is of another type, so callers never
        // receive a null container.
        RendererView topView = rendererViewController.getTopView();
        if (topView instanceof MraidContainer) {
            return (MraidContainer) topView;
        } else {
            throw new IllegalStateException("Top view not of type MraidFullpageLayout");
        }
    }

    @Override
    public RendererLoadListener getRendererLoadListener() {
        return this;
    }

    @Override
    public Map<String, String> getResourceInjectionMap() {
        // Builds a new map on each call, with the injected file name mraid.js as the key and the
        // script text as the value.
        return new HashMap<String, String>() {{
            put("mraid.js", MraidResource.getMraidJsString());
        }};
    }

    @Override
    protected List<PluginSchemes> getSupportedUriSchemes() {
        return Collections.<PluginSchemes> emptyList();
    }

    @Override
    public void init(PluginOutboundMethodDispatcher pluginOutboundMethodDispatcher) {
        // Order matters: the outbound dispatcher must exist before the controller that uses it,
        // and the controller before the parser that forwards parsed methods to it.
        mraidViewFactory = new MraidViewFactory();
        mraidOutboundMethodDispatcher = new MraidOutboundMethodDispatcher(pluginOutboundMethodDispatcher);
        mraidController = new MraidController(contextProvider,
                                              mraidOutboundMethodDispatcher,
                                              mraidSettings,
                                              this,
                                              rendererDisplayListener,
                                              pluginEventSettingsHelper);
        mraidInboundMethodParser = new MraidInboundMethodParser(mraidController);
        log.debug("init done");
    }

    @Override
    public boolean isInboundMethodHandled(Uri method) {
        // A URI whose scheme belongs to any other plugin is left to that plugin. The MRAID scheme
        // and schemes outside the plugin list, such as web links, fall through to the handler
        // below.
        List<PluginSchemes> possibleSchemes = PluginSchemes.getAllExcept(PluginSchemes.MRAID_PLUGIN);
        String methodScheme = method.getScheme();

        for (PluginSchemes schemes : possibleSchemes) {
            if (schemes.isEqualTo(methodScheme)) {
                /**
                 * If method has different scheme from MraidPlugin, it shouldn't be handled.
                 */
                return false;
            }
        }

        return isInboundMethodHandledSuccessfully(method);
    }

    @Override
    public boolean isInboundMethodHandledSuccessfully(Uri method) {
        log.debug("isInboundMethodHandledSuccessfully - method = {}", method);

        String methodScheme = method.getScheme();
        String localMethod = method.getHost();
        // The container is looked up before the scheme check, so both branches need an MRAID
        // container on top of the stack or an IllegalStateException is thrown.
        final MraidContainer mraidContainer = getMraidContainer();

        if (!PluginSchemes.MRAID_PLUGIN.isEqualTo(methodScheme)) {
            // Non-MRAID links are opened only after the user has clicked the container; otherwise
            // the method returns false.
            if (mraidContainer.getViewProperties().isClicked()) {
                return isUrlOpenedSuccessfully(method.toString());
            }
        } else {
            try {
                mraidInboundMethodParser.parseMethodUri(method);
            } catch (MethodException | NoSuchMethodException e) {
                // A bad or unknown command still counts as handled: the ad gets an error event
                // naming the method resolved from the URI host.
                MraidInboundMethods mraidInboundMethod = MraidInboundMethods.getMraidInboundMethodForCommand(localMethod);
                mraidOutboundMethodDispatcher.dispatchErrorEvent(mraidInboundMethod, e.getMessage());
            } catch (UnsupportedEncodingException e) {
                // Of all parsing failures, only an encoding failure reports the method as
                // unhandled.
                return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean isLoadListenerAlreadyUsed() {
        return false;
    }

    @Override
    public void onLoadFailed(String reason) {
        log.debug("onLoadFailed - error = {}", reason);
        cleanup();
    }

    @Override
    public void onLoaded() {
        log.debug("onLoaded");
        mraidController.onLoaded();
    }

    @Override
    public void onLoadedCallbackOnly() {
    }

    @Override
    public String preprocessContent(String content) {
        log.debug("preprocessContent - content = {}", content);
        return HtmlProcessor.processRawHtml(content);
    }

    @Override
    protected void setPluginEventSettingsDefaults(PluginEventSettingsHelper pluginEventSettingsHelper) {
        // Rewarded placements use "30" as the first default and all others use "5"; the second
        // default is "0" in both cases.
        if (rendererViewController.isRewardedPlacement()) {
            pluginEventSettingsHelper.prepareSettingsWithDefaults("30", "0");
        } else {
            pluginEventSettingsHelper.prepareSettingsWithDefaults("5", "0");
        }
    }

    @Override
    public void showContent() {
        mraidController.showContent();
    }
}
