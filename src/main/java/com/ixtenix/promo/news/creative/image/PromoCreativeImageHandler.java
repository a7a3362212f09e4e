package com.ixtenix.promo.news.creative.image;

import android.os.Looper;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.promo.news.OnNewsPreparer;
import com.ixtenix.talkingfriends.task.HandlerTaskFeedbackWrapper;
import com.ixtenix.talkingfriends.task.TaskFeedback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Creative image handler
 */
public class PromoCreativeImageHandler {

	protected final String TAG = getClass().getSimpleName();

	protected final PromoCreativeImageCachePool cachePool;
	protected final String url;
	protected final String cacheDirPath;
	protected byte[] imageData;
	/**
	 * Read without a lock by isPreparing, isDone and toString; written only inside synchronized
	 * (this).
	 */
	protected volatile boolean preparing;
	protected volatile boolean done;
	protected PromoCreativeImageDownloader downloader;
	protected PromoCreativeImageCache cache;
	private final List<OnNewsPreparer> callbacks = new ArrayList<OnNewsPreparer>();
	/**
	 * Feedbacks of refused prepareAsync requests. Each one gets onFinish once, when a later prepare
	 * succeeds, and is then removed.
	 */
	private final List<TaskFeedback<byte[]>> canceledFeedback = new ArrayList<TaskFeedback<byte[]>>();

	/**
	 * Default constructor.
	 * 
	 * @param cachePool PromoCreativeImageCachePool to query for cache
	 * @param cacheDirPath Directory path (without file name) for cache
	 * @param url Image URL
	 */
	public PromoCreativeImageHandler(PromoCreativeImageCachePool cachePool, String cacheDirPath, String url) {
		Preconditions.checkNotNull(cachePool, "cachePool must not be null");
		Preconditions.hasText(cacheDirPath, "cacheDirPath must not be empty");
		Preconditions.hasText(url, "url must not be empty");

		this.cachePool = cachePool;
		this.cacheDirPath = cacheDirPath;
		this.url = url;
	}

	private void callOnCacheReadError(Exception e) {
		for (OnNewsPreparer c : copyListOfCallbacks()) {
			c.onCacheReadError(this, e);
		}
	}

	private void callOnCacheWriteError(PromoCreativeImageHandler handler, int length, Exception e) {
		for (OnNewsPreparer c : copyListOfCallbacks()) {
			c.onCacheWriteError(handler, length, e);
		}
	}

	private void callOnDownloadError(Exception e) {
		for (OnNewsPreparer c : copyListOfCallbacks()) {
			c.onDownloadError(this, e);
		}
	}

	private void callOnDownloadStart() {
		for (OnNewsPreparer c : copyListOfCallbacks()) {
			c.onDownloadStart(this);
		}
	}

	private void callOnPrepareFinish(boolean isFromCache) {
		for (OnNewsPreparer c : copyListOfCallbacks()) {
			c.onPrepareFinish(this, isFromCache);
		}
	}

	private void callOnPrepareStart() {
		for (OnNewsPreparer c : copyListOfCallbacks()) {
			c.onPrepareStart(this);
		}
	}

	private void callOnZeroCacheReadError() {
		for (OnNewsPreparer c : copyListOfCallbacks()) {
			c.onZeroCacheReadError(this);
		}
	}

	/**
	 * Snapshot taken under the lock, so listeners can add or remove callbacks while being
	 * notified, and the lock is not held while they run.
	 */
	private ArrayList<OnNewsPreparer> copyListOfCallbacks() {
		ArrayList<OnNewsPreparer> c = new ArrayList<OnNewsPreparer>();
		synchronized (callbacks) {
			c.addAll(callbacks);
		}
		return c;
	}

	private ArrayList<TaskFeedback<byte[]>> copyListOfFeedback() {
		ArrayList<TaskFeedback<byte[]>> c = new ArrayList<TaskFeedback<byte[]>>();
		synchronized (canceledFeedback) {
			c.addAll(canceledFeedback);
			canceledFeedback.clear();
		}
		return c;
	}

	/**
	 * Add creative data parser callback.
	 * 
	 * @param callback OnNewsPreparer
	 */
	public void addCreativeHandlerCallback(OnNewsPreparer callback) {
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	/**
	 * @return Cache for the file to which the image will be downloaded if it doesn't exist
	 */
	public PromoCreativeImageCache getCache() {
		// The file is named by the SHA-1 of the URL, so handlers for the same URL and directory
		// share one cache. This is not synchronized, but racing first calls still get the same
		// object from the pool.
		if (cache == null) {
			String cacheKey = Util.SHA1(url);
			final String filePath = new File(cacheDirPath, cacheKey).getPath();
			cache = cachePool.getOrCreate(filePath);
		}
		return cache;
	}

	/**
	 * @return Image downloader
	 */
	public PromoCreativeImageDownloader getDownloader() {
		if (downloader == null) {
			downloader = new PromoCreativeImageDownloader(url);
		}
		return downloader;
	}

	/**
	 * Get downloaded image bytes.
	 * 
	 * @return Image as raw data
	 */
	public byte[] getImageData() {
		return imageData;
	}

	/**
	 * Called when download is canceled. Calls feedback's onCancel.
	 * 
	 * @param feedback
	 *            TaskFeedback<byte[]>
	 */
	protected void handleDownloadCancel(TaskFeedback<byte[]> feedback) {
		// Clearing imageData makes isReady false, and marking done stops a non-forced prepareAsync
		// from retrying.
		setDone(null);
		Logger.debug(TAG, "Preparing canceled. Downloading from: '%s' - '%s'", url, this);

		if (feedback != null) {
			feedback.onCancel();
		}
	}

	/**
	 * Called when any error occurs while preparing data. Calls onDownloadError and feedback's onError.
	 * 
	 * @param feedback
	 *            TaskFeedback<byte[]>
	 * @param e
	 *            Exception that can be thrown in case or errors
	 */
	protected void handleDownloadError(TaskFeedback<byte[]> feedback,
			Exception e) {
		setDone(null);
		Logger.warning(TAG, "Preparing error. Downloading from: '%s' - '%s'", url, this, e);
		this.callOnDownloadError(e);
		if (feedback != null) {
			feedback.onError(e);
		}
	}

	/**
	 * Called when download is finished. Caches downloaded data and calls handleFinish.
	 * 
	 * @param feedback
	 *            TaskFeedback<byte[]>
	 * @param data
	 *            Downloaded raw byte array
	 */
	protected void handleDownloadFinish(TaskFeedback<byte[]> feedback, byte[] data) {
		// An empty download counts as an error, just as a zero-length cache file is rejected on
		// read.
		if (data.length == 0) {
			handleDownloadError(feedback, new Exception("Downloaded zero data"));
			return;
		}

		// A failed cache write is reported but not fatal; the downloaded data is still delivered
		// below.
		try {
			getCache().writeData(data);
		} catch (Exception e) {
			Logger.warning(TAG, "Cannot write data (%d B) to cache %s - %s ", data.length, getCache().getFilePath(),
					e);
			callOnCacheWriteError(this, data.length, e);
		}
		this.handleFinish(feedback, data, false);
	}

	/**
	 * Called when download is started. Calls onDownloadStart.
	 * 
	 * @param feedback
	 *            TaskFeedback<byte[]>
	 */
	protected void handleDownloadStart(TaskFeedback<byte[]> feedback) {
		callOnDownloadStart();
	}

	/**
	 * Called when all preparing is done. Calls onPrepareFinish, feedback's onFinish and onFinish of
	 * feedbacks whose prepare requests were refused.
	 * 
	 * @param feedback
	 *            TaskFeedback<byte[]>
	 * @param data
	 *            byte[]
	 * @param isFromCache
	 *            boolean
	 */
	protected void handleFinish(TaskFeedback<byte[]> feedback, byte[] data, boolean isFromCache) {
		// State is set before any callback runs, so listeners already see isDone and isReady true.
		setDone(data);
		if (isFromCache) {
			Logger.debug(TAG, "Preparing finished. Got data (%d B) from cache %s - %s", data.length,
					getCache().getFilePath(), this);
		} else {
			Logger.debug(TAG, "Preparing finished. Downloaded data (%d B) & cached to %s - %s", data.length,
					getCache().getFilePath(), this);
		}
		this.callOnPrepareFinish(isFromCache);
		if (feedback != null) {
			feedback.onFinish(data);
		}

		// Refused requests are notified only on success; the cancel and error paths do not call
		// them.
		if (canceledFeedback != null && !canceledFeedback.isEmpty()) {
			for (TaskFeedback<byte[]> f : copyListOfFeedback()) {
				f.onFinish(data);
			}
		}
	}

	/**
	 * True if all preparing is done
	 * 
	 * @return boolean
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * True if image is currently preparing
	 * 
	 * @return boolean
	 */
	public boolean isPreparing() {
		return preparing;
	}

	/**
	 * True if imageData is not null
	 * 
	 * @return boolean
	 */
	public boolean isReady() {
		return imageData != null;
	}

	/**
	 * Prepare Image. Checks cache and downloads image if necessary.
	 * 
	 * @param feedback
	 *            TaskFeedback<byte[]> to get result
	 */
	protected void prepare(TaskFeedback<byte[]> feedback) {
		Logger.debug(TAG, "Preparing started... '%s'", this);
		this.callOnPrepareStart();

		if (this.tryPrepareFromCache(feedback)) {
			return;
		}

		Logger.debug(TAG, "Cache not valid, downloading... '%s'", this);
		this.startDownloading(feedback);
	}

	/**
	 * Creates new thread and prepares image.<br>
	 * If force is false, prepares only if is not prepared already.
	 * 
	 * @param feedback
	 *            TaskFeedback<byte[]> to get result
	 * @param force
	 *            If true, prepares image regardless if is already prepared.
	 */
	public void prepareAsync(TaskFeedback<byte[]> feedback, boolean force) {
		Logger.verbose(TAG, "PrepareAsync - force= '%s' - '%s'", force, this);

		// Set when this request will not start a new prepare.
		boolean go = false;
		synchronized (this) {
			// A running prepare always refuses, even with force; a finished one refuses only
			// without force.
			if (preparing || (!force && done)) {
				Logger.debug(TAG, "Won't prepare - preparing=%b, done=%b, force=%b - %s", preparing, done, force, this);
				go = true;
			} else {
				preparing = true;
				done = false;
			}
		}

		// Called on the raw feedback on the caller's thread, before any wrapping.
		if (feedback != null) {
			feedback.onStart();
		}

		TaskFeedback<byte[]> f = feedback;
		// wrap feedback in a handler so its methods are delivered on this looper's thread
		if(Looper.myLooper() != null) {
			f = new HandlerTaskFeedbackWrapper<byte[]>(feedback);
		}
		
		if (go) {
			if (feedback != null) {
				// The refused caller gets onCancel now, and onFinish later through
				// canceledFeedback if the running prepare succeeds.
				feedback.onCancel();
			}
			if (f != null) {
				synchronized (canceledFeedback) {
					canceledFeedback.add(f);
				}
			}
			return;
		}

		final TaskFeedback<byte[]> feedbackWrapper = f;
		// Both the cache read and the start of the download run on this new thread, not on the
		// caller's.
		new Thread(new Runnable() {

			@Override
			public void run() {
				prepare(feedbackWrapper);
			}
		}).start();

	}

	/**
	 * Removes callbacks.
	 * 
	 * @param callback
	 *            OnNewsPreparer
	 */
	public void removeCreativeDataParserCallback(OnNewsPreparer callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	/**
	 * Set state as done.
	 */
	protected void setDone(byte[] data) {
		// Uses the same lock as the check in prepareAsync, so a new prepare can start only once
		// preparing is cleared.
		synchronized (this) {
			imageData = data;
			preparing = false;
			done = true;
		}
	}

	/**
	 * Starts downloading the file.<br>Download events are passed to the handleDownload* methods together with the provided feedback.
	 * 
	 * @param feedback
	 *            TaskFeedback<byte[]> to get result
	 */
	protected void startDownloading(TaskFeedback<byte[]> feedback) {
		final TaskFeedback<byte[]> finalFeedback = feedback;
		TaskFeedback<byte[]> downloadFeedback = new TaskFeedback<byte[]>() {

			public void onCancel() {
				handleDownloadCancel(finalFeedback);
			}

			public void onError(Exception e) {
				handleDownloadError(finalFeedback, e);
			}

			public void onFinish(byte[] result) {
				handleDownloadFinish(finalFeedback, result);
			}

			public void onStart() {
				handleDownloadStart(finalFeedback);
			}
		};

		// From here, completion arrives through the downloader's calls to downloadFeedback, on
		// whatever thread it uses.
		this.getDownloader().downloadDataAsync(downloadFeedback);
	}

	/**
	 * Returns short text that holds url, cache path, is preparing, is done, and is ready.
	 */
	@Override
	public String toString() {
		// Calls getCache, which creates the pool entry for this URL if it does not exist yet.
		return String.format("[PromoCreativeImageHandler: url=%s, FilePath=%s, IsPreparing=%b, IsDone=%b, IsReady=%b]",
				url, getCache().getFilePath(), this.preparing, this.done, this.isReady());
	}

	/**
	 * Prepare Image from cache. If cache doesn't exist or is not valid, returns false.<br>If cache is ok, calls handleFinish and returns true.
	 * 
	 * @param feedback
	 *            TaskFeedback<byte[]> to get result
	 * @return boolean If From cache were prepared successfully.
	 */
	protected boolean tryPrepareFromCache(TaskFeedback<byte[]> feedback) {
		boolean result = false;

		byte[] data = null;
		try {
			data = getCache().readData();
		} catch (Exception e) {
			Logger.warning(TAG, "Cannot read data from cache: '%s' - '%s'", getCache().getFilePath(), this, e);
			this.callOnCacheReadError(e);
			// False makes prepare fall back to downloading.
			return result;
		}

		if (data == null) {
			Logger.debug(TAG, "No cache: '%s' - '%s'", getCache().getFilePath(), this);
			return result;
		}

		// A zero-length file counts as an invalid cache and leads to a fresh download.
		if (data.length == 0) {
			Logger.warning(TAG, "Got zero data from cache: '%s' - '%s' ", getCache().getFilePath(), this);
			this.callOnZeroCacheReadError();
			return result;
		}

		this.handleFinish(feedback, data, true);
		result = true;
		return result;
	}

}
