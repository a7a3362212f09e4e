package com.ixtenix.funnetworks.util;

/** How a link was opened: as an ordinary view intent, or by one of the app's own schemes. */
public enum ActionOpenType {
    NORMAL,
    O7MSG,
    O7WARDROBE,
    O7TALKINGAPP
}
