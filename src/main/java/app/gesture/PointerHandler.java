/*
 * Adapts a two-argument callback into a one-argument pointer-change handler. Each invoke reads the
 * change's position delta, hands the change and one view of that delta to the callback, then
 * consumes the change, so the callback always sees it unconsumed. The first constructor argument
 * picks the view: 0 passes the whole delta boxed as an Offset, 1 passes only its x float, and any
 * other value passes only its y float.
 */
package app.gesture;

public final class PointerHandler
implements functions.ImageCallback {
    public final int variant;
    public final functions.Function2 callback;

    public PointerHandler(int arity, functions.Function2 function2) {
        this.variant = arity;
        this.callback = function2;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.variant) {
            case 0: {
                input.PointerChange change = (input.PointerChange)object;
                boolean bl = false;
                long delta = input.PointerChanges.positionChange(change, bl);
                this.callback.invoke((Object)change, (Object)geometry.Offset.box_impl(delta));
                change.consume();
                return core.UnitValue.INSTANCE;
            }
            case 1: {
                input.PointerChange change = (input.PointerChange)object;
                boolean bl = false;
                long delta = input.PointerChanges.positionChange(change, bl);
                // upper 32 bits hold the x component
                int bits = (int)(delta >> 32);
                Object object2 = Float.valueOf(Float.intBitsToFloat((int)bits));
                this.callback.invoke((Object)change, object2);
                change.consume();
                return core.UnitValue.INSTANCE;
            }
        }
        input.PointerChange change = (input.PointerChange)object;
        long delta = input.PointerChanges.positionChange(change, false);
        // lower 32 bits hold the y component
        long mask = 0xFFFFFFFFL;
        long lower = delta & mask;
        int bits = (int)lower;
        // For example, x 3.0f and y -1.5f pack as 0x40400000BFC00000. Masking keeps 0xBFC00000,
        // which gives -1.5f here, while the shift in case 1 gives 3.0f.
        Object object3 = Float.valueOf(Float.intBitsToFloat((int)bits));
        this.callback.invoke((Object)change, object3);
        change.consume();
        return core.UnitValue.INSTANCE;
    }
}
