package extras

/** More that an ad event may carry about its ad. */
interface AdEventExtra
