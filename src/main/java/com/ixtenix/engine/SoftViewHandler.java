/*
 * Shows at most one full-screen dialog at a time, hosting either the grid web view (id -3) or an
 * interstitial (id -7), and pauses the engine while it is up. checkAndOpenSoftView resolves the
 * helper, refuses while the activity is paused or another view is open, then builds the dialog and
 * sets appSoftPaused. The helpers' hideImpl callbacks call checkAndCloseSoftView, which dismisses
 * the dialog, clears that state and resumes the engine. mainPaused follows activity pause and
 * resume events, and a single worker thread builds the VG object and later runs its impression
 * reports.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.grid.GridSoftViewHelper;
import com.ixtenix.funnetworks.o7interstitial.O7InterstitialViewHelper;
import com.ixtenix.funnetworks.ui.SoftViewHelper;
import com.ixtenix.funnetworks.ui.dialog.ImmersiveDialog;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.vg.VG;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class SoftViewHandler implements EventListener {
    private static final String TAG = SoftViewHandler.class.getSimpleName();

    // state

    private boolean appSoftPaused;
    /**
     * Set only by onEvent; while true no soft view can open, but one already open stays open.
     */
    private boolean mainPaused;

    private Dialog shownDialog;
    private Activity activity;
    private SoftViewHelper shownSoftView;
    private GridSoftViewHelper gridViewHelper;
    private O7InterstitialViewHelper interstitialViewHelper;
    private GridManager gridManager;
    private EngineHelper engineHelper;
    private EngineMessenger engineMessenger;
    private ExecutorService tpool = newWorker();

    private static ExecutorService newWorker() {
        // One thread with an unbounded FIFO queue, so tasks run one at a time in submission order;
        // allowCoreThreadTimeOut lets the thread exit after 60 idle seconds and be recreated for
        // the next task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
    private VG vg;


    public SoftViewHandler(Activity activity, GridManager gridManager, EngineHelper engineHelper, EngineMessenger engineMessenger) {
        this.activity = activity;
        this.gridManager = gridManager;
        this.engineHelper = engineHelper;
        this.engineMessenger = engineMessenger;

        initSoftViews();

        // Submitted first on the single-thread worker, so any reportVGButtonImpression queued
        // later runs after vg is assigned, on the same thread.
        tpool.execute(new Runnable() {
            @Override
            public void run() {
                vg = new VG(activity);
            }
        });

    }

    private void initSoftViews() {

        gridViewHelper = new GridSoftViewHelper(activity ,R.id.softViewPlaceholder) {
            @Override
            protected void hideImpl() {
                // Closes the dialog first, then keeps the saved grid page within the stored button
                // list: with 3 buttons a gridPage of 3 or more is removed, while 2 is kept.
                checkAndCloseSoftView(-3);
                SharedPreferences sp = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                if (sp.contains("buttons")) {
                    try {
                        JSONArray jsonArray = new JSONArray(sp.getString("buttons", null));
                        if (sp.contains("gridPage")) {
                            if (sp.getInt("gridPage", 0) >= jsonArray.length()) {
                                sp.edit().remove("gridPage").apply();
                            }
                        }
                    } catch (Exception e) {
                        // An unparsable button list is only printed; the grid button is still
                        // shown below.
                        e.printStackTrace();
                    }
                    // showGridButton runs on a fresh background thread each time the grid hides
                    // while buttons are stored.
                    new Thread() {
                        @Override
                        public void run() {
                            gridManager.gridSetup.showGridButton();
                        }
                    }.start();
                }

            }

            @Override
            public void onBannerHeightChange(int newBannerHeight) {
            }

        };

        interstitialViewHelper = new O7InterstitialViewHelper(activity, R.id.softViewPlaceholder) {
            @Override
            protected boolean canShowInternal() {
                // The interstitial is offered only once preloaded; otherwise checkAndOpenSoftView
                // returns null.
                return isPreloaded();
            }

            @Override
            protected void hideImpl() {
                checkAndCloseSoftView(-7);
            }

            @Override
            public void onBannerHeightChange(int newBannerHeight) {
            }

            @Override
            public void reportWontShow() {
                // Tells the engine the dialog was cancelled, with an empty payload.
                engineMessenger.sendMessage("_NativeDialogCancelled", "");
            }
        };
    }

    public void checkAndCloseSoftView(int id) {
        checkAndCloseSoftView(id, false);
    }

    public void checkAndCloseSoftView(int id, boolean skipResume) {
        Logger.debug(TAG, "id: %s", id);
        // For -3 this also resets the grid helper to the default grid URL and close button, since
        // url is null.
        SoftViewHelper softView = resolveSoftView(id, null);
        if (softView == null) {
            return;
        }

        // Nothing happens unless a dialog is up; the helper that id resolves to is hidden, then
        // whatever dialog is current is dismissed and the shown state cleared.
        if (shownDialog != null) {
            softView.hide();
            try {
                shownDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            shownDialog = null;
            shownSoftView = null;

            appSoftPaused = false;
            // With skipResume true the engine stays paused and resuming it is left to the caller.
            if (!skipResume) {
                engineHelper.resume();
            }
        }

    }

    public SoftViewHelper checkAndOpenSoftView(int id) {
        return checkAndOpenSoftView(id, null);
    }

    public SoftViewHelper checkAndOpenSoftView(int id, String url) {
        Logger.debug(TAG, "id: %s paused = %s, appSoftPaused = %s", id, mainPaused, appSoftPaused);
        // Returns null while the activity is paused, a soft view is already open, the id is
        // unknown or the helper declines to show.
        if (mainPaused) {
            return null;
        }
        if(appSoftPaused){
            return null;
        }

        SoftViewHelper softView = resolveSoftView(id, url);
        if (softView == null) {
            return null;
        }

        if (!softView.canShow()) {
            return null;
        }

        // From here until checkAndCloseSoftView, appSoftPaused makes every further open return
        // null.
        shownSoftView = softView;
        appSoftPaused = true;

        engineHelper.pause();

        shownDialog = new ImmersiveDialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                // Back presses go to the shown helper rather than dismissing the dialog, which is
                // also not cancelable.
                SoftViewHandler.this.handleOnBackPressedEvent();
            };
        };

        shownDialog.setContentView(R.layout.soft_view_placeholder);
        shownDialog.setCancelable(false);
        shownDialog.setOwnerActivity(activity);
        shownDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Disable "Search" key
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    // Only the first press is consumed; repeats with a count above 0 fall through
                    // to default handling.
                    return true;
                }

                return false;
            }
        });

        try {
            shownDialog.show();
        } catch (Exception e) {
            // A failed show is only printed; the helper is still attached and shown, and the
            // paused state remains until a close.
            e.printStackTrace();
        }

        softView.setDialog(shownDialog);
        softView.show();

        return softView;

    }

    public GridSoftViewHelper getGridViewHelper() {
        return gridViewHelper;
    }

    public boolean handleOnBackPressedEvent() {
        if (shownSoftView != null) {
            // The helper decides; false when nothing is shown lets the caller handle back itself.
            return shownSoftView.onBackPressed();

        }

        return false;
    }

    public boolean isAppSoftPaused() {
        return appSoftPaused;
    }

    @Override
    public void onEvent(int eventId, Object data) {
        // Any id other than pause or resume throws, so register this listener for those two only.
        switch (eventId) {
            case CommonEvents.MAIN_ACTIVITY_ON_PAUSE:
                mainPaused = true;
                break;
            case CommonEvents.MAIN_ACTIVITY_ON_RESUME:
                mainPaused = false;
                break;
            default:
                throw new IllegalStateException("Unhandled event in AudioManager: "+eventId);
        }
    }

    public void reportVGButtonImpression(){
        tpool.execute(new Runnable() {
            @Override
            public void run() {
                vg.reportVGButtonImpression();
            }
        });
    }

    /**
     * Protected so a subclass can map further ids; unknown ids yield null, which makes both open
     * and close do nothing.
     */
    protected SoftViewHelper resolveSoftView(int id, String url) {
        switch (id) {
            case -3:
                // A given url loads with button_close_webview; with none, getGridHtmlUrl(activity)
                // loads with close_news and the second argument is true.
                gridViewHelper.setLoadUrl(url != null ? url : GridManager.getGridHtmlUrl(activity), url == null);
                gridViewHelper.setCloseButton(url != null? R.drawable.button_close_webview : R.drawable.close_news);

                return gridViewHelper;
            case -7:
                return interstitialViewHelper;
            default:
                return null;
        }
    }
}
