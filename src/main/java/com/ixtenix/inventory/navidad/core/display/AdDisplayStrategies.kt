/*
 * Lists the supported ad display strategies, each paired with a string id.
 */
package com.ixtenix.inventory.navidad.core.display

import androidx.annotation.Keep

@Keep
enum class AdDisplayStrategies(
    val id: String,
) {
    BEST_RANK("best-rank"),
    ;

    companion object {
        /**
         * Matches by constant name, ignoring case, so "best_rank" yields BEST_RANK; it throws
         * NoSuchElementException when no name matches.
         */
        fun fromValue(value: String): AdDisplayStrategies = entries.first { it.name.equals(value, ignoreCase = true) }
    }
}
