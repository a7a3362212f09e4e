/*
 * Runs a full-screen pager of news creatives inside an activity. The constructor takes the
 * creative handlers from the current news context and removes the layout when there are none.
 * Otherwise it wires up the pager, a radio-button page indicator and the close and arrow controls,
 * then reports the pager as opened. Page changes come back through onPrimaryPage, which resizes
 * the pager and scales the controls once, and through a page listener that checks the matching
 * indicator. onPause and onResume pause, close or advance the current page. closeNewsPager
 * releases playback, detaches the layout, notifies the interaction and callback, and unregisters
 * the safe-area observer.
 */
package com.ixtenix.promo.news.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixtenix.funnetworks.ui.obstructions.DisplayObstructionsHelper;
import com.ixtenix.funnetworks.ui.obstructions.DisplaySafeArea;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.OnNewsViewController;
import com.ixtenix.promo.news.R;
import com.ixtenix.promo.news.manual.ManualNewsManager;
import com.ixtenix.promo.news.ui.viewpager.NewsViewPager;
import com.ixtenix.promo.news.ui.viewpager.NewsViewPagerAdapter;

import java.util.HashMap;
import java.util.List;

public class NewsPagerController implements View.OnClickListener, View.OnTouchListener, OnNewsViewController {

    /**
     * Shared by all instances, and each constructor call replaces it with an empty map, so entries
     * last only until the next pager is built.
     */
    public static HashMap<String, Boolean> creativeErrors;
    /**
     * Guards scaleControls so sizes are multiplied only once; without it every primary-page change
     * would shrink the controls again.
     */
    private boolean hasScaled;
    private RadioButton[] arrayRadioButton;
    private NewsViewPagerAdapter newsViewPagerAdapter;
    private NewsViewPager viewPager;
    private boolean videoClickEnabled;
    private Activity activity;
    private boolean landscapeMark;
    /**
     * True only when the landscape resource flag is set and the news data is not in landscape
     * mode; it then darkens the layout, hides the arrows at setup and keeps layout touches from
     * closing the pager.
     */
    private boolean landscapeSpecialMode;
    private Animation scaleOutAnimation;

    private NewsPageFragment newsPageFragment;

    private AppCompatImageView imageAdLabel;
    private AppCompatImageView imageClose;

    private AppCompatImageView imageArrowLeft;
    private AppCompatImageView imageArrowRight;
    private NewsInteraction newsInteraction;
    private List<NewsCreativeHandler> list;
    private OnNewsController callback;
    private NewsContext newsContext;
    private View newsPagerLayout;
    /**
     * Held as one instance so the same observer registered in initializeNavigationControls can be
     * unregistered in closeNewsPager.
     */
    private DisplayObstructionsHelper.Observer safeAreaObserver = this::handleDisplayObstruction;

    public NewsPagerController(Activity activity,
                               OnNewsController callback,
                               View newsPagerLayout,
                               NewsInteraction newsInteraction) {
        super();
        this.activity = activity;
        this.newsPagerLayout = newsPagerLayout;
        this.newsInteraction = newsInteraction;
        this.callback = callback;

        this.landscapeMark = activity.getResources().getBoolean(R.bool.selsaNixLandscapeMark);
        creativeErrors = new HashMap<>();

        newsContext = this.newsInteraction.getNewsManager().getCurrentNewsContext();
        list = newsContext.getPreparer().getCreativeHandlers();

        // With no creatives the layout is detached and construction stops before any view is set
        // up, so no pager, indicator or controls exist and opened is never reported.
        if (list == null || list.isEmpty()) {
            Logger.debug("NewsVideoView", "no handlers");
            removeView();
            return;
        }

        landscapeSpecialMode = landscapeMark && !newsContext.getData().isLandscapeMode();

        if (landscapeSpecialMode) {
            this.newsPagerLayout.setOnTouchListener(this);

            this.newsPagerLayout.setBackgroundColor(Color.BLACK);
            // The opacity resource is parsed as a fraction of full alpha, for example 0.6 gives
            // 0.6 * 255 = 153 after truncation.
            this.newsPagerLayout.getBackground().setAlpha((int) (
                    Float.parseFloat(this.activity.getString(R.string.selsaNixLandscapeOpacity)) * 255));
        }

        // Order matters: the indicator reads the adapter created by initializeViewPager, and the
        // navigation setup calls viewPager.setViewPagerSwipable, so the pager must exist first.
        initializeViewPager(this.newsPagerLayout);
        initializeViewPagerIndicator(this.newsPagerLayout);
        initializeNavigationControls(this.newsPagerLayout);

        // If the layout carries the news_view_pager id, onTouch closes the pager on any touch
        // outside landscape special mode and swallows the touch inside it.
        if (newsInteraction.isNonClassicEnabled()) {
            this.newsPagerLayout.setOnTouchListener(this);
        }

        newsInteraction.opened(newsContext);
    }

    /**
     * Builds a drawable that shows the first image while checked and the second while unchecked
     * (the negated state), so the indicator follows setChecked by itself.
     */
    private StateListDrawable getStateListDrawable(Drawable stateChecked, Drawable stateUnchecked) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, stateChecked);
        stateDrawable.addState(new int[]{-android.R.attr.state_checked}, stateUnchecked);
        return stateDrawable;
    }

    /**
     * Applies the safe-area insets. The close button takes the left, top and right insets and
     * keeps its bottom margin, the left arrow takes only the left inset and the right arrow only
     * the right inset.
     */
    private void handleDisplayObstruction(DisplaySafeArea displaySafeArea) {
        ConstraintLayout.LayoutParams closeButtonLayoutParams = (ConstraintLayout.LayoutParams) imageClose.getLayoutParams();
        closeButtonLayoutParams.setMargins(
                displaySafeArea.getLeft(),
                displaySafeArea.getTop(),
                displaySafeArea.getRight(),
                closeButtonLayoutParams.bottomMargin);
        imageClose.setLayoutParams(closeButtonLayoutParams);

        ConstraintLayout.LayoutParams closeLeftLayoutParams = (ConstraintLayout.LayoutParams) imageArrowLeft.getLayoutParams();
        closeLeftLayoutParams.setMargins(
                displaySafeArea.getLeft(),
                closeLeftLayoutParams.topMargin,
                closeLeftLayoutParams.rightMargin,
                closeLeftLayoutParams.bottomMargin);
        imageArrowLeft.setLayoutParams(closeLeftLayoutParams);

        ConstraintLayout.LayoutParams closeRightLayoutParams = (ConstraintLayout.LayoutParams) imageArrowRight.getLayoutParams();
        closeRightLayoutParams.setMargins(
                closeRightLayoutParams.leftMargin,
                closeRightLayoutParams.topMargin,
                displaySafeArea.getRight(),
                closeRightLayoutParams.bottomMargin);
        imageArrowRight.setLayoutParams(closeRightLayoutParams);
    }

    private void handleVideoClick() {
        if (!videoClickEnabled) {
            return;
        }
        videoClickEnabled = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoClickEnabled = true;
            }
        }, 300);
    }

    private void initializeNavigationControls(View view) {
        // Loaded once and reused by onTouch for the press effect on every control.
        scaleOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.navigation_scale_in);

        imageClose = view.findViewById(R.id.image_close);
        imageClose.setOnTouchListener(this);
        imageClose.setOnClickListener(this);

        imageArrowLeft = view.findViewById(R.id.image_arrow_left);
        imageArrowLeft.setOnTouchListener(this);
        imageArrowLeft.setOnClickListener(this);

        imageArrowRight = view.findViewById(R.id.image_arrow_right);
        imageArrowRight.setOnTouchListener(this);
        imageArrowRight.setOnClickListener(this);

        // Registered only after the three images are looked up, because the observer writes their
        // layout params.
        DisplayObstructionsHelper.registerSafeAreaObserver(safeAreaObserver);

        if (landscapeSpecialMode) {
            imageArrowLeft.setVisibility(View.GONE);
            imageArrowRight.setVisibility(View.GONE);
        }

        // A delay of exactly 2000 ms is cut to 500 ms when a manual news manager drives the pager;
        // any other value is used as given.
        int closeButtonDelay = newsContext.getData().getCloseButtonDelay();

        if (closeButtonDelay == 2_000 && newsInteraction.getNewsManager() instanceof ManualNewsManager) {
            closeButtonDelay = 500;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageClose.setVisibility(View.VISIBLE);
            }
        }, closeButtonDelay);

        // With a single creative the arrows and indicator are hidden and swiping is turned off.
        // This overrides the isSwipingEnabled value set earlier in initializeViewPager.
        if (list.size() <= 1) {
            imageArrowLeft.setVisibility(View.GONE);
            imageArrowRight.setVisibility(View.GONE);

            view.findViewById(R.id.view_pager_indicator).setVisibility(View.GONE);

            viewPager.setViewPagerSwipable(false);
        } else {
            // With several creatives the arrows are made visible one second after setup.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageArrowLeft.setVisibility(View.VISIBLE);
                    imageArrowRight.setVisibility(View.VISIBLE);
                }
            }, 1_000L);
        }
    }

    private void initializeViewPager(View view) {
        boolean isSwipeEnabled = newsContext.getData().isSwipingEnabled();

        newsViewPagerAdapter = new NewsViewPagerAdapter(activity, newsInteraction,
                newsContext, list, callback);

        imageAdLabel = view.findViewById(R.id.image_ad_label);

        // Both branches register this controller for primary-page callbacks; only the landscape
        // flag also sets auto-adjust, and it passes landscapeSpecialMode.
        if (landscapeMark) {
            newsViewPagerAdapter.setViewCallback(this);
            newsViewPagerAdapter.setAutoAdjustView(landscapeSpecialMode);
        } else {
            newsViewPagerAdapter.setViewCallback(this);
        }

        if (newsContext.getData().isShowAdLabel()) {
            imageAdLabel.setVisibility(View.VISIBLE);
        } else {
            imageAdLabel.setVisibility(View.GONE);
        }

        viewPager = view.findViewById(R.id.view_pager_news);

        viewPager.setAdapter(newsViewPagerAdapter);
        // Runs after the pager is attached. closeNewsPager may have nulled the adapter by then,
        // which is why the null check returns early.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (newsViewPagerAdapter == null || newsViewPagerAdapter.getItems() == null) {
                    return;
                }
                // Starts in the middle of the looped range so the user can page both ways. For 4
                // items and a loop count of 10 the start is 20, and an upcoming handler at index 2
                // moves it to 22.
                int centerIndex = (newsViewPagerAdapter.getItems().size() * NewsViewPagerAdapter.LOOPS_COUNT) / 2;

                NewsCreativeHandler creativeHandler = newsInteraction.getUpcomingCreativeHandler(newsContext);

                List<NewsCreativeHandler> items = newsViewPagerAdapter.getItems();

                // Offsets the start by the upcoming handler's index unless that would pass
                // getCount; if the handler is not found the plain center is kept.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).equals(creativeHandler) && centerIndex + i < newsViewPagerAdapter.getCount()) {
                        centerIndex += i;
                        break;
                    }
                }

                NewsViewPagerAdapter.IS_INITIALIZED = true;

                // Jumps without animation; onPageSelected then checks the indicator for the real
                // page.
                viewPager.setCurrentItem(centerIndex, false);
            }
        });
        viewPager.setViewPagerSwipable(isSwipeEnabled);
        viewPager.setScrollDurationFactor(4f);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the looped pager position back to a creative index; the bound check keeps
                // it inside the indicator array.
                int realPosition = newsViewPagerAdapter.getRealPosition(position);

                if (realPosition < arrayRadioButton.length) {
                    arrayRadioButton[realPosition].setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initializeViewPagerIndicator(View viewRoot) {
        // Spacing is given in dp and converted with the display density. Five or more indicators
        // use 16 dp, fewer use 24 dp; with 3 items at density 2 the first two buttons get a right
        // margin of 48 px.
        final int INDICATOR_MARGIN_DP = 24;
        final int INDICATOR_MARGIN_M_DP = 16;

        final int INDICATOR_SIZE_S = 5;
        final int INDICATOR_COUNT = newsViewPagerAdapter.getItems().size();

        arrayRadioButton = new RadioButton[INDICATOR_COUNT];

        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);

        VectorDrawableCompat radioOn = VectorDrawableCompat.create(activity.getResources(), R.drawable.indicator_on, activity.getTheme());
        VectorDrawableCompat radioOff = VectorDrawableCompat.create(activity.getResources(), R.drawable.indicator_off, activity.getTheme());

        for (int loop = 0; loop < INDICATOR_COUNT; loop++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(activity);
            // Not clickable, so the indicator only reflects the current page and cannot change it.
            radioButton.setClickable(false);
            radioButton.setButtonDrawable(
                    getStateListDrawable(
                            radioOn,
                            radioOff));
            arrayRadioButton[loop] = radioButton;
            radioGroup.addView(radioButton);

            // The last button gets no right margin, so spacing appears only between buttons.
            if (loop < INDICATOR_COUNT - 1) {
                int margin;
                if (INDICATOR_COUNT >= INDICATOR_SIZE_S) {
                    margin = INDICATOR_MARGIN_M_DP;
                } else {
                    margin = INDICATOR_MARGIN_DP;
                }
                float density = activity.getResources().getDisplayMetrics().density;
                // Read after addView, when the group has supplied its own layout params, so the
                // cast to RadioGroup.LayoutParams holds.
                RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
                params.rightMargin = (int) (margin * density);
                radioButton.setLayoutParams(params);
            }
        }
        // The first button stays checked until onPageSelected reports the real starting page.
        arrayRadioButton[0].setChecked(true);

        LinearLayout layoutRadioButton = viewRoot.findViewById(R.id.view_pager_indicator);
        layoutRadioButton.addView(radioGroup);
    }

    /**
     * Detaches only when the parent is a ViewGroup; if the layout is already detached the call
     * does nothing.
     */
    private void removeView() {
        ViewParent parent = newsPagerLayout.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            parentGroup.removeView(newsPagerLayout);
        }
    }

    /**
     * Disables both arrows for 300 ms after a tap, so a second tap in that window cannot start
     * another page move.
     */
    private void temporaryDisableNavigationControls() {
        imageArrowLeft.setEnabled(false);
        imageArrowRight.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageArrowLeft.setEnabled(true);
                imageArrowRight.setEnabled(true);
            }
        }, 300);
    }

    /**
     * Steps run in order: in video mode the player is released before the layout is detached, then
     * the fragment view is cleared and the close is reported. Nulling the adapter makes a
     * still-pending initial post return early, and the observer is unregistered last.
     */
    public void closeNewsPager() {

        if (newsContext.getData().isVideoMode()) {
            if (newsPageFragment != null) {
                newsPageFragment.releasePlayer(true);
            }
        }
        removeView();

        if (newsPageFragment != null) {
            newsPageFragment.clearView();
        }
        newsInteraction.closed(newsContext);

        newsViewPagerAdapter = null;

        if (callback != null) {
            callback.onNewsClosed(newsInteraction.getNewsManager());
        }

        DisplayObstructionsHelper.unregisterSafeAreaObserver(safeAreaObserver);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_close) {
            closeNewsPager();
        } else if (view.getId() == R.id.image_arrow_left) {
            temporaryDisableNavigationControls();
            // Arrow taps move one page with animation, relative to the current looped position.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (view.getId() == R.id.image_arrow_right) {
            temporaryDisableNavigationControls();
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        } else if (view.getId() == R.id.player_view) {
            handleVideoClick();
        }
    }

    /**
     * Closes entirely when the interaction asks for it; otherwise only a video page's player is
     * paused, passing false.
     */
    public void onPause() {
        if (newsInteraction != null) {
            if (newsInteraction.shouldCloseOnPause(newsContext)) {
                closeNewsPager();
            } else if (newsContext != null) {
                if (newsContext.getData().isVideoMode() && newsPageFragment != null) {
                    newsPageFragment.pausePlayer(false);
                }
            }
        }
    }

    @Override
    public void onPrimaryPage(NewsPageFragment fragment) {
        // Panoramic creatives never show arrows and scale the controls by 0.8, or by the landscape
        // resource factor in special mode.
        if (fragment != null && fragment.isPanoramicView()) {
            // panoramic creative: no arrows
            imageArrowLeft.setVisibility(View.GONE);
            imageArrowRight.setVisibility(View.GONE);
            if (!landscapeSpecialMode) {
                scaleControls(0.8f);
            } else {
                scaleControls(Float.parseFloat(activity.getString(R.string.selsaNixLandscapeScaleFactor)));
            }
        } else {
            if (fragment != null && viewPager != null) {
                int width = fragment.getAdjustedWidth();
                // A positive adjusted width narrows the pager to that width and applies the
                // landscape scale factor. Arrows are shown again in special mode when there are
                // several creatives.
                if (width > 0) {
                    ConstraintLayout.LayoutParams viewPagerParams = new ConstraintLayout.LayoutParams(viewPager.getLayoutParams());
                    viewPagerParams.width = width;
                    viewPager.setLayoutParams(viewPagerParams);

                    //landscape mode
                    scaleControls(Float.parseFloat(activity.getString(R.string.selsaNixLandscapeScaleFactor)));

                    if (landscapeSpecialMode && list.size() > 1) {
                        imageArrowLeft.setVisibility(View.VISIBLE);
                        imageArrowRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    //this is a normal view
                    if (!landscapeSpecialMode) {
                        ConstraintLayout.LayoutParams viewPagerParams = new ConstraintLayout.LayoutParams(viewPager.getLayoutParams());
                        viewPagerParams.width = ViewPager.LayoutParams.MATCH_PARENT;
                        viewPager.setLayoutParams(viewPagerParams);

                        scaleControls(0.8f);

                        if (list.size() > 1) {
                            imageArrowLeft.setVisibility(View.VISIBLE);
                            imageArrowRight.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        // Now, we have photo or video news fragment.
        if (fragment != null) {
            // Kept so that pause, resume and close can reach the current page's player.
            newsPageFragment = fragment;
            newsPageFragment.startPlaying();
        }
    }

    public void onResume() {
        if (newsContext != null) {
            // On resume a video page's player is told to pause, passing true.
            if (newsContext.getData().isVideoMode() && newsPageFragment != null) {
                newsPageFragment.pausePlayer(true);
            }
        }

        // With rolling creatives, returning after a click on the current creative advances one
        // page and clears the click flag, so the next resume does not advance again.
        if (newsContext != null && newsContext.getData().isRollCreatives()
                && newsPageFragment != null && newsPageFragment.isCreativeClicked()) {

            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            newsPageFragment.setCreativeClicked(false);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View touchedView = null;

        if (view.getId() == R.id.image_close) {
            touchedView = imageClose;
        } else if (view.getId() == R.id.image_arrow_left) {
            touchedView = imageArrowLeft;
        } else if (view.getId() == R.id.image_arrow_right) {
            touchedView = imageArrowRight;
        } else if (view.getId() == R.id.news_view_pager) {
            if (landscapeSpecialMode) {
                return true;
            } else {
                closeNewsPager();
                return true;
            }
        }

        if (touchedView != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchedView.startAnimation(scaleOutAnimation);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchedView.clearAnimation();
            }
        }
        return false;
    }

    /**
     * The close button is scaled 0.1 less than the rest, for example 0.7 when factor is 0.8. Only
     * the first call has any effect.
     */
    protected void scaleControls(float factor) {
        if (!hasScaled) {
            scaleView(imageClose, (float) (factor - 0.1));
            scaleView(imageArrowLeft, factor);
            scaleView(imageArrowRight, factor);
            scaleView(newsPagerLayout
                    .findViewById(R.id.view_pager_indicator), factor);
            hasScaled = true;
        }
    }

    /**
     * Scales only fixed positive sizes; MATCH_PARENT, WRAP_CONTENT and zero are left alone.
     * Results truncate to int, so 48 * 0.7 = 33.6 becomes 33.
     */
    protected void scaleView(View view, float factor) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view
                .getLayoutParams();
        if (params.width > 0 && params.height > 0) {
            params.width *= factor;
            params.height *= factor;
            view.setLayoutParams(params);
        }
    }
}
