/*
 * Lets the user pick gallery images into a grid and post them by upload. Each pick is decoded at
 * reduced size, added to the shared Bimp.tempSelectBitmap list that feeds the grid, and saved as a
 * JPEG copy in Application.SAVE_PATHtwo. Sending uploads whatever files that directory holds, not
 * the in-memory list. After a successful send both are cleared and the screen closes.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.BitmapUtil;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.UploadUtil;
import com.solrirel.zhongfubao.R;

import org.json.JSONObject;

import java.io.File;

/** 晒单：选择图片，发表时逐张上传 */
public class MainActivityphoto extends Activity {
	private static final int PICK = 1;
	private GridView gridView;
	/**
	 * The grid has one cell more than there are picked images; that trailing cell is the add
	 * button.
	 */
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position < Bimp.tempSelectBitmap.size()) {
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			} else {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			}
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectimg);
		gridView = (GridView) findViewById(R.id.noScrollgridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the trailing add cell reacts. The pick comes back to onActivityResult under
				// the PICK request code.
				if (position == Bimp.tempSelectBitmap.size()) {
					Intent in = new Intent(Intent.ACTION_PICK);
					in.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(in, PICK);
				}
			}
		});
		findViewById(R.id.activity_selectimg_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SendTask().execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and empty results are ignored.
		if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
			return;
		}
		String path = imagePath(data.getData());
		// Fits the decode within 480×800. For example, a 1920×1080 photo is read with sample size
		// 4, giving 480×270.
		Bitmap bitmap = path == null ? null : BitmapUtil.createBitmap(path, 480, 800);
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The timestamp keeps saved names distinct. This file, not the bitmap shown in the grid,
		// is what SendTask uploads.
		BitmapUtil.saveBitmaptwo("SolrirelApp" + System.currentTimeMillis() + ".jpg", bitmap, this);
		ImageItem item = new ImageItem();
		item.setBitmap(bitmap);
		Bimp.tempSelectBitmap.add(item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * A file Uri gives its path directly; a content Uri gives the DATA column of its first row.
	 * Returns null when the query or the row is missing.
	 */
	private String imagePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 上传 SAVE_PATHtwo 中的每张图片，返回成功的张数，-1 表示有失败 */
	private class SendTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Uploads in directory order and stops at the first exception, or the first response whose
		 * result.rs isn't the string 200, returning -1. A missing or empty directory gives 0.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			File[] files = new File(Application.SAVE_PATHtwo).listFiles();
			int sent = 0;
			for (int i = 0; files != null && i < files.length; i++) {
				try {
					JSONObject re = new JSONObject(UploadUtil.uploadFile(files[i], HttpUtil.BASE_URL + "action/upload_upload"));
					if (!"200".equals(re.getJSONObject("result").getString("rs"))) {
						return -1;
					}
					sent++;
				} catch (Exception e) {
					return -1;
				}
			}
			return sent;
		}

		@Override
		protected void onPostExecute(Integer sent) {
			if (sent <= 0) {
				Toast.makeText(MainActivityphoto.this, sent == 0 ? "请先选择图片" : "上传失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(MainActivityphoto.this, "发表成功", Toast.LENGTH_SHORT).show();
			// The static list outlives this activity, so it is emptied before finishing.
			Bimp.tempSelectBitmap.clear();
			deleteDirectory(Application.SAVE_PATHtwo);
			finish();
		}
	}

	/** 删除目录及其中的文件 */
	public static boolean deleteDirectory(String path) {
		// Deletes depth-first because a directory must be empty before it can be deleted. Returns
		// only whether the top directory itself was removed.
		File dir = new File(path);
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				deleteDirectory(files[i].getPath());
			} else {
				files[i].delete();
			}
		}
		return dir.delete();
	}
}
