/*
 * Shows a list of BrandsDetail_Model entries as rows from item_setting_shop_brands, each with the
 * brand name and a round logo image. getView reuses a recycled row through the ViewHolder kept in
 * its tag and sets the name. It then passes the logo path to getimgPath, which loads it into the
 * image view through a newly built ImageFetcher and ImageCache.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.jupinapp.model.BrandsDetail_Model;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;

public class Shop_setting_Adapter extends BaseAdapter {
    private Context mcontext;
    /**
     * Held by reference, with getBrandName and getLogo read from the entry on every bind.
     */
    private ArrayList<BrandsDetail_Model> list;

    public Shop_setting_Adapter(Context context, ArrayList<BrandsDetail_Model> list) {
        super();
        mcontext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is allocated on every call; on the recycled path it is replaced by the one
        // stored in the row's tag.
        ViewHolder view = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_setting_shop_brands, null);
            view.brand_Name = (TextView) convertView.findViewById(R.id.item_setting_shop_name);
            view.brandHead = (CircleImageView) convertView.findViewById(R.id.item_setting_shop_image);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        //设置品牌名

        view.brand_Name.setText(list.get(position).getBrandName());
        // Runs on every bind, so a recycled row is asked to load this position's logo.
        getimgPath(list.get(position).getLogo(), view.brandHead);


        return convertView;
    }

    private static class ViewHolder {
        TextView brand_Name;
        CircleImageView brandHead;

    }

    private void getimgPath(String imgPath, ImageView img) {

        // Every call builds its own 300 by 300 fetcher and menuImage cache before loadImage
        // starts, so each bound row creates a new pair.
        ImageFetcher mImageFetcher = new ImageFetcher(mcontext, 300, 300);
        ImageCache.ImageCacheParams cacheParams1 = new ImageCache.ImageCacheParams("menuImage");
        ImageCache imageCache = new ImageCache(mcontext, cacheParams1);
        mImageFetcher.setImageCache(imageCache);

        mImageFetcher.loadImage(imgPath, img);
    }
}
