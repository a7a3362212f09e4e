/*
 * Hosts an O7DialogInterface's view as a full-screen dialog that touches outside it do not cancel.
 * dismiss first tells the interface, then calls each registered dismiss listener, clears them,
 * dismisses the window and drops both references. The softPause and intrusive flags are only
 * stored for callers.
 */
package com.ixtenix.funnetworks.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.ixtenix.funnetworks.R;

import java.util.Iterator;
import java.util.LinkedList;

public class O7Dialog extends ImmersiveDialog {
	
	private boolean softPause = false;
	private boolean intrusive = false;
	
	private O7DialogInterface dialogInterface;
	
	private LinkedList<OnDismissListener> dismissListeners = new LinkedList<DialogInterface.OnDismissListener>();
	
	public O7Dialog(O7DialogInterface dialogInterface) {
		super(dialogInterface.getDialogView().getContext(), R.style.O7DialogTheme);
		this.dialogInterface = dialogInterface;
		
		View dialogView = dialogInterface.getDialogView();
		
		setContentView(dialogView);
		
		setCanceledOnTouchOutside(false);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public boolean isSoftPause() {
		return softPause;
	}
	
	public void setSoftPause(boolean pause) {
		softPause = pause;
	}
	
	public boolean isIntrusive() {
		return intrusive;
	}
	
	public void setIntrusive(boolean intrusive) {
		this.intrusive = intrusive;
	}
	
	public void addOnDismissListener(OnDismissListener listener) {
		this.dismissListeners.add(listener);
	}

	public O7DialogInterface getDialogInterface() {
		return dialogInterface;
	}
	
	/**
	 * Dialog.cancel goes on to call dismiss, so this override's dismiss handling also runs on
	 * cancel.
	 */
	@Override
	public void cancel() {
		if (dialogInterface != null) {
			dialogInterface.cancel();
		}
		super.cancel();
	}
	
	/**
	 * After the first dismiss sets dialogInterface to null, any later call takes the else branch
	 * and only closes the window, so the listeners run once.
	 */
	@Override
	public void dismiss() {
		if (dialogInterface != null) {
			dialogInterface.dismiss();
		} else {
			super.dismiss();
			return;
		}

		Iterator<OnDismissListener> dismissIt = dismissListeners.iterator();
		while (dismissIt.hasNext()) {
			OnDismissListener listener = dismissIt.next();
			listener.onDismiss(this);
		}
		
		dismissListeners.clear();
		
		super.dismiss();
		
		dismissListeners = null;
		dialogInterface = null;
	}

}
