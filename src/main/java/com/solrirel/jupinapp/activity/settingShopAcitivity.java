/*
 * Shows the merchant's brands in a GridView through Shop_setting_Adapter, using a list built
 * locally with one model. Every tap opens ShopSettingActivityTwo, whatever the position, and no
 * item data is passed along.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrirel.jupinapp.adapter.Shop_setting_Adapter;
import com.solrirel.jupinapp.model.BrandsDetail_Model;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;

/**
 * 设置商家
 * 
 */
public class  settingShopAcitivity extends BaseActivity {
	private GridView MybrandsGV;
	private ArrayList<BrandsDetail_Model> listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_shop);
		initView();
	}

	private void initView() {

		MybrandsGV = (GridView) findViewById(R.id.setting_shop_girdView);
		// The list is filled in place and handed straight to the adapter; no network request fills
		// it.
		listData = new ArrayList<BrandsDetail_Model>();
		
		// 测试用
		BrandsDetail_Model model = new BrandsDetail_Model("sampleuser", "");
		listData.add(model);
		
		MybrandsGV.setAdapter(new Shop_setting_Adapter(
				settingShopAcitivity.this, listData));
		
		MybrandsGV.setOnItemClickListener(listener);
	}

	AdapterView.OnItemClickListener listener = new GridView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position and id are ignored, so every cell leads to the same screen.
			openAct(ShopSettingActivityTwo.class);
		}
	};
}
