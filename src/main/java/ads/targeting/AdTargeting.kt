package ads.targeting

/**
 * What an AdMob or Ad Manager config entry's payload asks of its requests: the highest content
 * rating its ads may have (`contentRating`: G, PG, T or MA), the Ad Manager price floor
 * (`pricingRule`, sent as upr_pb) and whether the user's age and gender go with the request
 * (`includeAgeGender`).
 */
class AdTargeting(payload: Map<*, *>?) {
    val contentRating: String? = payload?.get("contentRating")?.toString()

    val pricingRule: String? = payload?.get("pricingRule")?.toString()

    val includeAgeGender: Boolean = payload?.get("includeAgeGender")?.toString().toBoolean()
}
