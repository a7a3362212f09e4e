/*
 * Fallback behaviour for any ScrollTarget: no fling behaviour (null), scrolling allowed in both
 * directions, not vertical and not reversed. scroll is the default-argument bridge. A non-null
 * last argument throws UnsupportedOperationException; otherwise the result comes only from the
 * target's produceValue, so priority, block and continuation don't change it.
 */
package app.gesture;

import app.dispatch2.FlingBehavior;
import app.dispatch2.ScrollPriority;

public abstract class ScrollDefaultsKt {
    public static FlingBehavior getFlingBehavior(ScrollTarget $this$flingBehavior) {
        return null;
    }

    public static boolean canScrollBackward(ScrollTarget scrollTarget) {
        return true;
    }

    public static boolean canScrollForward(ScrollTarget scrollTarget) {
        return true;
    }

    public static boolean isVertical(ScrollTarget scrollTarget) {
        return false;
    }

    public static boolean isReverseLayout(ScrollTarget scrollTarget) {
        return false;
    }

    public static Object scroll(ScrollTarget $this$scroll, ScrollPriority priority, functions.Function2 function2, coroutines.Continuation continuation, int n, Object object) {
        if (object != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: scroll");
        }
        if ((n & 1) != 0) {
            ScrollPriority[] priorities = ScrollPriority.$VALUES;
        }
        return $this$scroll.produceValue();
    }
}
