package com.ixtenix.funnetworks.push;

/** Told how a push registration on the backend went; see PushHandler.registerObserver. */
public interface PushRegistrationObserver {
    void onRegistered(String registrationId);

    void onUnregistered();

    void onError(String errorId);
}
