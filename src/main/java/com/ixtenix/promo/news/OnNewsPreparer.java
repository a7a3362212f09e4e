/*
 * Callbacks through which a creative's image handler reports each step of preparing its file: the
 * download start or error, a cache read or write error, and the prepare start and finish, with
 * whether the finish was an error.
 */
package com.ixtenix.promo.news;

import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;

/** Hears how a creative's image or video is prepared: download, cache, done. */
public interface OnNewsPreparer {
    void onDownloadStart(PromoCreativeImageHandler handler);

    void onDownloadError(PromoCreativeImageHandler handler, Exception e);

    void onCacheReadError(PromoCreativeImageHandler handler, Exception e);

    void onCacheWriteError(PromoCreativeImageHandler handler, int byteCount, Exception e);

    void onPrepareStart(PromoCreativeImageHandler handler);

    void onPrepareFinish(PromoCreativeImageHandler handler, boolean isError);

    void onZeroCacheReadError(PromoCreativeImageHandler handler);
}
