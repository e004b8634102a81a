/*
 * Lists customers, one row each with name, purchase count and amount spent, from a list the caller
 * owns.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrirel.jupinapp.model.UserModel;
import com.solrirel.zhongfubao.R;

import java.util.List;

/**
 * 
 * 客户Adapter: 姓名、购买次数和消费金额
 * 
 */
public class UserAdapter extends BaseAdapter {

	private Context context;
	private List<UserModel> list;

	public UserAdapter(Context context, List<UserModel> list) {
		this.context = context;
		// Kept by reference, not copied. Call notifyDataSetChanged after changing the list.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled through convertView, so every text field is set again on each call.
		UserModel model = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user, null);
		}
		((TextView) convertView.findViewById(R.id.txt_name)).setText(model.getName());
		((TextView) convertView.findViewById(R.id.txt_count)).setText("购买" + model.getTimes() + "次");
		((TextView) convertView.findViewById(R.id.txt_money)).setText("消费" + model.getMoney() + "元");
		return convertView;
	}
}
