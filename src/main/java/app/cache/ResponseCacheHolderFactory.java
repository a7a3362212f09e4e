/*
 * Returns a new ResponseCacheHolder on every get(), sharing none between calls.
 */
package app.cache;

import inject.Provider;

public final class ResponseCacheHolderFactory implements Provider {
    @Override
    public Object get() {
        return new ResponseCacheHolder();
    }
}
