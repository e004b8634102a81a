/*
 * Lists lessons, showing each lesson's content as the row title.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrirel.jupinapp.model.Lesson;
import com.solrirel.zhongfubao.R;

import java.util.List;

/**
 * 
 * 课程Adapter
 * 
 */
public class LessonAdapter extends BaseAdapter {

	private Context context;
	private List<Lesson> list;

	public LessonAdapter(Context context, List<Lesson> list) {
		this.context = context;
		// The caller's list is kept by reference, so changes to it show after
		// notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// position must be between 0 and getCount() - 1, or List.get throws.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and reused through convertView. Inflating with a null parent
			// ignores the root's layout parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lesson, null);
		}
		((TextView) convertView.findViewById(R.id.txt_title)).setText(list.get(position).getContent());
		return convertView;
	}
}
