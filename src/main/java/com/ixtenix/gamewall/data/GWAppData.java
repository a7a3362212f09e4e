/*
 * Models an APP entry that is marked installed as soon as it is built. It adds one flag,
 * autoConnect, on top of the fields it inherits from GWBaseData.
 */
package com.ixtenix.gamewall.data;

import org.json.JSONObject;

public class GWAppData extends GWBaseData {
    private boolean autoConnect;

    public GWAppData() {
        super.setType(ItemType.APP);
        super.setInstalled(true);
    }

    public GWAppData(JSONObject json) {
        super.setType(ItemType.APP);
        super.setInstalled(true);
        // optBoolean returns true when the "aC" key is absent. The no-arg constructor instead
        // leaves the flag at false.
        this.autoConnect = json.optBoolean("aC", true);
    }

    public GWAppData(boolean autoConnect) {
        super.setType(ItemType.APP);
        super.setInstalled(true);
        this.autoConnect = autoConnect;
    }

    @Override
    public void copyItem(GWBaseData other) {
        super.copyItem(other);
        // The cast throws ClassCastException if other is not a GWAppData.
        GWAppData otherAppData = (GWAppData) other;
        this.setAutoConnect(otherAppData.isAutoConnect());
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }
}
