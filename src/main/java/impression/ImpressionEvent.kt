package impression

import ads.AnalyticsEvent

/** An ad impression event: the analytics event router hands its data on to the realtime service. */
interface ImpressionEvent : AnalyticsEvent
