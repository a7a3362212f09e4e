/*
 * Builds one video-offer game wall unit view and delivers it to a listener, in the same way as the
 * external-unit task, but also passes offer and video click listeners and a video prequalification
 * type into the view. doInBackground creates the view and tags it with the offer id. onPostExecute
 * wraps it in full-width, wrap-height layout params and calls OnUnitGenerated with the stored
 * index and column. Delivery happens only if setTaskListener was called first and removeCallback
 * has not cleared the listener since.
 */
package com.cybeto.gamewall.tasks;

import android.content.Context;
import android.widget.LinearLayout;

import com.cybeto.gamewall.GameWallUnitOfferVideo;
import com.cybeto.gamewall.interfaces.OnOfferClickListener;
import com.cybeto.gamewall.interfaces.OnVideoClickListener;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.publisher.GameWallConfiguration;
import com.cybeto.sdk.publisher.Publisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.cybeto.sdk.publisher.appoffer.AppOffersModel;

public class GenerateGameWallUnitVideoAsyncTask implements GameWallTaskWorkerTask {
	private final static String TAG = GenerateGameWallUnitVideoAsyncTask.class.getName();

	private Context context;
	private Publisher publisher;
	private AppOffer appOffer;
	/**
	 * The two click listeners and the prequalification type are only stored here and passed
	 * unchanged to the video unit's constructor.
	 */
	private OnOfferClickListener onOfferClickListener;
	private OnVideoClickListener onVideoClickListener;
	private AppOffersModel.VideoPrequalType videoPrequaificationlType;
	private GameWallConfiguration.UnitType unitType;
	private int index;
	private int column;
	private GameWallTaskWorkerTaskListener onGameWallUnitGeneratedListener;

	public GenerateGameWallUnitVideoAsyncTask(Context context, Publisher publisher, AppOffer appOffer, OnOfferClickListener onOfferClickListener, OnVideoClickListener onVideoClickListener,
			AppOffersModel.VideoPrequalType videoPrequaificationlType, GameWallConfiguration.UnitType unitType, int index, int column) {
		this.context = context;
		this.publisher = publisher;
		this.appOffer = appOffer;
		this.onOfferClickListener = onOfferClickListener;
		this.onVideoClickListener = onVideoClickListener;
		this.videoPrequaificationlType = videoPrequaificationlType;
		this.unitType = unitType;
		this.index = index;
		this.column = column;
	}

	@Override
	public Object doInBackground() {
		Logger.debug(TAG, "GameWallUnitOfferBanner doInBackground");
		// As in the external task, the value 0 goes in the argument between index and column for
		// every unit built here.
		GameWallUnitOfferVideo unit = new GameWallUnitOfferVideo(context, publisher, appOffer, onOfferClickListener, onVideoClickListener, videoPrequaificationlType, unitType, index, 0, column);
		unit.setTag(appOffer.getId());
		return unit;
	}

	@Override
	public void onPostExecute(Object result) {
		LinearLayout.LayoutParams params;
		// A null result or a missing listener skips delivery silently, so the built view is not
		// passed on and no error is raised.
		if (onGameWallUnitGeneratedListener != null && result != null) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			onGameWallUnitGeneratedListener.OnUnitGenerated(result, params, index, column);
		}
	}

	@Override
	public void removeCallback() {
		// After this call, any onPostExecute that arrives later finds no listener and returns
		// without delivering.
		onGameWallUnitGeneratedListener = null;
	}

	@Override
	public void setTaskListener(GameWallTaskWorkerTaskListener listener) {
		onGameWallUnitGeneratedListener = listener;
	}

}
