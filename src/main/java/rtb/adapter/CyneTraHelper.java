/*
 * Static createSession always returns null, whatever adapter is passed.
 */
package rtb.adapter;

import ads.banner.CreativeApi;

public abstract class CyneTraHelper {
    public static CreativeApi createSession(RtbAdRenderer adapter) {
        return null;
    }
}
