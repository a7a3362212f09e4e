/*
 * Lists the URL schemes that identify renderer plugins; the VAST entry takes its string from the
 * video view scheme.
 */
package com.ixtenix.inventory.renderer.plugins.schemes;

import com.ixtenix.inventory.renderer.view.ViewSchemes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum PluginSchemes {
    MRAID_PLUGIN("mraid"),
    VAST_PLUGIN(ViewSchemes.VIDEO.value());

    public String value;

    PluginSchemes(String value) {
        this.value = value;
    }

    /**
     * Copies all constants into a mutable list and removes each argument once. An argument that is
     * already gone is ignored, so getAllExcept(MRAID_PLUGIN) returns [VAST_PLUGIN].
     */
    public static List<PluginSchemes> getAllExcept(PluginSchemes... pluginSchemes) {
        List<PluginSchemes> allSchemes = new ArrayList<>(Arrays.asList(PluginSchemes.values()));
        for (PluginSchemes scheme : pluginSchemes) {
            allSchemes.remove(scheme);
        }
        return allSchemes;
    }

    /**
     * The comparison ignores case, so "MRAID" matches MRAID_PLUGIN; a null argument returns false.
     */
    public boolean isEqualTo(String scheme) {
        return value.equalsIgnoreCase(scheme);
    }
}
