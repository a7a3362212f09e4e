/*
 * Failed branch of AdResult, carrying the error that callers report onward.
 */
package app.ads3

import ads.errors.AdError2

data class AdFailure(
    val error: AdError2
) : AdResult()
