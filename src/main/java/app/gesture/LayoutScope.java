/*
 * A density scope that can also suspend until the next frame.
 */
package app.gesture;

public interface LayoutScope
extends units.DensityScope {
    public Object awaitNextFrame(coroutines.impl.AdRequestContext continuation);
}
