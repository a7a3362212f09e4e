package com.ixtenix.promo.news.creative.image;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;

import java.util.HashMap;

/**
 * Maps file paths to cache objects so that every user of one path shares one object and therefore
 * one lock.
 */
public class PromoCreativeImageCachePool {

	protected final HashMap<String, PromoCreativeImageCache> filePathCaches = new HashMap<String, PromoCreativeImageCache>();

	/**
	 * Override this method for custom creation of {@link PromoCreativeImageCache} objects.<br/>
	 * Do not call this method directly, use {@link #getOrCreate(String)} instead.
	 * 
	 * @param filePath Path to cached file.
	 */
	protected PromoCreativeImageCache create(String filePath) {
		// Called by getOrCreate while it holds the pool lock.
		return new PromoCreativeImageCache(filePath);
	}

	/**
	 * Retrieves PromoCreativeImageCache from pool.
	 * 
	 * @param filePath
	 *            Path to cached file.
	 * @return PromoCreativeImageCache if found, null otherwise
	 */
	public PromoCreativeImageCache get(String filePath) {
		synchronized (this) {
			return filePathCaches.get(filePath);
		}
	}

	/**
	 * Retrieves PromoCreativeImageCache from pool, or, if not present, creates one of filePath.
	 * 
	 * @param filePath
	 *            Path to cached file.
	 * @return PromoCreativeImageCache
	 */
	public PromoCreativeImageCache getOrCreate(String filePath) {
		// Check and create run under one lock, so two threads cannot create two caches for the
		// same path; get and set re-enter the same monitor.
		synchronized (this) {
			PromoCreativeImageCache cache = get(filePath);
			if (cache == null) {
				cache = create(filePath);
				set(filePath, cache);
			}
			return cache;
		}
	}

	/**
	 * Puts PromoCreativeImageCache into pool under key filePath.
	 * 
	 * @param filePath
	 *            Path to cached file.
	 * @param cache
	 *            PromoCreativeImageCache to put into pool
	 */
	public void set(String filePath, PromoCreativeImageCache cache) {
		// Checked before locking: an empty key or a null cache throws and leaves the map
		// unchanged.
		Preconditions.hasText(filePath, "filePath must not be empty");
		Preconditions.checkNotNull(cache, "cache must not be null");
		synchronized (this) {
			filePathCaches.put(filePath, cache);
		}
	}
}
