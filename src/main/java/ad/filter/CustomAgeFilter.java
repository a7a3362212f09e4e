/*
 * Filters an adapter by comparing the user's age with optional bounds read from the
 * "CUSTOM_AGE_FILTER" entry of the settings map. The age is looked up by adapter name through the
 * consent manager behind AppServices, and isFiltered stores its verdict text in reason for
 * getReason to return.
 */
package ad.filter;

import adinfo.AdInfo2;

import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

import app.events.ConsentManager;

import java.util.Map;
import java.util.Objects;

import ads3.AppServices;

import app.userdata.LegislationUserData;

public final class CustomAgeFilter implements AdFilter {
    public final AppServices providers;
    public final Map adapterSettings;
    public String reason;

    public CustomAgeFilter(AppServices appServices, Map map) {
        this.providers = appServices;
        this.adapterSettings = map;
    }

    @Override
    public final AdapterFilters getFilterType() {
        return AdapterFilters.CUSTOM_AGE_FILTER;
    }

    @Override
    public final boolean isFiltered(AdInfo2 adInfo) {
        // The cast requires the consentHost held by AppServices to be a ConsentManager.
        LegislationUserData legislationUserData = ((ConsentManager) this.providers.consentHost).getLegislationUserData(adInfo.adapterName);
        Map map = (Map) this.adapterSettings.get("CUSTOM_AGE_FILTER");
        Integer num = Integer.MIN_VALUE;
        Integer num2 = Integer.MAX_VALUE;
        Integer age = (Integer) legislationUserData.age.getValue();
        // A missing age or a missing or empty limits map both filter the adapter before any bound
        // is parsed.
        if (age == null) {
            this.reason = "age-not-known";
            return true;
        } else if (map == null || map.isEmpty()) {
            this.reason = "no-age-limit-set";
            return true;
        } else {
            // Bounds are strings, so a non-numeric value makes Integer.parseInt throw, and a key
            // mapped to null makes requireNonNull throw. An absent key keeps the open default.
            if (map.containsKey("MIN_AGE")) {
                num = Integer.valueOf(Integer.parseInt((String) Objects.requireNonNull(map.get("MIN_AGE"))));
            }
            if (map.containsKey("MAX_AGE")) {
                num2 = Integer.valueOf(Integer.parseInt((String) Objects.requireNonNull(map.get("MAX_AGE"))));
            }
            // MIN_AGE is inclusive and MAX_AGE exclusive: with "13" and "18", age 12 is
            // below-min-age-limit, ages 13 to 17 pass, and age 18 is over-max-age-limit.
            if (age.intValue() < num.intValue()) {
                this.reason = "below-min-age-limit";
                return true;
            } else if (age.intValue() < num2.intValue()) {
                // The passing branch leaves reason untouched, so getReason still reports the
                // previous verdict.
                return false;
            } else {
                this.reason = "over-max-age-limit";
                return true;
            }
        }
    }

    @Override
    public final String getReason() {
        return this.reason;
    }
}
