/*
 * Shows a ranking list of shops built from maps keyed by "shopName", "price" and "protrait",
 * numbering the rows from 1 by position. Rows are reused through a ViewHolder tag. The portrait
 * URL is passed to MyVolley.VolleySetImage together with the context and the target view.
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
import com.solrirel.jupinapp.util.MyVolley;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PaiHandbangAdapter extends BaseAdapter {
	/**
	 * Kept by reference as passed in; its order sets the rank each row shows.
	 */
	private ArrayList<HashMap<String, Object>> List;
	private Context mcontext;

	public PaiHandbangAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.mcontext = context;
		this.List = list;
	}

	@Override
	public int getCount() {
		return List.size();
	}

	@Override
	public Object getItem(int position) {
		return List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if(convertView == null){
			view = new ViewHolder();
			convertView = ((LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_paihangbang_list, null);
			view.headImg = (CircleImageView)convertView.findViewById(R.id.paihangbang_headImg);
			view.nameTV = (TextView)convertView.findViewById(R.id.paihangbang_name);
			view.saleTV = (TextView)convertView.findViewById(R.id.paihangbang_sale);
			view.numberTV = (TextView)convertView.findViewById(R.id.paihangbang_number);
			convertView.setTag(view);			
		}else {
			view = (ViewHolder)convertView.getTag();
		}
		
		// toString on "shopName" or "protrait" throws NullPointerException when a map lacks that
		// key, while a missing "price" is concatenated and shows as the text null.
		view.nameTV.setText(List.get(position).get("shopName").toString());
		view.saleTV.setText("￥"+List.get(position).get("price"));
		// The rank is the position plus one, so the first row shows 1.
		view.numberTV.setText(String.valueOf(position+1));
		MyVolley.VolleySetImage(mcontext, List.get(position).get("protrait").toString(), view.headImg);
		return convertView;
	}
	@SuppressWarnings("unused")
	private void getimgPath(String imgPath, ImageView img) {
		int reqWidth = 400;
		int reqHeight = 200;
		ImageFetcher imageFetcher = new ImageFetcher(mcontext, reqWidth, reqHeight);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("menuImage");
		ImageCache imageCache = new ImageCache(mcontext, cacheParams);
		imageFetcher.setImageCache(imageCache);
		System.out.println(imgPath);
		imageFetcher.loadImage(imgPath, img);
	}
	public static class ViewHolder{
		TextView nameTV,saleTV,numberTV;
		CircleImageView headImg;
	}
}
