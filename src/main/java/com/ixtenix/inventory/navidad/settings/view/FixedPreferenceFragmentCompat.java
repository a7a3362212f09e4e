/*
 * Adjusts how preference rows look. Each category row has the start padding of its nested layouts
 * cleared, and every other row hides its icon frame when its preference has no icon. The fragment
 * supplies an adapter whose binding first runs the standard binding and then applies these
 * changes, so they override what the default layout set.
 */
package com.ixtenix.inventory.navidad.settings.view;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtenix.inventory.navidad.R;

public abstract class FixedPreferenceFragmentCompat extends PreferenceFragmentCompat {

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceGroupAdapter(preferenceScreen) {
            @Override
            public void onBindViewHolder(PreferenceViewHolder holder, int position) {
                // Runs first so the tweaks below act on a fully bound row instead of being
                // overwritten by it.
                super.onBindViewHolder(holder, position);
                Preference preference = getItem(position);
                if (preference instanceof PreferenceCategory) {
                    setZeroPaddingToLayoutChildren(holder.itemView);
                } else {
                    View iconFrame = holder.itemView.findViewById(R.id.icon_frame);
                    if (iconFrame != null) {
                        // GONE rather than INVISIBLE, so an icon-less row gives the frame's space
                        // back to the title.
                        iconFrame.setVisibility(preference.getIcon() == null ? View.GONE : View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Walks the tree depth first. Each ViewGroup with children gets its start padding set to zero
     * once per child, keeping top, end and bottom; childless groups and plain views keep their
     * padding.
     */
    private void setZeroPaddingToLayoutChildren(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup rootView = (ViewGroup) view;
        final int childrenCount = rootView.getChildCount();
        for (int i = 0; i < childrenCount; ++i) {
            setZeroPaddingToLayoutChildren(rootView.getChildAt(i));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rootView.setPaddingRelative(0, rootView.getPaddingTop(), rootView.getPaddingEnd(),
                        rootView.getPaddingBottom());
            } else {
                rootView.setPadding(0, rootView.getPaddingTop(), rootView.getPaddingRight(),
                        rootView.getPaddingBottom());
            }
        }
    }
}
