package com.ixtenix.compliance.api.data

import androidx.annotation.Keep

/**
 *  Subject data containing birth year and gender.
 */
data class SubjectData(
    val birthYear: Int? = null,
    val gender: String? = null
) {

    /**
     * Uses square brackets and prints null fields as "null".
     */
    override fun toString(): String = "SubjectData[birthYear=$birthYear, gender=$gender]"

    /**
     * Enum to provide gender label options.
     */
    @Keep
    enum class Gender {

        /**
         * Undefined gender type.
         */
        Undefined,

        /**
         * Male gender type.
         */
        Male,

        /**
         * Female gender type.
         */
        Female;

        companion object {

            /**
             * Case-insensitive substring match in declaration order, so "ale" gives Male rather
             * than Female; null or no match gives Undefined.
             */
            fun findByName(name: String?) =
                name?.let {
                    values().find { gender ->
                        gender.name.lowercase().contains(it.lowercase())
                    }
                } ?: Undefined
        }
    }

    sealed class Kind {
        /** The app's user. */
        object User : Kind()
    }
}
