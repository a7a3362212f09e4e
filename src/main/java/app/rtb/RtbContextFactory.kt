package app.rtb

/** Builds the request context of in-house RTB creatives; both parts may be absent. */
class RtbContextFactory(val userData: Any?, val deviceData: Any?)
