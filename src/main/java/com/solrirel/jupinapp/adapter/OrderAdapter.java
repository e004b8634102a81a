/*
 * Lists orders with one row each, showing the brand name, detail, total price, commission and a
 * red status label. Rows are reused through a ViewHolder kept as the view's tag.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrirel.jupinapp.model.OrderModel;
import com.solrirel.zhongfubao.R;

import java.text.DecimalFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private List<OrderModel> list;
	private Context context;

	public OrderAdapter(Context context, List<OrderModel> list) {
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
		ViewHolder holder = null;
		OrderModel model = list.get(position);
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_order,
					null);
			holder = new ViewHolder();
			holder.NameTxt = (TextView) convertView.findViewById(R.id.item_order_name);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_prize);
			holder.txtIncome = (TextView) convertView.findViewById(R.id.txt_income);
			holder.txtstate = (TextView) convertView.findViewById(R.id.txt_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The "0.00" pattern always prints two decimals.
		DecimalFormat df = new DecimalFormat("0.00");
		holder.txtTitle.setText(model.getDetail());
		// Price is divided by 100.0 before formatting, so 1999 shows as 19.99. Income is formatted
		// as given, so 12.5 shows as 12.50.
		holder.txtPrice.setText("总价：￥" + df.format(model.getPrice().doubleValue() / 100.0));
		holder.txtIncome.setText("佣金：￥" + df.format(model.getIncome()));
		// Statuses 1 to 5 map to awaiting payment, awaiting shipment, shipped, payment failed and
		// cancelled. Any other status sets no text, so a reused row keeps its previous label and
		// colour.
		if (model.getStatus() == 2) {
			holder.txtstate.setTextColor(Color.RED);
			holder.txtstate.setText("待发货");
		}
		if (model.getStatus() == 1) {
			holder.txtstate.setTextColor(Color.RED);
			holder.txtstate.setText("待付款");
		}
		if (model.getStatus() == 3) {
			holder.txtstate.setTextColor(Color.RED);
			holder.txtstate.setText("已发货");
		}
		if (model.getStatus() == 4) {
			holder.txtstate.setTextColor(Color.RED);
			holder.txtstate.setText("付款失败");
		}
		
		if (model.getStatus() == 5) {
			holder.txtstate.setTextColor(Color.RED);
			holder.txtstate.setText("取消订单");
		}
		holder.NameTxt.setText(model.getBrandName());
		return convertView;
	}

	class ViewHolder {

		private TextView NameTxt;
		private TextView txtTitle;
		private TextView txtPrice;
		private TextView txtIncome;
		private TextView txtstate;
	}
}
