/*
 * Shared base for plugins: wires collaborators during init, routes inbound URIs by scheme and
 * pauses or resumes event timers. init stores the context provider, view controller and listeners,
 * wraps the given settings in a PluginEventSettingsHelperImpl, lets the subclass apply its
 * defaults to that helper and finally calls the subclass's own init with the outbound dispatcher.
 * isInboundMethodHandled checks the URI scheme against the subclass's supported schemes and only
 * then asks the subclass to handle it. onPause and onResume act on the helper, so they depend on
 * init having run first.
 */
package com.ixtenix.inventory.renderer.plugins;

import android.net.Uri;

import com.ixtenix.inventory.renderer.core.ContextProvider;
import com.ixtenix.inventory.renderer.core.RendererDisplayListener;
import com.ixtenix.inventory.renderer.core.RendererLoadListener;
import com.ixtenix.inventory.renderer.core.outbound.PluginOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.core.outbound.RendererViewController;
import com.ixtenix.inventory.renderer.plugins.schemes.PluginSchemes;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsHelper;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsHelperImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BasePlugin implements O7Plugin {

    protected final Logger log = LoggerFactory.getLogger("O7InvRen");

    /**
     * Created in init; it stays null until then.
     */
    protected PluginEventSettingsHelper pluginEventSettingsHelper;

    /**
     * Returns the URI schemes whose inbound methods this plugin handles.
     *
     * @see PluginSchemes
     */
    protected abstract List<PluginSchemes> getSupportedUriSchemes();
    /**
     * Reached only from isInboundMethodHandled, after the URI's scheme has matched a supported
     * scheme.
     */
    protected abstract boolean isInboundMethodHandledSuccessfully(Uri uri);
    protected abstract void init(PluginOutboundMethodDispatcher pluginOutboundMethodDispatcher);
    protected abstract void setPluginEventSettingsDefaults(PluginEventSettingsHelper helper);

    protected ContextProvider contextProvider;
    protected RendererViewController rendererViewController;
    protected RendererDisplayListener rendererDisplayListener;
    protected RendererLoadListener rendererLoadListener;

    @Override
    public void init(final ContextProvider contextProvider,
                     final RendererViewController rendererViewController,
                     final PluginOutboundMethodDispatcher pluginOutboundMethodDispatcher,
                     final RendererDisplayListener rendererDisplayListener,
                     final RendererLoadListener rendererLoadListener,
                     final PluginEventSettings pluginEventSettings) {

        log.debug("init");
        this.rendererViewController = rendererViewController;
        this.contextProvider = contextProvider;
        this.rendererDisplayListener = rendererDisplayListener;
        this.rendererLoadListener = rendererLoadListener;
        // Order matters: the helper must exist before defaults are applied, and defaults are set
        // before the subclass init, so the subclass init sees them.
        this.pluginEventSettingsHelper = new PluginEventSettingsHelperImpl(pluginEventSettings);
        setPluginEventSettingsDefaults(this.pluginEventSettingsHelper);
        init(pluginOutboundMethodDispatcher);

    }

    @Override
    public RendererDisplayListener getRendererDisplayListener() {
        // Base implementation supplies no listener; subclasses that provide one override this.
        return null;
    }

    @Override
    public RendererLoadListener getRendererLoadListener() {
        return null;
    }

    @Override
    public boolean isInboundMethodHandled(Uri uri) {
        String scheme = uri.getScheme();


        // The first matching scheme returns the subclass's result directly; with no match, or an
        // empty scheme list, the result is false.
        for (PluginSchemes pluginSchemes : getSupportedUriSchemes()) {

            if (pluginSchemes.isEqualTo(scheme)) {
                return isInboundMethodHandledSuccessfully(uri);

            }
        }

        return false;
    }

    @Override
    public void onPause() {
        log.debug("onPause");
        // Timers are stopped here and restarted by onResume through the same helper.
        pluginEventSettingsHelper.stopTimers();

    }

    @Override
    public void onResume() {
        log.debug("onResume");
        pluginEventSettingsHelper.resumeTimers();
    }
}
