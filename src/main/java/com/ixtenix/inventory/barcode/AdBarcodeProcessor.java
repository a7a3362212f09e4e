/*
 * Packs ad-tracking values into a fixed sequence of bit blocks for a barcode. There is one block
 * per FIELD_VALUES width, in this order: payload, two country letters, timestamp, fingerprint, ad
 * type, platform, store and format version. getEncodedData builds each block through longToBinary,
 * which turns a value into booleans with the most significant bit first, padded with leading
 * zeros. Both methods append a trace to the static logText, and getEncodedData clears it first, so
 * getLogText shows only the latest encoding.
 */
package com.ixtenix.inventory.barcode;

import android.text.TextUtils;

import com.ixtenix.funnetworks.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdBarcodeProcessor {

    private static final String TAG = Logger.createTag(AdBarcodeProcessor.class);

    /**
     * Written into the last 5-bit block; 2 encodes as 00010.
     */
    private static final int BARCODE_VERSION = 2;

    // @formatter:off
    private static final int[] FIELD_VALUES = {
            16, // ADPAYLOAD_VALUE;
            5, // COUNTRY1;
            5, // COUNTRY2;
            36, // UNIX_TIMESTAMP_SECONDS;
            10, // FINGER_PRINT;
            6,  // AD_TYPE
            4,  // PLATFORM
            8,  // STORE;
            5   // BARCODE_VERSION;
    };
    // @formatter:on

    private static String logText = "";

    public static List<List<Boolean>> getEncodedData(String countryCode, long adPayload, long unixTimestampSeconds, long fingerprint, int adType,
            int platform) {

        logText = "";

        List<List<Boolean>> blocks = new ArrayList<List<Boolean>>();
        logText += TAG + "  adPayload = " + adPayload + "\n";
        blocks.add(longToBinary(adPayload, FIELD_VALUES[0]));

        // A null or empty code falls back to 'X' for both letters, which is 23 after subtracting
        // 'A'; a non-empty code needs at least two characters or charAt(1) throws.
        if (!TextUtils.isEmpty(countryCode)) {
            String countryCodeValue = countryCode.toUpperCase();

            logText += TAG + "  countrycode = " + countryCodeValue + "\n";
            // Subtracting 65 ('A') maps A–Z to 0–25, which fits the 5-bit field (max 31).
            blocks.add(longToBinary((long) ((int) countryCodeValue.charAt(0) - 65), FIELD_VALUES[1]));
            blocks.add(longToBinary((long) ((int) countryCodeValue.charAt(1) - 65), FIELD_VALUES[2]));
        } else {
            logText += TAG + " countrycode = undefined\n";
            blocks.add(longToBinary((long) ((int) 'X') - 65, FIELD_VALUES[1]));
            blocks.add(longToBinary((long) ((int) 'X') - 65, FIELD_VALUES[2]));
        }

        logText += TAG + "  timestamp = " + unixTimestampSeconds + "\n";
        blocks.add(longToBinary(unixTimestampSeconds, FIELD_VALUES[3]));
        logText += TAG + "  fingerprint = " + fingerprint + "\n";
        blocks.add(longToBinary(fingerprint, FIELD_VALUES[4]));
        logText += TAG + "  adType = " + adType + "\n";
        blocks.add(longToBinary(adType, FIELD_VALUES[5]));
        logText += TAG + "  platform = " + platform + "\n";
        blocks.add(longToBinary(platform, FIELD_VALUES[6]));
        logText += TAG + "  store = " + "\n";
        // The store block is always eight zero bits.
        blocks.add(longToBinary(0, FIELD_VALUES[7]));
        logText += TAG + "  barcodeVersion = " + BARCODE_VERSION + "\n";
        blocks.add(longToBinary(BARCODE_VERSION, FIELD_VALUES[8]));

        return blocks;
    }

    public static String getLogText() {
        return logText;
    }

    /**
     * For n=5 and maxBits=4, bits 1, 0, 1 are inserted at the front in turn to give 101, then one
     * leading false gives 0101. A zero or negative n skips the loop and yields all zeros. A value
     * needing more than maxBits bits is not truncated, so its block is longer than the field.
     */
    private static List<Boolean> longToBinary(long n, int maxBits) {

        logText += TAG + "  longToBinary maxBits = " + maxBits + " n = " + n + "\n";
        List<Boolean> bits = new ArrayList<Boolean>();
        while (n > 0) {
            bits.add(0, (n % 2) == 1);
            n = n / 2;
        }
        while (bits.size() < maxBits) {
            bits.add(0, false);
        }

        for (boolean bit : bits) {
            logText += (bit) ? "1" : "0";
        }
        logText += "\n";

        return bits;
    }
}
