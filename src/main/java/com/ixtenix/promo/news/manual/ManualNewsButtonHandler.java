/*
 * Wraps the button image of one manual-news creative, taken from a shared image handler pool by
 * image URL and cache directory. The ready, done and preparing queries all delegate to that image
 * handler. prepareAsync checks canPrepare under this object's lock. It then starts the image
 * handler's asynchronous preparation through a wrapper feedback that logs each event and forwards
 * it to the caller's optional feedback. A refused request still gives the caller onStart followed
 * by onCancel.
 */
package com.ixtenix.promo.news.manual;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;
import com.ixtenix.talkingfriends.task.TaskFeedback;

public class ManualNewsButtonHandler {

	protected final String TAG = getClass().getSimpleName();

	private ManualNewsCreativeData creativeData;
	private PromoCreativeImageHandler buttonImageHandler;

	public ManualNewsButtonHandler(final ManualNewsCreativeData creativeData,
								   final PromoCreativeImageHandlerPool imageHandlerPool,
								   final String cacheDirPath) {

		// Guava's checkNotNull throws NullPointerException here, before any image handler is
		// looked up.
		Preconditions.checkNotNull(creativeData, "data must not be null");

		this.creativeData = creativeData;
		buttonImageHandler = imageHandlerPool.getOrCreate(creativeData.getButtonImageUrl(), cacheDirPath);
	}

	/**
	 * Decision order: an image that is already ready is never prepared again, even when forced.
	 * Otherwise force allows preparation, and without force only an image not yet done is
	 * prepared. Example: ready=false, done=true, force=false gives false; the same with force=true
	 * gives true.
	 */
	public boolean canPrepare(boolean force) {
		// Java monitors are reentrant, so prepareAsync can call this while it already holds the
		// same lock.
		synchronized (this) {
			if (isReady()) {
				return false;
			}

			if (force) {
				return true;
			}

			return !isDone();
		}
	}

	/**
	 * Each of these four helpers forwards one event to the feedback and does nothing when the
	 * feedback is null.
	 */
	protected void checkCanceledAndCallback(final TaskFeedback feedback) {
		if (feedback == null) {
			return;
		}

		feedback.onCancel();
	}

	protected void checkErrorAndCallback(final TaskFeedback feedback, final Exception e) {
		if (feedback == null) {
			return;
		}

		feedback.onError(e);
	}

	protected void checkFinishedAndCallback(final TaskFeedback feedback) {
		if (feedback == null) {
			return;
		}

		// The downloaded bytes are not passed on; callers read them through getButtonImageData.
		feedback.onFinish(null);
	}

	protected void checkStartedAndCallback(final TaskFeedback feedback) {
		if (feedback == null) {
			return;
		}

		feedback.onStart();
	}

	public byte[] getButtonImageData() {
		return buttonImageHandler.getImageData();
	}

	public PromoCreativeImageHandler getButtonImageHandler() {
		return buttonImageHandler;
	}

	public ManualNewsCreativeData getCreativeData() {
		return creativeData;
	}

	public boolean isDone() {
		return buttonImageHandler.isDone();
	}

	public boolean isPreparing() {
		return buttonImageHandler.isPreparing();
	}

	public boolean isReady() {
		return buttonImageHandler.isReady();
	}

	/**
	 * Not synchronized itself; prepareAsync calls it while holding the lock.
	 */
	protected void prepare(final TaskFeedback feedback, final boolean force) {
		final TaskFeedback imageFeedback = new TaskFeedback<byte[]>() {
			@Override
			public void onCancel() {
				Logger.debug(TAG, "Canceled preparing button image: '%s' --- '%s'",
					creativeData.getId(), creativeData.getButtonImageUrl());
				checkCanceledAndCallback(feedback);
			}

			@Override
			public void onError(Exception e) {
				Logger.warning(TAG, "Error preparing button image: '%s' --- '%s'",
					creativeData.getId(), creativeData.getButtonImageUrl(), e);
				checkErrorAndCallback(feedback, e);
			}

			@Override
			public void onFinish(byte[] data) {
				Logger.debug(TAG, "Finished preparing button image: '%s' --- '%s'",
					creativeData.getId(), creativeData.getButtonImageUrl());
				checkFinishedAndCallback(feedback);
			}

			@Override
			public void onStart() {
				Logger.debug(TAG, "Started preparing button image: '%s' --- '%s'",
					creativeData.getId(), creativeData.getButtonImageUrl());
				checkStartedAndCallback(feedback);
			}
		};

		// The image handler gets the wrapper, not the caller's feedback, so each event is logged
		// with the creative id and URL before it is forwarded.
		buttonImageHandler.prepareAsync(imageFeedback, force);
	}

	public void prepareAsync(final TaskFeedback feedback, final boolean force) {
		synchronized (this) {
			if (canPrepare(force)) {
				prepare(feedback, force);
				return;
			}
		}

		// The lock covers only the check and the start of preparation; the refusal callbacks below
		// run outside it.
		if (feedback != null) {
			// A refused request reports a start and cancel pair rather than no events at all.
			feedback.onStart();
			feedback.onCancel();
		}
	}

	@Override
	public String toString() {
		return String.format("[ManualNewsButtonHandler: CreativeData=%s, IsPreparing=%b, IsDone=%b, IsReady=%b]",
			creativeData, isPreparing(), isDone(), isReady());
	}
}
