/*
 * Suspending shortcut that returns whatever loadConfig gives.
 */
package ads.hub

import app.installed.AdConfig2

suspend fun AdConfig2.fetchConfig() = loadConfig()
