/*
 * Shows a grid of brands fetched from the shop-management endpoint and opens the per-brand
 * settings screen for the tapped one. onCreate builds a Volley image loader, starts the request
 * and only then calls initView. The request callback uses ShopGV, so it must not run before
 * initView has assigned it. Each JSON entry becomes a map in data, which the adapter and the click
 * listener both index by position. A tap stores the chosen brand id in Application.cntBrandID
 * before opening the next screen.
 */
package com.solrirel.jupinapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.MemoryUtil;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopSettingActivity extends BaseActivity {

	/**
	 * Shared by every grid cell's NetworkImageView, so all logo downloads go through one request
	 * queue and one MemoryUtil cache.
	 */
	ImageLoader mImageLoader;

	/**
	 * One map per brand with keys brandName, brandlogo and brandId; list positions match the grid
	 * positions used by the adapter and the click listener.
	 */
	private ArrayList<HashMap<String, Object>> data;

	private GridView ShopGV;
	private Context context;

	public ShopSettingActivity()
	{
		super();
		data = new ArrayList<HashMap<String, Object>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_shop);

		context = this;

		RequestQueue queue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(queue, new MemoryUtil());

		setBackBtn();

		getShopListMsg();

		initView();
	}

	private void getShopListMsg()
	{
		// result belongs to the enclosing activity and is filled by startRequestAsyncTask with the
		// body fetched from the URL in the last argument. An rs of "200" fills the grid, "300"
		// goes to login, and any other code leaves the grid without an adapter.
		startRequestAsyncTask("请稍后...", new Runnable() {

				@Override
				public void run()
				{
					debug(result);
					try {
						final JSONObject re = new JSONObject(result);
						// data is only appended to here, and this request runs once per onCreate.
						if (re.getString("rs").equals("200")) {
							final JSONArray content = re.getJSONArray("content");
							for (int i = 0; i < content.length(); i++) {
								final JSONObject shopMsg = content.getJSONObject(i);
								final HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("brandName", shopMsg.getString("brandName")); // 标示信
								map.put("brandlogo", shopMsg.getString("brandlogo")); // 标示信
								// brandId is boxed as an Integer, which is the type the click
								// listener's cast expects.
								map.put("brandId", shopMsg.getInt("brandId")); // 品牌ID
								data.add(map);
							}
							final ShopMsgAdapter adapter = new ShopMsgAdapter();
							ShopGV.setAdapter(adapter);
						}

						if (re.getString("rs").equals("300")) {
							toAct(LoginActivity.class);
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}

				}
			}, new String[] {
				HttpUtil.BASE_URL + "api/app/appBrandAction_shopManageHome"
				+ HttpUtil.SplitParams(new String[] {
					"brandId=" + Application.BRAND_ID,
					"os=" + Application.OS,
					"ver=" + Application.VER,
					"token=" + Application.TOKEN,
					"sessionId=" + Application.sessionId
				})
			});
	}

	private void initView()
	{
		ShopGV = (GridView) findViewById(R.id.setting_shop_girdView);

		ShopGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// position indexes data directly, e.g. the third cell reads data.get(2);
					// ShopSettingActivityTwo reads the global cntBrandID when it builds its URLs.
					Application.cntBrandID = (Integer) data.get(position).get("brandId");
					openAct(ShopSettingActivityTwo.class);
				}
			});
	}

	/**
	 * Backed directly by data; getItemId returns the position itself.
	 */
	public class ShopMsgAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * These fields hold the views of the cell being bound. Only the logo goes into the
		 * ViewHolder, so the name view is looked up again on each call, in both branches.
		 */
		private TextView ShopName;
		private NetworkImageView HeadImg;

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder viewHolder;
			// A cell is inflated only when the grid offers no recycled view; a recycled view
			// carries its ViewHolder in its tag.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();

				final LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.item_setting_shop_brands, null);

				viewHolder.logo = (NetworkImageView) convertView.findViewById(R.id.item_setting_shop_image);
				ShopName = (TextView) convertView.findViewById(R.id.item_setting_shop_name);

				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
				ShopName = (TextView) convertView.findViewById(R.id.item_setting_shop_name);
			}

			// Both values come from the map for this position; the next line hands the logo URL to
			// the shared mImageLoader, which fills the NetworkImageView asynchronously.
			ShopName.setText(data.get(position).get("brandName").toString());
			((NetworkImageView) viewHolder.logo).setImageUrl(data.get(position).get("brandlogo").toString(), mImageLoader);

			return convertView;
		}

		/**
		 * Sets up a new 120-by-120 ImageFetcher and an ImageCache named "menuImage" on each call,
		 * then loads imgPath into img.
		 */
		private void getimgPath(String imgPath, ImageView img)
		{
			final ImageFetcher mImageFetcher = new ImageFetcher(ShopSettingActivity.this, 120, 120);
			final ImageCache.ImageCacheParams cacheParams1 = new ImageCache.ImageCacheParams("menuImage");
			final ImageCache mImageCache = new ImageCache(ShopSettingActivity.this, cacheParams1);
			mImageFetcher.setImageCache(mImageCache);
			mImageFetcher.loadImage(imgPath, img); // 显示取得到的图片
		}

	}

	private static class ViewHolder {
		private ImageView logo; // 头像
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean is = false;
		// Only the key-down of Back closes the screen and consumes the event; the key-up and all
		// other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			is = true;
		}

		return is ? true : super.dispatchKeyEvent(event);
	}
}
