/*
 * Binds exchange goods models to item_exchange_goods rows. Each row shows the name, the exchange
 * value and the price as text, and an image loaded by a Volley NetworkImageView through a loader
 * whose cache is a MemoryUtil. The loader and its request queue are created once per adapter and
 * shared by all rows. getimgPath is a separate loading path that builds a bitmapfun ImageFetcher
 * on each call.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.jupinapp.model.YunbiGoods_Model;
import com.solrirel.jupinapp.util.MemoryUtil;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;

/**
 * 商品适配器
 *
 */
public class GoodsMsgAdapter extends BaseAdapter {
	private ArrayList<YunbiGoods_Model> list;
	private Context context;
	ImageLoader mImageLoader;

	public GoodsMsgAdapter(ArrayList<YunbiGoods_Model> list, Context context) {
		this.list = list;
		this.context = context;
		// One request queue per adapter, reused by every row's image request.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mQueue, new MemoryUtil());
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
		// The model is fetched first, so an invalid position fails before any view work.
		YunbiGoods_Model model = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_exchange_goods, null);
			viewHolder = new ViewHolder();
			viewHolder.commodityNameTV = (TextView) convertView.findViewById(R.id.yunbi_market_exchange_text1);
			viewHolder.exchangeTV = (TextView) convertView.findViewById(R.id.yunbi_market_exchange_text3);
			viewHolder.priceTV = (TextView) convertView.findViewById(R.id.yunbi_market_exchange_text5);
			viewHolder.goodsImg = (NetworkImageView) convertView.findViewById(R.id.yunbi_market_exchange_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null name leaves the TextView's current text in place.
		if(model.getCommodityName()!=null){
			viewHolder.commodityNameTV.setText(model.getCommodityName());
		}
		// String.valueOf writes the values as returned, with no grouping or decimal formatting.
		viewHolder.exchangeTV.setText(String.valueOf(model.getExchange()));
		viewHolder.priceTV.setText(String.valueOf(model.getPrice()));
		String images = model.getImage();
		
		// When the image URL is null, setImageUrl is skipped and the view keeps whatever it last
		// displayed.
		if(images!=null){
			viewHolder.goodsImg.setImageUrl(images, mImageLoader);
		}
		
		return convertView;
	}
	
	
	/**
	 * Builds a new fetcher with a 400 by 200 target size and the "menuImage" cache (the same name
	 * used by Grade_detailAdapter and ImageRoomAdapter), prints the path, then starts an
	 * asynchronous load into img.
	 */
	private void getimgPath(String imgPath, ImageView img) {
		ImageFetcher mImageFetcher = new ImageFetcher(context, 400, 200);
		ImageCache.ImageCacheParams menuimageparams = new ImageCache.ImageCacheParams("menuImage");
		ImageCache mImageCache = new ImageCache(context, menuimageparams);
		mImageFetcher.setImageCache(mImageCache);
		System.out.println(imgPath);
		mImageFetcher.loadImage(imgPath, img);

	}
	/**
	 * Fields are private but still reachable from getView, because the holder is nested in this
	 * class.
	 */
	private static class ViewHolder {
		private TextView commodityNameTV;
		private TextView exchangeTV;
		private TextView priceTV;
		private NetworkImageView goodsImg;
	}
}
