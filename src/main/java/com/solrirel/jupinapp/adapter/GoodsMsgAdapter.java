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

	/**
	 * Each instance gets its own Volley queue, with MemoryUtil as the loader's image cache.
	 */
	public GoodsMsgAdapter(ArrayList<YunbiGoods_Model> list, Context context) {
		this.list = list;
		this.context = context;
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
		YunbiGoods_Model model = list.get(position);
		ViewHoder viewHoder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_exchange_goods, null);
			viewHoder = new ViewHoder();
			viewHoder.commodityNameTV = (TextView) convertView.findViewById(R.id.yunbi_market_exchange_text1);
			viewHoder.exchangeTV = (TextView) convertView.findViewById(R.id.yunbi_market_exchange_text3);
			viewHoder.priceTV = (TextView) convertView.findViewById(R.id.yunbi_market_exchange_text5);
			viewHoder.goodsImg = (NetworkImageView) convertView.findViewById(R.id.yunbi_market_exchange_image);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		// A null name leaves the TextView untouched, so a recycled row shows the previous row's
		// name.
		if(model.getCommodityName()!=null){
			viewHoder.commodityNameTV.setText(model.getCommodityName());
		}
		// Exchange and price are shown as their raw values with no scaling or decimal formatting.
		viewHoder.exchangeTV.setText(String.valueOf(model.getExchange()));
		viewHoder.priceTV.setText(String.valueOf(model.getPrice()));
		String images = model.getImage();
		
		// A null URL skips loading, so the recycled NetworkImageView keeps its earlier image.
		if(images!=null){
			viewHoder.goodsImg.setImageUrl(images, mImageLoader);
		}
		
		return convertView;
	}
	
	
	private void getimgPath(String imgPath, ImageView img) {
		ImageFetcher mImageFetcher;
		ImageCache.ImageCacheParams menuimageparams;
		ImageCache mImageCache;
		mImageFetcher = new ImageFetcher(context, 400, 200);
		menuimageparams = new ImageCache.ImageCacheParams("menuImage");
		mImageCache = new ImageCache(context, menuimageparams);
		mImageFetcher.setImageCache(mImageCache);
		String path = imgPath;
		System.out.println(imgPath);
		mImageFetcher.loadImage(path, img);

	}
	/**
	 * Caches the row's views and is stored as the row's tag after inflation.
	 */
	private static class ViewHoder {
		private TextView commodityNameTV;
		private TextView exchangeTV;
		private TextView priceTV;
		private NetworkImageView goodsImg;
	}
}
