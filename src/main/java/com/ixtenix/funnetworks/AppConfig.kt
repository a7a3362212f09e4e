/*
 * Holds process-wide build flags as mutable statics that the host app sets, plus a few derived
 * read-only values. o7BuildType can be written only once. Its setter accepts only DEVEL, PROD or
 * RELEASE, and only while the value is still UNKNOWN. o7BuildTypeName maps the current value
 * through buildTypeMap.
 */
package com.ixtenix.funnetworks

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Static application config flags
 */
object AppConfig {

    private const val ENGINE_TYPE_NATIVE = "native"

    private const val UNKNOWN = -1

    const val DEVEL = 0

    const val PROD = 1

    const val RELEASE = 2

    @Retention(AnnotationRetention.SOURCE)
    annotation class O7BuildType

    /**
     * UNKNOWN is included so getValue never throws for the default; an unset type reads as
     * "unknown".
     */
    private val buildTypeMap = mapOf(
            DEVEL to "devel",
            PROD to "prod",
            RELEASE to "release",
            UNKNOWN to "unknown"
    )

    @JvmField
    var DEBUG = false

    /**
     * Build vendor
     */
    @JvmField
    var BUILD_VENDOR: String = buildTypeMap.getValue(UNKNOWN)

    /**
     * Remote config id
     */
    @JvmStatic
    var remoteConfigId: String = ""

    @JvmStatic
    val libraryVersion: String = "17.0.0"

    @JvmStatic
    val gameEngineInfo: String by lazy {
        // Runs on first access only. A missing class or field, any other exception, or a null
        // value yields "native".
        try {
            val c = Class.forName("com.ixtenix.sabretooth.BuildConfig")
            val field = c.getDeclaredField("FLAVOR")
            field.get(null)?.toString() ?: ENGINE_TYPE_NATIVE
        } catch (e: Exception) {
            ENGINE_TYPE_NATIVE
        }
    }

    /**
     * PROPERTY TO BE SET BY CLIENTS FOR THIS FLAG TO BECOME USABLE!!
     */
    @JvmStatic
    @O7BuildType
    var o7BuildType: Int = UNKNOWN
        set(value) {
            // The allowed set is the keys minus UNKNOWN, {0, 1, 2}; setting 3 or -1 throws
            // IllegalStateException.
            check(value in buildTypeMap.keys.minus(UNKNOWN)) {
                "unexpected value for o7BuildType: $value"
            }
            // A second assignment throws even when the value is the same, such as PROD and then
            // PROD.
            check(field == UNKNOWN) {
                "o7BuildType already set to $o7BuildTypeName"
            }
            field = value
        }

    /**
     * Before a client sets o7BuildType, this returns "unknown".
     */
    @JvmStatic
    val o7BuildTypeName: String
        get() = buildTypeMap.getValue(o7BuildType)

    @JvmField
    var O7_SERVICE_PROVIDER_APP: Boolean = false
}
