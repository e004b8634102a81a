/*
 * Binds brand detail models to the item_brand_zoom row layout using plain ImageViews, with no
 * network loading. In every branch the top image is set to the brand_def drawable, and the logo
 * view is not assigned an image. The intro is written only when it is non-null and non-empty;
 * otherwise the TextView keeps its current text. brand_bg is invisible when isNew is 1 and visible
 * otherwise.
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

import com.solrirel.jupinapp.model.BrandsDetail_Model;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;

public class Brandmsg_Adapter extends BaseAdapter {

	private Context context;
	private ArrayList<BrandsDetail_Model> lists;

	public Brandmsg_Adapter(ArrayList<BrandsDetail_Model> lists,
			Context context) {
		this.lists = lists;
		this.context = context;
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
		// Local holder; a new one is created for each inflated row and read back from the tag for
		// recycled rows.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_brand_zoom, null);
			viewHolder.topimg = (ImageView) convertView.findViewById(R.id.image1);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.image2);
			viewHolder.intro = (TextView) convertView.findViewById(R.id.brand_text);
			viewHolder.relay=(RelativeLayout)convertView.findViewById(R.id.brand_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		

		// The null check comes before equals, so a missing intro leaves the TextView untouched
		// instead of throwing.
		if (lists.get(position).getIntro()!=null && !lists.get(position).getIntro().equals("")) {
			viewHolder.intro.setText(lists.get(position).getIntro());
		}
		if (lists.get(position).getLogo() != null && !lists.get(position).getLogo().equals("")) {
			lists.get(position).getLogo();
		}
		// Both branches assign brand_def, so the top image is the same whatever URL the model
		// carries.
		if (lists.get(position).getTopImg()!=null&&!lists.get(position).getTopImg().equals("")) {
			viewHolder.topimg.setImageResource(R.drawable.brand_def);
		}else{
			viewHolder.topimg.setImageResource(R.drawable.brand_def);
		}
        
		// INVISIBLE keeps brand_bg's space in the layout when isNew is 1.
		if (lists.get(position).getIsNew()==1) {
			
			viewHolder.relay.setVisibility(View.INVISIBLE);

		}else {
			viewHolder.relay.setVisibility(View.VISIBLE);

		}
		
		return convertView;
	}

	/**
	 * Static holder for the views found once per inflated row.
	 */
	public static class ViewHolder {
		public ImageView topimg;
		public ImageView logo;
		public TextView intro;
		public RelativeLayout relay;
	}

}
