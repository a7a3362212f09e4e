package app.installed

import ke.LanviTecCreative

/** The cross-promo ad server's model: its ad units, each with the creative that it renders. */
class AdServerModel(val adUnits: List<AdUnit>) {
    class AdUnit(val adUnitId: String, val renderingControl: LanviTecCreative?)
}
