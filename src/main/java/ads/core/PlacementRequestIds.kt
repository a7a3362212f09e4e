package ads.core

import ads.banner.AdType2

/** The placement request id that a hybrid-setup request names: the kind of ad it asks for. */
fun createPlacementRequestId(adType: AdType2): String = adType.id
