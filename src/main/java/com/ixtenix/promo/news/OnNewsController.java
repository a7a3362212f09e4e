package com.ixtenix.promo.news;

/** What the news pages report to: a creative clicked, the news closed. */
public interface OnNewsController {
    void onNewsClosed(NewsManager manager);

    void onNewsCreativeClicked(NewsInteraction newsInteraction, NewsContext newsContext,
            NewsCreativeHandler newsCreativeHandler);
}
