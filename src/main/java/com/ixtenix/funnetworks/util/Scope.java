/*
 * Tracks the bitmaps and image views an activity sets up, so they can be released together. Each
 * scope class needs enter() before use, because its collections start null. exit() swaps in fresh
 * collections under the lock and does the releasing on the UI thread, so the scope can be reused
 * at once. BitmapIDScope reference-counts bitmaps decoded from resource ids and also records
 * bitmaps handed in by callers, while ImageViewIDScope records views given a bitmap so that exit
 * can clear them.
 */
package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Scope {
	
	
	/**
	 * The anonymous class's enclosing class is Scope, so the tag is its fully qualified name.
	 */
	private static final String TAG = new Object() {}.getClass().getEnclosingClass().getName();
	
	
	
	public static class BitmapIDScope {
		private Activity act;
		private Map<Integer, RefBitmap> loadedBitmaps;
		private Set<Bitmap> manuallyLoadedBitmaps;
		
		
		
		public BitmapIDScope(Activity act) {
			this.act = act;
		}
		
		
		
		public synchronized BitmapIDScope enter() {
			loadedBitmaps = new HashMap<Integer, Scope.BitmapIDScope.RefBitmap>();
			manuallyLoadedBitmaps = new HashSet<Bitmap>();
			return this;
		}
		
		public synchronized void exit() {
			// Old collections are captured and replaced before posting, so loads made after exit
			// go into the new scope.
			final Map<Integer, RefBitmap> oldBitmaps = loadedBitmaps;
			final Set<Bitmap> oldManualBitmaps = manuallyLoadedBitmaps;
			loadedBitmaps = new HashMap<Integer, Scope.BitmapIDScope.RefBitmap>();
			manuallyLoadedBitmaps = new HashSet<Bitmap>();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (RefBitmap rb: oldBitmaps.values()) {
						// Entries already brought to zero by unloadBitmap were recycled there, so
						// only entries with live references are recycled here.
						if (rb.refNo > 0 && rb.bmp != null) {
							rb.bmp.recycle();
						}
						rb.refNo = 0;
					}
					oldBitmaps.clear();
					
					for (Bitmap bmp: oldManualBitmaps) {
						unloadBitmap(bmp);
					}
					oldManualBitmaps.clear();
				}
			});
		}
		
		/**
		 * The first load of an id decodes the resource, and later loads return the cached bitmap
		 * and raise its count. Two loads therefore need two unloads before the bitmap is recycled.
		 */
		public synchronized Bitmap loadBitmap(int id) {
			RefBitmap rb = loadedBitmaps.get(id);
			if (rb == null) {
				rb = new RefBitmap();
				loadedBitmaps.put(id, rb);
			}
			
			// The post-increment compares the old count, so only a count of 0 falls through to
			// decode.
			if (rb.refNo++ > 0) {
				return rb.bmp;
			}
			
			Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), id);
			rb.bmp = bmp;
			return bmp;
		}
		
		public synchronized Bitmap loadBitmap(Bitmap bmp) {
			manuallyLoadedBitmaps.add(bmp);
			return bmp;
		}
		
		public synchronized void unloadBitmap(Bitmap bmp) {
			bmp.recycle();
		}
		
		/**
		 * Returns true only while other references remain. It gives false for an unknown id, a
		 * count already at zero, or a release of the last reference.
		 */
		public synchronized boolean unloadBitmap(int id) {
			RefBitmap rb = loadedBitmaps.get(id);
			if (rb == null) {
				return false;
			}
			if (rb.refNo == 0) {
				return false;
			}
			
			if (--rb.refNo != 0) {
				return true;
			}
			
			if (rb.bmp == null) {
				return false;
			}
			
			rb.bmp.recycle();
			return false;
		}
		
		
		
		private class RefBitmap {
			private int refNo;
			private Bitmap bmp;
		}
	}
	
	
	
	public static class ImageViewIDScope {
		private Activity act;
		private Set<ImageView> views;
		
		
		
		public ImageViewIDScope(Activity act) {
			this.act = act;
		}
		
		
		
		public synchronized ImageViewIDScope enter() {
			views = new HashSet<ImageView>();
			return this;
		}
		
		public synchronized void exit() {
			final Set<ImageView> oldViews = views;
			views = new HashSet<ImageView>();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (ImageView v: oldViews) {
						v.setImageDrawable(null);
					}
					oldViews.clear();
				}
			});
		}
		
		/**
		 * The view is looked up in the scope's activity and must be an ImageView, or the cast
		 * throws.
		 */
		public synchronized ImageViewIDScope setBitmap(int id, Bitmap bmp) {
			return setBitmap((ImageView)act.findViewById(id), bmp);
		}
		
		public synchronized ImageViewIDScope setBitmap(ImageView iv, Bitmap bmp) {
			iv.setImageBitmap(bmp);
			views.add(iv);
			return this;
		}
		
		public synchronized ImageViewIDScope setScaledBitmap(ImageView iv, Bitmap bmp,
				float width, float height) {
			bmp = Bitmap.createScaledBitmap(bmp, (int) width, (int) height, true);
			return setBitmap(iv, bmp);
		}
		
		public synchronized ImageViewIDScope unsetBitmap(int id) {
			((ImageView)act.findViewById(id)).setImageDrawable(null);
			return this;
		}
	}

}
