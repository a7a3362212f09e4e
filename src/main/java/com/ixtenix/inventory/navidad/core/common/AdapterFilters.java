package com.ixtenix.inventory.navidad.core.common;

/**
 * The filters an adapter config can name ("fLs" of an "aACs" entry, upper-cased); the filter id is
 * the name reported when an adapter is filtered out.
 */
public enum AdapterFilters {
    CONNECTION_FILTER("connection-filter"),
    CUSTOM_AGE_FILTER("custom-age-filter"),
    HAS_CAP("has-cap"),
    HB_DATA_FILTER("hb-data-filter"),
    IBA_FILTER("iba-filter"),
    OPTOUT_FILTER("optout-filter"),
    OVER_AGE_FILTER("over-age-filter"),
    SDK_STATE_FILTER("sdk-state-filter"),
    STORAGE_FILTER("storage-filter"),
    UNDER_AGE_FILTER("under-age-filter"),
    UNKNOWN_OR_UNDER_AGE_FILTER("unknown-or-under-age-filter");

    private final String filterId;

    AdapterFilters(String filterId) {
        this.filterId = filterId;
    }

    public String getFilterId() {
        return filterId;
    }
}
