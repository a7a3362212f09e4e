package devicetime

/** The device's clock, which the cross-promo lookups are given. */
class DeviceClock
