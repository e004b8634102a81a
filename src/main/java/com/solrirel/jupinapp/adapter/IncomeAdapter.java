/*
 * Lists income records from item_income_1, with a date, an amount printed to two decimals, and a
 * state label colored by wdType.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrirel.jupinapp.model.IncomeModel;
import com.solrirel.zhongfubao.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * 收益Adapter
 * 
 */
public class IncomeAdapter extends BaseAdapter {

	private Context context;
	private List<IncomeModel> list;

	public IncomeAdapter(Context context, List<IncomeModel> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IncomeModel model = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_income_1, null);
			viewHolder = new ViewHolder();
			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
			viewHolder.txtIncome = (TextView) convertView.findViewById(R.id.txt_income);
			viewHolder.txtState = (TextView) convertView.findViewById(R.id.txt_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DecimalFormat df = new DecimalFormat("0.00");

		// WTime is preferred over AddTime, and the literal text "null" counts as missing.
		// substring(0, 10) keeps the first ten characters, so the chosen value must be at least
		// ten characters long. If both values are missing, the date text is not set.
		if (model.getWTime() != null && !model.getWTime().equals("null"))
			viewHolder.txtDate.setText(model.getWTime().substring(0, 10));
		else if (model.getAddTime() != null && !model.getAddTime().equals("null"))
			viewHolder.txtDate.setText(model.getAddTime().substring(0, 10));
		// The "0.00" pattern prints exactly two decimals, so 3.5 appears as 3.50.
		viewHolder.txtIncome.setText(df.format(model.getWdSum()));
		// Only wdType 1 gets the withdrawn label and the income_state_01 color; any other value
		// gets the pending label and income_state_02.
		if (model.getWdType() == 1) {
			viewHolder.txtState.setText("已提现");
			viewHolder.txtState.setTextColor(context.getResources().getColor(R.color.income_state_01));
		} else {
			viewHolder.txtState.setText("申请中");
			viewHolder.txtState.setTextColor(context.getResources().getColor(R.color.income_state_02));
		}
		return convertView;
	}

	/**
	 * Holds the three text views found once per inflated row.
	 */
	class ViewHolder {
		public TextView txtDate;
		public TextView txtIncome;
		public TextView txtState;
	}
}
