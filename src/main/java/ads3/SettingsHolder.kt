package ads3

import ads2.AdsSettings

/** The ads settings that the mediation was started with, as the adapters read them (adaptive banners). */
class SettingsHolder {
    @Volatile
    var settings: AdsSettings = AdsSettings()
}
