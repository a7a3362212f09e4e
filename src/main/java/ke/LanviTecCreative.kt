package ke

/** What a cross-promo ad unit renders: its rendering control as the ad server model holds it (JSON). */
class LanviTecCreative(val json: String)
