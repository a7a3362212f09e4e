package com.ixtenix.inventory.barcode;

import java.util.Random;

/**
 * The random payload and the time stamp that an ad's extended barcode carries, fixed when the ad
 * is fetched. The payload fits the barcode's 16-bit field.
 */
public class FingerprintPayload {
    public final long timestamp = System.currentTimeMillis() / 1000;
    public final int payload = new Random().nextInt(1 << 16);
}
