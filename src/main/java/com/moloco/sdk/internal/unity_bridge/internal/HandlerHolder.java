/*
 * Keeps one queue created with each instance and builds Handlers bound to the calling thread's
 * Looper.
 */
package com.moloco.sdk.internal.unity_bridge.internal;

import android.os.Handler;
import android.os.Looper;

public final class HandlerHolder {
    public final wp.a_2 queue = new wp.a_2(0, 1, null);

    public static final wp.a_2 getQueue(HandlerHolder handlerHolder) {
        return handlerHolder.queue;
    }

    /**
     * Binds to the current thread's Looper, not the main one, and throws IllegalStateException on
     * a thread without a prepared Looper.
     */
    public static Handler createHandler() {
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            return new Handler(myLooper);
        }
        throw new IllegalStateException("Can't create handler inside thread " + Thread.currentThread() + " that has not called Looper.prepare()");
    }
}
