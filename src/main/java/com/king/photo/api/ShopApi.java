/*
 * Builds the form fields for a shop menu request and posts them through AsyncHttpUtil to a path
 * under HttpUtil.BASE_URL. The caller's callback is passed through unchanged.
 */
package com.king.photo.api;

import com.solrirel.jupinapp.util.HttpUtil;
import com.king.photo.http.AsyncHttpUtil;
import com.king.photo.http.IApiCallBack;

import java.util.HashMap;
import java.util.Map;

public class ShopApi {

		/**
		 * The result arrives asynchronously through apiCallBack.onGetResult, with errorCode 0 or 1.
		 */
		public static void getShopMenu(String brandid,String os, String ver,String token,String cntbrandid,IApiCallBack apiCallBack) {
       //1.浏览商家菜单
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("brandId", brandid);
			mapParams.put("os", os);
			mapParams.put("ver", ver);
			mapParams.put("token", token);
			mapParams.put("cntBrandId", cntbrandid);
			// The four-argument postData form runs on the shared asynchronous client and also
			// sends the stored session cookie header.
			AsyncHttpUtil.postData(HttpUtil.BASE_URL+"api/app/appShopSubAction_shopManage", mapParams, apiCallBack);
		}
}
