/*
 * Holds one string per value with getters only. Nothing here sets the fields or supplies a
 * fallback between them, so each getter returns null until its field has been filled from the
 * file.
 */
package com.ixtenix.funnetworks.signature;

/** The magics of assets/signature.json: one shared "signatureMagic", or one per SignatureType. */
public class Signatures {
    /**
     * This is the shared value. The fields below follow SignatureType's constants by name; for
     * example, PUSH_NOTIFICATION goes with pushSignatureMagic.
     */
    private String signatureMagic;
    private String iapSignatureMagic;
    private String eventSignatureMagic;
    private String exceptionSignatureMagic;
    private String playerIdSignatureMagic;
    private String pushSignatureMagic;
    private String userSupportSignatureMagic;
    private String gridSignatureMagic;
    private String adsSignatureMagic;
    private String legacyAdjusterSignatureMagic;

    public String getSignatureMagic() { return signatureMagic; }
    public String getIapSignatureMagic() { return iapSignatureMagic; }
    public String getEventSignatureMagic() { return eventSignatureMagic; }
    public String getExceptionSignatureMagic() { return exceptionSignatureMagic; }
    public String getPlayerIdSignatureMagic() { return playerIdSignatureMagic; }
    public String getPushSignatureMagic() { return pushSignatureMagic; }
    public String getUserSupportSignatureMagic() { return userSupportSignatureMagic; }
    public String getGridSignatureMagic() { return gridSignatureMagic; }
    public String getAdsSignatureMagic() { return adsSignatureMagic; }
    public String getLegacyAdjusterSignatureMagic() { return legacyAdjusterSignatureMagic; }
}
