/*
 * Keeps one image handler per URL so repeated requests share it; getOrCreate builds missing
 * handlers with the cache pool given to setCachePool, and all map access locks on the pool.
 */
package com.ixtenix.promo.news.creative.image;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;

import java.util.HashMap;

public class PromoCreativeImageHandlerPool {

	protected final HashMap<String, PromoCreativeImageHandler> urlHandlers = new HashMap<String, PromoCreativeImageHandler>();
	/**
	 * Must be set before getOrCreate creates a handler, since the handler constructor checks it is
	 * not null.
	 */
	private PromoCreativeImageCachePool cachePool;
	
	protected PromoCreativeImageHandler create(String url, String cacheDirPath) {
		return new PromoCreativeImageHandler(cachePool, cacheDirPath, url);
	}

	public PromoCreativeImageHandler get(String url) {
		synchronized (this) {
			return urlHandlers.get(url);
		}
	}

	public PromoCreativeImageHandler getOrCreate(String url, String cacheDirPath) {
		synchronized (this) {
			PromoCreativeImageHandler handler = get(url);
			if (handler == null) {
				// cacheDirPath counts only on the first request for a URL; later calls with
				// another directory get the existing handler.
				handler = create(url, cacheDirPath);
				set(url, handler);
			}
			return handler;
		}
	}

	public void set(String url, PromoCreativeImageHandler handler) {
		Preconditions.hasText(url, "url must not be empty");
		Preconditions.checkNotNull(handler, "handler must not be null");
		synchronized (this) {
			urlHandlers.put(url, handler);
		}
	}
	
	public void setCachePool(PromoCreativeImageCachePool cachePool) {
		this.cachePool = cachePool;
	}
}
