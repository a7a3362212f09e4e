package autonews

import promo.news.PromoCreativeHandler

/** The auto news creatives. */
class NewsCreative : PromoCreativeHandler()
