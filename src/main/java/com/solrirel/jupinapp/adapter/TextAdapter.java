/*
 * Lists rows from item_class_room3_text, each with a message view and a select view; tapping the
 * select view copies that row's message to the clipboard. The adapter-wide lastText field
 * remembers the last chosen message view. Each new choice turns the previous one gray (0xff999999)
 * and the new one black, so only one row is highlighted at a time.
 */
package com.solrirel.jupinapp.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrirel.zhongfubao.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextAdapter  extends BaseAdapter{
	/**
	 * Null until the first tap, then the message view of the most recently tapped row.
	 */
	private TextView 	lastText =null;

	private ArrayList<HashMap<String, Object>> list;
	private Context context;

	public TextAdapter( ArrayList<HashMap<String, Object>> list,Context context)
	{

        this.list=list;
        this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		ViewHolder view;
	if (convertView==null) {
		 view =new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView  = inflater.inflate(R.layout.item_class_room3_text, null);
		view.textmsg= (TextView) convertView.findViewById(R.id.item_classroom3_text);
		view.textselect=(TextView) convertView.findViewById(R.id.item_classroom3_selet);
		convertView.setTag(view);
	} else {
		 view = (ViewHolder) convertView.getTag();
	}
	// A final copy is needed so that the anonymous listener below can capture the holder.
	holder = view;
	// The listener is replaced on every bind, so a recycled row copies whatever its message view
	// shows at the time of the tap.
	view.textselect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			if (lastText!=null) {
				lastText.setTextColor(0xff999999);
				lastText = holder.textmsg;
			} else {
				lastText = holder.textmsg;
			}
				holder.textmsg.setTextColor(Color.BLACK);

				//复制文本
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(holder.textmsg.getText().toString());
                System.out.println("已经复制");

				
			}
		});
	
		return convertView;
	}

	public static  class  ViewHolder{
		TextView textmsg;
		TextView textselect;
		
		
	}

}
