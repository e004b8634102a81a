/*
 * Shows one image per map entry, inflating either item_mybrand or item_brand_show according to the
 * layoutId given to the constructor. The map's "haveimage" path is loaded into that layout's image
 * view through a bitmapfun ImageFetcher at 70 by 70. layoutId must be one of those two layouts:
 * any other id leaves convertView null when a new row is needed. The logo field carries the
 * current row's image view from the binding step to the image load.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Grade_detailAdapter extends BaseAdapter {
    public ArrayList<HashMap<String, Object>> lists;

    public Context context;
    /**
     * Image view of the row being bound; set in getView on both the inflate and the recycle path
     * before it is used.
     */
    public ImageView logo;
    public int layoutId;
    public Grade_detailAdapter(ArrayList<HashMap<String, Object>> lists,
            Context context,int layoutId) {
        this.lists = lists;
        this.context = context;
        this.layoutId=layoutId;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HashMap<String, Object>model= lists.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Two separate checks choose both the layout and the id of its image view.
            if(layoutId==R.layout.item_mybrand){
            convertView = inflater.inflate(R.layout.item_mybrand, null);
            logo= (ImageView) convertView.findViewById(R.id.brand_image);
            }
            if(layoutId==R.layout.item_brand_show){
            convertView=inflater.inflate(R.layout.item_brand_show, null);
            logo= (ImageView) convertView.findViewById(R.id.brand_show_logo);
            }
            viewHolder.logo = logo;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // The view is copied back from the holder so the load below targets the recycled row's
            // own image view.
            logo = viewHolder.logo;
        }
        // The cast requires the "haveimage" value to be a String or absent.
        String imgpath=(String)model.get("haveimage");
        
        // A null or empty path starts no load, so the view keeps its previous image.
        if(imgpath!=null&&!imgpath.equals("")){
            getimgPath(imgpath, logo);
        }
       
        return convertView;
    }

   

    public class ViewHolder {
        public ImageView logo;

    }
    private void getimgPath(String imgPath, ImageView img) {
        // Each call creates a new fetcher and a "menuImage" cache; 70 by 70 is the requested image
        // size.
        ImageFetcher mImageFetcher = new ImageFetcher(context, 70, 70);
        ImageCache.ImageCacheParams menuimageparams = new ImageCache.ImageCacheParams("menuImage");
        ImageCache mImageCache = new ImageCache(context, menuimageparams);
        mImageFetcher.setImageCache(mImageCache);
        mImageFetcher.loadImage(imgPath, img);

    }

}
