// Part of the Amazon Publisher Services SDK stand-in (com.amazon.aps.ads): a bid request for one
// slot and ad format (asking as DTBAdRequest tells).
package com.amazon.aps.ads;

import com.amazon.aps.ads.model.ApsAdFormat;
import com.amazon.device.ads.DTBAdRequest;

public class ApsAdRequest extends DTBAdRequest {
    final String slotUuid;
    final ApsAdFormat format;
    final ApsAdNetworkInfo networkInfo;

    public ApsAdRequest(String slotUuid, ApsAdFormat format, ApsAdNetworkInfo networkInfo) {
        this.slotUuid = slotUuid;
        this.format = format;
        this.networkInfo = networkInfo;
    }
}
