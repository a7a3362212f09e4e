/*
 * Decodes bitmaps from byte arrays, files, resources and streams into memory-lean RGB_565 bitmaps,
 * and reports image sizes without decoding pixels. Each full decode method fills in standard
 * options when given null, runs an optional bounds-only pass, and sets inSampleSize from the ratio
 * of decoded to requested size before the real decode. The caller's Options object is mutated in
 * place: inJustDecodeBounds, inSampleSize and inScaled are all overwritten. The short overloads
 * pass null options and a width and height of 0, which skips subsampling.
 */
package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UnscaledBitmapLoader {

    /**
     * Pairs each density bucket with its DisplayMetrics dpi value, which
     * getStandardOptionsScaledForDPI uses as a source or target density.
     */
    public enum ScreenDPI {
        DENSITY_LDPI(DisplayMetrics.DENSITY_LOW),
        DENSITY_MDPI(DisplayMetrics.DENSITY_MEDIUM),
        DENSITY_TVDPI(DisplayMetrics.DENSITY_TV),
        DENSITY_HDPI(DisplayMetrics.DENSITY_HIGH),
        DENSITY_XHDPI(DisplayMetrics.DENSITY_XHIGH),
        DENSITY_XXHDPI(DisplayMetrics.DENSITY_XXHIGH),
        DENSITY_XXXHDPI(DisplayMetrics.DENSITY_XXXHIGH);
        
        private int density;

        ScreenDPI(int densityArg) {
            density = densityArg;
        }

        public int getDensity() {
            return density;
        }
        
        /**
         * Matches ldpi through xxxhdpi, ignoring case; any other text throws a RuntimeException.
         * DENSITY_TVDPI has no matching text, so "tvdpi" also throws, and a null argument throws
         * NullPointerException on the first comparison.
         */
        public static ScreenDPI parseDensity(String density){
        	if (density.equalsIgnoreCase("ldpi")) {
				return DENSITY_LDPI;
			} 
        	
        	if (density.equalsIgnoreCase("mdpi")) {
				return DENSITY_MDPI;
			}
        	
        	if (density.equalsIgnoreCase("hdpi")) {
				return DENSITY_HDPI;
			}
        	
        	if (density.equalsIgnoreCase("xhdpi")) {
				return DENSITY_XHDPI;
			}
        	
        	if (density.equalsIgnoreCase("xxhdpi")) {
				return DENSITY_XXHDPI;
			}
        	
        	if (density.equalsIgnoreCase("xxxhdpi")) {
				return DENSITY_XXXHDPI;
			}
        	
        	throw new RuntimeException("Unable to parse density: "+density);
        }
    }

    /**
     * Builds options that scale by targetDPI over defaultDPI; for example, 160 to 320 doubles a
     * 100 px image to 200 px. The decode methods below reset inScaled to false, so this scaling is
     * off when these options are passed to them.
     */
    public static BitmapFactory.Options getStandardOptionsScaledForDPI(int defaultDPI,
                                                                       int targetDPI) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = defaultDPI;
        options.inTargetDensity = targetDPI;
        options.inScaled = true;
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        return options;
    }

    /**
     * Reads the source density from the enum constant.
     */
    public static BitmapFactory.Options getStandardOptionsScaledForDPI(ScreenDPI defaultDPI,
                                                                       int targetDPI) {
        return getStandardOptionsScaledForDPI(defaultDPI.getDensity(), targetDPI);
    }

    /**
     * Takes the target density from the device's current display metrics.
     */
    public static BitmapFactory.Options getStandardOptionsScaledForDPI(ScreenDPI defaultDPI,
                                                                       Resources res) {
        return getStandardOptionsScaledForDPI(defaultDPI,
                                              res.getDisplayMetrics().densityDpi);
    }

    public static BitmapFactory.Options getStandardOptionsScaledForDPI(ScreenDPI defaultDPI,
                                                                       ScreenDPI targetDPI) {
        return getStandardOptionsScaledForDPI(defaultDPI, targetDPI.getDensity());
    }

    /**
     * RGB_565 uses two bytes per pixel and drops alpha, and inDither offsets the banding this can
     * cause; no density fields are set here.
     */
    public static BitmapFactory.Options getStandardOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        return options;
    }

    public static Bitmap decodeByteArray(byte[] data) {
        return decodeByteArray(data, null);
    }

    public static Bitmap decodeByteArray(byte[] data, Options opts) {
        return decodeByteArray(data, opts, 0, 0);
    }

    /**
     * With both width and height positive, a bounds-only pass reads outWidth and outHeight, then
     * the second pass decodes at the computed sample size. A null data array throws at
     * data.length.
     */
    public static Bitmap decodeByteArray(byte[] data, Options opts, int width, int height) {
        if (opts == null) opts = getStandardOptions();

        if (width > 0 && height > 0) {
            // Must be cleared again before the real decode, or the second call would return no
            // bitmap either.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = getScale(opts.outWidth, opts.outHeight, width, height);
        }

        // Stops BitmapFactory from applying any inDensity to inTargetDensity scaling, so only
        // inSampleSize changes the size.
        opts.inScaled = false;

        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    public static Bitmap decodeFile(String file) {
        return decodeFile(file, null);
    }
    
    public static Bitmap decodeFile(String file, int width, int height) {
        return decodeFile(file, null, width, height);
    }
    
    public static Bitmap decodeFile(String file, Options opts) {
        return decodeFile(file, opts, 0, 0);
    }

    /**
     * Follows the same two-pass pattern as decodeByteArray, reading the file from disk once for
     * bounds and once for pixels.
     */
    public static Bitmap decodeFile(String file, Options opts, int width, int height) {
        if (opts == null) opts = getStandardOptions();

        if (width > 0 && height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, opts);
            opts.inJustDecodeBounds = false;

            // decoded size is passed first here, requested size second
            opts.inSampleSize = getScale(opts.outWidth, opts.outHeight, width, height);
        }

        opts.inScaled = false;

        return BitmapFactory.decodeFile(file, opts);
    }

    public static Bitmap decodeResource(Context context, int id) {
        Resources res = context.getResources();
        return decodeResource(res, id);
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return decodeResource(res, id, null);
    }

    public static Bitmap decodeResource(Resources res, int id, Options opts) {
        return decodeResource(res, id, opts, 0, 0);
    }

    /**
     * Follows the same two-pass pattern, decoding the resource twice when a size is requested.
     */
    public static Bitmap decodeResource(Resources res, int id, Options opts, int width, int height) {
        if (opts == null) opts = getStandardOptions();

        if (width > 0 && height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, id, opts);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = getScale(opts.outWidth, opts.outHeight, width, height);
        }

        opts.inScaled = false;

        return BitmapFactory.decodeResource(res, id, opts);
    }

    public static Bitmap decodeStream(InputStream is, Options opts) {
        return decodeStream(is, opts, 0, 0);
    }

    /**
     * Returns null when reading or closing the stream throws IOException. Without a requested
     * size, the stream is decoded directly and left open; with one, it is fully buffered and
     * closed.
     */
    public static Bitmap decodeStream(InputStream is, Options opts, int width, int height) {
        Bitmap result = null;
        try{
            if (opts == null) opts = getStandardOptions();

            if (width > 0 && height > 0) {
                // A stream can be consumed only once, so its bytes are copied into two buffers:
                // one for the bounds pass and one for the real decode.
                byte[] b = new byte[4*1024];
                ByteArrayOutputStream baos1 = new ByteArrayOutputStream(0x1000);
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream(0x1000);
                opts.inJustDecodeBounds = true;

                // Reads in 4 KB chunks until read returns -1 at end of stream, writing each chunk
                // to both buffers.
                for(int c = is.read(b); c > 0; c = is.read(b))
                {
                    baos1.write(b, 0, c);
                    baos2.write(b, 0, c);
                }
                baos1.flush();
                baos1.close();
                baos2.flush();
                baos2.close();
                is.close();

                is = new ByteArrayInputStream(baos1.toByteArray());
                // This bounds-only pass fills opts.outWidth and opts.outHeight from the first
                // copy, leaving the second copy unread for the final decode.
                BitmapFactory.decodeStream(is, null, opts);
                is = new ByteArrayInputStream(baos2.toByteArray());

                opts.inJustDecodeBounds = false;
                opts.inSampleSize = getScale(opts.outWidth, opts.outHeight, width, height);
            }

            opts.inScaled = false;

            result = BitmapFactory.decodeStream(is, null, opts);
        }catch(IOException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens the asset only to read its dimensions into outWidth and outHeight, and returns null if
     * opening or closing fails.
     */
    public static BitmapFactory.Options getBitmapAssetSize(AssetManager assetManager, String assetPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            InputStream is = assetManager.open(assetPath);
            BitmapFactory.decodeStream(is, null, opts);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return opts;
    }

    /**
     * decodeResource fills inDensity and inTargetDensity, and the reported size is multiplied by
     * their ratio; for example, 100 px at 160 shown at 480 reports 300 px.
     */
    public static BitmapFactory.Options getBitmapSize(Resources res, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, opts);

        // scale the reported size by target density over source density
        opts.outWidth = (int) ((opts.outWidth * (double)opts.inTargetDensity) / opts.inDensity );
        opts.outHeight = (int) ((opts.outHeight * (double)opts.inTargetDensity) / opts.inDensity );

        return opts;
    }

    /**
     * Reads the stream for bounds but never closes or resets it, so the caller must rewind or
     * reopen it before decoding.
     */
    public static BitmapFactory.Options getBitmapSize(InputStream is) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opts);
        return opts;
    }

    /**
     * If the file cannot be decoded, BitmapFactory leaves outWidth and outHeight at -1.
     */
    public static BitmapFactory.Options getBitmapSize(String file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);
        return opts;
    }

    /**
     * Returns the bounds exactly as decodeResource reports them, without the density ratio that
     * getBitmapSize applies.
     */
    public static BitmapFactory.Options getUnscaledBitmapSize(Resources res, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        return options;
    }
    
    /**
     * Integer division takes the smaller of the two shrink factors, so neither side falls below
     * the request; for example, 1000x800 requested at 300x300 gives min(3, 2) = 2. A source
     * smaller than the request gives 0, which BitmapFactory treats as 1, and a zero width or
     * height would divide by zero, though the callers only reach this with both positive.
     */
    private static int getScale(int outWidth, int outHeight, int width, int height){
        return Math.min(outWidth / width, outHeight / height);
    }

    private static int getScalePowerOfTwo(int outWidth, int outHeight, int width, int height) {
        int scale = 1;
        while (true) {
            if (outWidth <= 1 || outHeight <= 1) {
                break;
            }
            outWidth /= 2;
            if (outWidth < width) {
                break;
            }
            outHeight /= 2;
            if (outHeight < height) {
                break;
            }
            scale *= 2;
        }
        return scale;
    }
}
