/*
 * An abstract traversable modifier node whose Companion is created once, when the class
 * initializes.
 */
package app.gesture;

import ui.node.TraversableNode;

public abstract class SafeLayoutNode
extends ui.ModifierNode
implements TraversableNode {
    public static final SafeLayoutNodeCompanion Companion;

    static {
        SafeLayoutNodeCompanion companion = new SafeLayoutNodeCompanion(null);
        Companion = companion;
    }
}
