package adapters.inmobi

import ads.banner.CreativeApi

/** The creative APIs that InMobi renders, as app/overlay/DefaultProvider (kind 14) gives them. */
internal val inMobiCreativeApi = CreativeApi("InMobi", setOf(5, 6), setOf(2, 5, 3, 6, 7, 8, 11, 12))
