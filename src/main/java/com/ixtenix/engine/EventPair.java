/*
 * Pairs an event id with a payload object; equality and hashing use only eventId.
 */
package com.ixtenix.engine;

public class EventPair {

    public Integer eventId;
    public Object data;

    public EventPair(Integer eventId, Object data) {
        super();
        this.eventId = eventId;
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires the exact same class, so a subclass instance never equals an EventPair. data is
        // not compared: same id with different data counts as equal, and a null id equals only
        // another null id.
        if (getClass() != obj.getClass()) return false;
        EventPair other = (EventPair) obj;
        if (eventId == null) {
            if (other.eventId != null) return false;
        } else if (!eventId.equals(other.eventId)) return false;
        return true;
    }

    @Override
    public int hashCode() {
    	final int prime = 31;
        int result = 1;
        result = prime * result + (eventId == null ? 0 : eventId.hashCode());
        return result;
    }
}
