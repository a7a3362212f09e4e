package com.ixtenix.funnetworks.push;

import android.app.Activity;

/** Replaces PushHandler's own registration flow; see PushHandler.setPushRegOverride. */
public interface PushRegistrationOverride {
    void register(Activity activity);

    void unregister(Activity activity);
}
