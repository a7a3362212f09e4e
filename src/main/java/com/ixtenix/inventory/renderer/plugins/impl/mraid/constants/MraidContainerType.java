package com.ixtenix.inventory.renderer.plugins.impl.mraid.constants;

/**
 * Kinds of MRAID container; the id is set as the container view's id.
 */
public enum MraidContainerType {
    DEFAULT(1),
    EXPANDED(2);

    public final int id;

    MraidContainerType(int id) {
        this.id = id;
    }
}
