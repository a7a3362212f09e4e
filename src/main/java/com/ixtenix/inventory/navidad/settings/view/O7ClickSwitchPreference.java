/*
 * Switch preference whose row splits into two touch targets: the title text runs an optional click
 * listener, while the switch toggles the preference's checked state.
 */
package com.ixtenix.inventory.navidad.settings.view;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import com.ixtenix.inventory.navidad.R;

public class O7ClickSwitchPreference extends TwoStatePreference {

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	private View.OnClickListener onClickListener;

	public O7ClickSwitchPreference(Context context) {
		super(context);
		setup();
	}

	private void setup() {
		setLayoutResource(R.layout.o7_click_preference_switch);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// The row itself does not take clicks, so taps reach only the title and the switch.
		holder.itemView.setClickable(false);

		// The casts assume the layout holds a TextView and a Switch with these ids.
		TextView textView = (TextView) holder.findViewById(R.id.textView);
		textView.setText(getTitle());

		if (onClickListener != null) {
			textView.setOnClickListener(onClickListener);
		}

		final Switch switch1 = (Switch) holder.findViewById(R.id.switch1);
		switch1.setClickable(true);
		switch1.setChecked(isChecked());

		// The new value comes from the preference's own state, not the switch's: if isChecked() is
		// false, the switch and the preference both become true.
		switch1.setOnClickListener(view -> {
			boolean isCheckedNewValue = !isChecked();
			switch1.setChecked(isCheckedNewValue);
			setChecked(isCheckedNewValue);
		});
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
