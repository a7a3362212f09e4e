package adview

/** Where a news unit's ad is placed in the app (held by the news units' enabled gates). */
class AdViewHost
