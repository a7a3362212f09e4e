/*
 * Stores and reads country codes in the shared "prefs" preferences: a code from the grid and an
 * optional user override. getCountryCode prefers the override when one is set. Country code and
 * name arrays come from resources, and a country selection is reported as an analytics event.
 */
package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.grid.GridManager;

public class CountryManager {

	private CountryManager() {
	}

    /**
     * Records a settings/country-select event with the override as P1; instant is passed to
     * addEvent unchanged.
     */
    public static void sendEvent(String countryCodeOverride, boolean instant, Context context) {
        BigQueryEvent.Builder builder = new BigQueryEvent.Builder("settings", "country-select");
        builder.setP1(countryCodeOverride);
        GridManager.getBigQueryTracker().addEvent(builder.build(context), instant);
    }

	public static String getCountryCode(Context context) {
		String userOverride = getUserCountryCodeOverride(context);
		// A null or empty override falls back to the grid code, which is null if none was ever
		// saved.
		if (TextUtils.isEmpty(userOverride)) {
			return getGridCountryCode(context);
		} else {
			return userOverride;
		}
	}

	public static void setGridCountryCode(Context context, String countryCode) {
		context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("cC", countryCode).apply();
	}

	public static String getGridCountryCode(Context context) {
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("cC", null);
	}

	public static void setUserCountryCodeOverride(Context context, String countryCode) {
		context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("ccUserOverride", countryCode).apply();
	}

	public static String getUserCountryCodeOverride(Context context) {
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("ccUserOverride", null);
	}

	public static String[] getCountryCodes(Context context) {
		return context.getResources().getStringArray(R.array.county_codes);
	}

	public static String[] getCountryNames(Context context) {
		return context.getResources().getStringArray(R.array.countries);
	}

	public static boolean isCountryCodeOverrideEnabled(Context context) {
		// Defaults to true when the flag has never been written.
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("sCCO", true);
	}
}
