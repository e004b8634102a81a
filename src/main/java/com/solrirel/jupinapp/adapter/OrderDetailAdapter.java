package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.model.OrderDetailModel;
import com.solrirel.zhongfubao.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter for the line items of one order. Each row with an image starts its own background load.
 */
public class OrderDetailAdapter extends BaseAdapter {

	private List<OrderDetailModel> list;
	private Context context;

	public OrderDetailAdapter(Context context, List<OrderDetailModel> list) {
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
		final OrderDetailModel model = list.get(position);
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_order_detail,
					null);
			holder = new ViewHolder();
			holder.imgPath = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txtAttr = (TextView) convertView.findViewById(R.id.txt_message);
			holder.txtIncome = (TextView) convertView.findViewById(R.id.txt_divided);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_sales);
			holder.txtstate = (TextView) convertView.findViewById(R.id.txt_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DecimalFormat df = new DecimalFormat("0.00");
		holder.txtTitle.setText(model.getTitle());
		holder.txtAttr.setText(model.getAttr());
		// The price is divided by 100, so 9900 shows as 99.00. The income is formatted without
		// dividing.
		holder.txtPrice.setText("销售：￥" + df.format(model.getPrice() / 100.0));
		holder.txtIncome.setText("佣金：￥" + df.format(model.getIncome()));
		// A null, empty or "0" state reads as normal, and "1", "2" and "3" map to refund applied,
		// refunded and refund failed. Any other value leaves the text the reused row already had.
		if(model.getState()==null || model .getState().equals("")){
			holder.txtstate.setText("状态： 正常");
		}else if(model.getState().equals("1")){
			holder.txtstate.setText("状态： 申请退款");
		}else if(model.getState().equals("2")){
			holder.txtstate.setText("状态： 退款成功");
		}else if(model.getState().equals("3")){
			holder.txtstate.setText("状态： 退款失败");
		}else if(model.getState().equals("0")){
			holder.txtstate.setText("状态： 正常");
		}
		// getImg() must not be null; an empty string shows default_icon without starting a thread.
		// The view is tagged with the image it shows, so a load for a row since reused is dropped.
		holder.imgPath.setTag(model.getImg());
		if(model.getImg().equals("")){
			holder.imgPath.setImageResource(R.drawable.default_icon);
		}else{
		final ViewHolder h  = holder;
		// The Handler is created on the thread that calls getView, so handleMessage runs there and
		// may touch the ImageView. The worker thread only fetches the bitmap.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bitmap bitmap = (Bitmap) msg.obj;
				if (model.getImg().equals(h.imgPath.getTag())) {
					h.imgPath.setImageBitmap(bitmap);
				}
			}
		};
		Runnable run = new Runnable() {

			@Override
			public void run() {
			Message message = new Message();
				Bitmap bitmap = Application.getImage(model.getImg());
				message.obj = bitmap;
				handler.sendMessage(message);
			}
		};
		// Each bind starts a new thread, and its result is applied to the holder h captured in
		// that bind while h still shows this item.
		new Thread(run).start();
		}
		return convertView;
	}

	class ViewHolder {

		public ImageView imgPath;
		public TextView txtTitle;
		public TextView txtAttr;
		public TextView txtIncome;
		public TextView txtPrice;
		public TextView txtstate;
	}
}
