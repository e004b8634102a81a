/*
 * Shows a page from the app's base site in a WebView, chosen by the integer "type" extra, and
 * links that page to native sharing, photo upload and a drop-down menu. onCreate starts an HTTP
 * request whose reply fills the invite-share fields, then configures the WebView and loads the
 * page; when a page finishes, the loading flag is set, and the menu items and share button check
 * it. For type 2, tapping share runs the page's Share() function, the page replies with a
 * JavaScript alert carrying JSON, and onJsAlert passes that to showShare. An image delivered to
 * onActivityResult is rescaled, saved and uploaded, and the server's reply goes back to the page
 * through java_call.
 */
package com.solrirel.jupinapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.ShareSDK.OnekeyShare;
import com.solrirel.jupinapp.control.ObservableWebView;
import com.solrirel.jupinapp.util.AnimatorUtil;
import com.solrirel.jupinapp.util.BitmapUtil;
import com.solrirel.jupinapp.util.CustomProgressDialog;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.jupinapp.util.SharePreferenceUtil;
import com.solrirel.jupinapp.util.ToastUtil;
import com.solrirel.jupinapp.util.UploadUtil;
import com.solrirel.jupinapp.util.WebViewClientUtil;
import com.solrirel.jupinapp.util.jdtProgressDialog;
import com.solrirel.zhongfubao.R;
import com.king.photo.activity.MainActivityphoto;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the photo-post and share buttons; the menu button and popup rows
 * use the separate onClickListener field.
 */
public class ProtocolActivity extends BaseActivity  implements View.OnClickListener{

    private static final String TAG = ProtocolActivity.class.getSimpleName();

    private ObservableWebView webProtocol;
    /**
     * onDestroy cancels this task if it has been set.
     */
    private MainFrameTask mMainFrameTask = null;
    /**
     * Built lazily by startProgressDialog and set back to null by stopProgressDialog, so the next
     * start after a stop builds a new dialog.
     */
    private CustomProgressDialog progressDialog = null;
    private TextView txtTitle;
    private LinearLayout btnMore;
    private PopupWindow popupWindow = null;
    /**
     * Set to true in onPageFinished, and no code here sets it back, so once the first page has
     * finished, the menu items and share stay enabled during later loads and reloads.
     */
    private boolean loading = false;// 网页是否加载完成
    /**
     * Written in doInBackground on the worker thread and read in onPostExecute, which AsyncTask
     * runs on the UI thread after doInBackground returns.
     */
    private String uploadResult;
    private Context mContext;
    private LinearLayout linearLayoutfenxiang;// 分享组件
    private Button btnShare;
    private Button ProgressBarfenxiang;
    private Button fenxiang;
    private RelativeLayout rel_toper;
    private Button Buttonshaidan;
    private ImageView iv_web_back;
    ProgressDialog jdtdialog;
    /**
     * Starts as the base URL in initView and gets the page path for the chosen type appended.
     */
    String url = "";
    /**
     * These three are filled from the JSON the page sends through its alert and are passed to
     * showShare.
     */
    String resulttitle = "";
    String resuldesc = "";
    String resultupian = "";
    /**
     * Holds the last page URL loaded through this activity (the first page, then same-site links),
     * used as the link in a page-driven share.
     */
    String resulurl = "";
    /**
     * 0 means the share bar is at rest, 1 means it has been moved down; each scroll direction
     * change flips it, so a run of scroll events in one direction starts only one animation.
     */
    private int animationState = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        mContext = this;
        // Returns at once; desc, img, title and url1 are set later on the UI thread when the reply
        // arrives.
        getImg();
        initView();
        // Replaces the shared static dialog with one bound to this activity; onPageFinished
        // dismisses it and the not-loaded branches show it. It is created after initView has
        // called loadUrl, which works because onPageFinished is delivered on the UI thread after
        // onCreate returns.
        jdtProgressDialog.jdtdialog = new ProgressDialog(this);
    }

    /**
     * Must run after setContentView, because it looks up views from that layout; it sets up the
     * WebView and its callbacks before choosing and loading the page for the given type.
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {
        setBackBtn();
        rel_toper = (RelativeLayout) findViewById(R.id.rel_toper);
        ProgressBarfenxiang = (Button) findViewById(R.id.btn_fenxiangtwo);
        webProtocol = (ObservableWebView) findViewById(R.id.web_protocol);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        btnMore = (LinearLayout) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(onClickListener);
        btnShare = (Button) findViewById(R.id.btn_share);
        Buttonshaidan = (Button) findViewById(R.id.Button_shaidan);

        linearLayoutfenxiang = (LinearLayout) findViewById(R.id.LinearLayout_fenxiang);
        // JavaScript must be on for the javascript: calls to Share() and java_call and for the
        // page's alert reply.
        webProtocol.getSettings().setJavaScriptEnabled(true);
        webProtocol.getSettings().setJavaScriptCanOpenWindowsAutomatically(
                true);

        webProtocol.getSettings().setDomStorageEnabled(true);
        // The WebView's application cache goes under the app's own cache directory.
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webProtocol.getSettings().setAppCachePath(appCachePath);
        webProtocol.getSettings().setAllowFileAccess(true);
        webProtocol.getSettings().setAppCacheEnabled(true);
        webProtocol.getSettings().setBlockNetworkImage(false);// 不阻止网络图片加载
        webProtocol.getSettings().setSupportZoom(true); // 支持缩放
        webProtocol.requestFocus();
        webProtocol.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webProtocol.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        // Exposes a JavaScriptinterface object to page scripts under the global name "android".
        webProtocol.addJavascriptInterface(new JavaScriptinterface(this), "android");
        webProtocol.setWebViewClient(new WebViewClientUtil() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is consumed here, because the method always returns true. Anything
                // of 4 characters or fewer, such as a bare "tel:", is treated as an empty phone
                // number and is not opened.
                if (url.length() <= 4) {
                    showShortToast("号码为空");
                } else {
                    // indexOf finds "tel:" anywhere in the URL, not only as its scheme, so any URL
                    // containing it takes the dialer branch.
                    if (url.indexOf("tel:") < 0) {
                        // Links on the base host stay in this WebView and become the share link;
                        // every other URL is offered to the system.
                        if (isSiteUrl(url)) {
                            resulurl = url;
                            view.loadUrl(url);
                        } else {
                            try {
                                // With no app to handle the URL, the exception is caught and the
                                // tap has no effect.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        // Takes the text between the first and second colon, so "tel:123456" gives
                        // "123456" and "tel:123:9" gives "123".
                        String mobile = url.split(":")[1];
                        Intent intent = new Intent();
                        // ACTION_DIAL only opens the dialer with the number filled in; no call is
                        // placed.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mobile));
                        startActivity(intent);
                    }
                }
                // Returning true stops the WebView from loading the URL itself; same-site pages
                // load through the explicit view.loadUrl above.
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            // Runs for every finished load, reloads included, and closes the shared progress
            // dialog that the not-loaded branches opened.
            public void onPageFinished(WebView view, String url) {
                loading = true;
                jdtProgressDialog.jdtdialog.dismiss();
                jdtProgressDialog.jdtdialog.cancel();
            }

            // Shows the WebView's error description in a short toast; loading and the dialog are
            // left as they are.
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(ProtocolActivity.this,
                        "Oh no! " + description,
                        Toast.LENGTH_SHORT).show();
            }

        });

        webProtocol
                .setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
                    @Override
                    public void onScroll(int dx, int dy) {
                        // A positive dy while the bar is at rest animates its translationY between
                        // 0 and 150 over 500 ms; a negative dy while it is moved brings it back.
                        if (dy > 0 && animationState == 0) {
                            animationState = 1;
                            AnimatorUtil.objectAnimatorTranTogether(
                                    linearLayoutfenxiang, "translationY", 0,
                                    150, 500);
                        }
                        if (dy < 0 && animationState == 1) {
                            animationState = 0;
                            AnimatorUtil.objectAnimatorTranTogether(
                                    linearLayoutfenxiang, "translationY", 150,
                                    0, 500);
                        }
                    }
                });

        // A missing "type" key reads as 0, which selects the protocol page.
        Bundle bundle = getIntent().getExtras();
        int type = bundle.getInt("type");
        // Every case appends a path ending in the "#cduapp" fragment; an unknown type loads the
        // bare base URL.
        url = HttpUtil.BASE_URL;
        // Types 0, 1, 4 and 5 hide the share controls and the menu button, type 3 hides sharing
        // but keeps the menu, and type 2 shows the share and photo-post buttons.
        switch (type) {
            case 0:
                ProgressBarfenxiang.setVisibility(View.GONE);
                Buttonshaidan.setVisibility(View.GONE);
                linearLayoutfenxiang.setVisibility(View.GONE);
                btnMore.setVisibility(View.GONE);
                url += "m/dist/protocol.html#cduapp";
                break;
            case 1:
                ProgressBarfenxiang.setVisibility(View.GONE);
                Buttonshaidan.setVisibility(View.GONE);
                linearLayoutfenxiang.setVisibility(View.GONE);
                btnMore.setVisibility(View.GONE);
                // Registration protocol page for the current brand.
                url += "m/protocol.html?type=reg&brandId=" + Application.BRAND_ID + "#cduapp";
                break;
            case 2:
                linearLayoutfenxiang.setVisibility(View.VISIBLE);
                ProgressBarfenxiang.setVisibility(View.VISIBLE);
                Buttonshaidan.setVisibility(View.VISIBLE);


                // These two buttons go to this activity's onClick, which routes them by view id.
                Buttonshaidan.setOnClickListener(this);
                btnShare.setVisibility(View.GONE);
                btnMore.setOnClickListener(onClickListener);
                // A view keeps one click listener, so this one is replaced by the next assignment
                // on btnShare.
                btnShare.setOnClickListener(onClickListener);
                ProgressBarfenxiang.setOnClickListener(this);
                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 调用网页中的 Share()
                        webProtocol.loadUrl("javascript:Share()");
                        if (resulttitle.equals("")) {
                        } else {

                        }
                    }
                });

                txtTitle.setText(bundle.getString("title"));
                // The store page gets the brand id from the extras and the session token in its
                // query.
                url += "m/dist/index.html?brandId=" + bundle.getInt("id")
                        + "&token=" + Application.TOKEN + "#cduapp";
                // Logs only the part before '?', which keeps the token out of the log; this URL
                // always contains '?', so indexOf never returns -1 here.
                Log.d("urldd", url.substring(0, url.indexOf('?')));
                // js和android交互
                webProtocol.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public boolean onJsAlert(WebView view, String url,
                                             String message, JsResult result) {

                        debug("222222" + message); //接受到的字符串
                        // A null message skips parsing and still returns true.
                        if (message != null && message != "") {
                            try {
                                // The JSON must contain title, desc and img; if any key is
                                // missing, getString throws, the exception is logged, and nothing
                                // is shared.
                                JSONObject json = new JSONObject(message);
                                resulttitle = json.getString("title");
                                resuldesc = json.getString("desc");
                                resultupian = json.getString("img");
                                // the page's reply to Share(): it is shared now
                                if (resulttitle.equals("")) {
                                    Log.e("resulttitle", resulttitle);
                                } else {
                                    if (resultupian == null) {
                                        resultupian = getResources().getString(R.drawable.default_icon);
                                    }
                                    // The title bar text becomes the notification title, resulurl
                                    // the link, and 1 the share mode.
                                    showShare(resulttitle, resuldesc, resultupian, txtTitle.getText().toString(), resulurl,1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the catch, so the page's alert() call is released even
                            // when parsing fails; returning true keeps the WebView from showing
                            // its own dialog.
                            result.cancel();
                        }
                        return true;
                    }

                });

                break;
            case 3:
                ProgressBarfenxiang.setVisibility(View.GONE);
                Buttonshaidan.setVisibility(View.GONE);
                linearLayoutfenxiang.setVisibility(View.GONE);
                txtTitle.setText(bundle.getString("title"));
                // The brand page takes the token as its shopkeeperId parameter.
                url += "m/dist/brand.html?&brandId=" + bundle.getInt("id")
                        + "&shopkeeperId=" + Application.TOKEN + "#cduapp";
                break;
            case 4:
                ProgressBarfenxiang.setVisibility(View.GONE);
                Buttonshaidan.setVisibility(View.GONE);
                linearLayoutfenxiang.setVisibility(View.GONE);
                btnMore.setVisibility(View.GONE);
                url += "m/dist/expect.html#cduapp";
                txtTitle.setText("友币商城");
                break;
            case 5:
                ProgressBarfenxiang.setVisibility(View.GONE);
                Buttonshaidan.setVisibility(View.GONE);
                linearLayoutfenxiang.setVisibility(View.GONE);
                btnMore.setVisibility(View.GONE);
                url += "m/dist/class.html#cduapp";
                txtTitle.setText("店主小课堂");
                break;
            default:
                break;
        }

        debug(url);
        webProtocol.loadUrl(url);
        // Records the first page as the share link until a same-site link replaces it.
        resulurl = url;
    }

    private boolean isSiteUrl(String url) {
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String host = target.getHost();
        String baseHost = Uri.parse(HttpUtil.BASE_URL).getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Runs RequestAsyncTasktwo with the given params and runnable; title and msg are not passed
     * on.
     */
    @Override
    public void startRequestAsyncTasktwo(String title, String msg,
                                         final Runnable asyncPostRunnable, String[] params) {
        RequestAsyncTasktwo requestAsyncTask = new RequestAsyncTasktwo(
                asyncPostRunnable);
        requestAsyncTask.execute(params);
    }

    @Override
    public void onDestroy() {
        // Closes the dialog before super.onDestroy so it does not outlive the activity's window.
        stopProgressDialog();
        if (null != mMainFrameTask && !mMainFrameTask.isCancelled()) {
            // cancel(true) interrupts the worker thread, which ends the sleep in doInBackground
            // and leads to onCancelled.
            mMainFrameTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Keeps the custom progress dialog up while its worker thread sleeps; the dialog closes in
     * onPostExecute, or in onCancelled after cancel.
     */
    public class MainFrameTask extends AsyncTask<Integer, String, Integer> {

        private ProtocolActivity mainFrame = null;

        public MainFrameTask(ProtocolActivity mainFrame) {
            this.mainFrame = mainFrame;

        }

        @Override
        protected void onCancelled() {
            stopProgressDialog();
            super.onCancelled();

        }

        // 这里是后台开始执行的线程
        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                Thread.sleep(10000000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 此方法会在 doInBackground ( )之前 立即调用。 此方法在 UI 线程上运行，因而不会阻塞其他
         * 交互。您通常应该使用这种方法设置任务，例如在用户界面中显示进度栏。
         */
        @Override
        protected void onPreExecute() {
            startProgressDialog();
            // 第一步执行
        }

        @Override
        protected void onPostExecute(Integer result) {
            stopProgressDialog();
            // 第三步执行
        }

    }

    /**
     * Builds the dialog only when none exists; a touch outside it closes it.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setMessage("网页加载中...");
        }
        progressDialog.show();
    }

    /**
     * Setting the field to null makes a second call do nothing and makes the next start build a
     * fresh dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 更多菜单的点击监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        // The menu button toggles the popup; each popup row acts only after a page has finished
        // loading, and otherwise shows the shared loading dialog.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_more:
                    showPopupWindow();
                    break;
                case R.id.iv_yaoqingkaidian:
                    if (loading) {
                        // Shares the invite data from getImg in mode 3; these fields stay null
                        // until that request succeeds.
                        showShare(title, desc, img, "友米加", url1, 3);
                        popupWindow.dismiss();
                    } else {
                        jdtProgressDialog.jdtProgressDialoga("网页加载中...");
                    }
                    break;
                case R.id.iv_dianmianerweima:
                    if (loading) {

                        openAct(Save_CodeActivity.class);
                        popupWindow.dismiss();
                    } else {
                        jdtProgressDialog.jdtProgressDialoga("网页加载中...");
                    }

                    break;
                case R.id.iv_wangdianpeizhi:
                    if (loading) {
                        openAct(ShopSettingActivityTwo.class);
                        // Finishes this page after opening the settings screen, so back returns to
                        // the screen before it.
                        ProtocolActivity.this.finish();
                        popupWindow.dismiss();
                    } else {
                        jdtProgressDialog.jdtProgressDialoga("网页加载中...");
                    }

                    break;

                case R.id.iv_shuaxin:
                    if (loading) {
                        webProtocol.reload();
                        popupWindow.dismiss();
                    } else {
                        jdtProgressDialog.jdtProgressDialoga("网页加载中...");
                    }
                    break;
                default:
                    break;
            }
        }

        // A tap while the popup is showing closes it; otherwise a new popup is inflated each time.
        @SuppressLint("NewApi")
        private void showPopupWindow() {
            // 一个自定义的布局，作为显示的内容
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            } else {
                View contentView = LayoutInflater.from(mContext).inflate(
                        R.layout.menu_shop_more, null);
                initPopupWindowView(contentView);
                // The size comes from integer math on the display, so a 1080 by 1920 screen gives
                // 1080*7/15 = 504 by 1920*3/10 = 576 pixels.
                popupWindow = new PopupWindow(contentView,
                        ((Activity) mContext).getWindowManager()
                                .getDefaultDisplay().getWidth() * 7 / 15,
                        ((Activity) mContext).getWindowManager()
                                .getDefaultDisplay().getHeight() * 3 / 10, true);

                popupWindow.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.kuang));
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // Touches outside the popup close it and are consumed; other touches pass through.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                popupWindow.showAsDropDown(btnMore, 50, 0, 5);
            }
        }

        // Binds the four rows of the newly inflated menu to this same listener, which routes them
        // by view id.
        private void initPopupWindowView(View contentView) {
            LinearLayout iv_yaoqingkaidian, iv_wangdianshezhi;
            LinearLayout
                    iv_dianmianerweima, iv_shauxin;
            iv_yaoqingkaidian = (LinearLayout) contentView.findViewById(R.id.iv_yaoqingkaidian);
            iv_wangdianshezhi = (LinearLayout) contentView
                    .findViewById(R.id.iv_wangdianpeizhi);
            iv_dianmianerweima = (LinearLayout) contentView
                    .findViewById(R.id.iv_dianmianerweima);
            iv_shauxin = (LinearLayout) contentView.findViewById(R.id.iv_shuaxin);
            iv_yaoqingkaidian.setOnClickListener(this);
            iv_wangdianshezhi.setOnClickListener(this);
            iv_dianmianerweima.setOnClickListener(this);
            iv_shauxin.setOnClickListener(this);
        }

    };


    /**
     * Builds and shows the share dialog; i is passed to the OnekeyShare constructor, and resulurl
     * is used as the link, title link and site link.
     */
    private void showShare(String resulttitle, String resuldesc, String img, String titlename, String resulurl, int i) {
        OnekeyShare oks = new OnekeyShare(this, i);
        // 通知栏图标和标题
        oks.setNotification(R.drawable.back, titlename);
        // title标题
        oks.setTitle(resulttitle);
        // text是分享文本，没有描述时使用标题
        if (resuldesc != null && !resuldesc.equals("")) {
            oks.setText(resuldesc + resulurl);
        } else {
            oks.setText(resulttitle);
        }

        // 网络图片地址
        oks.setImageUrl(img);
        // 分享链接
        oks.setUrl(resulurl);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(resulurl);
        // comment是对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite("友米加");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(resulurl);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Deletes the two WebView databases, then the webviewCache directory under the cache dir and
     * the webcache directory under the files dir, if each exists.
     */
    public void clearWebViewCache() {
        // 清空存储的web缓存
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // APP_CACHE_DIRNAME begins with "/", so plain concatenation forms a subdirectory of the
        // files directory.
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
        // Shows the app cache path to the user as well as logging it.
        ToastUtil.showMessage(this, "appCacheDir path="
                + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        // 删除webview 缓存目录

        if (webviewCacheDir.exists()) {
            MainActivityphoto.deleteDirectory(webviewCacheDir.getPath());
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            MainActivityphoto.deleteDirectory(appCacheDir.getPath());
        }
    }


    // 网页可后退时先后退
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the WebView's history first and leaves the activity only when there is
        // nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webProtocol.canGoBack()) {
            webProtocol.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private static final String APP_CACHE_DIRNAME = "/webcache";


    @JavascriptInterface
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Uri uri = data.getData();
                    try {
                        String[] pojo = {MediaStore.Images.Media.DATA};
                        @SuppressWarnings("deprecation")
                        Cursor cursor_two = managedQuery(uri, pojo, null, null,
                                null);
                        // A null cursor returns without doing anything.
                        if (cursor_two != null) {
                            ContentResolver cr_two = getContentResolver();
                            int colunm_index_two = cursor_two
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor_two.moveToFirst();
                            String imagePathtwo = cursor_two
                                    .getString(colunm_index_two);
                            // currentTimeMillis gives each save its own file name.
                            String pictureNametwo = "SolrirelApp"
                                    + System.currentTimeMillis() + ".jpg";
                            Bitmap bitmaptwo = BitmapUtil.createBitmap(imagePathtwo, 480, 800);
                            BitmapUtil.saveBitmaptwo(pictureNametwo, bitmaptwo, ProtocolActivity.this);
                            try {
                                ImageItem takePhotoTwo = new ImageItem();
                                takePhotoTwo.setBitmap(bitmaptwo);
                                Bimp.tempSelectBitmap.add(takePhotoTwo);
                                if (NetWorkUtil.isNetworkAvailable(ProtocolActivity.this)) {
                                    UploadFileAsyncTask asyncTasktwo = new UploadFileAsyncTask();
                                    // The upload reads Application.SAVE_PATHtwo plus the same
                                    // name, so that must be where saveBitmaptwo writes the file.
                                    asyncTasktwo
                                            .execute(Application.SAVE_PATHtwo
                                                            + pictureNametwo,
                                                    HttpUtil.BASE_URL + "action/upload_upload");
                                } else {
                                    // With no network, the bitmap stays in the selected list but
                                    // nothing is uploaded.
                                    Toast.makeText(ProtocolActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * params[0] is the local file path and params[1] the upload endpoint; doInBackground returns
     * the raw server reply.
     */
    public class UploadFileAsyncTask extends AsyncTask<String, android.R.integer, String> {
        @Override
        protected String doInBackground(String... params) {
            File file = new File(params[0]);
            String resultStr = UploadUtil.uploadFile(file, params[1]);
            uploadResult = resultStr;
            Log.e("ddddddd", resultStr);
            return resultStr;
        }


        @JavascriptInterface
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject re = new JSONObject(result);
                JSONObject content = re.getJSONObject("result");
                // Success is read from rs inside the nested result object, while a login redirect
                // is read from rs at the top level; a reply that is not JSON only logs the
                // exception.
                if (content.getString("rs").equals("200")) {
                    // 以转义后的字符串字面量传给网页
                    webProtocol.loadUrl("javascript:java_call(" + JSONObject.quote(uploadResult) + ")");
                }
                if (re.getString("rs").equals("300")) {
                    toAct(LoginActivity.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads a file like the task above, then reads cntBrandId from the top level of the reply
     * into Application.cntBrandID.
     */
    public class UploadFileAsyncTasktwo extends
            AsyncTask<String, android.R.integer, String> {
        @Override
        protected String doInBackground(String... params) {
            File file = new File(params[0]);
            return UploadUtil.uploadFile(file, params[1]);
        }

        protected void onPostExecute(String result) {
            try {
                JSONObject re = new JSONObject(result);
                Application.cntBrandID = Integer.parseInt(re
                        .getString("cntBrandId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Invite-share values for the menu's invite item; null until getImg's request succeeds.
     */
    String desc, img, title, url1;

    /**
     * Requests shop data for the current brand, token and session. On rs "200", it copies desc,
     * img, title and url from content.inviteShare, and on rs "300" it goes to the login screen.
     * content is read before rs is checked, so a reply without it throws, and the exception is
     * logged before the rs "300" check runs.
     */
    private void getImg() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(HttpUtil.BASE_URL + "api/app/appShopSubAction_shopManage?"
                        + "brandId=" + Application.BRAND_ID + "&token="
                        + Application.TOKEN + "&cntBrandId="
                        + Application.cntBrandID + "&sessionId="
                        + Application.sessionId + "&isNew="
                        + Application.ISNEW,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject re) {
                        try {
                            JSONObject content = re.getJSONObject("content");
                            if (re.getString("rs").equals("200")) {
                                JSONObject inviteShare = content
                                        .getJSONObject("inviteShare");
                                desc = inviteShare.getString("desc");
                                img = inviteShare.getString("img");
                                title = inviteShare.getString("title");
                                url1 = inviteShare.getString("url");

                            }
                            if (re.getString("rs").equals("300")) {
                                toAct(LoginActivity.class);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // The share button ids share one path and the photo-post button has its own.
        switch (v.getId()) {
            case R.id.Button_shaidan:
                shuaidan();
                break;

            case R.id.btn_fenxiangtwo:
                fenxiang();
                break;

            case R.id.btn_fenxiang:
                fenxiang();
                break;
            default:
                break;
        }

    }

    /**
     * Clears the "xs" preference, the selected bitmaps and the saved-photo directory so the photo
     * screen starts empty, then opens it and reports the "shai" button click to the server.
     */
    private void shuaidan() {
        SharePreferenceUtil.saveStringDataToSharePreference(this, "xs", "");
        Intent in = new Intent(this, MainActivityphoto.class);
        Bimp.tempSelectBitmap.clear();
        MainActivityphoto.deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/SolrirelApptwo/");
        startActivity(in);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(HttpUtil.BASE_URL + "api/app/appButtonClickAction_appbuttonClick?"
                        + "os=" + Application.OS
                        + "&ver=" + Application.VER
                        + "&token=" + Application.TOKEN
                        + "&brandId="
                        + Application.BRAND_ID
                        + "&cntBrandId="
                        + Application.cntBrandID
                        + "&type="
                        + "shai"
                        + "&sessionId="
                        + Application.sessionId,

                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject re) {
                        try {
                            if (re.getString("rs").equals("200")) {
                                System.out.println("shai-------------------------------");
                            }
                            // An rs of "300" from the server sends the user to the login screen.
                            if (re.getString("rs").equals("300")) {
                                toAct(LoginActivity.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    // 分享
    private void fenxiang() {
        // Before any page has finished loading, this shows the loading dialog instead of calling
        // Share().
        if (loading) {
            // loadUrl returns before the page answers; the share opens in onJsAlert with its reply.
            webProtocol.loadUrl("javascript:Share()");
        } else {
            jdtProgressDialog.jdtProgressDialoga("网页加载中...");
        }
    }

}
