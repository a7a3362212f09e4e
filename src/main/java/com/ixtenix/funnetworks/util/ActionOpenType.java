package com.ixtenix.funnetworks.util;

/** How ActionUtils opened a link: normally, or into one of the o7 apps by its own scheme. */
public enum ActionOpenType {
    NORMAL, O7MSG, O7WARDROBE, O7TALKINGAPP
}
