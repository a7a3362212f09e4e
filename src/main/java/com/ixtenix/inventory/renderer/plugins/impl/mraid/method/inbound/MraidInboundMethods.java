package com.ixtenix.inventory.renderer.plugins.impl.mraid.method.inbound;

/**
 * MRAID calls that a creative makes as mraid://command?params.
 */
public enum MraidInboundMethods {
    CLOSE("close"),
    EXPAND("expand"),
    OPEN("open"),
    PLAY_VIDEO("playVideo"),
    RESIZE("resize"),
    SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
    USE_CUSTOM_CLOSE("useCustomClose"),
    UNSPECIFIED("");

    private final String jsCommand;

    MraidInboundMethods(String jsCommand) {
        this.jsCommand = jsCommand;
    }

    public String getJsCommand() {
        return jsCommand;
    }

    /** UNSPECIFIED for an unknown command. */
    public static MraidInboundMethods getMraidInboundMethodForCommand(String command) {
        for (MraidInboundMethods method : values()) {
            // Calling equals on the constant's string means a null command matches nothing and
            // ends as UNSPECIFIED. An empty command matches UNSPECIFIED itself.
            if (method.jsCommand.equals(command)) return method;
        }
        return UNSPECIFIED;
    }
}
