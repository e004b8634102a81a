/*
 * Displays a selectable set of images. Each map holds an "image" URL and a Boolean "choose" flag.
 * Tapping an image flips the flag in that same map, swaps the marker drawable, and adds or removes
 * a {"selectImage": url} map in selectList. getDownloadImage returns selectList, so the caller
 * sees the current selection. Flags are stored in the caller's maps, so the selection state
 * outlives the row views.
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

public class ImageRoomAdapter extends BaseAdapter{
    private ArrayList<HashMap<String, Object>> list;
    private Context context;
    /**
     * Flag read by the most recent click; it is used only inside the click listener.
     */
    private boolean choose;
    /**
     * One {"selectImage": url} map per selected image; removal relies on HashMap equality, so a
     * newly built map with the same URL matches the stored one.
     */
    private ArrayList<HashMap<String, Object>> selectList = new ArrayList<HashMap<String,Object>>();
    private int count = 0;
    
    public ImageRoomAdapter(ArrayList<HashMap<String, Object>> list, Context context) {
        this.list = list;
        this.context = context;
    }
    /**
     * Returns the adapter's own list object, which keeps changing as the user taps.
     */
    public  ArrayList<HashMap<String, Object>> getDownloadImage() {
        return selectList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HashMap<String, Object> image = list.get(position);
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_class_room3_image, null);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.item_room3_image);
            viewHolder.sign = (ImageView)convertView.findViewById(R.id.item_room3_imageselect);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        String imageurl = (String) image.get("image");
        getimgPath(imageurl, viewHolder.image);
        // Every map needs a non-null Boolean under "choose"; unboxing a missing value throws.
        viewHolder.sign.setBackgroundResource((Boolean) image.get("choose") ? R.drawable.select_on : R.drawable.select_off);
        // Final copy so the anonymous listener can update this row's marker.
        final ViewHolder holder = viewHolder;
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is read again at click time instead of using the one captured when the
                // row was bound.
                HashMap<String, Object> image = list.get(position);
                HashMap<String, Object> selectImageUrl = new HashMap<String, Object>();
                choose = (Boolean) image.get("choose");
                String imageurl = (String) image.get("image");
                selectImageUrl.put("selectImage", imageurl);
                // Example: with choose false, a tap sets it true, appends {"selectImage": url} and
                // shows select_on; a second tap sets it false and removes one equal map.
                if(!choose) {
                    image.remove("choose");
                    image.put("choose", true);
                    selectList.add(selectImageUrl);
                    holder.sign.setBackgroundResource(R.drawable.select_on);
                    System.out.println("6666666666");
                }else{
                    image.remove("choose");
                    image.put("choose", false);
                    // ArrayList.remove drops only the first equal entry, so two items sharing a
                    // URL add two equal maps and each deselect removes one of them.
                    selectList.remove(selectImageUrl);
                    holder.sign.setBackgroundResource(R.drawable.select_off);
                }
                // The same map object is removed and reinserted at its index, so the list's order
                // and size stay the same.
                list.remove(position);
                list.add(position, image);
            }
        });
        return convertView;
    }
    public static class ViewHolder 
    {
        ImageView image;
        ImageView sign;
    }
    //设置图片
    private void getimgPath(String imgPath, ImageView img) {
        // A new fetcher and "menuImage" cache are created for each bind, requesting 200 by 200
        // images.
        ImageFetcher mImageFetcher = new ImageFetcher(context, 200, 200);
        ImageCache.ImageCacheParams menuimageparams = new ImageCache.ImageCacheParams("menuImage");
        ImageCache mImageCache = new ImageCache(context, menuimageparams);
        mImageFetcher.setImageCache(mImageCache);
        mImageFetcher.loadImage(imgPath, img);

    }
}
