/*
 * Shows the user's messages in a list that uses two row layouts chosen by message type. Types 0, 2
 * and 3 use a plain row, and any other type uses a row with accept and refuse buttons. Both
 * layouts fill in name, content, time and the shop image, and show an unread dot when the read
 * flag is 0. Tapping a row calls ReadNews with the message id. Accept and refuse call InviteNews
 * with 0 or 1, then send empty message 0 to the handler given at construction.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.jupinapp.activity.MyNewsActivity;
import com.solrirel.jupinapp.model.MyNewsModel;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;

public class MyNewAdapter extends BaseAdapter {

	/**
	 * Kept by reference as passed in; getCount, getItem and getView all read it directly.
	 */
	private ArrayList<MyNewsModel> data;
	private Context mContext;
	/**
	 * Overwritten on every getView call with the current row's type.
	 */
	private int NewsType;
	private final int TYPE_COUNT = 2;
	private final int TYPE_ONE = 0;
	private final int TYPE_TWO = 1;
	private Handler handler;

	public MyNewAdapter(ArrayList<MyNewsModel> data, Context context, Handler handler) {
		this.data = data;
		this.mContext = context;
		this.handler = handler;
	}

	private static class ViewHolderOne {
		TextView time, Name, JieShao, Hongdian;
		CircleImageView myNewsHeadImg;
	}

	private static class ViewHolderTwo {
		TextView Name, JieShao;
		TextView accept;
		TextView refuse;
		TextView hongdian;
		CircleImageView myNewsHeadImg;
		TextView time;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, type 2 gives TYPE_ONE, while type 1 or 4 gives TYPE_TWO. The returned value
		// must stay below getViewTypeCount.
		if (data.get(position).getType() == 0 || data.get(position).getType() == 2 || data.get(position).getType() == 3) {
			return TYPE_ONE;
		} else {
			return TYPE_TWO;
		}
	}

	/**
	 * Reporting two types makes the ListView recycle rows per type, so the convertView passed to
	 * getView carries the holder class that its branch casts the tag to.
	 */
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderOne holderOne;
		ViewHolderTwo holderTwo;
		NewsType = getItemViewType(position);
		// A new MyNewsActivity instance is made on each bind, and the listeners below call its
		// ReadNews and InviteNews.
		final MyNewsActivity mynews = new MyNewsActivity();
		if (NewsType == TYPE_ONE) {
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mynew, null);
				holderOne = new ViewHolderOne();
				holderOne.myNewsHeadImg = (CircleImageView) convertView.findViewById(R.id.item_mynew_headImg);
				holderOne.Name = (TextView) convertView.findViewById(R.id.item_myNews_Name);
				holderOne.JieShao = (TextView) convertView.findViewById(R.id.item_myNews_jieshao);
				holderOne.Hongdian = (TextView) convertView.findViewById(R.id.item_mynew_hongdian);
				holderOne.time = (TextView) convertView.findViewById(R.id.item_mynews_time);
				convertView.setTag(holderOne);
			} else {
				holderOne = (ViewHolderOne) convertView.getTag();
			}
			final ViewHolderOne one = holderOne;
			// Listeners are set again on every bind so they capture this bind's position and
			// holder. A click hides the dot at once, without waiting for the data's read flag to
			// change.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					one.Hongdian.setVisibility(View.INVISIBLE);
					mynews.ReadNews(data.get(position).getId());
				}
			});
			holderOne.JieShao.setText(data.get(position).getContent());
			// Read values other than 0 and 1 leave the dot as the reused row had it.
			if (data.get(position).getRead() == 0) {
				holderOne.Hongdian.setVisibility(View.VISIBLE);
			} else if (data.get(position).getRead() == 1) {
				holderOne.Hongdian.setVisibility(View.INVISIBLE);
			}
			holderOne.time.setText(data.get(position).getTime());
			holderOne.Name.setText(data.get(position).getShopName());
			getimgPath(data.get(position).getShopImg(), holderOne.myNewsHeadImg);
		} else if (NewsType == TYPE_TWO) {
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mynew2, null);
				holderTwo = new ViewHolderTwo();
				holderTwo.accept = (TextView) convertView.findViewById(R.id.item_mynew2_accept);
				holderTwo.hongdian =  (TextView) convertView.findViewById(R.id.item_mynew_hongdian);
				holderTwo.JieShao = (TextView) convertView.findViewById(R.id.item_myNews2_jieshao);
				holderTwo.Name = (TextView) convertView.findViewById(R.id.item_myNews2_Name);
				holderTwo.refuse = (TextView) convertView.findViewById(R.id.item_mynew2_refuse);
				holderTwo.myNewsHeadImg = (CircleImageView) convertView.findViewById(R.id.item_mynew2_headImg);
				holderTwo.time = (TextView) convertView.findViewById(R.id.item_mynews2_time);
				convertView.setTag(holderTwo);
			} else {
				holderTwo = (ViewHolderTwo) convertView.getTag();
			}
			final ViewHolderTwo two = holderTwo;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					two.hongdian.setVisibility(View.INVISIBLE);
					mynews.ReadNews(data.get(position).getId());
				}
			});
			// Accept passes 0 and refuse passes 1 as the third InviteNews argument, together with
			// the sending brand id, shopkeeper id and message id. Each then signals the handler
			// with what set to 0.
			holderTwo.accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mynews.InviteNews(data.get(position).getSendBrandId(), data.get(position).getSendShopkeeperId(), 0, data.get(position).getId());
					handler.sendEmptyMessage(0);
				}
			});
			holderTwo.refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mynews.InviteNews(data.get(position).getSendBrandId(), data.get(position).getSendShopkeeperId(), 1, data.get(position).getId());
					handler.sendEmptyMessage(0);
				}
			});
			holderTwo.JieShao.setText(data.get(position).getContent());
			if (data.get(position).getRead() == 0) {
				holderTwo.hongdian.setVisibility(View.VISIBLE);
			} else if (data.get(position).getRead() == 1) {
				holderTwo.hongdian.setVisibility(View.INVISIBLE);
			}
			holderTwo.time.setText(data.get(position).getTime());
			holderTwo.Name.setText(data.get(position).getShopName());
			getimgPath(data.get(position).getShopImg(), holderTwo.myNewsHeadImg);
		}
		return convertView;
	}

	/**
	 * Each call builds a new 480 by 300 ImageFetcher with its own ImageCache over the "menuImage"
	 * cache, then starts loading imgPath into img.
	 */
	private void getimgPath(String imgPath, ImageView img) {
		int reqWidth = 480;
		int reqHeight = 300;
		ImageFetcher imageFetcher = new ImageFetcher(mContext, reqWidth, reqHeight);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("menuImage");
		ImageCache imageCache = new ImageCache(mContext, cacheParams);
		imageFetcher.setImageCache(imageCache);
		imageFetcher.loadImage(imgPath, img);
	}
}
