/*
 * Pages through a set of image URLs in a ViewPager. The constructor creates one ImageView per URL,
 * stretched with FIT_XY, and starts loading each one through MyVolley. instantiateItem and
 * destroyItem then only add and remove those prebuilt views. Each page is keyed by its view, which
 * is why isViewFromObject compares by identity.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.jupinapp.util.MyVolley;

/**
 * viewpage
 */
public class ViewpagerAdapter extends PagerAdapter {
    private Context context;
    //最主要的数据（页面的图片）
    String[] imageIds;
    ImageView[] images;

    public ViewpagerAdapter(Context context, String[] imageIds) {
        this.imageIds = imageIds;
        this.context = context;
        int len = imageIds.length;
        this.images = new ImageView[len];
        for (int i = 0; i < len; i++) {
            images[i] = new ImageView(context);
            images[i].setScaleType(ImageView.ScaleType.FIT_XY);
            // Every load starts here in the constructor, before any page is shown.
            MyVolley.VolleySetImage(context, imageIds[i], images[i]);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images[position]);
        return images[position];
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }


    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    private void getimgPath(String imgPath, ImageView img) {

        // Builds its own 400 by 400 fetcher and menuImage cache on each call, then loads imgPath
        // into img.
        ImageFetcher mImageFetcher = new ImageFetcher(context, 400, 400);
        ImageCache.ImageCacheParams cacheParams1 = new ImageCache.ImageCacheParams("menuImage");
        ImageCache imageCache = new ImageCache(context, cacheParams1);
        mImageFetcher.setImageCache(imageCache);

        mImageFetcher.loadImage(imgPath, img);
    }
}
