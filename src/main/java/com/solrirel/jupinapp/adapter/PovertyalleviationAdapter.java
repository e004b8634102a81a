/*
 * Supplies a fixed five-row list of news items whose image, headline and date are set in code
 * rather than taken from data. Every getView call inflates a new item_povertyalleviation row and
 * ignores any recycled view. By position, it then overrides the image and two text views and
 * attaches a click listener to the relative_grade container that starts one of five detail
 * activities. Position 0 keeps the image and text the layout itself declares and opens
 * DetailedActivity. Positions 1 to 4 open DetailedActivity1 to DetailedActivity4 in order.
 */
package com.solrirel.jupinapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrirel.jupinapp.activity.DetailedActivity;
import com.solrirel.jupinapp.activity.DetailedActivity1;
import com.solrirel.jupinapp.activity.DetailedActivity2;
import com.solrirel.jupinapp.activity.DetailedActivity3;
import com.solrirel.jupinapp.activity.DetailedActivity4;
import com.solrirel.zhongfubao.R;

public class PovertyalleviationAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and to start activities. Calling startActivity from a non-Activity
	 * context without FLAG_ACTIVITY_NEW_TASK throws, so an Activity is expected here.
	 */
	private Context context;
	public PovertyalleviationAdapter(Context context) {
		this.context=context;
	}

	@Override
	public int getCount() {
		// The count must match the position branches in getView. Position 5, for example, would
		// match no branch and return the convertView it was given, which may be null.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// No object backs a row, so getItem always returns null and callers must work from the
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each branch inflates unconditionally, so a recycled convertView is dropped and no text,
		// image or listener from an earlier position carries over.
		if (position==0) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_povertyalleviation, null);
			RelativeLayout relative_grade =  (RelativeLayout) convertView.findViewById(R.id.relative_grade);
			// The click target is set per row on the container, so each row carries its own
			// destination activity instead of relying on a list-level item click callback.
			relative_grade.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context,DetailedActivity.class);
					context.startActivity(intent);
				}
			});
			
		}
		if (position==1) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_povertyalleviation, null);
            RelativeLayout relative_grade =  (RelativeLayout) convertView.findViewById(R.id.relative_grade);
            ImageView imageView= (ImageView) convertView.findViewById(R.id.activity_grade_head);
            // Positions 1 to 4 replace the layout's default image with the drawable whose number
            // matches the position, activity_main_1 through activity_main_4.
            imageView.setImageResource(R.drawable.activity_main_1);
            TextView  Text = (TextView) convertView.findViewById(R.id.tv_context);
            // The headline goes into tv_context and the date string into tv_data, both as literals
            // fixed for this position.
            Text.setText("创新扶贫宣传正能量，打造扶贫宣传新“名片”");
            TextView  Text1= (TextView) convertView.findViewById(R.id.tv_data);
            Text1.setText("2015-9-21");
            relative_grade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(context,DetailedActivity1.class);
                    context.startActivity(intent);
                }
            });
		}
		// Follows the same steps as position 1, using drawable activity_main_2 and opening
		// DetailedActivity2.
		if (position==2) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_povertyalleviation, null);
            RelativeLayout relative_grade =  (RelativeLayout) convertView.findViewById(R.id.relative_grade);
            ImageView imageView= (ImageView) convertView.findViewById(R.id.activity_grade_head);
            imageView.setImageResource(R.drawable.activity_main_2);
            TextView  Text = (TextView) convertView.findViewById(R.id.tv_context);
            Text.setText("创新农业发展：打造休闲、观光、生态农业综合体");
            TextView  Text1= (TextView) convertView.findViewById(R.id.tv_data);
            Text1.setText("2015-8-25");
            relative_grade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(context,DetailedActivity2.class);
                    context.startActivity(intent);
                }
            });
		}
		// Follows the same steps again with activity_main_3 and DetailedActivity3.
		if (position==3) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_povertyalleviation, null);
            // Here the container is looked up after the text is set. The order does not matter,
            // because every view belongs to the row just inflated.
            ImageView imageView= (ImageView) convertView.findViewById(R.id.activity_grade_head);
            imageView.setImageResource(R.drawable.activity_main_3);
            TextView  Text = (TextView) convertView.findViewById(R.id.tv_context);
            Text.setText("广东扶贫济困奖杯奖牌发放 三大“优秀项目”落户我会");
            TextView  Text1= (TextView) convertView.findViewById(R.id.tv_data);
            Text1.setText("2015-8-6 ");
            RelativeLayout relative_grade =  (RelativeLayout) convertView.findViewById(R.id.relative_grade);
            relative_grade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(context,DetailedActivity3.class);
                    context.startActivity(intent);
                }
            });

		}
		// The last branch, using drawable activity_main_4 and opening DetailedActivity4.
		if (position==4) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_povertyalleviation, null);
            ImageView imageView= (ImageView) convertView.findViewById(R.id.activity_grade_head);
            imageView.setImageResource(R.drawable.activity_main_4);
            TextView  Text = (TextView) convertView.findViewById(R.id.tv_context);
            Text.setText("我会党建创新研究成果受到国家层面关注");
            TextView  Text1= (TextView) convertView.findViewById(R.id.tv_data);
            Text1.setText("2015-7-30");
            RelativeLayout relative_grade =  (RelativeLayout) convertView.findViewById(R.id.relative_grade);
            relative_grade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(context,DetailedActivity4.class);
                    context.startActivity(intent);
                }
            });
		}
		// For positions 0 to 4 this is the newly inflated row.
		return convertView;
	}

}
