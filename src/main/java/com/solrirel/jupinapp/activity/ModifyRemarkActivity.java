/*
 * Edits a customer's remark. The caller passes cusID and the current remark as extras, and the
 * field is prefilled. Submit sends the trimmed, encoded remark for that id. On rs 200 the new
 * remark returns to the caller under "result" with RESULT_OK.
 */
package com.solrirel.jupinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;

import org.json.JSONObject;

public class ModifyRemarkActivity extends BaseActivity {
	private EditText edtRemark;
	private int cusID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_remark);
		initView();
	}
	
	/**
	 * 绑定视图布局控件、事件
	 */
	private void initView() {
		setBackBtn();
		
		edtRemark = (EditText) findViewById(R.id.edt_remark);
		
		TextView txtSubmit = (TextView) findViewById(R.id.txt_submit);
		txtSubmit.setOnClickListener(onClickListener);
		
		// The caller must supply extras. A missing cusID reads as 0, and a missing remark leaves
		// the field empty.
		Bundle bundle = getIntent().getExtras();
		cusID = bundle.getInt("cusID");
		edtRemark.setText(bundle.getString("remark"));
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_submit:
				saveRemark();
				break;
			default: 
				break;
			}
		}
	};
	
	/**
	 * 保存备注
	 */
	private void saveRemark() {
		final String[] apis = {
				HttpUtil.BASE_URL + "api/app/appCustomerAction_saveCustomerRemark" +
				HttpUtil.SplitParams(new String[] {
					"brandId=" + Application.BRAND_ID,
					"os=" + Application.OS,
					"ver=" + Application.VER,
					"token=" + Application.TOKEN,
					"cntBrandId=" + Application.cntBrandID,
					"id=" + cusID,
					"remark=" + HttpUtil.encodeParam(edtRemark.getText().toString().trim())
				}),
		};
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				debug(result);
				try {
					// Non-200 codes show the server's msg, and 300 also opens LoginActivity. Parse
					// failures are only printed, with no toast, and the screen stays open.
					JSONObject re = new JSONObject(result);

					if(!re.getString("rs").equals("200")) {
						showShortToast(re.getString("msg"));
					}
					
					if(re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					} else if (re.getString("rs").equals("200")) {
						// 把选择后的结果传到上一个界面
						Intent intent = new Intent();  
				        Bundle bundle = new Bundle();  
				        // Returns the same trimmed text that was sent, so the caller can show it
				        // without reloading.
				        bundle.putString("result", edtRemark.getText().toString().trim());
				        intent.putExtras(bundle);  
				        setResult(RESULT_OK, intent);  
				        finish();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}, apis);
	}
}
