/*
 * Shows and hides one shared, transparent dialog holding a large spinner. Both methods post their
 * work to the activity's UI thread, and the single static field means a new showProgressBar
 * replaces any dialog still showing.
 */
package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.ixtenix.funnetworks.ui.dialog.ImmersiveDialog;

public class UiUtils {
	
	private static Dialog progress;
	
	private static final String TAG = UiUtils.class.getSimpleName();
	
	
	public static void hideProgressBar(final Activity activity) {
		activity.runOnUiThread(() -> {
				// The reference is kept after dismissal, so repeated hide calls just dismiss the
				// same dialog again.
				if (progress == null) {
					return;
				}

				try {
					progress.dismiss();
				} catch (Exception e) {
					Logger.warning(TAG, "Unable to hide progress", e);
				}
				
			});
	}

	public static void showProgressBar(final Activity activity) {
		activity.runOnUiThread(() -> {
				if (progress != null) {
					try {
						// A failed dismiss is only logged, and a new dialog is built anyway.
						progress.dismiss();
					} catch (Exception e) {
						Logger.warning(TAG, "Unable to hide progress", e);
					}
				}
				progress = new ImmersiveDialog(activity);
				progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				ProgressBar pb = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
				// Android requires window features to be requested before content is set, so this
				// must precede setContentView.
				progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progress.setContentView(pb);
				progress.setOwnerActivity(activity);
				try {
					progress.show();
				} catch (Exception e) {
					Logger.warning(TAG, "Unable to show progress", e);
				}

			});
	}

}
