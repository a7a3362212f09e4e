package g7

import org.json.JSONObject

/** Holds the GDPR consent object last handed to InMobi, kept even while its SDK has not started. */
object f_2 {
    @JvmField
    var a: JSONObject? = null
}
