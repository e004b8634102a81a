/*
 * Binds a list of string-keyed maps, one per row, to rows inflated from item_grade. Each row shows
 * a sale count, a grandson figure, a name and a round image loaded from a URL. getView inflates a
 * row only when it gets no recycled view, keeps the row's child views in a ViewHolder stored as
 * the row's tag, and then fills them from the map at that position. The caller's list is held
 * directly, so later changes to it show once the list view is told the data changed.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.jupinapp.util.MyVolley;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Partner_Adapter extends BaseAdapter {
    /**
     * Each map must hold non-null values under saleCounts, grandson, shName and imageUrl, because
     * getView calls toString on every one of them and would throw NullPointerException otherwise.
     */
    private ArrayList<HashMap<String, Object>> list;
    private Context mcontext;

    public Partner_Adapter(ArrayList<HashMap<String, Object>> list, Context mcontext) {
        this.list = list;
        this.mcontext = mcontext;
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
        HashMap<String, Object> model = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the item root's layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_grade, null);
            RelativeLayout relative_grade = (RelativeLayout) convertView.findViewById(R.id.relative_grade);
            // 255 is the top of the 0 to 255 alpha range, so the row background is drawn fully
            // opaque.
            relative_grade.getBackground().setAlpha(255);
            viewHolder = new ViewHolder();
            viewHolder.grade_head = (CircleImageView) convertView.findViewById(R.id.activity_grade_head);
            viewHolder.grade_count_text = (TextView) convertView.findViewById(R.id.grade_count_text);
            viewHolder.grade_text = (TextView) convertView.findViewById(R.id.grade_text);
            viewHolder.GrandSonText = (TextView) convertView.findViewById(R.id.grade_number_text);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.grade_count_text.setText(model.get("saleCounts")
                .toString());
        viewHolder.GrandSonText.setText(model.get("grandson")
                .toString());
        viewHolder.grade_text.setText(model.get("shName")
                .toString());
        // This runs on every bind, so a recycled row is asked to load the image URL of its new
        // position.
        MyVolley.VolleySetImage(mcontext, model.get("imageUrl")
                .toString(), viewHolder.grade_head);
        return convertView;
    }

    /**
     * Holds the four child views that are looked up once per inflated row.
     */
    public static class ViewHolder {
        CircleImageView grade_head;
        TextView grade_count_text;
        TextView grade_text;
        TextView GrandSonText;
    }

    private void getimgPath(String imgPath, ImageView img) {

        // Creates a new 480 by 300 fetcher and a cache named menuImage on every call, then starts
        // loading imgPath into img.
        ImageFetcher mImageFetcher = new ImageFetcher(mcontext,480,300);
        ImageCache.ImageCacheParams cacheParams1 = new ImageCache.ImageCacheParams("menuImage");
        ImageCache imageCache = new ImageCache(mcontext, cacheParams1);
        mImageFetcher.setImageCache(imageCache);

        mImageFetcher.loadImage(imgPath, img);
    }


}
