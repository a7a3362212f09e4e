package com.ixtenix.inventory.renderer.core;

import android.app.Activity;
import android.content.Context;

/**
 * The activity that a renderer currently shows in, held weakly, and the application context.
 */
public interface ContextProvider {
    Activity getActivity();

    Context getApplicationContext();
}
