/*
 * Lists brands loaded from the brandCircle endpoint and lets the user open a shop for a brand not
 * opened yet. initData parses the content array into brand_msg, which the list's click handler
 * reads by position. Tapping an item whose isNew is 0 stores its id in Application.brand_id and
 * asks for confirmation in a dialog. Confirming calls updateisNew with that id as cntBrandId, and
 * on rs 200 reloads the list through initData. An rs of 300 from the brandCircle endpoint, or from
 * updateisNew, sends the user to LoginActivity.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.BrandImg_Adapter;
import com.solrirel.jupinapp.adapter.Brandmsg_Adapter;
import com.solrirel.jupinapp.model.BrandsDetail_Model;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.jupinapp.widget.inviteDialog;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Brand_Zoom extends BaseActivity
{
	private int width;
	private inviteDialog dialog;
	private ListView list;
	/**
	 * Backs both adapters and the click handler, so list positions index straight into it.
	 */
	ArrayList<BrandsDetail_Model> brand_msg = new ArrayList<BrandsDetail_Model>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_show);
		initView();
		initData();
	}

	private void initData()
	{
		// Without a network it only shows a toast and closes jdtdialog.
		if (NetWorkUtil.isNetworkAvailable(this))
		{
			startRequestAsyncTask("请稍后...", new Runnable()
			{
				@Override
				public void run()
				{
					debug(result);
					try
					{
						JSONObject re = new JSONObject(result);
						// Any rs other than 200 shows msg; the list is still rebuilt unless rs is
						// 300, so rs "500" gives a toast and then parses content.
						if (!re.getString("rs").equals("200"))
						{
							showShortToast(re.getString("msg"));
						}
						if (!re.getString("rs").equals("300"))
						{
							JSONArray brands = re.getJSONArray("content");
							int length = brands.length();
							// 重新加载时先清空旧数据
							brand_msg.clear();
							for (int i = 0; i < length; i++)
							{
								// Each entry needs brandId, brandName, logo, intro, topImg and
								// isNew; a missing key throws into the catch, which leaves the
								// entries added so far in brand_msg and sets no adapter.
								JSONObject brand = brands.getJSONObject(i);
								// 获取实体类
								BrandsDetail_Model model = new BrandsDetail_Model(brand.getInt("brandId"),
										brand.getString("brandName"), brand.getString("logo"),
										brand.getString("intro"), brand.getString("topImg"), brand.getInt("isNew"));
								brand_msg.add(model); // 添加到集合中
							}
							Brandmsg_Adapter Adapter = new Brandmsg_Adapter(brand_msg, Brand_Zoom.this);
							BrandImg_Adapter ImgAdapter = new BrandImg_Adapter(brand_msg, Brand_Zoom.this, new Handler());
							list.setAdapter(Adapter);
							// Each setAdapter call replaces the previous one, so the list ends up
							// showing ImgAdapter.
							list.setAdapter(ImgAdapter);
						}
						else
						{
							toAct(LoginActivity.class);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}, new String[]
			{
					HttpUtil.BASE_URL + "api/app/" + "appBrandAction_brandCircle" + HttpUtil.SplitParams(new String[]
					{ "brandId=" + Application.BRAND_ID, "os=" + Application.OS, "ver=" + Application.VER,
							"token=" + Application.TOKEN, "cntBrandId=" + Application.cntBrandID,
							"sessionId=" + Application.sessionId }) });
		}
		else
		{
			showShortToast("当前没有网络连接");
			jdtdialog.dismiss();
			jdtdialog.cancel();
		}
	}

	public void initView()
	{
		setBackBtn();
		list = (ListView) findViewById(R.id.brand_show);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Set before the isNew check, so the confirm request sends this brand as
				// cntBrandId.
				Application.brand_id = brand_msg.get(position).getId();
				// Brands with any other isNew value do nothing when tapped.
				if (brand_msg.get(position).getIsNew() == 0)
				{
					dialog = new inviteDialog(Brand_Zoom.this, R.style.dialog, "", "是否开店？", true, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (NetWorkUtil.isNetworkAvailable(Brand_Zoom.this))
							{
								startRequestAsyncTask("请稍后...", new Runnable()
								{
									@Override
									public void run()
									{
										debug(result);
										try
										{
											JSONObject re = new JSONObject(result);
											// Both branches close the dialog and show msg; only rs
											// 200 reloads the list.
											if (!re.getString("rs").equals("200"))
											{
												dialog.cancel();
												showShortToast(re.getString("msg"));
											}
											else
											{
												dialog.cancel();
												showShortToast(re.getString("msg"));
												initData();
											}
											// An rs of 300 has already gone through the non-200
											// branch above before the login screen opens.
											if (re.getString("rs").equals("300"))
											{
												toAct(LoginActivity.class);
											}
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}, new String[]
								{
										HttpUtil.BASE_URL + "api/app/" + "appShopSubAction_updateisNew"
												+ HttpUtil.SplitParams(new String[]
												{ "brandId=" + Application.BRAND_ID, "os=" + Application.OS,
														"ver=" + Application.VER, "token=" + Application.TOKEN,
														"sessionId=" + Application.sessionId,
														"cntBrandId=" + Application.brand_id }) });
							}
							else
							{

								showShortToast("当前没有网络连接");
								jdtdialog.dismiss();
								jdtdialog.cancel();
							}
						}

					}, "是", "否");
					dialog.show();
					Window window = dialog.getWindow();
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					window.setGravity(Gravity.CENTER);
					window.setAttributes(lp);
				}
			}
		});
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
