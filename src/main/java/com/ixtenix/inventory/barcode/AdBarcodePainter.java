/*
 * Draws two barcodes as rows of Android views, one solid-colored view per bit.
 * setupExtendedBarCode first sets the shared static BIT_WIDTH_PX from the screen size. It then
 * pushes a bar strip to the right edge and fills the strip with black padding bars, the data bars
 * from AdBarcodeProcessor, and six check bars, in that order. setupShortBarCode is independent of
 * BIT_WIDTH_PX: it draws the binary digits of a package id, most significant first, in black and
 * white.
 */
package com.ixtenix.inventory.barcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;

import java.util.BitSet;
import java.util.List;

public class AdBarcodePainter {

    private static final String TAG = Logger.createTag(AdBarcodePainter.class);

    private static final int NUMBER_OF_BITS = 101;
    private static final int MAX_NUMBER_OF_BITS = 240;

    /**
     * Written by setupExtendedBarCode and read by all three bar helpers, so it must be set before
     * any of them runs; setupShortBarCode neither sets nor reads it.
     */
    private static int BIT_WIDTH_PX;

    /**
     * The context must be an Activity, because it is cast to one to read the display size.
     */
    public static LinearLayout setupExtendedBarCode(Context context, long packageId, int inventoryBarcodeVersion, int barcodeVersion, long installUTCTimestamp) {
        int shortestScreenLength = getShortestScreenLength((Activity) context);
        // Integer division splits the shorter screen side into MAX_NUMBER_OF_BITS columns, e.g.
        // 1080 / 240 = 4 px. Any remainder is dropped, and a side shorter than 240 px gives
        // 0-width bars.
        BIT_WIDTH_PX = (shortestScreenLength / MAX_NUMBER_OF_BITS);
        Logger.debug(TAG, "screenSize = %s", shortestScreenLength);
        Logger.debug(TAG, "bit width = %s", BIT_WIDTH_PX);

        LinearLayout finalLayout = new LinearLayout(context);
        finalLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The weighted zero-width filler takes all spare width, so the wrap-content bar strip
        // added after it sits against the right edge.
        View filler = new View(context);
        filler.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        finalLayout.addView(filler);

        LinearLayout barcodeLayout = new LinearLayout(context);
        barcodeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The padding bars come first, then one run of bars per encoded list, then the check bars;
        // this order fixes where each bar lands in the strip.
        barcodeLayout = addEmptyBits(context, barcodeLayout, 139);

        String country = Util.getCountryCode(context);

        List<List<Boolean>> data = AdBarcodeProcessor.getEncodedData(country, barcodeVersion, installUTCTimestamp, packageId, inventoryBarcodeVersion, 0);

        for(List<Boolean> binary : data) {

            barcodeLayout = viewFromBinary(context, binary, barcodeLayout);
        }
        
        barcodeLayout = addCheckBits(context, barcodeLayout);

        finalLayout.addView(barcodeLayout);

        return finalLayout;
    }

    public static LinearLayout setupShortBarCode(Context context, long packageId) {

        LinearLayout layoutShort = new LinearLayout(context);

        BitSet bits = new BitSet();

        int i = 0;

        // Peels off the binary digits least significant first, setting BitSet index i for each 1.
        // For 6 (binary 110), indexes 1 and 2 are set. For 0 the loop never runs, so no bars are
        // drawn.
        while (packageId != 0L) {
            if (packageId % 2L == 1L) {
                bits.set(i);
            }
            packageId /= 2L;
            ++i;
        }

        // Walks down from the highest set bit so the most significant digit is leftmost; for 6 it
        // draws black, black, white.
        for(int j = bits.length()-1; j>-1; j--) {

            FrameLayout layout = new FrameLayout(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(1, 0 ,1, 0);
            params.weight = 1;
            layout.setLayoutParams(params);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(1, 0, 1, 0);
            layoutShort.addView(layout);

            View view = new View(context);
            view.setBackgroundColor(bits.get(j) ? Color.BLACK : Color.WHITE);
            layout.addView(view);
        }
        // Each digit gets 8 px of total width, e.g. 3 digits give 24 px, and the weighted cells
        // share that width equally.
        int width = bits.length() * 8;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutShort.setLayoutParams(layoutParams);

        return layoutShort;
    }

    /**
     * Appends a fixed six-bar tail of black alternating with three tinted near-black colors; the
     * default branch is never reached because checkBit stays within 0..5.
     */
    private static LinearLayout addCheckBits(Context context, LinearLayout barcodeLayout) {

        for (int checkBit = 0; checkBit < 6; checkBit++) {
            View checkView = new View(context);
            checkView.setLayoutParams(new LinearLayout.LayoutParams(BIT_WIDTH_PX, ViewGroup.LayoutParams.MATCH_PARENT));
            barcodeLayout.addView(checkView);

            int bitColor;
            switch (checkBit) {
                case 0:
                    bitColor =  0xff000000;
                    break;
                case 1:
                    bitColor =  Color.parseColor("#003400");
                    break;
                case 2:
                    bitColor =  0xff000000;
                    break;
                case 3:
                    bitColor =  Color.parseColor("#340000");
                    break;
                case 4:
                    bitColor =  0xff000000;
                    break;
                case 5:
                    bitColor =  Color.parseColor("#000034");
                    break;
                default:
                    bitColor =  0xff000000;
                    break;

            }
            checkView.setBackgroundColor(bitColor);
        }

        return barcodeLayout;
    }

    /**
     * Each true value becomes the tinted color and each false value plain opaque black, so set
     * bits differ from unset ones only slightly.
     */
    private static LinearLayout viewFromBinary(Context context, List<Boolean> binary, LinearLayout barcodeLayout) {

        for (boolean isBitSet : binary) {
            View view = new View(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(BIT_WIDTH_PX, ViewGroup.LayoutParams.MATCH_PARENT));
            barcodeLayout.addView(view);

            int bitColor = isBitSet ? Color.parseColor("#000034") : 0xff000000;

            view.setBackgroundColor(bitColor);
        }

        return barcodeLayout;
    }

    private static LinearLayout addEmptyBits(Context context, LinearLayout barcodeLayout, int numberOfBits) {
        for (int i = 0; i<numberOfBits; i++) {
            View view = new View(context);

            view.setLayoutParams(new LinearLayout.LayoutParams(BIT_WIDTH_PX, ViewGroup.LayoutParams.MATCH_PARENT));

            barcodeLayout.addView(view);
            view.setBackgroundColor(0xff000000);
        }

        return barcodeLayout;
    }

    /**
     * getRealMetrics reports the full display size, including system bars, and the smaller side is
     * returned so the bar width does not change with orientation.
     */
    private static int getShortestScreenLength(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;


        return width>height ? height : width;
    }
}
