/*
 * Runnable that dispatches on the int kind given at construction. It casts the stored target to
 * the type matching that kind and passes it to that type's static method. Kinds 0, 1 and 2 each
 * have their own case, and any other kind falls through to VideoAd.m.
 */
package net.pubnative.lite.sdk.vpaid;

public final class i_2 implements Runnable {
    public final int a;
    public final Object b;

    public i_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        // The kind selects which callback receives the target.
        switch (a) {
            case 0:
                VideoAdControllerVast$3.c((VideoAdControllerVast$3) b);
                return;
            case 1:
                VideoAdControllerVast$4.c((VideoAdControllerVast$4) b);
                return;
            case 2:
                VideoAdControllerVast$5.a((VideoAdControllerVast$5) b);
                return;
            // A target whose type does not match its kind fails with ClassCastException when run.
            default:
                VideoAd.m((VideoAd) b);
        }
    }
}
