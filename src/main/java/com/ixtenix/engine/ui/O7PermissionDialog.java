/*
 * Shows an in-game permission rationale whose OK button hands control to a caller-supplied
 * callback that requests the permissions, then closes the dialog. While shown it can pause the
 * owning EngineHelper and resume it on dismissal. Each of these is controlled by a flag that
 * defaults to true and is read when the event fires, so the setters take effect any time before
 * show or dismiss.
 */
package com.ixtenix.engine.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.R;

/**
 * O7PermissionDialog used for presenting Permission rationale to user within the game. 
 */
@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
public class O7PermissionDialog extends Dialog {

	private RequestPermissionsCallback requestPermissionsCallback;
	private boolean pauseEngineOnShow = true;
	private boolean resumeEngineOnDismiss = true;


    public O7PermissionDialog(EngineHelper engineHelper) {
        super(engineHelper, android.R.style.Theme_Material_Light_Dialog);
		// The show and dismiss listeners cast getOwnerActivity() back to EngineHelper, so the
		// owner set here must remain that helper.
		setOwnerActivity(engineHelper);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
        setup();
    }

	public boolean isPauseEngineOnShow() {
		return pauseEngineOnShow;
	}

	public boolean isResumeEngineOnDismiss() {
		return resumeEngineOnDismiss;
	}

	public void setPauseEngineOnShow(boolean pauseEngineOnShow) {
		this.pauseEngineOnShow = pauseEngineOnShow;
	}

	public void setRequestPermissionsCallback(RequestPermissionsCallback callback)
	{
		this.requestPermissionsCallback = callback;
	}

	public void setResumeEngineOnDismiss(boolean resumeEngineOnDismiss) {
		this.resumeEngineOnDismiss = resumeEngineOnDismiss;
	}

	public void setup()
    {
        setContentView(R.layout.permission_dialog);
		findViewById(R.id.o7_permission_ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
                // setRequestPermissionsCallback must have been called before the user can press
                // OK; the request is started before dismiss, so the resume in onDismiss runs after
                // it.
                requestPermissionsCallback.requestPermissions();
				dismiss();
			}
		});

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (resumeEngineOnDismiss)
					((EngineHelper)getOwnerActivity()).resume();
			}
		});

		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog)
			{
				if (pauseEngineOnShow)
					((EngineHelper)getOwnerActivity()).pause();
			}
		});
    }

	public interface RequestPermissionsCallback{
		public void requestPermissions();
	}
}
