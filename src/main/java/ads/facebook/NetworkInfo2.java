/*
 * Maps a fixed network index to three bidder properties: whether the integration is static, an SDK
 * id string and an implementation id string. Each getter switches on the same networkIndex, set
 * once in the constructor, with explicit cases for 0 to 28 and a default branch for any other
 * value. Neighbouring indexes often share an SDK id and differ only in implementation id, so
 * adding an index means adding a case to all three tables, or it silently takes each default.
 */
package ads.facebook;

import ads.bidding.BidderInfo;

public abstract class NetworkInfo2 implements BidderInfo {

    /**
     * Final and set only by the constructor, so the three answers stay fixed for the object's
     * life; no range check is made, so values such as -1 or 29 are accepted and handled by the
     * defaults.
     */
    public final int networkIndex;

    public NetworkInfo2(int networkIndex) {
        this.networkIndex = networkIndex;
    }

    @Override
    public final boolean isStaticIntegration() {
        // True only for 2 to 5, 7, 8, 20 and 22 to 26; every other index, including out-of-range
        // ones, gives false.
        switch (networkIndex) {
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                return true;
            case 5:
                return true;
            case 6:
                return false;
            case 7:
                return true;
            case 8:
                return true;
            case 9:
                return false;
            case 10:
                return false;
            case 11:
                return false;
            case 12:
                return false;
            case 13:
                return false;
            case 14:
                return false;
            case 15:
                return false;
            case 16:
                return false;
            case 17:
                return false;
            case 18:
                return false;
            case 19:
                return false;
            case 20:
                return true;
            case 21:
                return false;
            case 22:
                return true;
            case 23:
                return true;
            case 24:
                return true;
            case 25:
                return true;
            case 26:
                return true;
            case 27:
                return false;
            case 28:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final String getSdkId() {
        // Pairs such as 2 and 3 return the same id; index 2 is static with implementation
        // HB_RENDERER and index 3 static with DEFAULT, so the id alone does not identify the
        // entry.
        switch (networkIndex) {
            case 0:
                return "Facebook";
            case 1:
                return "Facebook";
            case 2:
                return "Fyber";
            case 3:
                return "Fyber";
            case 4:
                return "InMobi";
            case 5:
                return "InMobi";
            case 6:
                return "Jungle";
            case 7:
                return "Mobvista";
            case 8:
                return "Mobvista";
            case 9:
                return "Moloco";
            case 10:
                return "Outfit7";
            case 11:
                return "AdMob";
            case 12:
                return "AdMob";
            case 13:
                return "AdMob";
            case 14:
                return "Pangle";
            case 15:
                return "Adx";
            case 16:
                return "Adx";
            case 17:
                return "Amazon";
            case 18:
                return "Amazon";
            case 19:
                return "Amazon";
            case 20:
                return "Applifier";
            case 21:
                return "SuperAwesome";
            case 22:
                return "TaurusX";
            case 23:
                return "TaurusX";
            case 24:
                return "Verve";
            case 25:
                return "Vungle";
            case 26:
                return "Vungle";
            case 27:
                return "AppLovin";
            case 28:
                return "Yso";
            // Unknown indexes share the id of 27, yet getImplementationId gives them "TM" where 27
            // gives "DEFAULT".
            default:
                return "AppLovin";
        }
    }

    /**
     * Left non-final, unlike the other two getters, so a subclass may override it; the table below
     * returns HB_RENDERER, DEFAULT, DSP, TM or S2S.
     */
    @Override
    public String getImplementationId() {
        switch (networkIndex) {
            case 0:
                return "HB_RENDERER";
            case 1:
                return "DEFAULT";
            case 2:
                return "HB_RENDERER";
            case 3:
                return "DEFAULT";
            case 4:
                return "HB_RENDERER";
            case 5:
                return "DEFAULT";
            case 6:
                return "DEFAULT";
            case 7:
                return "HB_RENDERER";
            case 8:
                return "DEFAULT";
            case 9:
                return "HB_RENDERER";
            case 10:
                return "DSP";
            case 11:
                return "HB_RENDERER";
            case 12:
                return "DEFAULT";
            case 13:
                return "TM";
            case 14:
                return "DEFAULT";
            // 15 is the only index giving S2S, and 10 the only one giving DSP.
            case 15:
                return "S2S";
            case 16:
                return "DEFAULT";
            // No cases exist for 17, 18 and 19, so those indexes reach the default and return
            // "TM", the same as 13.
            case 20:
                return "DEFAULT";
            case 21:
                return "DEFAULT";
            case 22:
                return "HB_RENDERER";
            case 23:
                return "DEFAULT";
            case 24:
                return "HB_RENDERER";
            case 25:
                return "HB_RENDERER";
            case 26:
                return "DEFAULT";
            case 27:
                return "DEFAULT";
            case 28:
                return "HB_RENDERER";
            default:
                return "TM";
        }
    }
}
