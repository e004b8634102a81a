/*
 * Builds a tab screen of four image rows, titled with Application.brand_name; the first row also
 * shows a notice fetched from appShopkerAction_notice. onCreate fills the drawable list, then
 * getNotice sends the request. Its callback binds ClassRoomAdapter, so rows appear only after the
 * response, with msg holding either the fetched text or its default. Row taps pick the target
 * screen by the row's drawable id, and both the text back button and the back key leave the
 * screen.
 */
package com.solrirel.jupinapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClassRoomTwo extends BaseTabActivity {

	private ListView listview;
	/**
	 * Drawable ids in display order; they also serve as row identity for click routing and for the
	 * adapter's special first row.
	 */
	private List<Integer> list;
	private int i;
	/**
	 * Shown in the first row when no notice arrives; getNotice overwrites it before the adapter is
	 * created.
	 */
	private String msg = "暂无公告";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_class_room_1);
		initTab();
		changeColor(4);
		listview = (ListView) findViewById(R.id.class_room_image);
		TextView btnBack = (TextView) findViewById(R.id.text_back);
		TextView title = (TextView)findViewById(R.id.classroom1_title);
		title.setText(Application.brand_name);
		list = new ArrayList<Integer>();
		list.add(R.drawable.class_romm_1);
		list.add(R.drawable.class_room_3);
		list.add(R.drawable.class_room_2);
		list.add(R.drawable.class_room_4);
		getNotice();
		// 去除listview中的分割线
		listview.setDivider(null);
		// listview条目的点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The drawable ids are ints, so each Integer is unboxed and compared by value; the
			// class_romm_1 row matches no branch, so tapping it opens nothing.
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// 根据条目对应的图片决定跳转的页面
				if (list.get(position) == R.drawable.class_room_2) {
					Intent intent = new Intent(ClassRoomTwo.this,
							Brand_Zoom.class);
					startActivity(intent);
				}
				if (list.get(position) == R.drawable.class_room_3) {
					Intent intent = new Intent(ClassRoomTwo.this,
							ClassRoomGrade.class);
					startActivity(intent);
				}
				if (list.get(position) == R.drawable.class_room_4) {
					Intent intent = new Intent(ClassRoomTwo.this,
							ClassRoomThree.class);
					startActivity(intent);
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(ClassRoomTwo.this,MainActivity3.class);
				// Passes bug=false to MainActivity3 and finishes this screen, so it does not stay
				// below the new one.
				in.putExtra("bug", false);
				startActivity(in);
				finish();
			}
		});
	}

	private void getNotice(){
		startRequestAsyncTask("请稍后...", new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject re = new JSONObject(result);
					// An rs of 300 opens LoginActivity and keeps the default msg.
					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					} else if (re.getJSONObject("content") != null
							&& !re.getJSONObject("content").equals("null")) {
						JSONObject content = re.getJSONObject("content");
						// The notice text is the content string nested inside the content object.
						msg = content.getString("content");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Binding happens in finally, so a parse failure or a missing key still shows
					// the four rows with whatever msg holds.
					ClassRoomAdapter adapter = new ClassRoomAdapter(ClassRoomTwo.this, list);
					// 将数据与视图绑定
					listview.setAdapter(adapter);
				}
			}
		}, HttpUtil.BASE_URL + "api/app/appShopkerAction_notice" + HttpUtil.SplitParams(new String[]{ "brandId=" + Application.brand_id, "os=" + Application.OS,
                "ver=" + Application.VER, "token=" + Application.TOKEN, "sessionId=" + Application.sessionId, "cntBrandId=" + Application.brand_id}));
	}

	/**
	 * Adapter over the drawable id list; the item id is the position, and only the class_romm_1
	 * row gets the title, the notice text and zero margins.
	 */
	class ClassRoomAdapter extends BaseAdapter {

		private Context context;

		private List<Integer> list;

		/**
		 * Holder of the row being bound, kept as a field and replaced on every getView call.
		 */
		ViewHolder viewHolder;

		public ClassRoomAdapter(Context context, List<Integer> list) {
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

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Integer model = list.get(position);
			// 判断convertView是否存在
			if (convertView == null) {
				// 该方法将一个布局转换成view对象
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_lesson_1, null);
				// New rows cache their three child views in a ViewHolder stored as the view tag,
				// so recycled rows skip the findViewById lookups.
				viewHolder = new ViewHolder();
				viewHolder.class_room_image_item = (ImageView) convertView
						.findViewById(R.id.class_room_image_item);
				viewHolder.title = (TextView) convertView.findViewById(R.id.classroom_title);
				viewHolder.msgTV = (TextView)convertView.findViewById(R.id.classroom_Notice);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// bound on every call, so a reused row shows its own entry
			// 判断条目1的控件大小和位置
			if(model==R.drawable.class_romm_1){
				// The cast needs the inflated item_lesson_1 layout to give the image a
				// RelativeLayout parent; otherwise it throws here.
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.class_room_image_item.getLayoutParams();
				viewHolder.msgTV.setVisibility(View.VISIBLE);
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText("店主中心");
				viewHolder.msgTV.setText(msg);
				linearParams.leftMargin = 0;
				linearParams.rightMargin= 0;
				linearParams.topMargin = 0;
				viewHolder.class_room_image_item.setLayoutParams(linearParams);
				// setBackground needs API 16, which the TargetApi annotation on getView declares.
				viewHolder.class_room_image_item.setBackground(context.getResources().getDrawable(model));
			}else{
				// INVISIBLE hides the title and notice but keeps their space in the row.
				viewHolder.msgTV.setVisibility(View.INVISIBLE);
				viewHolder.title.setVisibility(View.INVISIBLE);
				viewHolder.class_room_image_item.setBackground(context.getResources().getDrawable(model));
			}

			return convertView;
		}

		class ViewHolder {
			public ImageView class_room_image_item;
			public TextView msgTV;
			public TextView title;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		boolean boo;
		// Only the down event is acted on: it finishes the screen and consumes the event, and
		// every other event goes to the default dispatch.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			boo = true;
		}else{
			boo = super.dispatchKeyEvent(keyEvent);
		}
		return boo;
	}

}
