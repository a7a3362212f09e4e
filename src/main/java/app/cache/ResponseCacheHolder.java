/*
 * Wraps one NetworkStateSink, constructed with 50, per holder instance.
 */
package app.cache;

import structures.NetworkStateSink;

public final class ResponseCacheHolder {
    public final NetworkStateSink cache = new NetworkStateSink(50);
}
