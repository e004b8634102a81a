/*
 * Shows commodity rows from item_commodity: title, price, attribute text, order time and an icon.
 * The price is the model value divided by 100 and printed with two decimals. The icon is loaded
 * asynchronously through a bitmapfun ImageFetcher and ImageCache built on every bind, or set to
 * default_icon when the model has no image path.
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
import com.solrirel.jupinapp.model.CommodityModel;
import com.solrirel.zhongfubao.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * 商品Adapter
 *
 */
public class CommodityAdapter extends BaseAdapter {

	private Context context;
	private List<CommodityModel> list;
	public CommodityAdapter(Context context, List<CommodityModel> list)
	{
		this.context = context;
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
		// The model is read before the view is resolved, so an out-of-range position throws before
		// any inflation.
		CommodityModel model = list.get(position);
		ViewHolder viewHolder;
		if(convertView==null)
		{
			LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_commodity, null);
			viewHolder = new ViewHolder();
			viewHolder.imgIcon = (ImageView)convertView.findViewById(R.id.commodity_img_icon);
			viewHolder.txtTitle = (TextView)convertView.findViewById(R.id.commodity_txt_title);
			viewHolder.txtLine1 = (TextView)convertView.findViewById(R.id.commodity_txt_line_01);
			viewHolder.txtLine2 = (TextView)convertView.findViewById(R.id.commodity_txt_line_02);
			viewHolder.txtLine3 = (TextView)convertView.findViewById(R.id.commodity_txt_line_03);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The "0.00" pattern always prints one or more integer digits and exactly two decimals; a
		// price of 12345 becomes 123.45 and 5 becomes 0.05.
		DecimalFormat df = new DecimalFormat("0.00");
		viewHolder.txtTitle.setText(model.getTitle());
		viewHolder.txtLine1.setText("销售："+ "￥"+ df.format(model.getPrice() / 100.0));
		viewHolder.txtLine2.setText(model.getAttr());
		// Every "T" in the time string is replaced with a space, turning a "dateTtime" value into
		// "date time"; getTime must not be null.
		viewHolder.txtLine3.setText("下单时间：" + model.getTime().replace("T", " "));
		// getImgPath must not be null; an empty path falls through to the default icon.
		if(!model.getImgPath().equals(""))
		{
			// A fresh fetcher and cache named "CommodityAdapterImage" are created for each bind,
			// with 400 by 300 as the requested image size.
			ImageFetcher fetcher = new ImageFetcher(context, 400, 300);
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("CommodityAdapterImage");
			ImageCache cache = new ImageCache(context, cacheParams);
			fetcher.setImageCache(cache);
			fetcher.loadImage(model.getImgPath(), viewHolder.imgIcon);
		}
		else
		{
			
			// Resetting the icon here stops a recycled row from showing another item's image.
			viewHolder.imgIcon.setImageResource(R.drawable.default_icon);
		}
		return convertView;
	}

	class ViewHolder
	{
		public ImageView imgIcon;
		public TextView txtTitle;
		public TextView txtLine1;
		public TextView txtLine2;
		public TextView txtLine3;
	}
}
