package com.ixtenix.talkingfriends.event;

/** Gets the events of the ids that it was added for (see CommonEvents), with their data. */
public interface EventListener {
    void onEvent(int eventId, Object data);
}
