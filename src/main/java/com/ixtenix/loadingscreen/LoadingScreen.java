package com.ixtenix.loadingscreen;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * A loading screen implementation, found through ServiceLoader (META-INF/services). init lays its
 * view into the root view; hide takes it off the screen.
 */
public interface LoadingScreen {

    void init(Context context, ViewGroup rootView);

    void hide();

    /**
     * Progress as a fraction, 0 to 1.
     */
    void setProgressValue(float progress);

    void setProgressText(String message, @Nullable Integer textColor, @Nullable Integer textOutlineColor);

    void setTip(String tip, @Nullable Integer tipTextColor, @Nullable Integer tipTextOutlineColor);
}
