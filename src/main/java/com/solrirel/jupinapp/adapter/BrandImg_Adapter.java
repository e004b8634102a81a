/*
 * Binds a list of brand detail models to rows inflated from item_brand_zoom, and loads each
 * brand's logo and top image over the network through one Volley ImageLoader built in the
 * constructor. Each row has two text buttons. A click writes that row's brand id into the shared
 * static Application.cntBrandID and then posts a Message to the caller's Handler, with what 2 for
 * the upper text and 1 for the lower text. The Handler should therefore read cntBrandID when it
 * handles the message. The upper text is hidden on the first two rows and the lower text only on
 * the first row.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.model.BrandsDetail_Model;
import com.solrirel.jupinapp.util.ImageUtil;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;

public class BrandImg_Adapter extends BaseAdapter {

	private Context context;
	private ArrayList<BrandsDetail_Model> lists;
	/**
	 * Holder of the row being bound, reassigned at the start of every getView call, so it only
	 * refers to the current row during that call.
	 */
	ViewHolder viewHolder;
	ImageLoader mImageLoader;
	private  Handler handler;
	public class ViewHolder{
		public TextView topTv;
		public TextView BottomTv;
		public NetworkImageView logo;
		public NetworkImageView topimg;
		public TextView intro;
		public RelativeLayout relay;
	}
	public  BrandImg_Adapter(ArrayList<BrandsDetail_Model> lists,Context context,Handler handler){
		this.lists = lists;
		this.context = context;
		this.handler = handler;
		// Each adapter instance gets its own request queue; ImageUtil is passed as the
		// ImageLoader's cache, which the loader consults before issuing a network request.
		RequestQueue queue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(queue, new ImageUtil());
		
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
		// A new row is inflated and its views looked up once; recycled rows reuse the holder
		// stored in the view's tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.item_brand_zoom, null);
			viewHolder.BottomTv=(TextView)convertView.findViewById(R.id.item_brand_zoom_xia);
			viewHolder.topTv=(TextView)convertView.findViewById(R.id.item_brand_zoom_shang);
			viewHolder.topimg = (NetworkImageView)convertView.findViewById(R.id.image1);
			viewHolder.logo=(NetworkImageView)convertView.findViewById(R.id.image2);
			viewHolder.intro=(TextView)convertView.findViewById(R.id.brand_text);
			viewHolder.relay=(RelativeLayout)convertView.findViewById(R.id.brand_bg);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Listeners are replaced on every bind, not only on inflate, because the captured position
		// must match the row's current item when a recycled view is reused.
		viewHolder.BottomTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Application.cntBrandID = lists.get(position).getId();
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
				System.out.println("xiaixaxia");
			}
		});
		viewHolder.topTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(position);
				Application.cntBrandID = lists.get(position).getId();
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
				System.out.println("shangshagn");
			}
		});
		// getIntro must not return null here; an empty intro shows the fixed placeholder text
		// instead.
		if (!lists.get(position).getIntro().equals("")) {
			viewHolder.intro.setText(lists.get(position).getIntro());
		}else{
			viewHolder.intro.setText("店主很懒，没有介绍");
		}
		
		// These lookups return the same views held in viewHolder.topTv and viewHolder.BottomTv.
		TextView item_brand_zoom_shang =(TextView)convertView.findViewById(R.id.item_brand_zoom_shang);
		TextView item_brand_zoom_xia=(TextView)convertView.findViewById(R.id.item_brand_zoom_xia);
		 // Visibility is set in every branch so a recycled row never keeps another position's
		 // state; for example, position 0 hides both texts, position 1 shows only the lower one,
		 // and position 2 or later shows both.
		 if(position==0){
			 item_brand_zoom_shang.setVisibility(View.GONE);
			 item_brand_zoom_xia.setVisibility(View.GONE);
		 }
		 else if(position==1){
			 item_brand_zoom_shang.setVisibility(View.GONE);
			 item_brand_zoom_xia.setVisibility(View.VISIBLE);
		 }
		 else{
		 item_brand_zoom_shang.setVisibility(View.VISIBLE);
		 item_brand_zoom_xia.setVisibility(View.VISIBLE);}
		
	
         
         // setImageUrl on a recycled NetworkImageView replaces the earlier request with the new
         // URL, loaded through the shared loader.
         viewHolder.logo.setImageUrl(lists.get(position).getLogo(), mImageLoader);
         viewHolder.topimg.setImageUrl(lists.get(position).getTopImg(), mImageLoader);
		
		// An isNew value of 1 hides brand_bg while keeping its space in the layout; any other
		// value shows it.
		if (lists.get(position).getIsNew()==1) {
			
			viewHolder.relay.setVisibility(View.INVISIBLE);

		}else {
			viewHolder.relay.setVisibility(View.VISIBLE);

		}
		return convertView;
	}


	public interface OrderBrands {
		void Params();
	}
}
