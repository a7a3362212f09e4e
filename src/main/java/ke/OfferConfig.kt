package ke

/** An ad unit's offer settings. */
internal class OfferConfig
