/*
 * Declares a renderer's lifecycle: loading reports to an RtbCreativeLoadCallback, while rendering
 * a creative node or building its view reports to an RtbCreativeRenderCallback, and cleanUp ends
 * it.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.creative;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;

import org.codehaus.jackson.JsonNode;

/** Loads a winning bid's creative and shows it. */
public interface RtbRenderer {
    void loadCreative(RtbContext rtbContext, Activity activity, RtbCreativeLoadCallback rtbCreativeLoadCallback);

    void renderCreative(JsonNode creativeNode, RtbCreativeRenderCallback rtbCreativeRenderCallback);

    View getCreativeView(RtbCreativeRenderCallback rtbCreativeRenderCallback);

    void cleanUp();
}
