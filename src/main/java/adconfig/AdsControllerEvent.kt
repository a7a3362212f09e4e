package adconfig

/** What the ads controller tells its handlers. */
sealed class AdsControllerEvent {
    object OnConfigurationAvailable : AdsControllerEvent()
}
