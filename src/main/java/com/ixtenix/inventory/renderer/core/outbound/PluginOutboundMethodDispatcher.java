package com.ixtenix.inventory.renderer.core.outbound;

/**
 * Sends a plugin's script call to the content of the top view.
 */
public interface PluginOutboundMethodDispatcher {
    void dispatchPluginOutboundMethod(String method);
}
