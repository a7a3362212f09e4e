/*
 * Downloads icon images over HTTP, keeps their raw bytes in a cache directory and turns bytes into
 * a bitmap scaled to the screen density. Cache files are named by md5(url.toString()), so
 * storeToDisk and deleteFromDisk find the same file for a URL, and callers of readFromDisk must
 * build the File the same way. The disk methods are static synchronized, so they lock on the class
 * and a read, write or delete of a cache file cannot overlap another. Failures are logged and
 * become null or a silent no-op, except in md5, which throws.
 */
package com.cybeto.sdk.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cybeto.sdk.common.communication.Bee7HttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class IconDrawableHelper {

    public synchronized static void deleteFromDisk(File dir, URL url) {
        File f = new File(dir, md5(url.toString()));
        f.delete();
    }

    /**
     * The result is null when the client returns no response, when the status is anything but 200,
     * or when execute throws. The exception is logged at debug level, with error level used only
     * if the debug call itself throws.
     */
    public static byte[] download(URL url) {
        byte[] bytes = null;
        Bee7HttpClient client = new Bee7HttpClient();
        try {
            Bee7HttpClient.HttpResponse res = client.execute(new Bee7HttpClient.HttpRequest(url.toString()));
            if (res == null) { return null; }
            if (res.getStatusCode() != 200) { return null; }
            bytes = res.getByteArray();
        } catch (Exception e){
            try{
                Logger.debug("IconDrawableHelper", e, "Failed to download url {0}", url.toString());
            } catch (Exception e2){
                Logger.error("IconDrawableHelper", e2, "Failed to download url {0}", url.toString());
            }
        }

        return bytes;
    }

    /**
     * Scale factor is device densityDpi divided by baseDensity. For example, a 100x100 icon with
     * baseDensity 160 on a 480 dpi screen gives 3.0, so the result is 300x300, and the int casts
     * drop any fraction. If the bytes cannot be decoded, decodeStream gives null, getWidth throws,
     * and the catch returns null.
     */
    public static Bitmap makeBitmap(byte[] bytes, int baseDensity, Context context) {
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(bytes);

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            // RGB_565 stores two bytes per pixel and has no alpha channel, so transparency in the
            // icon is not kept. Dithering softens the banding that the reduced colour depth can
            // cause.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inDither = true;
            Bitmap bitmapIcon = BitmapFactory.decodeStream(inputStream, null, newOpts);

            float multipliedByRatio = (float) context.getResources().getDisplayMetrics().densityDpi / (float) baseDensity;
            Bitmap resizedBitmapIcon = Bitmap.createScaledBitmap(bitmapIcon, (int) (bitmapIcon.getWidth() * multipliedByRatio), (int)  (bitmapIcon.getHeight() * multipliedByRatio), true);
            return resizedBitmapIcon;
        } catch (Exception e){
            Logger.debug(IconDrawableHelper.class.getSimpleName(), e, "Failed to make bitmap");
            return null;
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Gives each URL a fixed-length cache file name. Any failure is rethrown as an unchecked
     * RuntimeException with no cause, and it is not caught by deleteFromDisk or storeToDisk.
     */
    public static String md5(String s) {
        try {
            return Utils.encodeWithAlgorithm(Utils.EncodingAlgorithm.MD5, s);
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    /**
     * Returns null when the file does not exist or cannot be opened. Otherwise it returns an array
     * sized to the file length.
     */
    public synchronized static byte[] readFromDisk(File f) {
        if (!f.exists()) { return null; }
        byte[] bytes = null;
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(f));
            try {
                // Get the size of the file
                long length = f.length();

                // You cannot create an array using a long type.
                // It needs to be an int type.
                bytes = new byte[(int) length];

                // Read in the bytes
                int offset = 0;
                int numRead = 0;
                // A single read may return fewer bytes than requested, so the loop continues until
                // the array is full or read returns -1 at end of stream.
                while (offset < bytes.length
                        && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                    offset += numRead;
                }
            } catch (Exception e) {
                Logger.debug(Utils.class.getSimpleName(), e, "Failed to read file {0}", f.toString());
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Logger.debug(Utils.class.getSimpleName(), e, "Failed to read file {0}", f.toString());
        }
        return bytes;
    }

    /**
     * Nothing is written when dir is null, missing or not a directory. An existing file for the
     * same URL is overwritten. Closing in finally flushes the buffered stream to the file.
     */
    public synchronized static void storeToDisk(File dir, byte[] bytes, URL url) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File f = new File(dir, md5(url.toString()));
            try {
                OutputStream os = new BufferedOutputStream(new FileOutputStream(f));
                try {
                    os.write(bytes);
                } catch (Exception e) {
                    Logger.debug(IconDrawableHelper.class.getSimpleName(), e, "Failed to store {0}", f.toString());
                } finally {
                    os.close();
                }
            } catch (Exception e) {
                Logger.debug(IconDrawableHelper.class.getSimpleName(), e, "Failed to store {0}", f.toString());
            }
        }
    }
}
