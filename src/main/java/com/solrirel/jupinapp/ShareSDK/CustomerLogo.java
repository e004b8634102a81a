package com.solrirel.jupinapp.ShareSDK;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 此类为自定义Logo属性类，没有太多方法，外部只需要设置bitmap和标签或者监听器等相关信息
 */
public class CustomerLogo {

	//Logo图片bitmap
	public Bitmap logo;
	
	//标签
	public String label;
	
	//点击监听器
	public View.OnClickListener listener;
	
}
