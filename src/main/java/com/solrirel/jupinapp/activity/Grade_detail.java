/*
 * Shows one shopkeeper's detail page, chosen by the "shid" intent extra. onCreate binds the views
 * first, then sends one GET whose JSON reply fills the name, the avatar and two brand grids. Each
 * brand array becomes a list of maps keyed "id" and "haveimage". The second list, notImage, is
 * shared state that later item clicks index into. Tapping a brand in the second grid opens a
 * confirmation dialog; its confirm listener sends an invitation request for that brand's id and
 * closes the dialog only on a 200 reply.
 */
package com.solrirel.jupinapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.Grade_detailAdapter;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.MyVolley;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.jupinapp.widget.inviteDialog;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Grade_detail extends BaseActivity {
	private GridView gridView1;
	private GridView gridView2;
	private TextView shName;
	private CircleImageView headImage;
	private ArrayList<HashMap<String, Object>> haveImage = null;
	/**
	 * Backs the second grid. The invite click reads the brand id from the entry at the clicked
	 * position, so this list's order must match the order its adapter shows.
	 */
	private ArrayList<HashMap<String, Object>> notImage = null;
	private Context mcontext;
	private String shId;
	/**
	 * Scratch map reused across loop passes. Each pass assigns a new map before adding it, so the
	 * list entries stay distinct.
	 */
	private HashMap<String, Object> msg;
	private HashMap<String, Object> msg2;
	private RelativeLayout set_visible;
	private inviteDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade_detail);
		// The launching intent must carry extras with a "shid" string. It is sent as shId in both
		// the detail and the invitation requests.
		shId = getIntent().getExtras().getString("shid");
		mcontext = this;
		// initview must run before initData, because the reply handler writes into the text view,
		// avatar and grids that initview looks up.
		initview();
		initData();
	}

	private void initData() {
		haveImage = new ArrayList<HashMap<String,Object>>();
		notImage = new ArrayList<HashMap<String,Object>>();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(HttpUtil.BASE_URL + "api/app/appShopkerAction_buddyDetail?"
				+ "brandId=" + Application.BRAND_ID + "&os="
				+ Application.OS + "&ver="
				+ Application.VER + "&token="
				+ Application.TOKEN + "&sessionId="
				+ Application.sessionId + "&shId=" + shId,
				new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject re) {
						try {
							// Only rs "200" fills the page and only "300" hands LoginActivity to
							// toAct. Any other code leaves the page empty without a message.
							if (re.getString("rs").equals("200")) {
								JSONObject content = re
										.getJSONObject("content");
								String name = content.getString("shName");
								if (name!=null) {
									shName.setText(name);
								}
								String image = content.getString("imageUrl");
								if (image!=null) {
									MyVolley.VolleySetImage(mcontext, image, headImage);
								}
								JSONArray haveBrandList =content.getJSONArray("haveBrandList");
								if(haveBrandList!=null){
									for(int i=0;i<haveBrandList.length();i++){
										JSONObject brandMsg = haveBrandList.getJSONObject(i);
										msg = new HashMap<String, Object>();
										msg.put("id", brandMsg.getInt("id"));
										msg.put("haveimage", brandMsg.getString("logo"));
										haveImage.add(msg);
									}
								}
								JSONArray invitationBrandList = content.getJSONArray("invitationBrandList");
								if(invitationBrandList!=null){
									for(int j=0;j<invitationBrandList.length();j++){
										msg2 = new HashMap<String, Object>();
										JSONObject brandMsg = invitationBrandList.getJSONObject(j);
										msg2.put("id", brandMsg.getInt("id"));
										msg2.put("haveimage", brandMsg.getString("logo"));
										notImage.add(msg2);
									}
								}
								// Both lists use the same map keys, so one adapter class serves
								// both grids and only the item layout differs.
								Grade_detailAdapter adapter = new Grade_detailAdapter(
										haveImage, Grade_detail.this,
										R.layout.item_mybrand);
								gridView1.setAdapter(adapter);
								
								Grade_detailAdapter adapter2	= new Grade_detailAdapter(notImage, Grade_detail.this, R.layout.item_brand_show);
								gridView2.setAdapter(adapter2);
								
							}
							if (re.getString("rs").equals("300")) {
								toAct(LoginActivity.class);
							}
						} catch (Exception e) {
							// A missing key aborts the rest of the parsing. Because the adapters
							// are set only after both arrays are read, an error anywhere earlier
							// leaves both grids without adapters.
							e.printStackTrace();
						}

					}

				});
	}

	private void initview() {
		setBackBtn();
		headImage = (CircleImageView) findViewById(R.id.grade_headimage);
		shName = (TextView) findViewById(R.id.grade_name);
		gridView1 = (GridView) findViewById(R.id.grade_detail_openBrand);
		gridView2 = (GridView) findViewById(R.id.grade_detail_caninvite);
		set_visible = (RelativeLayout) findViewById(R.id.brand_show_visible);
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The dialog is kept in a field so the invitation reply handler can dismiss it. A
				// non-200 reply shows the server message and leaves the dialog open.
				dialog = new inviteDialog(
						Grade_detail.this,
						R.style.dialog,
						"",
						"是否邀请开店？",
						true,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (NetWorkUtil.isNetworkAvailable(Grade_detail.this)) {
									AsyncHttpClient client = new AsyncHttpClient();
									// The final position picks the same notImage entry the grid
									// shows. Its Integer id is appended as decimal text in the
									// cntBrandId parameter.
									client.get(HttpUtil.BASE_URL+ "api/app/appShopSubAction_sendShopInvitation?"
											+ "cntBrandId="
											+ notImage.get(position).get("id")
											+ "&os="
											+ Application.OS
											+ "&ver="
											+ Application.VER
											+ "&token="
											+ Application.TOKEN
											+ "&sessionId="
											+ Application.sessionId
											+ "&shId=" + shId,
											new JsonHttpResponseHandler() {
												public void onSuccess(JSONObject re) {
													try {
														if (!re.getString("rs").equals("200")) {
															showShortToast(re.getString("msg"));
														}else{
															showShortToast(re.getString("msg"));
															dialog.dismiss();
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}

											});
								} else {
									showShortToast("当前没有网络连接");
									jdtdialog.dismiss();
									jdtdialog.cancel();
								}
							}
						}, "是", "否");
				dialog.show();
				// The attributes are read and written back unchanged, so the only effect of these
				// lines is centring the dialog window.
				Window window = dialog.getWindow();
				WindowManager.LayoutParams wl = dialog.getWindow()
						.getAttributes();
				window.setGravity(Gravity.CENTER);
				window.setAttributes(wl);

			}

		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
