/*
 * Shows a caller-supplied list of strings in a themed dialog and forwards each row click to a
 * caller-supplied listener. The dialog does not dismiss itself when a row is chosen, so that
 * listener must do it if needed.
 */
package com.solrirel.jupinapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrirel.zhongfubao.R;

import java.util.List;

public class ChoosePlaceDialog extends Dialog {
	
	private Context context;
	private List<String> list;
	private AdapterView.OnItemClickListener onItemClickListener;
	
	public ChoosePlaceDialog(Context context, int theme,List<String> list,AdapterView.OnItemClickListener onItemClickListener){
		super(context ,theme); 
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		this.list = list;
		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_place);
        ListView listView = (ListView)findViewById(R.id.listview_place);
        // Each string becomes one row built from the item_address_msg layout, and the position the
        // listener receives indexes into this same list.
        listView.setAdapter(new ArrayAdapter(context, R.layout.item_address_msg, list));
        listView.setOnItemClickListener(onItemClickListener);
    }

}
