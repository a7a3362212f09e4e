package core

/** What app.ads2.ExtendedPlayer joins with SdkComponent; it declares no members. */
interface BaseContract
