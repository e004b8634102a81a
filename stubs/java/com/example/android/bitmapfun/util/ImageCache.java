/*
 * Stand-in for the BitmapFun sample's ImageCache (outside code, not served): a memory cache of
 * decoded images, one per cache name, shared by every ImageCache made with that name. Volley's
 * ImageLoader reads and fills it (see ImageFetcher).
 */
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ImageCache implements ImageLoader.ImageCache {
    private static final Map<String, LruCache<String, Bitmap>> caches = new HashMap<String, LruCache<String, Bitmap>>();

    final String name;
    private final LruCache<String, Bitmap> memory;

    /**
     * The context is unused and only a memory cache is kept, unlike BitmapFun's ImageCache, which
     * also keeps a disk cache.
     */
    public ImageCache(Context context, ImageCacheParams params) {
        name = params.uniqueName;
        synchronized (caches) {
            LruCache<String, Bitmap> cache = caches.get(name);
            if (cache == null) {
                cache = new LruCache<String, Bitmap>(params.memCacheSize) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        return value.getRowBytes() * value.getHeight();
                    }
                };
                caches.put(name, cache);
            }
            memory = cache;
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        return memory.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memory.put(url, bitmap);
    }

    public static class ImageCacheParams {
        public final String uniqueName;
        public int memCacheSize = 4 * 1024 * 1024;

        public ImageCacheParams(String uniqueName) {
            this.uniqueName = uniqueName;
        }
    }
}
