// Stand-in for the Vungle (Liftoff) SDK's privacy settings (com.vungle.ads), not served by the
// registries here: only the setters that the app calls. Each keeps its value for the process and
// prints what the SDK was told ("Vungle <- setter(value)").
package com.vungle.ads;

public class VunglePrivacySettings {
    private static volatile boolean coppa;
    private static volatile boolean gdpr;
    private static volatile String gdprMessageVersion;
    private static volatile boolean ccpa;

    public static void setCOPPAStatus(boolean value) {
        coppa = value;
        System.out.println("Vungle <- setCOPPAStatus(" + value + ")");
    }

    public static void setGDPRStatus(boolean value, String messageVersion) {
        gdpr = value;
        gdprMessageVersion = messageVersion;
        System.out.println("Vungle <- setGDPRStatus(" + value + ", " + messageVersion + ")");
    }

    public static void setCCPAStatus(boolean value) {
        ccpa = value;
        System.out.println("Vungle <- setCCPAStatus(" + value + ")");
    }
}
