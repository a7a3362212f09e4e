package com.ixtenix.promo.news;

import com.ixtenix.promo.news.ui.NewsPageFragment;

/** Told which news page is the one on screen. */
public interface OnNewsViewController {
    void onPrimaryPage(NewsPageFragment fragment);
}
