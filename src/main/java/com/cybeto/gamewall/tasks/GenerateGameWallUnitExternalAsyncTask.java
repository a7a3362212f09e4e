/*
 * Builds one external-offer game wall unit view for a given offer, unit type and grid position,
 * then hands it to a registered listener with full-width, wrap-height layout params.
 * doInBackground creates the view and tags it with the offer id. onPostExecute forwards the object
 * it receives, together with the stored index and column. The listener must be set through
 * setTaskListener before onPostExecute runs, or the result is dropped; removeCallback clears it,
 * so a later onPostExecute delivers nothing.
 */
package com.cybeto.gamewall.tasks;

import android.content.Context;
import android.widget.LinearLayout;

import com.cybeto.gamewall.GameWallUnitOfferExternal;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.publisher.GameWallConfiguration;
import com.cybeto.sdk.publisher.Publisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;

public class GenerateGameWallUnitExternalAsyncTask implements GameWallTaskWorkerTask {
	private final static String TAG = GenerateGameWallUnitExternalAsyncTask.class.getName();

	private Context context;
	private Publisher publisher;
	private AppOffer appOffer;
	private GameWallConfiguration.UnitType unitType;
	private int index;
	private int column;
	/**
	 * Null until setTaskListener is called, and null again after removeCallback; onPostExecute
	 * checks it before each delivery.
	 */
	private GameWallTaskWorkerTaskListener onGameWallUnitGeneratedListener;

	public GenerateGameWallUnitExternalAsyncTask(Context context, Publisher publisher, AppOffer appOffer, GameWallConfiguration.UnitType unitType, int index, int column) {
		this.context = context;
		this.publisher = publisher;
		this.appOffer = appOffer;
		this.unitType = unitType;
		this.index = index;
		this.column = column;
	}

	@Override
	public Object doInBackground() {
		Logger.debug(TAG, "GameWallUnitOfferBanner doInBackground");
		// The literal 0 fills the argument between index and column, so every unit built by this
		// task gets that value there.
		GameWallUnitOfferExternal unit = new GameWallUnitOfferExternal(context, publisher, appOffer, unitType, index, 0, column);
		unit.setTag(appOffer.getId());
		return unit;
	}

	@Override
	public void onPostExecute(Object result) {
		LinearLayout.LayoutParams params;
		if (onGameWallUnitGeneratedListener != null && result != null) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			onGameWallUnitGeneratedListener.OnUnitGenerated(result, params, index, column);
		}
	}

	@Override
	public void removeCallback() {
		onGameWallUnitGeneratedListener = null;
	}

	@Override
	public void setTaskListener(GameWallTaskWorkerTaskListener listener) {
		onGameWallUnitGeneratedListener = listener;
	}

}
