package adinfo;

import ads.adapter2.BiddingMode;

import app.userdata.ConsentStatus;

/**
 * What an adapter tells the ad filters about itself before a load: its network, how often it has
 * loaded against its cap, how many of its ads are stored against the storage limit, its SDK state
 * and the user's consent for it.
 */
public class AdInfo2 {
    public String adapterName;
    public int loadCount;
    public int loadCap;
    public int storedCount;
    public int storageLimit;
    public boolean initialized;
    public BiddingMode biddingMode = BiddingMode.IBA_NOT_SET;
    public boolean ibaInitValue;
    public ConsentStatus consentStatus;
}
