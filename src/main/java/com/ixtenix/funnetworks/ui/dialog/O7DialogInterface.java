package com.ixtenix.funnetworks.ui.dialog;

import android.view.View;

/**
 * The view side of an {@link O7Dialog}: the view it shows, and what it does when the dialog is
 * cancelled or dismissed (O7AlertDialogView is one).
 */
public interface O7DialogInterface {
	View getDialogView();

	void cancel();

	void dismiss();
}
