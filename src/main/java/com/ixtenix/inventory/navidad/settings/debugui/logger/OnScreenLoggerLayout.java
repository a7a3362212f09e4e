/*
 * Builds a translucent panel holding a fixed-height scroll view around an OnScreenLoggerTextView.
 * It starts or stops that text view's logging as lifecycle actions arrive through the Observer
 * callback. The constructor stores the log provider and executor before building the views,
 * because prepareViews hands both to the text view. The isRunning flag pairs each start with at
 * most one stop: resume starts only when idle and the debug-buttons preference is on, and pause
 * stops only when running. That preference is read from default shared preferences on every check
 * rather than cached.
 */
package com.ixtenix.inventory.navidad.settings.debugui.logger;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.core.common.NavidadUtils;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions;
import com.ixtenix.inventory.navidad.settings.debugui.logger.logback.LogProvider;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Observes lifecycle actions to start and stop logging and manages
 * initialization of <code>OnScreenLoggerTextView</code>
 * This class creates the following UI structure:
 * <code>
 *     - LinearLayoutCompat
 *          - ScrollView
 *              - OnScreenLoggerTextView
 * </code>
 */
public class OnScreenLoggerLayout extends LinearLayoutCompat implements Observer {
    private static final Logger log = LoggerFactory.getLogger("navidad");

    /**
     * Height of the scroll area in dp, passed through NavidadUtils.getDpInPx before it is used as
     * a layout height in pixels.
     */
    private static final float HEIGHT_DP = 300f;

    private OnScreenLoggerTextView loggerTextView;
    private LogProvider logProvider;
    private TaskExecutorService taskExecutorService;
    /**
     * Records whether logging was started, so repeated resume or pause actions don't start or stop
     * it twice.
     */
    private boolean isRunning = false;
    private View previousClickedView;
    /**
     * Reads the debug-buttons switch on each call, defaulting to false when the key was never
     * stored, so a settings change takes effect at the next lifecycle action.
     */
    private boolean isDebugButtonViewSwitchEnabled(){
        Context context = this.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(R.string.inventory_debug_buttons_switch_key), false);
    }

    public OnScreenLoggerLayout(Context context, LogProvider logProvider, TaskExecutorService taskExecutorService) {
        super(context);
        this.logProvider = logProvider;
        this.taskExecutorService = taskExecutorService;
        // prepareViews must run after both fields are assigned, since it passes them to the new
        // text view.
        this.prepareViews(context);
    }

    private void prepareViews(Context context) {
        this.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayoutCompat.VERTICAL);
        // 0xCC is 204 of 255, so the white background is about 80% opaque.
        this.setBackgroundColor(0xCCFFFFFF); //first 2 hex digits set the opacity

        // Create Scroll View
        ScrollView scrollView = new ScrollView(context);
        int height = NavidadUtils.getDpInPx(context, HEIGHT_DP);
        scrollView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        this.addView(scrollView);

        // Create TextView and add it to ScrollView and this view
        loggerTextView = new OnScreenLoggerTextView(context, logProvider, taskExecutorService);
        scrollView.addView(loggerTextView);
        loggerTextView.filterBy(null);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any argument that isn't an AdObserverActions, null included, is ignored, and actions
        // other than resume and pause fall through the switch with no effect.
        if (arg instanceof AdObserverActions) {
            AdObserverActions observerAction = (AdObserverActions) arg;

            switch (observerAction) {
                case CLIENT_LIFECYCLE_RESUME:
                    // Starts only from the idle state and only with the debug switch on; with the
                    // switch off, isRunning stays false, so the later pause does nothing.
                    if (!isRunning && isDebugButtonViewSwitchEnabled()) {
                        log.debug("startLogging");
                        isRunning = true;
                        if (loggerTextView != null) {
                            loggerTextView.startLogging();
                        }
                    }
                    break;
                case CLIENT_LIFECYCLE_PAUSE:
                    if (isRunning) {
                        log.debug("stopLogging");
                        isRunning = false;
                        if (loggerTextView != null) {
                            // The switch value passed to the stop call is read at pause time, not
                            // the value seen at start.
                            loggerTextView.stopLogging(isDebugButtonViewSwitchEnabled());
                        }
                    }
                    break;
            }
        }
    }
}
