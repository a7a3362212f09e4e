// Stand-in for the Amazon Publisher Services SDK's stored settings (com.amazon.device.ads), not
// served by the registries here: only the privacy members that the app calls. It keeps the
// opt-out and the advertising ids for the process and prints what the SDK was told
// ("Amazon <- member(value)").
package com.amazon.device.ads;

public class DtbSharedPreferences {
    private static final DtbSharedPreferences instance = new DtbSharedPreferences();
    private volatile boolean optOut;
    private volatile String idfa;
    private volatile String adid;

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
