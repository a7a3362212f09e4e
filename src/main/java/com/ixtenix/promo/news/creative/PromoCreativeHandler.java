/*
 * Prepares one promo creative by running up to three asynchronous downloads taken from a shared
 * handler pool: the background image always, the overlay image when its URL has text, and the
 * video when its URL is non-null. prepare resets the per-run state, counts the parts in
 * pendingParts and starts each handler with its own feedback. Those feedbacks funnel into the
 * check methods, which count parts down under this object's lock, so the caller's single feedback
 * hears one start and one final result, with error before cancel before finish. isDone and isReady
 * combine the states of the parts.
 */
package com.ixtenix.promo.news.creative;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;
import com.ixtenix.talkingfriends.task.TaskFeedback;

import org.springframework.util.StringUtils;

public class PromoCreativeHandler {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    private PromoCreativeData creativeData;
    /**
     * Overlay and video handlers stay null when unused, which is exactly what
     * shouldUseOverlayImage and shouldUseVideo test.
     */
    private PromoCreativeImageHandler backgroundImageHandler;
    private PromoCreativeImageHandler overlayImageHandler;
    private PromoCreativeImageHandler videoHandler;

    /**
     * Set only in prepare and never cleared here, so after the first prepare canPrepare(false)
     * always returns false.
     */
    private boolean preparingRequested;
    /**
     * Per-run merge state, reset at the start of each prepare; pendingParts is counted down under
     * this object's lock.
     */
    private boolean firstStarted;
    private boolean firstCanceled;
    private Exception firstError;
    private int pendingParts;

    /**
     * Overlay needs a URL with text, but the video only needs a non-null URL, so an empty video
     * URL still gets a handler and counts as a part.
     */
    public PromoCreativeHandler(PromoCreativeData data, PromoCreativeImageHandlerPool poolRef, String dirPath) {
        Preconditions.checkNotNull(data, "data must not be null");

        // Set data
        creativeData = data;

        // Create background image handler
        backgroundImageHandler = poolRef.getOrCreate(data.getBackgroundImageUrl(), dirPath);

        // Create overlay image handler
        if (StringUtils.hasText(data.getOverlayImageUrl())) {
            overlayImageHandler = poolRef.getOrCreate(data.getOverlayImageUrl(), dirPath);
        }

        // Create video handler
        if (creativeData.getVideoUrl() != null) {
            videoHandler = poolRef.getOrCreate(data.getVideoUrl(), dirPath);
        }
    }

    /**
     * With a single part the error goes straight through. With several parts, each part but the
     * last to end only records its outcome. The last part reports, preferring the recorded error
     * over its own.
     */
    private void checkErrorAndCallback(TaskFeedback<?> taskFeedback, Exception exception) {
        // Without a caller feedback nothing is counted or reported.
        if (taskFeedback == null) {
            return;
        }

        if (!shouldUseOverlayImage() && !shouldUseVideo()) {
            taskFeedback.onError(exception);

            return;
        }

        // Example with three parts: overlay errors (count 3 to 2, error recorded), video finishes
        // (2 to 1), then background finishes last (1 to 0) and reports the overlay error through
        // checkFinishedAndCallback.
        synchronized (this) {

            // Record error and return while other parts are still pending
            if (--pendingParts > 0) {
                if (firstError == null) {
                    firstError = exception;
                }

                return;
            }
        }

        // Use first error if any
        taskFeedback.onError(firstError != null ? firstError : exception);
    }

    private void checkFinishedAndCallback(TaskFeedback<?> taskFeedback) {
        if (taskFeedback == null) {
            return;
        }

        // Same merge rule as errors. The part that ends last reports an earlier part's error or
        // cancel before its own finish.
        if (!shouldUseOverlayImage() && !shouldUseVideo()) {
            taskFeedback.onFinish(null);

            return;
        }

        // A finishing part records nothing; only the counter moves.
        synchronized (this) {

            // Return while other parts are still pending
            if (--pendingParts > 0) {
                return;
            }
        }

        // Check if first async errored
        if (firstError != null) {

            // Use first error
            taskFeedback.onError(firstError);
        } else if (firstCanceled) {
            taskFeedback.onCancel();
        } else {
            taskFeedback.onFinish(null);
        }
    }

    /**
     * Ready wins even over force, and force then allows a rerun of a creative whose parts are done
     * or failed. Without force, a done creative or one already requested is refused. Called from
     * prepareAsync while already holding the lock.
     */
    public boolean canPrepare(boolean force) {
        synchronized (this) {
            if (isReady()) {
                return false;
            } else if (force) {
                return true;
            } else if (isDone()) {
                return false;
            }

            return !preparingRequested;
        }
    }

    protected void checkCanceledAndCallback(TaskFeedback<?> taskFeedback) {
        if (taskFeedback == null) {
            return;
        }

        if (!shouldUseOverlayImage() && !shouldUseVideo()) {
            taskFeedback.onCancel();

            return;
        }

        // A cancel marks the run canceled only when other parts remain; when it is the last part,
        // an earlier error still comes first.
        synchronized (this) {

            // Record canceled and return while other parts are still pending
            if (--pendingParts > 0) {
                firstCanceled = true;

                return;
            }
        }

        // Check if first async errored
        if (firstError != null) {

            // Use first error
            taskFeedback.onError(firstError);
        } else {
            taskFeedback.onCancel();
        }
    }

    /**
     * Starts are not counted; only the first part to start is passed on, and firstStarted is reset
     * on each prepare.
     */
    protected void checkStartedAndCallback(TaskFeedback<?> taskFeedback) {
        if (taskFeedback == null) {
            return;
        }

        if (!shouldUseOverlayImage() && !shouldUseVideo()) {
            taskFeedback.onStart();

            return;
        }

        synchronized (this) {

            // Set started and return if first async already started
            if (firstStarted) {
                return;
            }

            firstStarted = true;
        }

        taskFeedback.onStart();
    }

    public byte[] getBackgroundImageData() {
        return backgroundImageHandler.getImageData();
    }

    public PromoCreativeImageHandler getBackgroundImageHandler() {
        return backgroundImageHandler;
    }

    public PromoCreativeData getCreativeData() {
        return creativeData;
    }

    public byte[] getOverlayImageData() {
        // Null when no overlay is used.
        return shouldUseOverlayImage() ? overlayImageHandler.getImageData() : null;
    }

    public PromoCreativeImageHandler getOverlayImageHandler() {
        return overlayImageHandler;
    }

    public PromoCreativeImageHandler getVideoHandler() {
        return videoHandler;
    }

    /**
     * File path of the video's cache, or null without a video or before a cache exists.
     */
    public String getVideoUriString() {
        return videoHandler != null && videoHandler.getCache() != null ?
                videoHandler.getCache().getFilePath() : null;
    }

    /**
     * Done once the background and each used part are done; isReady checks the same parts for
     * ready.
     */
    public boolean isDone() {
        synchronized (this) {
            if (!backgroundImageHandler.isDone()) {
                return false;
            }

            if (shouldUseVideo() && !videoHandler.isDone()) {
                return false;
            }

            if (!shouldUseOverlayImage()) {
                return true;
            }

            return overlayImageHandler.isDone();
        }
    }

    /**
     * Requested but not yet done, so it turns false once every part is done.
     */
    public boolean isPreparing() {
        synchronized (this) {
            return !isDone() && preparingRequested;
        }
    }

    public boolean isReady() {
        synchronized (this) {
            if (!backgroundImageHandler.isReady()) {
                return false;
            }

            if (shouldUseVideo() && !videoHandler.isReady()) {
                return false;
            }

            if (!shouldUseOverlayImage()) {
                return true;
            }

            return overlayImageHandler.isReady();
        }
    }

    /**
     * Called from prepareAsync under the lock after canPrepare approved. The reset happens before
     * any handler starts, since a handler may call back at once.
     */
    protected void prepare(final TaskFeedback<?> taskFeedback, boolean force) {
        preparingRequested = true;
        firstStarted = false;
        firstCanceled = false;
        firstError = null;
        // Example: overlay and video both used gives 3; background only gives 1, and the check
        // methods then skip counting.
        pendingParts = 1 + (shouldUseVideo() ? 1 : 0) + (shouldUseOverlayImage() ? 1 : 0);

        TaskFeedback<byte[]> backgroundImageTaskFeedback = new TaskFeedback<byte[]>() {

            @Override
            public void onCancel() {
                Logger.debug(TAG, "Canceled preparing background image: "
                        + creativeData.getId() + " - " + creativeData.getBackgroundImageUrl() + " - "
                        + creativeData.getVideoUrl());

                checkCanceledAndCallback(taskFeedback);
            }

            @Override
            public void onError(Exception e) {
                Logger.debug(TAG, "Error preparing background image: "
                        + creativeData.getId() + " - " + creativeData.getBackgroundImageUrl() + " - "
                        + creativeData.getVideoUrl(), e);

                checkErrorAndCallback(taskFeedback, e);
            }

            @Override
            public void onFinish(byte[] data) {
                Logger.debug(TAG, "Finished preparing background image: "
                        + creativeData.getId() + " - " + creativeData.getBackgroundImageUrl() + " - "
                        + creativeData.getVideoUrl());

                checkFinishedAndCallback(taskFeedback);
            }

            @Override
            public void onStart() {
                Logger.debug(TAG, "Started preparing background image: "
                        + creativeData.getId() + " - " + creativeData.getBackgroundImageUrl() + " - "
                        + creativeData.getVideoUrl());

                checkStartedAndCallback(taskFeedback);
            }
        };

        // Video is started before the background and the overlay after it; the counting does not
        // depend on this order.
        if (shouldUseVideo()) {
            TaskFeedback<byte[]> videoTaskFeedback = new TaskFeedback<byte[]>() {

                @Override
                public void onCancel() {
                    Logger.debug(TAG, "Canceled preparing video: "
                            + creativeData.getId() + " - " + creativeData.getVideoUrl());

                    checkCanceledAndCallback(taskFeedback);
                }

                @Override
                public void onError(Exception e) {
                    Logger.debug(TAG, "Error preparing video: "
                            + creativeData.getId() + " - " + creativeData.getVideoUrl(), e);

                    checkErrorAndCallback(taskFeedback, e);
                }

                @Override
                public void onFinish(byte[] data) {
                    Logger.debug(TAG, "Finished preparing video: "
                            + creativeData.getId() + " - " + creativeData.getVideoUrl());

                    checkFinishedAndCallback(taskFeedback);
                }

                @Override
                public void onStart() {
                    Logger.debug(TAG, "Started preparing video: "
                            + creativeData.getId() + " - " + creativeData.getVideoUrl());

                    checkStartedAndCallback(taskFeedback);
                }
            };

            videoHandler.prepareAsync(videoTaskFeedback, force);
        }

        backgroundImageHandler.prepareAsync(backgroundImageTaskFeedback, force);

        if (shouldUseOverlayImage()) {
            TaskFeedback<byte[]> overlayImageTaskFeedback = new TaskFeedback<byte[]>() {

                @Override
                public void onCancel() {
                    Logger.debug(TAG, "Canceled preparing overlay image: "
                            + creativeData.getId() + " - " + creativeData.getOverlayImageUrl());

                    checkCanceledAndCallback(taskFeedback);
                }

                @Override
                public void onError(Exception e) {
                    Logger.warning(TAG, "Error preparing overlay image: "
                            + creativeData.getId() + " - " + creativeData.getOverlayImageUrl(), e);

                    checkErrorAndCallback(taskFeedback, e);
                }

                @Override
                public void onFinish(byte[] data) {
                    Logger.debug(TAG, "Finished preparing overlay image: "
                            + creativeData.getId() + " - " + creativeData.getOverlayImageUrl());

                    checkFinishedAndCallback(taskFeedback);
                }

                @Override
                public void onStart() {
                    Logger.debug(TAG, "Started preparing overlay image: "
                            + creativeData.getId() + " - " + creativeData.getOverlayImageUrl());

                    checkStartedAndCallback(taskFeedback);
                }
            };

            overlayImageHandler.prepareAsync(overlayImageTaskFeedback, force);
        }
    }

    /**
     * A refused request still gets a start and a cancel, both called after the lock is released.
     */
    public void prepareAsync(TaskFeedback<?> taskFeedback, boolean force) {
        synchronized (this) {
            if (canPrepare(force)) {
                prepare(taskFeedback, force);

                return;
            }
        }

        if (taskFeedback != null) {
            taskFeedback.onStart();
            taskFeedback.onCancel();
        }
    }

    public boolean shouldUseOverlayImage() {
        return overlayImageHandler != null;
    }

    public boolean shouldUseVideo() {
        return videoHandler != null;
    }

    /**
     * Calls isPreparing, isDone and isReady, each of which takes this object's lock.
     */
    @Override
    public String toString() {
        return String.format("[PromoCreativeHandler: CreativeData=%s, ShouldUseOverlayImage=%b, IsPreparing=%b, IsDone=%b, IsReady=%b]",
                creativeData, shouldUseOverlayImage(), isPreparing(), isDone(), isReady());
    }
}
