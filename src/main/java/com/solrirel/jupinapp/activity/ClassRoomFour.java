/*
 * Two-tab screen over one shared list. The image tab is a grid of four fixed image addresses, and
 * the text tab is a list built from the same entries. Tabs switch either by tapping the tab labels
 * or by a horizontal fling longer than 200 px. dispatchTouchEvent feeds every touch to the
 * GestureDetector, so swipes count even over the grid or list. Save starts one BitmapDownload for
 * each entry the grid adapter reports as selected.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.jupinapp.adapter.ImageRoomAdapter;
import com.solrirel.jupinapp.adapter.TextAdapter;
import com.solrirel.jupinapp.util.BitmapDownload;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassRoomFour extends BaseActivity implements
		GestureDetector.OnGestureListener {

	private TextView ImageRoomTV;
	private TextView TextRoomTV;
	private TextView LineTV1;
	private TextView LineTV2;
	private RelativeLayout imageroomLayout;
	private RelativeLayout textroomLayout;
	private Button SaveBtn;
	private ImageRoomAdapter adapter;
	
	private GestureDetector mGestureDetector;   //OnGestureListener手势监听类
	private GridView matter_room;
	private ListView  textLV;
	/**
	 * Shared by ImageRoomAdapter and TextAdapter. Each entry maps "image" to an address and
	 * "choose" to a selection flag.
	 */
	private ArrayList<HashMap<String, Object>> list =new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> msg = new HashMap<String,Object>();
	private String ImageName="";
	
	/**
	 * Four fixed image addresses. Each one becomes one grid entry in initData.
	 */
	private String [] image = {"http://e.hiphotos.baidu.com/image/w%3D310/sign=bf3118e9f503918fd7d13bcb613d264b/023b5bb5c9ea15ceeac5af00b4003af33a87b294.jpg",
			"http://f.hiphotos.baidu.com/image/w%3D310/sign=76303e5fdfc451daf6f60aea86fc52a5/8326cffc1e178a82d4e4d9a1f403738da877e8d3.jpg",
			"http://f.hiphotos.baidu.com/image/w%3D310/sign=3bc864890d2442a7ae0efba4e142ad95/4bed2e738bd4b31c2298cab185d6277f9e2ff810.jpg",
			"http://b.hiphotos.baidu.com/image/w%3D310/sign=bbb0419a0ef431adbcd245387b36ac0f/9825bc315c6034a857d81c89c9134954092376fb.jpg"
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_room_3);
		mGestureDetector = new GestureDetector(this, this);// 监听手势
		initView();
		initData();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return mGestureDetector.onTouchEvent(event);
	}
	
	private void initData() {
		// One map per address, with "choose" false, so nothing starts selected.
		for(int i=0;i<image.length;i++) {
			HashMap<String,Object> msg = new HashMap<String,Object>();
			msg.put("image", image[i]);
			msg.put("choose",false);
			list.add(msg);
		}
		adapter = new ImageRoomAdapter(list,this);
		matter_room.setAdapter(adapter); //适配器
			
	}
	
	private void initView() {

		setBackBtn();
		matter_room=(GridView)findViewById(R.id.matter_room);
		ImageRoomTV=(TextView)findViewById(R.id.class_room3_tab1);
		TextRoomTV=(TextView)findViewById(R.id.class_room3_tab2);
		LineTV1=(TextView)findViewById(R.id.class_room3_line1);
		LineTV2=(TextView)findViewById(R.id.class_room3_line2);
		imageroomLayout=(RelativeLayout)findViewById(R.id.class_room3_imageroom);
		textroomLayout=(RelativeLayout)findViewById(R.id.class_room3_textroom);
		SaveBtn=(Button)findViewById(R.id.class_room3_save);
		textLV=(ListView)findViewById(R.id.class_room3_textlist);
		
		// One listener for the two tabs and the Save button, told apart by view id.
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.class_room3_tab1:
					ImageRoomTV.setTextColor(getResources().getColor(R.color.room3_select));
					TextRoomTV.setTextColor(getResources().getColor(R.color.room3_not_select));
					LineTV1.setVisibility(View.VISIBLE);
					LineTV2.setVisibility(View.INVISIBLE);
					imageroomLayout.setVisibility(View.VISIBLE);
					textroomLayout.setVisibility(View.GONE);
					SaveBtn.setVisibility(View.VISIBLE);
					break;
				// A fresh TextAdapter over the same list is built on each switch, so it reflects
				// the current entries.
				case R.id.class_room3_tab2:
					ImageRoomTV.setTextColor(getResources().getColor(R.color.room3_not_select));
					TextRoomTV.setTextColor(getResources().getColor(R.color.room3_select));
					LineTV1.setVisibility(View.INVISIBLE);
					LineTV2.setVisibility(View.VISIBLE);
					imageroomLayout.setVisibility(View.GONE);
					textroomLayout.setVisibility(View.VISIBLE);
					SaveBtn.setVisibility(View.GONE);
					TextAdapter textAdapter=new TextAdapter(list, ClassRoomFour.this);
					textLV.setAdapter(textAdapter);
					break;
				case R.id.class_room3_save:
					// Each entry's "selectImage" value starts its own BitmapDownload task. The
					// success toast appears right after the tasks start, before any finishes, and
					// also when nothing is selected.
					ArrayList<HashMap<String, Object>> DownloadMsg=adapter.getDownloadImage();
					for(int i=0;i<DownloadMsg.size();i++){
						BitmapDownload downloadImage=new BitmapDownload();
						downloadImage.execute(DownloadMsg.get(i).get("selectImage").toString());
					}
					Toast.makeText(ClassRoomFour.this, "保存成功", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		ImageRoomTV.setOnClickListener(listener);
		TextRoomTV.setOnClickListener(listener);
		SaveBtn.setOnClickListener(listener);

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * The detector calls this only when the release speed passes its fling threshold. e1 is the
	 * down event and e2 the release. For example, down at x=500 and up at x=250 gives 250 > 200,
	 * which switches to the text tab. Moving right by more than 200 switches back to the image
	 * tab. Velocity values are not read, and false is returned in both cases.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		if (e1.getX() - e2.getX() > 200) {
			ImageRoomTV.setTextColor(getResources().getColor(R.color.room3_not_select));
			TextRoomTV.setTextColor(getResources().getColor(R.color.room3_select));
			LineTV1.setVisibility(View.INVISIBLE);
			LineTV2.setVisibility(View.VISIBLE);
			imageroomLayout.setVisibility(View.GONE);
			textroomLayout.setVisibility(View.VISIBLE);
			SaveBtn.setVisibility(View.GONE);
			// Looks up the same view already held in the textLV field.
			ListView textLV=(ListView)findViewById(R.id.class_room3_textlist);
			 
			TextAdapter textAdapter=new TextAdapter(list, this);
			textLV.setAdapter(textAdapter);
	    }
		if (e2.getX() - e1.getX() > 200) {
			ImageRoomTV.setTextColor(getResources().getColor(R.color.room3_select));
			TextRoomTV.setTextColor(getResources().getColor(R.color.room3_not_select));
			LineTV1.setVisibility(View.VISIBLE);
			LineTV2.setVisibility(View.INVISIBLE);
			imageroomLayout.setVisibility(View.VISIBLE);
			textroomLayout.setVisibility(View.GONE);
			SaveBtn.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Because dispatchTouchEvent hands events to the detector directly, returning false here does
	 * not stop flings from being detected.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * The detector sees each event first, and super still dispatches it, so child views keep
	 * receiving their touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
