/*
 * Builds and drives one ManualNewsButtonHandler per creative in the news data, skipping creatives
 * whose advertised app is installed. The fields are set through the setters: news data, image
 * handler pool, cache directory and an optional event reporter. init must run after them and
 * before any lookup or preparation, because those read buttonHandlers. startPreparingHandlers
 * starts each eligible handler without force, while startPreparingHandlerForShow forces a single
 * one. A handler's cancel, error and finish are each logged and reported to the optional
 * OnButtonPreparer as the same done event.
 */
package com.ixtenix.promo.news.manual;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.NewsCreativeData;
import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.OnNewsPreparer;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;
import com.ixtenix.talkingfriends.task.TaskFeedback;

import java.util.ArrayList;
import java.util.List;

public class ManualNewsButtonsPreparer {

	protected final String TAG = getClass().getSimpleName();

	public String cacheDirPath;
	public List<ManualNewsButtonHandler> buttonHandlers;
	public ManualNewsEventReporter eventReporter;
	public NewsData newsData;
	public PromoCreativeImageHandlerPool imageHandlerPool;

	protected void callDoneCallback(final OnButtonPreparer doneCallback, final ManualNewsButtonHandler handler) {
		if (doneCallback == null) {
			return;
		}

		doneCallback.onButtonPreparerDone(handler);
	}

	protected boolean checkAndStartPreparingHandler(final ManualNewsButtonHandler handler,
													final OnButtonPreparer doneCallback,
													final boolean force) {
		// This pre-check lets the method return false when nothing starts. prepareAsync repeats
		// the check under the handler's lock, so a refusal there would still arrive as onStart
		// then onCancel.
		if (!handler.canPrepare(force)) {
			return false;
		}

		// Cancel, error and finish all end in the same done callback, so the caller cannot tell
		// them apart there; onStart only logs.
		handler.prepareAsync(new TaskFeedback() {
			@Override
			public void onCancel() {
				onHandlerPreparingCancel(handler, doneCallback);
			}

			@Override
			public void onError(Exception e) {
				onHandlerPreparingError(e, handler, doneCallback);
			}

			@Override
			public void onFinish(Object result) {
				onHandlerPreparingFinish(handler, doneCallback);
			}

			@Override
			public void onStart() {
				onHandlerPreparingStart(handler);
			}
		}, force);

		return true;
	}

	protected ManualNewsButtonHandler createHandler(final NewsCreativeData data) {
		// A creative whose advertised app is already installed gets no handler; init drops the
		// null.
		if (data.isAdvertisedAppInstalled()) {
			return null;
		}

		// The cast expects every creative in the news data to be ManualNewsCreativeData; any other
		// type throws ClassCastException.
		final ManualNewsButtonHandler creativeHandler = new ManualNewsButtonHandler((ManualNewsCreativeData) data,
			imageHandlerPool, cacheDirPath);
		// Listeners are attached at creation, before any preparation can start.
		registerHandlerEvents(creativeHandler);
		return creativeHandler;
	}

	public ManualNewsButtonHandler getButtonHandler(final ManualNewsCreativeData creativeData) {
		// Matches by reference, not equals, so only the exact creative object from newsData is
		// found. The result is null when nothing matches or when the creative was skipped at init.
		for (int i = 0; i < buttonHandlers.size(); i++) {
			final ManualNewsButtonHandler handler = buttonHandlers.get(i);
			if (handler.getCreativeData() == creativeData) {
				return handler;
			}
		}

		return null;
	}

	public List<ManualNewsButtonHandler> getButtonHandlers() {
		return buttonHandlers;
	}

	public void init() {
		// Create button handlers
		buttonHandlers = new ArrayList<ManualNewsButtonHandler>(newsData.getCreatives().size());

		// Each call replaces buttonHandlers with a fresh list. It can be shorter than the creative
		// list, or empty, when creatives are skipped.
		for (int i = 0; i < newsData.getCreatives().size(); i++) {
			final NewsCreativeData creativeData = (NewsCreativeData) newsData.getCreatives().get(i);
			final ManualNewsButtonHandler newsCreativeHandler = createHandler(creativeData);

			if (newsCreativeHandler == null) {
				continue;
			}

			buttonHandlers.add(newsCreativeHandler);
		}
	}

	protected void onHandlerPreparingCancel(final ManualNewsButtonHandler handler, final OnButtonPreparer doneCallback) {
		Logger.debug(TAG, "Canceled button: '%s'", handler);
		callDoneCallback(doneCallback, handler);
	}

	protected void onHandlerPreparingError(final Exception e, final ManualNewsButtonHandler handler, final OnButtonPreparer doneCallback) {
		Logger.warning(TAG, "Error button: '%s'", handler, e);
		callDoneCallback(doneCallback, handler);
	}

	protected void onHandlerPreparingFinish(final ManualNewsButtonHandler handler, final OnButtonPreparer doneCallback) {
		Logger.debug(TAG, "Finished button: '%s'", handler);
		callDoneCallback(doneCallback, handler);
	}

	protected void onHandlerPreparingStart(final ManualNewsButtonHandler handler) {
		Logger.debug(TAG, "Started button: '%s'", handler);
	}

	protected void registerHandlerEvents(final ManualNewsButtonHandler handler) {
		// The reporter is read when the handler is created, so it must be set before init; with
		// none set, no listener is attached to the button's image handler.
		if (eventReporter == null) {
			return;
		}

		handler.getButtonImageHandler().addCreativeHandlerCallback(new OnNewsPreparer() {
			@Override
			public void onCacheReadError(PromoCreativeImageHandler creativeHandler, Exception e) {

			}

			@Override
			public void onCacheWriteError(PromoCreativeImageHandler creativeHandler, int cacheWriteTry, Exception e) {

			}

			@Override
			public void onDownloadError(PromoCreativeImageHandler creativeHandler, Exception e) {

			}

			@Override
			public void onDownloadStart(PromoCreativeImageHandler creativeHandler) {

			}

			@Override
			public void onPrepareFinish(PromoCreativeImageHandler creativeHandler, boolean wasPrepared) {

			}

			@Override
			public void onPrepareStart(PromoCreativeImageHandler creativeHandler) {

			}

			@Override
			public void onZeroCacheReadError(PromoCreativeImageHandler creativeHandler) {

			}
		});
	}

	public void setCacheDirPath(String cacheDirPath) {
		this.cacheDirPath = cacheDirPath;
	}

	public void setEventReporter(ManualNewsEventReporter eventReporter) {
		this.eventReporter = eventReporter;
	}

	public void setImageHandlerPool(PromoCreativeImageHandlerPool pool) {
		imageHandlerPool = pool;
	}

	public void setNewsData(final NewsData newsData) {
		this.newsData = newsData;
	}

	/**
	 * Forced, so a handler that is already done is prepared again, but one that is ready is still
	 * refused without any callback.
	 */
	public void startPreparingHandlerForShow(final ManualNewsButtonHandler handler,
											 final OnButtonPreparer doneCallback) {
		checkAndStartPreparingHandler(handler, doneCallback, true);
	}

	public void startPreparingHandlers(final OnButtonPreparer doneCallback) {
		// Not forced: a handler that is done or ready fails canPrepare, so it is skipped and
		// produces no done callback.
		for (int i = 0; i < buttonHandlers.size(); i++) {
			final ManualNewsButtonHandler handler = buttonHandlers.get(i);
			checkAndStartPreparingHandler(handler, doneCallback, false);
		}
	}
}
