package com.ixtenix.funnetworks.util;

import android.content.Intent;

/** Adjusts an intent before it is started. */
public interface IntentCallback {
    void setProperties(Intent intent);
}
