package com.ixtenix.inventory.renderer.view.impl.video.method;

/**
 * Calls that the VAST plugin makes on the video view, as video://action?params.
 */
public enum VideoActions {
    PRELOAD_VIDEO("preloadVideo"),
    PLAY_VIDEO("playVideo"),
    ENABLE_CLICK("enableClick"),
    SHOW_CLOSE_BUTTON("showCloseButton");

    public final String actionName;

    VideoActions(String actionName) {
        this.actionName = actionName;
    }

    /** null for an unknown action. */
    public static VideoActions getActionFromName(String actionName) {
        for (VideoActions action : values()) {
            if (action.actionName.equals(actionName)) return action;
        }
        return null;
    }
}
