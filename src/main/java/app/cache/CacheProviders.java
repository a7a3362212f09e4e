/*
 * Holds one shared factory that hands out new ResponseCacheHolder objects.
 */
package app.cache;

public abstract class CacheProviders {
    public static final ResponseCacheHolderFactory cacheFactory = new ResponseCacheHolderFactory();
}
