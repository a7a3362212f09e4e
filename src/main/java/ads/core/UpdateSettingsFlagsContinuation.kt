/*
 * Sends both flags to the SDK as a settings update, and does nothing when there is no SDK.
 */
package ads.core

internal suspend fun AdController2.updateSettings(isTestMode: Boolean, existingFeature: Boolean) {
    sdk?.updateSettings(UpdateSettingsFlagsRequest(isTestMode, existingFeature))
}
