/*
 * Serves as Volley's ImageCache, with bitmaps kept in memory under the key Volley gives and
 * evicted least recently used first.
 */
package com.quanevik.zaizai.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley's image cache over an LruCache whose size is counted in bytes.
 */
public class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageCache {

	public BitmapLruImageCache(int maxSize) {
		// maxSize is in bytes, because sizeOf below counts each bitmap's pixel bytes.
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// The size is the bytes per row times the number of rows. For example, a 100x100 ARGB_8888
		// bitmap has 400 bytes per row, so it counts as 400 * 100 = 40000.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
