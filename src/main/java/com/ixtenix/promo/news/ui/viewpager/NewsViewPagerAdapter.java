/*
 * Feeds a ViewPager with news pages that repeat the creative list many times over, giving a long
 * strip of swipeable pages. instantiateItem builds a NewsPageFragment for the list entry at the
 * wrapped position, and destroyItem tears down its panoramic state, player and view.
 * setPrimaryItem and the two creative-set callbacks share currVisiblePage and
 * currVisiblePanoramicPage to keep one page marked visible and one panoramic active, and each
 * passes the ready page to the view callback. setViewCallback and setAutoAdjustView should be
 * called before pages are instantiated, since they are read only when a page is created.
 */
package com.ixtenix.promo.news.ui.viewpager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.OnNewsPageController;
import com.ixtenix.promo.news.OnNewsViewController;
import com.ixtenix.promo.news.ui.NewsPageFragment;

import java.util.List;

public class NewsViewPagerAdapter extends PagerAdapter implements
        OnNewsPageController {

    private List<NewsCreativeHandler> listNews;
    private Activity newsActivity;
    private NewsInteraction newsInteraction;
    private NewsContext newsContext;
    private OnNewsController callback;
    private OnNewsViewController viewCallback;
    /**
     * Number of times the list is repeated in getCount; with 3 news items the pager reports 1500
     * positions.
     */
    public static int LOOPS_COUNT = 500;
    /**
     * Starts at -1 so the first setPrimaryItem call counts as a change, whatever its position.
     */
    private int currVisiblePosition;
    private NewsPageFragment currVisiblePanoramicPage;
    private NewsPageFragment currVisiblePage;
    private boolean autoAdjustView;
    /**
     * Static gate read by instantiateItem; the constructor clears it, so a new adapter yields no
     * pages until it is set true again.
     */
    public static boolean IS_INITIALIZED = false;


    public NewsViewPagerAdapter(Activity newsActivity,
                                NewsInteraction newsInteraction, NewsContext newsContext,
                                List<NewsCreativeHandler> newsList, OnNewsController callback) {
        List<NewsCreativeHandler> listNews;
        this.newsActivity = newsActivity;
        listNews = newsList;
        this.listNews = listNews;
        this.newsInteraction = newsInteraction;
        this.newsContext = newsContext;
        this.callback = callback;
        this.currVisiblePosition = -1;
        IS_INITIALIZED = false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only NewsPageFragment objects hold resources here; the panoramic is invalidated, the
        // player released and the view cleared, in that order.
        if (object != null) {
            if (object instanceof NewsPageFragment) {
                NewsPageFragment page = (NewsPageFragment) object;
                page.invalidatePanoramic();
                page.releasePlayer(false);
                page.clearView();
            }
        }
    }

    @Override
    public int getCount() {
        return listNews.size() * LOOPS_COUNT;
    }

    public List<NewsCreativeHandler> getItems() {
        return listNews;
    }

    public int getRealPosition(int position) {
        // Maps a pager position back to a list index, e.g. position 1234 over 3 items gives 1234 %
        // 3 = 1; the list must be non-empty or the modulo throws ArithmeticException.
        return position % listNews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Until initialization the pager gets null instead of a page, and isViewFromObject never
        // matches null.
        if (!IS_INITIALIZED) {
            return null;
        }

        int realPosition = getRealPosition(position);

        NewsPageFragment newsFragment = new NewsPageFragment(newsActivity,
                newsInteraction, newsContext, listNews.get(realPosition),
                callback);

        // The page reports creative events back to this adapter only when a view callback exists,
        // since those events are forwarded nowhere else; auto-adjust is enabled only in that case
        // too.
        if (autoAdjustView && viewCallback != null) {
            newsFragment.setPageCallback(this);
            newsFragment.setAutoAdjustView(true);
        } else if (viewCallback != null) {
            newsFragment.setPageCallback(this);
        }

        newsFragment.createView(newsActivity.getLayoutInflater(), container);
        return newsFragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (!(object instanceof NewsPageFragment)) {
            return false;
        }
        NewsPageFragment f = (NewsPageFragment) object;
        return f.isViewFromObject(view);
    }

    @Override
    public void onCreativeSet(NewsPageFragment newsPageFragment) {
        // Creatives that finish loading on off-screen pages are ignored, so the view callback only
        // hears about the page the user sees.
        if (newsPageFragment == currVisiblePage) {
            setPrimaryPageReady(newsPageFragment);
        }
    }

    @Override
    public void onPanoramicCreativeSet(
            NewsPageFragment newsPageFragmentPanoramic) {
        // Unlike onCreativeSet this skips the visibility check: the new panoramic page replaces
        // any previous one, which is invalidated, and is announced as primary.
        if (currVisiblePanoramicPage != null
                && currVisiblePanoramicPage != newsPageFragmentPanoramic) {
            currVisiblePanoramicPage.invalidatePanoramic();
        }
        currVisiblePanoramicPage = newsPageFragmentPanoramic;
        setPrimaryPageReady(newsPageFragmentPanoramic);
    }

    public void setAutoAdjustView(boolean autoAdjustView) {
        this.autoAdjustView = autoAdjustView;
    }

    private void setPrimaryPageReady(NewsPageFragment newsPageFragment) {
        if (newsPageFragment != null) {
            if (viewCallback != null) {
                viewCallback.onPrimaryPage(newsPageFragment);
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            if (object instanceof NewsPageFragment) {
                // ViewPager calls this repeatedly for the same page while scrolling; the position
                // check makes the visibility switch and callback happen once per change.
                if (currVisiblePosition != position) {
                    if (currVisiblePanoramicPage != null
                            && currVisiblePanoramicPage != object)
                        currVisiblePanoramicPage.invalidatePanoramic();

                    NewsPageFragment newsVisibleFragment = (NewsPageFragment) object;
                    newsVisibleFragment.setUserVisibleHint(true);
                    currVisiblePosition = position;

                    // The new page is marked visible before the old one is hidden, and the old one
                    // is left alone when the same fragment returns at a new position.
                    if (currVisiblePage != null
                            && currVisiblePage != newsVisibleFragment) {
                        currVisiblePage.setUserVisibleHint(false);
                    }
                    currVisiblePage = newsVisibleFragment;
                    setPrimaryPageReady(newsVisibleFragment);
                }
            }
        }
    }

    public void setViewCallback(OnNewsViewController viewCallback) {
        this.viewCallback = viewCallback;
    }
}
