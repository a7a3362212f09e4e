// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): the opt-out and
// advertising ids that the SDK keeps, each change printed ("Amazon <- member(value)").
package com.amazon.device.ads;

public final class DtbSharedPreferences {
    private static final DtbSharedPreferences instance = new DtbSharedPreferences();
    private boolean optOut;
    private String idfa;
    private String adid;

    public static DtbSharedPreferences getInstance() {
        return instance;
    }

    public void saveOptOut(boolean optOut) {
        this.optOut = optOut;
        System.out.println("Amazon <- saveOptOut(" + optOut + ")");
    }

    public void saveIdfa(String idfa) {
        this.idfa = idfa;
        System.out.println("Amazon <- saveIdfa(" + idfa + ")");
    }

    public void removeAdid() {
        adid = null;
        System.out.println("Amazon <- removeAdid()");
    }
}
