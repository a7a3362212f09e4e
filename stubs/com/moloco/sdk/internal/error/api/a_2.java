// Stand-in for an R8-merged internal (a pair of targets under the Moloco SDK's scrambled name,
// which DispatchingCollector's kind 7 uses for the compliance forwarder's target): the analytics
// that send (b) and the holder of the analytics with the Firebase id (c).
package com.moloco.sdk.internal.error.api;

public final class a_2 {
    public final Object b;
    public final Object c;

    public a_2(Object b, Object c) {
        this.b = b;
        this.c = c;
    }
}
