/*
 * Pages through a fixed set of drawable resources in a ViewPager, building one ImageView per
 * resource id up front and handing out those same views as pages.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * viewpage2
 */
public class Viewpager2Adapter extends PagerAdapter {
    private Context context;
    //最主要的数据（页面的图片）
    int[] imageIds;
    /**
     * Indexed like imageIds. A view already in a container cannot be added again, so destroyItem
     * must remove it before instantiateItem reuses it.
     */
    ImageView[] images;

    public Viewpager2Adapter(Context context, int[] imageIds) {
        this.imageIds = imageIds;
        this.context = context;
        int len = imageIds.length;
        this.images = new ImageView[len];
        for (int i = 0; i < len; i++) {
            ImageView image = new ImageView(context);
            image.setBackgroundResource(imageIds[i]);
            images[i] = image;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = images[position];
        container.addView(image);
        return image;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }


    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages are keyed by their own view, so an identity comparison matches a page to its key.
        return view == obj;
    }

}
