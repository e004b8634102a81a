/*
 * Binds shop entries into list rows and holds back network image loading while the list scrolls.
 * onScrollStateChanged keeps the isScrolling flag that getItemView reads. While the flag is set,
 * the icon is not fetched, and the top image comes only from memory or falls back to default_icon.
 * When scrolling stops, the adapter refreshes so the visible rows bind again and start their
 * loads. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.jupinapp.model.MainShopModel;
import com.solrirel.jupinapp.view.BaseListAdapter;
import com.solrirel.jupinapp.view.ImageAsynLoadView;
import com.solrirel.zhongfubao.R;

import java.util.List;

public class MainShopAdapter extends BaseListAdapter<String> implements AbsListView.OnScrollListener {
	private Context context;
	private LayoutInflater inflater = null;
	private int mFirstVisibleItem;
	private int mLastVisibleItem;
	/**
	 * Set by any non-idle scroll state and cleared on idle; getItemView reads it to decide whether
	 * images may be fetched.
	 */
	private boolean isScrolling;
	private int imageHeight = 0;

	public MainShopAdapter(Context context, List<MainShopModel> list) {
		super(context, list);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Caches a row's child views once per inflated row, so a reused row skips findViewById.
	 */
	class ViewHolder {
		private ImageAsynLoadView imgIcon;
		public TextView txtContent, bnane,txtcontenttwo;
		public RelativeLayout relativeLayoutb,relativeLayoutbtwo;
		public ImageAsynLoadView imageView;
	}

	private boolean isScrolling() {
		return isScrolling;
	}

	@Override
	public View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main, null);
			holder = new ViewHolder();
			holder.imgIcon = (ImageAsynLoadView) convertView.findViewById(R.id.img_icon);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
			holder.bnane = (TextView) convertView.findViewById(R.id.bnane);
			holder.txtcontenttwo=(TextView) convertView.findViewById(R.id.txt_contenttwo);
			holder.relativeLayoutb = (RelativeLayout) convertView.findViewById(R.id.img_relative_head);
			holder.relativeLayoutbtwo = (RelativeLayout) convertView.findViewById(R.id.img_relative_headtwo);
			holder.imageView = (ImageAsynLoadView) convertView.findViewById(R.id.photo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are reset to visible first because a reused row may still have them hidden
		// from an item whose isnew was 0; only isnew equal to 0 hides them again below.
		holder.relativeLayoutbtwo.setVisibility(View.VISIBLE);//进来先展示
		holder.txtcontenttwo.setVisibility(View.VISIBLE);
		holder.txtcontenttwo.setText("可以开"+getItem(position).getName()+"的专卖店啦，么么哒！");//设置内容
		// 不是新的就隐藏
		if(getItem(position).getIsnew()==0){
			holder.txtcontenttwo.setVisibility(View.GONE);
			holder.relativeLayoutbtwo.setVisibility(View.GONE);
		}
		holder.txtContent.setText(getItem(position).getContent());
		holder.bnane.setText(getItem(position).getName());
		
		// 第一个
		String url = getItem(position).getIcon();
		// A null icon URL leaves imgIcon as the reused row left it. The 100 by 70 fetcher and its
		// cache are built even while scrolling, but loadImage runs only when scrolling is off.
		if (url != null) {
			int longSideLength = 100;
			int shortSideLength = 70;
			ImageFetcher mImageFetcher = new ImageFetcher(context, longSideLength, shortSideLength);
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("munuIcon");
			ImageCache mImageCache = new ImageCache(context, cacheParams);
			mImageFetcher.setImageCache(mImageCache);
			// 不在滚动时才加载图片
			if (!isScrolling()) {
				mImageFetcher.loadImage(url, holder.imgIcon);
			}
		}
		// 第二个
		String urltog = getItem(position).getTopImg();

		if (urltog != null) {

			// When not scrolling, the image is fetched and its URL is kept as the view's tag.
			// While scrolling, only an image that loadCacheImage finds is shown, otherwise
			// default_icon stays until the idle refresh binds the row again.
			if (!isScrolling()) {
				int longSideLength = 100;
				int shortSideLength = 70;
				ImageFetcher mImageFetcher = new ImageFetcher(context, longSideLength, shortSideLength);
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("menuTopImg");
				ImageCache mImageCache = new ImageCache(context, cacheParams);
				mImageFetcher.setImageCache(mImageCache);
				mImageFetcher.loadImage(urltog, holder.imageView);
				holder.imageView.setTag(urltog);
			} else {
				// 检查内存中是否还有
				boolean icon = holder.imageView.loadCacheImage(urltog);
				// 如果没有的话 显示默认的
				if (!icon) {
					holder.imageView.setImageResource(R.drawable.default_icon);
				}
			}
		} else {
			// 没有图片地址显示默认的
			holder.imageView.setImageResource(R.drawable.default_icon);
		}

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle clears the flag and calls notifyDataSetChanged, so rows bound during the scroll are
		// bound again and fetch their images; every other scroll state sets the flag.
		if (scrollState == SCROLL_STATE_IDLE) {
			isScrolling = false;
			// 当停止滚动的时候，刷新当前adapter
			notifyDataSetChanged();
		} else {
			isScrolling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 正在滚动的时候，拿到当前在显示在listview中的位置，如果超出范围，就取最后一个
		mFirstVisibleItem = firstVisibleItem;
		// last is capped at the final index. First 15, 8 visible and 20 total gives 23, which is
		// stored as 19. First 3, 4 visible and 20 total stores 7.
		int last = firstVisibleItem + visibleItemCount;
		if (last > (totalItemCount - 1)) {
			mLastVisibleItem = (totalItemCount - 1);
		} else {
			mLastVisibleItem = last;
		}

	}

	/**
	 * Stores the given width as imageHeight and refreshes the list.
	 */
	public void setItemHeight(int columnWidth) {
		imageHeight = columnWidth;
		notifyDataSetChanged();
	}
}
