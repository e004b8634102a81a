/*
 * Lazily builds one shared request queue and ImageLoader over a MemoryUtil cache, then loads URLs
 * into ImageViews with default_icon as both placeholder and error image; an empty or null URL
 * shows default_icon without any request.
 */
package com.solrirel.jupinapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.solrirel.zhongfubao.R;

/** 全应用共用一个 Volley 请求队列和图片加载器 */
public class MyVolley {
	private static RequestQueue queue;
	private static ImageLoader imageLoader;

	/**
	 * Synchronized so that concurrent first calls build a single queue; the application context
	 * keeps the passed context out of the static queue.
	 */
	public static synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
			imageLoader = new ImageLoader(queue, new MemoryUtil());
		}
		return imageLoader;
	}

	public static void VolleySetImage(Context context, String url, ImageView view) {
		if (url == null || url.length() == 0) {
			view.setImageResource(R.drawable.default_icon);
			return;
		}
		getImageLoader(context).get(url, ImageLoader.getImageListener(view, R.drawable.default_icon, R.drawable.default_icon));
	}
}
