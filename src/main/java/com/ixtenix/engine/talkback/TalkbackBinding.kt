package com.ixtenix.engine.talkback

/** Whether a screen reader speaks for the user. */
interface TalkbackBinding {
    fun isTalkbackEnabled(): Boolean
}
