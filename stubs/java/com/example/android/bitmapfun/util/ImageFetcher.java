/*
 * Stand-in for the BitmapFun sample's ImageFetcher (outside code, not served): loads an image URL
 * into an ImageView, scaled down to the fetcher's size, by handing the work to Volley's ImageLoader
 * over one shared request queue. A new load into the same view cancels the one before it.
 */
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageFetcher {
    private static RequestQueue queue;
    private static final Map<String, ImageLoader> loaders = new HashMap<String, ImageLoader>();
    private static final Map<ImageView, ImageLoader.ImageContainer> pending = new WeakHashMap<ImageView, ImageLoader.ImageContainer>();

    private final int width;
    private final int height;
    private ImageLoader loader;

    public ImageFetcher(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        synchronized (ImageFetcher.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
    }

    public void setImageCache(ImageCache cache) {
        synchronized (loaders) {
            loader = loaders.get(cache.name);
            if (loader == null) {
                loader = new ImageLoader(queue, cache);
                loaders.put(cache.name, loader);
            }
        }
    }

    public void loadImage(Object data, ImageView imageView) {
        ImageLoader.ImageContainer previous = pending.remove(imageView);
        if (previous != null) {
            previous.cancelRequest();
        }
        // With no cache set there is no loader and nothing loads, whereas BitmapFun's fetcher
        // loads without a cache.
        if (data == null || loader == null) {
            return;
        }
        // No loading or error image is set and nothing fades in, unlike BitmapFun.
        pending.put(imageView, loader.get(String.valueOf(data), ImageLoader.getImageListener(imageView, 0, 0), width, height));
    }
}
