/*
 * Runs a list of startup steps one per main-looper message, each step posting the next when it
 * finishes. If the activity is paused when a step's turn comes, the step puts itself back at the
 * head and clears initRunning, so a later startOrResumeInitialization call continues from it. On
 * destroy every pending step loses its activity and the list is dropped. Pause, resume and destroy
 * arrive through the EventBus listeners registered in the constructor.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.List;

public class UnderLoadingScreenInitializer implements EventListener {

    private static final String TAG = UnderLoadingScreenInitializer.class.getSimpleName();

    /**
     * Delay in milliseconds before each step runs; 0 runs it on a later turn of the main loop.
     */
    private int UNDER_SPLASH_TEST_DELAYS = 0;

    private Handler handler;
    private List<InitializationStep> initSteps;
    private boolean activityPaused;
    private boolean initRunning;

    public UnderLoadingScreenInitializer() {
        initRunning = false;
        // Steps run on the main thread since the handler uses the main looper.
        handler = new Handler(Looper.getMainLooper());

        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
    }

    @Override
    public void onEvent(int action, Object eventData) {
        switch (action) {
            case CommonEvents.MAIN_ACTIVITY_ON_PAUSE:
                activityPaused = true;
                break;
            case CommonEvents.MAIN_ACTIVITY_ON_RESUME:
                activityPaused = false;
                break;
            case CommonEvents.MAIN_ACTIVITY_ON_DESTROY:
                // On destroy the steps lose their activity, so any step already posted returns without
                // working.
                if (initSteps != null) {
                    for (InitializationStep initStep : initSteps) {
                        initStep.activity = null;
                    }
                    initSteps = null;
                }
                break;
            default:
                throw new IllegalStateException("Unhandeled action in UnderSplash initializer: " + action);
        }
    }

    public void startOrResumeInitialization(List<InitializationStep> initSteps) {

        // Also stays true after the last step has run, since only a paused step clears it, so
        // calls after completion return here.
        if (initRunning) {
            return;
        }

        // Only the first call adopts and numbers the list; it is kept by reference and steps are
        // removed from it. Unset indexes count from 1 in list order, skipping preset ones: indexes
        // 0, 5, 0 become 1, 5, 2.
        if (this.initSteps == null) {
            this.initSteps = initSteps;
            int index = 1;
            for (InitializationStep step : initSteps) {
                if (step.index == 0) {
                    step.index = index++;
                }
            }
        }

        // From here the parameter is used, not the field, so a resume call must pass the same list
        // the first call stored. An empty list throws IllegalArgumentException.
        Preconditions.checkArgument(initSteps.size() != 0, "initSteps already done %d", initSteps.size());
        Runnable runnable = initSteps.remove(0).runnable;
        initRunning = true;
        handler.postDelayed(runnable, UNDER_SPLASH_TEST_DELAYS);
    }

    public abstract class InitializationStep {
        protected int index;
        private Activity activity;
        protected Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Logger.debug(TAG, "init %s%s %s %s", index, activity, activityPaused, this);

                if (activity == null) {
                    //activity was destroyed
                    return;
                }

                if (activityPaused) {
                    // Re-inserted at the head so the next start resumes with this step instead of
                    // skipping it.
                    initSteps.add(0, InitializationStep.this);
                    initRunning = false;
                    return;

                }
                long time = System.currentTimeMillis();
                doInitializationStep();

                // The next step is posted only after this one finishes, so steps never overlap.
                if (initSteps.size() != 0) {

                    handler.postDelayed(initSteps.remove(0).runnable, UNDER_SPLASH_TEST_DELAYS);
                }
                if (Logger.isDebugEnabled()) {
                    // Logs seconds: 250 ms shows as 0.25.
                    Logger.debug(TAG, "Time: %s", (System.currentTimeMillis() - time) / 1000F);
                }
            }
        };

        public InitializationStep(Activity activity) {
            this.activity = activity;
        }

        protected abstract void doInitializationStep();
    }

}
