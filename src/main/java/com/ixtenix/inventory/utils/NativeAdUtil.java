/*
 * Helpers for native ad views: one wraps a drawable in an ImageView with LinearLayout size params,
 * the other downloads an image from a URL and returns null on any failure.
 */
package com.ixtenix.inventory.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URL;

public class NativeAdUtil {
  
  /**
   * Width and height go through dpToPx before becoming the layout size.
   */
  public static ImageView createImageView(Context context, Drawable image, int width, int height) {
    ImageView img = new ImageView(context);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(com.ixtenix.funnetworks.util.Util.dpToPx(context, width), com.ixtenix.funnetworks.util.Util.dpToPx(context, height));
    img.setLayoutParams(params);
    img.setImageDrawable(image);
    return img;
  }
  
  /**
   * Blocking network read; try-with-resources closes the stream, and any exception, including a
   * malformed URL, yields null.
   */
  public static Drawable loadImageFromWeb(String url) {
    try (InputStream is = (InputStream) new URL(url).getContent()) {
      return Drawable.createFromStream(is, "src name");
    } catch (Exception e) {
      return null;
    }
  }
}
