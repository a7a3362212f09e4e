package com.ixtenix.inventory.api.o7;

import com.ixtenix.inventory.api.core.AdEvent;

/** Where the mediation reports its ad events. */
public interface AnalyticsService {
    void sendAdEvent(AdEvent adEvent);
}
