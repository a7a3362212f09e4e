package com.ixtenix.funnetworks.util;

import android.content.Intent;

/** Lets the caller of ActionUtils.openByUri set up the intent before it is started. */
public interface IntentCallback {
    void setProperties(Intent intent);
}
