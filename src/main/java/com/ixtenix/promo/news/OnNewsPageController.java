package com.ixtenix.promo.news;

import com.ixtenix.promo.news.ui.NewsPageFragment;

/** Told when a news page has set its creative (panoramic or not). */
public interface OnNewsPageController {
    void onCreativeSet(NewsPageFragment newsPageFragment);

    void onPanoramicCreativeSet(NewsPageFragment newsPageFragment);
}
