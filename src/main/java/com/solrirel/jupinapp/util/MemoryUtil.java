/*
 * Caches decoded Volley bitmaps by URL in an LRU map whose size is counted in bytes.
 */
package com.solrirel.jupinapp.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/** Volley 图片的内存缓存，按字节数计算大小 */
public class MemoryUtil implements ImageCache {
	/**
	 * The budget is an eighth of maxMemory, and sizeOf must return bytes to match; for example, a
	 * 100×100 ARGB_8888 bitmap counts 400 × 100 = 40000.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
