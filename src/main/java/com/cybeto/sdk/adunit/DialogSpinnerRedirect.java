/*
 * Shows a dialog that cannot be cancelled: a full-screen translucent grey layer with a large
 * centered spinner, using a theme looked up by name. Back presses and dismiss listeners are
 * ignored.
 */
package com.cybeto.sdk.adunit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;

/**
 * Dialog with a spinner
 */
@SuppressLint("NewApi")
public class DialogSpinnerRedirect extends Dialog {

	public DialogSpinnerRedirect(Context context) {
		// The theme is resolved by name from the host package's resources at runtime.
		super(context, context.getResources().getIdentifier("Bee7_video_unit_dialog_spinner_theme", "style", context.getPackageName()));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Utils.setImmersiveModeFlags(getWindow().getDecorView());
		}

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // An ARGB string; its first byte is alpha, so the grey backdrop is partly transparent.
        layout.setBackgroundColor(Color.parseColor("#B3474945"));

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams loaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loaderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(loaderParams);
        layout.addView(progressBar);

		setContentView(layout);
		// The window starts out not focusable; show() applies the immersive flags and only then
		// clears this flag.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	@Override
	public void onBackPressed() { }

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) { }

	@Override
	public void show() {
		// A failing show is only logged; the flag changes below still run.
		try {
			super.show();
		} catch (Exception ex) {
			Logger.debug("Bee7Dialog", ex, "Failed to show dialog");
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Utils.setImmersiveModeFlags(getWindow().getDecorView());
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

	}

}
