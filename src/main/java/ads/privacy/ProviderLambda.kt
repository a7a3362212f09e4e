package ads.privacy

import logging.Logger
import metrics.Measurement
import versioning.Version

/** Lambda-like object that yields the current system time in millis. */
typealias currentTimeLambda = ProviderLambda<Long>

/** Lambda-like object that yields the parsed version. */
typealias versionLambda = ProviderLambda<Version>

/** Lambda-like object that constructs a default [Measurement]. */
typealias configFactoryLambda = ProviderLambda<Measurement>

/** Lambda-like object with no return value. */
typealias noOpLambda = ProviderLambda<Unit>

/**
 * The provider runs again on every invoke and results are never cached, so clock gives fresh time.
 */
class ProviderLambda<out R>(private val provider: () -> R) {
    operator fun invoke(): R = provider()

    companion object {

        val clock: currentTimeLambda = currentTimeLambda { System.currentTimeMillis() }
        // A parse failure logs an error and falls back to version 0.0.0.
        val versionProvider: versionLambda = versionLambda { Version.parse("3.7.1") ?: run {
            Logger.error("Unexpected version parsing error: 3.7.1")
            Version(0, 0, 0)
        } }

        val defaultConfig: configFactoryLambda = configFactoryLambda { Measurement() }

        val noOpUnit: noOpLambda = noOpLambda {}
        val noOpUnitB: noOpLambda = noOpLambda {}
        val noOpUnitC: noOpLambda = noOpLambda {}
    }
}
