/*
 * Checks the app and device facts the engine reads through the console, each as the string answer
 * GameSession.call returns. Most of the answers are fixed values for this build and locale. The
 * battery, web-query and country-override tests change system or preference state and check that
 * the answer follows it. The uid is read first and then compared against the other queries that
 * carry it.
 */
package com.ixtenix.felis

import android.content.Intent
import android.os.Build
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 1: the engine reads the app's and the device's info. */
@RunWith(RobolectricTestRunner::class)
class AppInfoTest {
    /**
     * JUnit builds a new instance for each test, so each test starts from a fresh session.
     */
    private val game = GameSession()
    private fun get(line: String) = game.call(line).first

    @Test
    fun answersTheAppAndDeviceInfo() {
        assertEquals("1.0", get("getAppVersion"))
        assertEquals("1.0", get("getAppBuild"))
        assertEquals("com.ixtenix.sabretooth", get("getAppId"))
        assertEquals("en", get("getAppLanguage"))
        assertEquals("en-US", get("getAppLocale"))
        assertEquals("US", get("getCountryCode"))
        assertEquals("Android-GooglePlay", get("getPlatform"))
        assertEquals("gp", get("getStoreGroup"))
        assertEquals("ixtenix", get("getPublisherId"))
        assertEquals("the backend setting, where GameSession points it", "http://127.0.0.1:1", get("getServerBaseUrl"))
        // Only the prefix is checked, so the path may point to a folder under the activity's files
        // dir.
        assertTrue(get("getInternalStoragePath").startsWith(game.activity.filesDir.absolutePath))
        assertEquals(Build.VERSION.SDK_INT.toString(), get("getAndroidApiVersion"))
        val uid = get("getUid")
        // Repeated reads must return the same generated value.
        assertEquals("the uid stays", uid, get("getUid"))
        assertFalse(get("getUserAgentName").contains("(gzip)"))
        assertEquals(uid, JSONObject(get("getCommonQueryParams")).getString("uid"))
        // The string form keeps appId first and appVersion second.
        assertTrue(get("getCommonQueryParamsString").startsWith("appId=com.ixtenix.sabretooth&appVersion=1.0&"))
        assertEquals("mobile data", "1", get("getInternetConnectionType"))
    }

    @Test
    fun batteryLevelIsScaledToPercentAndFullCountsAsCharging() {
        // With no battery broadcast yet, level 0 and not charging is the default.
        assertEquals("""{"level":0,"charging":false}""", get("getBatteryInfo"))
        // Level 45 on scale 50 gives 45 × 100 / 50 = 90; status 5 is BatteryManager's full status,
        // which counts as charging.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50).putExtra("status", 5),
        )
        assertEquals("""{"level":90,"charging":true}""", get("getBatteryInfo"))
    }

    @Test
    fun webQueryKeepsItsOrderAndLeavesOutAnUnsetFlag() {
        val uid = get("getUid")
        assertEquals("uid=$uid&utm_source=com.ixtenix.sabretooth", get("getWebQueryParamsString"))
        // The aGP flag is appended after utm_source only once it is stored in the WebQueryParams
        // preferences.
        game.activity.getSharedPreferences("WebQueryParams", 0).edit().putBoolean("aGP", true).commit()
        assertEquals("uid=$uid&utm_source=com.ixtenix.sabretooth&aGP=true", get("getWebQueryParamsString"))
    }

    @Test
    fun restoreIdIsPlatformAndPlayer() {
        val player = get("getAuthentication.getPlayerId")
        // The restore id is "android|" followed by the authentication's player id.
        assertEquals("android|$player", get("getRestoreId"))
    }

    @Test
    fun userCountryCodeOverride() {
        // An unset override answers the string "null", and the prompt is still due; after SI is
        // set, it is not.
        assertEquals("null", get("getUserCountryCodeOverride"))
        assertEquals("true", get("mustShowCountryCodeOverride"))
        get("setUserCountryCodeOverride SI")
        assertEquals("SI", get("getUserCountryCodeOverride"))
        assertEquals("false", get("mustShowCountryCodeOverride"))
    }
}
