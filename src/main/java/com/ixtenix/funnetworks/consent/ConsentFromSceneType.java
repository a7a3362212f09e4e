package com.ixtenix.funnetworks.consent;

/** Where the engine asks for the consents from: the settings list shows all of them. */
public enum ConsentFromSceneType {
    SETTINGS
}
