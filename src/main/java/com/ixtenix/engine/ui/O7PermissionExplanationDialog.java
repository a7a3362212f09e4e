/*
 * Explains why a permission is needed and offers a shortcut to the app settings. The text and
 * image are chosen from the engine permission name passed in, which matches O7Permission's engine
 * names. Cancel just closes; Settings asks the owning EngineHelper to open the app settings and
 * then closes. Flags read at show and dismiss time decide whether the engine is paused and
 * resumed.
 */
package com.ixtenix.engine.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.R;

/**
 * O7PermissionExplanationDialog used for presenting Permission rationale to user, with a shortcut to the app settings. 
 */
@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
public class O7PermissionExplanationDialog extends Dialog {

	private boolean pauseEngineOnShow = true;
	private boolean resumeEngineOnDismiss = true;
	private String permission;

	private ImageView explanationImage;
	private TextView explanationText;

    public O7PermissionExplanationDialog(EngineHelper engineHelper, String permission) {
        super(engineHelper, android.R.style.Theme_Material_Light_Dialog);
		setOwnerActivity(engineHelper);
		// Must be assigned before setup runs below, since setup reads it to pick the text; a null
		// value would fail at the equals call.
		this.permission = permission;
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

	public void setResumeEngineOnDismiss(boolean resumeEngineOnDismiss) {
		this.resumeEngineOnDismiss = resumeEngineOnDismiss;
	}

	public void setup()
    {
        setContentView(R.layout.permission_explanation_dialog);

		explanationImage = (ImageView)findViewById(R.id.imageview_explanation_dialog_image);
		// The checks that follow match only "Camera" and "Microphone"; any other name leaves the
		// image and text as the layout defines them.
		explanationText = (TextView)findViewById(R.id.textview_explanation_dialog_explanation);

		//Set specific icon & text for permission
		if(permission.equals("Camera"))
		{
			// Camera hides the image and instead pads the text by 50 pixels on the left, top and
			// right, with 0 at the bottom; setPadding takes pixels, not dp.
			explanationImage.setVisibility(View.GONE);
			explanationText.setPadding(50, 50, 50, 0);
			explanationText.setText(R.string.permission_explanation_text_cam);
		}
		else if(permission.equals("Microphone"))
		{
			explanationImage.setVisibility(View.VISIBLE);
			explanationText.setText(R.string.permission_explanation_text_mic);
		}

		findViewById(R.id.o7_permission_cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});

		findViewById(R.id.o7_permission_settings_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				EngineHelper engineHelper = (EngineHelper)getOwnerActivity();
				// Settings is opened before dismiss, so the dismiss listener's resume runs after
				// the settings request has been made.
				engineHelper.openAppSettings();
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
}
