/*
 * Shared base for video gallery screens that keeps the host activity and analytics tracker. It
 * registers itself on the event bus for the main activity's resume and after-resume
 * activity-result events. Opening the gallery logs a gallery-enter event. sendEvent builds a
 * video-gallery analytics event; on enter it stamps the open time in the "prefs" preferences, and
 * on gallery-exit it turns that stamp into an elapsed time before clearing it.
 */
package com.ixtenix.funnetworks.ui.videogallery;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.Date;

abstract class VideoGalleryBase implements EventListener {

	private static final String TAG = VideoGalleryBase.class.getSimpleName();

	private static final String VIDEO_GALLERY_TIME = "videoGalleryTime";
	private BigQueryTracker mBigQueryTracker;
	Activity mActivity;

	abstract boolean canOpenUrl(String url);

	VideoGalleryBase(Activity activity, BigQueryTracker bigQueryTracker, EventBus eventBus) {
		mActivity = activity;
		mBigQueryTracker = bigQueryTracker;
		Util.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Registration happens inside a task posted to the main thread, not directly in
				// the constructor.
				eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, VideoGalleryBase.this);
				eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_ACTIVITY_RESULT_AFTER_RESUME, VideoGalleryBase.this);
			}
		});
	}

	void openVideoGallery(String orientation, VideoGalleryCallback callback) {
		sendEvent("gallery-enter", orientation);
	}

	private long getVideoGalleryOpenedTime() {
		return mActivity.getBaseContext().getSharedPreferences("prefs", Context.MODE_PRIVATE).getLong(VIDEO_GALLERY_TIME, 0L);
	}

	private void saveVideoGalleryOpenedTime(long videoGalleryOpenedTime) {
		mActivity.getBaseContext().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putLong(VIDEO_GALLERY_TIME, videoGalleryOpenedTime).apply();
	}

	/**
	 * Sends event without any parameters
	 *
	 * @param eventName Name of event to send
	 */
	final void sendEvent(String eventName) {
		sendEvent(eventName, null);
	}

	/**
	 * Sends event with one additional parameter
	 *
	 * @param eventName Name of event to send
	 * @param p1        Parameter which we want to send with event
	 */
	final void sendEvent(String eventName, String p1) {
		if (mBigQueryTracker != null) {
			BigQueryEvent.Builder builder = BigQueryEvent.Builder.createBuilder("video-gallery", eventName);
			switch (eventName) {
				case "gallery-enter":
					saveVideoGalleryOpenedTime(new Date().getTime());
					// Only the enter event uses p1, storing it as P2; for every other event name
					// p1 is dropped.
					builder.setP2(p1);
					break;
				case "gallery-exit":
					// Worked case: an enter stamped at 1,000 ms and an exit at 61,000 ms give an
					// elapsed time of 60,000. The stamp is reset to 0 before the check, so a
					// second exit without a new enter finds 0 and sends no elapsed time.
					long videoGalleryOpenedTime = getVideoGalleryOpenedTime();
					saveVideoGalleryOpenedTime(0);
					if (videoGalleryOpenedTime != 0) {
						builder.setElapsedTime(new Date().getTime() - videoGalleryOpenedTime);
					}
					break;
			}
			mBigQueryTracker.addEvent(builder.build(mActivity.getBaseContext()), false);
			if (!mBigQueryTracker.sendEventsToBackend(false, true)) {
				Logger.warning(TAG, "Unable to send event '%s'. Check logs with TAG: 'BigQueryTracker' for details", eventName);
			}
		} else {
			// Without a tracker nothing is recorded, and the stored open time is left unchanged.
			Logger.warning(TAG, "BigQueryTracker is null. Unable to send event 'ad-summary'");
		}
	}

}
