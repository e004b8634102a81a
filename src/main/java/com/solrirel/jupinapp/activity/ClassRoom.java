/*
 * Shows the class-room tab, made of a notice line taken from Application.NOTICE and a lesson list
 * fetched from the server. loadList passes a Runnable to startRequestAsyncTask, and that Runnable
 * parses the inherited result field. Tapping a lesson stores its id and content in Application
 * before YunDianView starts. The on-screen back button opens MainActivity3, and the hardware back
 * key simply finishes.
 */
package com.solrirel.jupinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.LessonAdapter;
import com.solrirel.jupinapp.model.Lesson;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoom extends BaseTabActivity {
	private TextView txtannouncement;
	private ListView listView;
	private LessonAdapter adapter;
	private ClassRoom mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_room);
		mContext = this;
		initView();
	}

	private void initView() {
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listview_lesson);
		txtannouncement = (TextView) findViewById(R.id.txt_announcement);
		listView.setOnItemClickListener(listener);
		initTab();
		changeColor(4);
		// Application.NOTICE must be non-null here. An empty value shows a placeholder.
		if (!Application.NOTICE.equals("")) {
			txtannouncement.setText(Application.NOTICE);
		}else{
			txtannouncement.setText("公告为空");
		}
		loadList();
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ClassRoom.this, MainActivity3.class);
				startActivity(in);
				finish();
			}
		});

	}

	private List<Lesson> lists = new ArrayList<Lesson>();

	private void loadList() {
		// Without a network the request is skipped and only a toast is shown.
		if (NetWorkUtil.isNetworkAvailable(ClassRoom.this)) {
			String url = HttpUtil.BASE_URL
					+ "api/app/appSgroupsAction_lesson"
					+ HttpUtil.SplitParams(new String[] { "brandId=" + Application.BRAND_ID, "os="
							+ Application.OS, "ver=" + Application.VER,
							"cntBrandId=" + Application.cntBrandID, "token="
									+ Application.TOKEN, "parentId=0" });
			startRequestAsyncTask("请稍后...", new Runnable() {
				@Override
				public void run() {
					// result is the inherited field that the Runnable reads after
					// startRequestAsyncTask fetches the URL.
					debug(result);
					try {
						JSONObject re = new JSONObject(result);
						// Any rs other than 200 shows the server's msg, and parsing still
						// continues unless rs is 300. For example, with rs "500" and no "content"
						// key, getJSONArray throws, the exception is printed, and the list stays
						// as it was.
						if (!re.getString("rs").equals("200")) {
							showShortToast(re.getString("msg"));
						}
						if (!re.getString("rs").equals("300")) {

							// An empty token starts LoginActivity and finishes this screen, but
							// the parsing below still runs.
							if (Application.TOKEN.equals("") || Application.TOKEN == null) {
								Intent in = new Intent(ClassRoom.this, LoginActivity.class);
								startActivity(in);
								finish();
							}
							JSONArray brandList = re.getJSONArray("content");
							// The list is cleared before refilling, so a reload replaces entries
							// instead of appending.
							lists.clear();
							for (int i = 0; i < brandList.length(); i++) {
								JSONObject obj = brandList.getJSONObject(i);
								Lesson lesson = new Lesson(obj.getInt("id"),
										obj.getString("title"));
								lists.add(lesson);
							}

							adapter = new LessonAdapter(mContext, lists);
							listView.setAdapter(adapter);

						} else {
							toAct(LoginActivity.class);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new String[] { url });

		} else {
			showShortToast("当前没有网络连接");
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The id and content are written to Application before startActivity, because that is
			// how the chosen lesson is handed to YunDianView.
			Lesson lesson = (Lesson) parent.getItemAtPosition(position);
			Intent in = new Intent(ClassRoom.this, YunDianView.class);
			Application.DIAN_ID = lesson.getId();
			Application.DIAN = lesson.getContent();
			startActivity(in);
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 点击的是返回键
		boolean flag = false;
		// Only the ACTION_DOWN of the back key finishes the screen and is consumed. Every other
		// event goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

}
