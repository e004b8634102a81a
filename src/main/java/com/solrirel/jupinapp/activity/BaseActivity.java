/*
 * Base class for the app's screens. Its onCreate hides the title bar and registers the activity
 * with ExitApplication. It warns when there is no network and copies the saved token, session id,
 * os, brand id, version and base URL from preferences into static fields. Subclasses get input
 * checks that toast and return null on failure, navigation helpers, and error toasts that can be
 * posted from any thread. They also get two AsyncTask request classes. Each stores the HTTP reply
 * in the shared result field, then either runs the caller's Runnable or, for a null or "offline"
 * reply, goes to LoginActivity.
 */
package com.solrirel.jupinapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.ExitApplication;
import com.solrirel.jupinapp.util.CustomProgressDialog;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.zhongfubao.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends Activity {
	/**
	 * Holds the latest request reply; the Runnables passed to the request methods read it from
	 * here. It is null until a request finishes.
	 */
	public String result = null;
	private MainFrameTask mMainFrameTask = null;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so the
	 * next show builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Never reset, so it counts every handleNetworkError call over this activity's life.
	 */
	private int network_err_count = 0;
	/**
	 * Nothing in this class shows it; it is dismissed when a RequestAsyncTasktwo finishes and in
	 * onDestroy.
	 */
	ProgressDialog jdtdialog ;
	private ProgressBar ProgressBartxtmaintips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jdtdialog = new ProgressDialog(this);
		// requestWindowFeature only works before content is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		checkInternet();
		// Runs here so every subclass's onCreate already sees the restored static values.
		restoreTokenAndSessionId();
	}
	
	private void restoreTokenAndSessionId(){
		//加载缓存中的token和session
		if(getTokenAndSessionId().get("Token") != null && getTokenAndSessionId().get("sessionId") != null ){
			Application.TOKEN = (String) getTokenAndSessionId().get("Token");
			Application.sessionId = (String) getTokenAndSessionId().get("sessionId");
			Application.OS = (String) getTokenAndSessionId().get("os");
			// getInt stored boxed Integers in the map, so these casts match.
			Application.brand_id = (Integer) getTokenAndSessionId().get("brandId");
			Application.VER = (Integer) getTokenAndSessionId().get("ver");
			HttpUtil.BASE_URL = (String) getTokenAndSessionId().get("BASE_URL");

		}
	}
	
	//读取缓存中的token、session等信息
	public Map<String, Object> getTokenAndSessionId(){
		// Token and sessionId default to null. The other keys default to the current static
		// values, so a missing key writes the same value back on restore.
		Map<String, Object> map = new HashMap<String, Object>();
		SharedPreferences settings =  getSharedPreferences("TOkenAndSessionid", Context.MODE_PRIVATE);
		 map.put("Token", settings.getString("Token", null));
		 map.put("sessionId", settings.getString("sessionId", null));
		 map.put("os", settings.getString("os", Application.OS));
		 map.put("brandId", settings.getInt("brandId", Application.BRAND_ID));
		 map.put("ver", settings .getInt("ver", Application.VER));
		 map.put("BASE_URL",settings.getString("BASE_URL", HttpUtil.BASE_URL));
		return map;
	}

	private void checkInternet() {
		// Only warns with a long toast; onCreate continues either way.
		if (!NetWorkUtil.isNetworkAvailable(this))
			Toast.makeText(this, "\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u91cd\u65b0\u64cd\u4f5c!",
					Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (jdtdialog != null) {
			jdtdialog.dismiss();
			jdtdialog.cancel();
		}
		if (mMainFrameTask != null) {
			// cancel(true) interrupts the MainFrameTask's long sleep; its onCancelled then closes
			// the progress dialog.
			if (mMainFrameTask.isCancelled() == false)
				mMainFrameTask.cancel(true);
		}
	}

	//返回
	protected void setBackBtn() {

		// Needs a layout holding a LinearLayout with id btn_back, already set by setContentView;
		// otherwise findViewById returns null.
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();
			}
		});
	}

	public void initEvents() {

	}

	public boolean isStringEmpty(String s) {

		return s == null || s.equals("");

	}

	public boolean isStringUpto(String s, int len) {

		return !isStringEmpty(s) && s.length() >= len;

	}

	public boolean isStringBetween(String s, int min, int max) {

		// Both bounds are inclusive: "abc" passes for 2..3 and fails for 4..6.
		return !isStringEmpty(s) && s.length() >= min && s.length() <= max;

	}

	public static boolean isMobile(String mobile) {
		// Accepts exactly 11 digits starting with 1, then 3, 4, 5, 7 or 8. For example,
		// "13812345678" matches and "12812345678" does not. A null argument throws from matcher.
		Pattern p = Pattern
				.compile("^[1][34578][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	public boolean isEmail(String email) {

		try {
			String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);

			return matcher.matches();

		}

		catch (Exception e) {

			return false;

		}

	}

	public String isInputEmpty(String error, EditText et) {

		// Returns the field text, or toasts base_error_not_empty filled with the label and returns
		// null. The other isInput checks build on this, so an empty field only shows this message.
		String s = et.getText().toString();

		if (s == null || s.equals("")) {

			showShortToast(String.format(getResources().getString(
					R.string.base_error_not_empty), error));

			return null;

		}

		return s;

	}

	public String isInputUpto(String error, EditText et, int len) {

		String s = isInputEmpty(error, et);

		if (s == null) {

			return null;

		} else if (s.length() < len) {

			// Example: with len 6 and the text "abc", this toasts the label and 6 and returns
			// null.
			showShortToast(String.format(
					getResources().getString(
							R.string.base_error_length_not_enough), error, len));

			return null;

		} else {

			return s;

		}

	}

	public String isInputBetween(String error, EditText et, int min, int max) {

		String s = isInputEmpty(error, et);

		if (s == null) {

			return null;

		} else if (s.length() > max || s.length() < min) {

			// Bounds are inclusive, and the message only gets the label, not min or max.
			showShortToast(String.format(
					getResources()
							.getString(R.string.base_error_input_length),
					error));

			return null;

		} else {

			return s;

		}

	}

	public String isInputEmail(String error, EditText et) {

		String s = isInputEmpty(error, et);

		if (s == null) {

			return null;

		} else if (!isEmail(s)) {

			showShortToast(String.format(
					getResources().getString(R.string.base_error_not_email),
					error));

			return null;

		} else {

			return s;

		}

	}

	public void showShortToast(String pMsg) {

		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();

	}

	public void showShortToast(int pResId) {

		showShortToast(getString(pResId));

	}

	public void showLongToast(String pMsg) {

		Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();

	}

	public boolean hasExtra(String pExtraKey) {

		return getIntent() != null ? getIntent().hasExtra(pExtraKey) : false;

	}

	public void openAct(Class<?> pClass) {

		openAct(pClass, null);

	}

	public void openAct(Class<?> pClass, Bundle pBundle) {

		Intent intent = new Intent(this, pClass);

		if (pBundle != null) {

			intent.putExtras(pBundle);

		}

		startActivity(intent);

	}

	/**
	 * 
	 * 启动Activity,指向跳转
	 * 
	 */

	public void openAct(String pAction) {

		openAct(pAction, null);

	}

	public void openAct(String pAction, Bundle pBundle) {

		Intent intent = new Intent(pAction);

		if (pBundle != null) {

			intent.putExtras(pBundle);

		}

		startActivity(intent);

	}

	/**
	 * 
	 * 启动Activity,并销毁自己
	 * 
	 */

	public void toAct(Class<? extends Activity> c) {

		openAct(c);

		// Finishing after start removes this screen from the back stack.
		finish();

	}

	/**
	 * 
	 * 设置AlertDialog关闭
	 * 
	 */

	public void setAlertDialogIsClose(DialogInterface pDialog,
			Boolean pIsClose) {

		try {

			// Looks up the field mShowing declared one class above the dialog's runtime class and
			// writes pIsClose into it. A missing field or any other failure is only printed.
			Field field = pDialog.getClass().getSuperclass()

			.getDeclaredField("mShowing");

			field.setAccessible(true);

			field.set(pDialog, pIsClose);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	public void hideKeyboard(View view) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(view.getWindowToken(),

		InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public void handleOutmemoryError() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(

				BaseActivity.this,

				getResources().getString(

				R.string.base_error_space_not_enough),

				Toast.LENGTH_SHORT).show();

			}

		});

	}

	public void handleNetworkError() {

		// The count is raised before posting, but the Runnable reads the field when it runs. Calls
		// 1 and 2 show message 01, calls 3 and 4 show 02, and later calls show 03. If several
		// calls happen before the UI thread runs, they may all show the later message.
		network_err_count++;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (network_err_count < 3) {

					Toast.makeText(

					BaseActivity.this,

					getResources().getString(

					R.string.base_error_network_01),

					Toast.LENGTH_SHORT).show();

				} else if (network_err_count < 5) {

					Toast.makeText(

					BaseActivity.this,

					getResources().getString(

					R.string.base_error_network_02),

					Toast.LENGTH_SHORT).show();

				} else {

					Toast.makeText(

					BaseActivity.this,

					getResources().getString(

					R.string.base_error_network_03),

					Toast.LENGTH_SHORT).show();

				}

			}

		});

	}

	public void handleMalformError() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(

				BaseActivity.this,

				getResources().getString(

				R.string.base_error_data),

				Toast.LENGTH_SHORT).show();

			}

		});

	}

	public void handleFatalError() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(

				BaseActivity.this,

				getResources().getString(

				R.string.base_error_close),

				Toast.LENGTH_SHORT).show();

				// Finishes the screen after the toast, on the UI thread.
				finish();

			}

		});

	}

	public void startRequestAsyncTask(String title, String msg,

	Runnable asyncPostRunnable, String[] params) {

		// One element in params means a GET to that URL; more elements go to postRequest as a
		// whole.
		AsyncTask<String, Integer, String> requestAsyncTask = new RequestAsyncTask(
				asyncPostRunnable);

		requestAsyncTask.execute(params);

	}

	public void startRequestAsyncTaskWithoutDialog(Runnable asyncPostRunnable,

	String... params) {

		AsyncTask<String, Integer, String> requestAsyncTask = new RequestAsyncTask(
				asyncPostRunnable);

		requestAsyncTask.execute(params);

	}

	public void startRequestAsyncTask(String msg, Runnable asyncPostRunnable,

	String... params) {

		this.startRequestAsyncTask(null, msg, asyncPostRunnable, params);

	}

	public void startRequestAsyncTasktwo(String title, String msg,

	Runnable asyncPostRunnable, String[] params) {

		AsyncTask<String, Integer, String> requestAsyncTask = new RequestAsyncTasktwo(
				asyncPostRunnable);
		// RequestAsyncTasktwo is the variant that also dismisses jdtdialog when the reply arrives.
		jdtProgressDialog();

		requestAsyncTask.execute(params);

	}

	public void startRequestAsyncTasktwo(String msg, Runnable asyncPostRunnable,

	String... params) {

		this.startRequestAsyncTasktwo(null, msg, asyncPostRunnable, params);

	}

	/**
	 * 
	 * Request Async Task Class . 异步访问网络的线程类
	 * 
	 */

	public class RequestAsyncTask extends AsyncTask<String, Integer, String> {

		private Runnable asyncPostRunnable;

		public RequestAsyncTask(Runnable asyncPostRunnable) {

			this.asyncPostRunnable = asyncPostRunnable;

		}

		@Override
		public String doInBackground(String... params) {

			try {

				// 单个参数为GET请求，否则为POST请求
				if (params.length == 1) {

					// The response is stored in the activity field result, which is where
					// asyncPostRunnable reads it. onPostExecute stores this task's own response
					// there again, so a task running at the same time can't swap the replies.
					result = HttpUtil.getRequest(params[0]);
					System.out.println(result);

				} else {

					result = HttpUtil.postRequest(params);

				}

			} catch (Exception e) {

				// On failure, result becomes the base_error_network_04 text. That text is neither
				// null nor "offline", so the Runnable still runs and reads this message as the
				// reply.
				result = getResources().getString(

				R.string.base_error_network_04);

				e.printStackTrace();

			}

			return result;

		}

		@Override
		public void onPostExecute(String result) {
			BaseActivity.this.result = result;
			// A null reply or exactly "offline" sends the user to LoginActivity and finishes this
			// screen; the Runnable is then skipped.
			if (result != null && !result.equals("offline")) {

				if (asyncPostRunnable != null) {
					// onPostExecute already runs on the UI thread, so runOnUiThread runs the
					// Runnable at once.
					runOnUiThread(asyncPostRunnable);
				}
			}else {
				toAct(LoginActivity.class);
			}

		}

	}

	public class RequestAsyncTasktwo extends AsyncTask<String, Integer, String> {

		private Runnable asyncPostRunnable;

		public RequestAsyncTasktwo(Runnable asyncPostRunnable) {

			this.asyncPostRunnable = asyncPostRunnable;

		}

		@Override
		public String doInBackground(String... params) {

			try {

				if (params.length == 1) {

					result = HttpUtil.getRequest(params[0]);

				} else {

					result = HttpUtil.postRequest(params);

				}

			} catch (Exception e) {

				result = getResources().getString(

				R.string.base_error_network_04);

				e.printStackTrace();

			}

			return result;

		}

		@Override
		public void onPostExecute(String result) {
			BaseActivity.this.result = result;
			if (result != null && !result.equals("offline")) {

				if (asyncPostRunnable != null) {
					runOnUiThread(asyncPostRunnable);
				}
			}else {
				toAct(LoginActivity.class);
			}
			// Runs after either branch, so the dialog is closed even when redirecting to login.
			if (jdtdialog != null) {
				jdtdialog.dismiss();
				jdtdialog.cancel();
			}

		}

	}

	/**
	 * Shows the progress dialog in onPreExecute, then sleeps 10,000,000 ms (about 2.8 hours). The
	 * dialog therefore stays until the task is cancelled, which closes it in onCancelled.
	 */
	public class MainFrameTask extends AsyncTask<Integer, String, Integer> {

		private BaseActivity mainFrame = null;

		public MainFrameTask(BaseActivity main) {

			mainFrame = main;

		}

		@Override
		protected void onCancelled() {

			stopProgressDialog();

			super.onCancelled();

		}

		@Override
		protected Integer doInBackground(Integer... params) {

			try {

				Thread.sleep(10000000);

			} catch (InterruptedException e) {

				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPreExecute() {

			startProgressDialog();

		}

		@Override
		protected void onPostExecute(Integer result) {

			stopProgressDialog();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Application.exitBy2Click(BaseActivity.this); // 调用双击退出函数
		}
		return false;
	}

	private void startProgressDialog() {
		// Reuses a dialog that is still open; a touch outside it cancels it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setMessage("\u7f51\u9875\u52a0\u8f7d\u4e2d...");
		}
		progressDialog.show();

	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void debug(String data) {
		System.out.println(data);
		// Writes to both stdout and the error log under the tag "DEbug".
		Log.e("DEbug", data);
	}

	private void jdtProgressDialog() {

	}
}
