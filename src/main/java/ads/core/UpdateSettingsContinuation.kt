/*
 * Forwards the test-mode flag to the SDK as a settings update, and does nothing when there is no
 * SDK.
 */
package ads.core

import adsettings.UpdateSettingsRequest

internal suspend fun AdController2.updateSettings(isTestMode: Boolean) {
    sdk?.updateSettings(UpdateSettingsRequest(isTestMode, 1))
}
