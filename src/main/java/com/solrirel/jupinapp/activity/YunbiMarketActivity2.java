/*
 * Shows the details of one coin-priced item whose id, along with the user's integral, arrives as
 * Intent extras from the list screen. onCreate reads the extras and finds the views, then starts
 * two asynchronous requests. getWebView stores the intro page URL. initData parses the item into
 * model and image, posts message 1 so handler fills the labels and banner pager, and builds the
 * page dots. Two tabs switch between a scrolling parameters panel and the intro WebView, which is
 * configured and loaded only when its tab is chosen. The exchange button forwards the item fields
 * to YunbiMarketActivity3.
 */
package com.solrirel.jupinapp.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.ViewpagerAdapter;
import com.solrirel.jupinapp.model.YunbiGoods_Model;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.jupinapp.util.WebViewClientUtil;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunbiMarketActivity2 extends BaseActivity {
    private RelativeLayout WebViewLayout;
    private WebView DetailWebView; // 详细展示的webview
    private ScrollView layout1;
    private TextView goods_text; // 上面的文字
    private TextView goods_msg; // 上面的文字
    private ViewPager viewPager;
    private ViewGroup dots;
    private String[] image;

    /**
     * One dot per banner image, created by initDots; onPageSelected indexes it by page position.
     */
    private ImageView[] dotss;
    private TextView ExchangeNumTV; // 剩余数量
    private TextView GoodsPriceTV; // 兑换价格
    private TextView GoodsReferencePriceTV; // 参考价
    private TextView commodityNameTV; // 友币商品名称

    private String Detail = "加载未完成"; // 商品详情内容
    /**
     * The parsed item; it stays null until the initData response succeeds, which the exchange
     * button checks before forwarding.
     */
    private YunbiGoods_Model model;
    /**
     * Intro page address set by getWebView's callback; null until that response arrives.
     */
    String URL;
    private int id;
    private int lastposition = 0;
    /**
     * Integral text received from the list screen, forwarded unchanged to YunbiMarketActivity3.
     */
    private String shopkerIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunbi_market_2);
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when no id extra is present, and that value is then sent in both
        // requests.
        id = bundle.getInt("id");
        shopkerIntegral = bundle.getString("shopkerIntegral");
        System.out.println(id + "++++++++++++++++++++++");
        initView();
        getWebView();
        initData();
    }

    /**
     * 获取显示的URL
     */
    private void getWebView() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Only the item id is sent. The callback reads content.url without checking rs, and a
        // missing key leaves URL null through the caught JSONException.
        client.get(HttpUtil.BASE_URL+"api/app/appCloudCionAction_productIntroduction?"
                +"id="+id,
                new JsonHttpResponseHandler() {
                    public void onSuccess(JSONObject response) {

                        try {
                            JSONObject content=response.getJSONObject("content");
                            URL=content.getString("url");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        // Maps screen density to a default zoom: high density uses FAR, medium uses MEDIUM and low
        // uses CLOSE; any other density, such as xhdpi, keeps the MEDIUM value set here.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;

            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        DetailWebView.getSettings().setDefaultZoom(zoomDensity);
        // A wide viewport with overview mode lays the page out at its own width and zooms out to
        // fit the screen.
        DetailWebView.getSettings().setUseWideViewPort(true);
        DetailWebView.getSettings().setLoadWithOverviewMode(true);
        DetailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        DetailWebView.getSettings().setJavaScriptEnabled(true);
        // The user agent becomes the fixed string "gwcUrl", as in the list screen's WebView.
        DetailWebView.getSettings().setUserAgentString("gwcUrl");
        DetailWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        DetailWebView.getSettings().setDomStorageEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        DetailWebView.getSettings().setAppCachePath(appCachePath);
        DetailWebView.getSettings().setAllowFileAccess(true);
        DetailWebView.getSettings().setAppCacheEnabled(true);
        DetailWebView.getSettings().setBlockNetworkImage(false);
        DetailWebView.getSettings().setSupportZoom(true);
        DetailWebView.requestFocus();
        DetailWebView
                .setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        DetailWebView.getSettings().setBuiltInZoomControls(true);
        DetailWebView.getSettings().setUseWideViewPort(true);
        DetailWebView.getSettings().setLoadWithOverviewMode(true);

        // Returning true without loading anything keeps the WebView on the intro page when links
        // are tapped.
        DetailWebView.setWebViewClient(new WebViewClientUtil(){

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
              return true;
            }
        });

        // The page loads only if getWebView's response has already arrived. Every call from
        // changeStatus(1) loads it again, so tapping the tab after the URL arrives shows the page.
        if (URL != null) {
            DetailWebView.loadUrl(URL);
        }
    }

    /**
     * 获取相应的数据
     */
    private void initData() {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            AsyncHttpClient client = new AsyncHttpClient();
            // Sends the same session parameters as the list request, plus the item id.
            client.get(HttpUtil.BASE_URL
                            + "api/app/appCloudCionAction_cloudCoinProduct?"
                            + "brandId=" + Application.BRAND_ID + "&os="
                            + Application.OS + "&ver=" + Application.VER + "&token="
                            + Application.TOKEN + "&sessionId=" + Application.sessionId
                            + "&id=" + id,
                    new JsonHttpResponseHandler() {
                        public void onSuccess(JSONObject re) {
                            try {
                                if (re.getString("rs").equals("200")) {
                                    JSONObject goods = re.getJSONObject("content");
                                    // Here image is a JSON array of plain URL strings, unlike the
                                    // list response, where each entry is an object with an
                                    // imageUrl key.
                                    JSONArray images = goods.getJSONArray("image");
                                    image = new String[images.length()];
                                    for (int j = 0; j < images.length(); j++) {
                                        image[j] = images.getString(j);
                                    }
                                    // Detail keeps its placeholder text when content is empty and
                                    // takes the content otherwise.
                                    if (goods.getString("content") == null || "".equals(goods.getString("content"))) {

                                    } else {
                                        Detail = goods.getString("content");
                                    }
                                    // Unlike the list screen's constructor call, this one receives
                                    // the content text, the image array, number and sum.
                                    model = new YunbiGoods_Model(
                                            goods.getString("commodityName"),
                                            goods.getString("content"),
                                            image,
                                            goods.getInt("id"),
                                            goods.getString("number"),
                                            goods.getInt("price"),
                                            goods.getInt("sum"),
                                            goods.getInt("integral"));
                                    // The handler message is sent before initDots. The labels and
                                    // pager are filled from model, and the dots are built from the
                                    // same image array.
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                    // initDots appends new ImageViews to the dots container, so
                                    // the dot count follows image.length from this response.
                                    initDots();
                                }
                                // Checked separately from the "200" branch. An rs of "300" sends
                                // the user to LoginActivity, and other codes change nothing on
                                // screen. The catch covers any exception, including one thrown
                                // from initDots.
                                if (re.getString("rs").equals("300")) {
                                    toAct(LoginActivity.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Without a network no request starts, so the inherited jdtdialog is dismissed and
            // cancelled here.
            showShortToast("当前没有网络连接");
            jdtdialog.dismiss();
            jdtdialog.cancel();
        }
    }

    private void initView() {
        setBackBtn();
        commodityNameTV = (TextView) findViewById(R.id.yunbi_market2_text);

        DetailWebView = (WebView) findViewById(R.id.yunbi_market2_webview);
        Button button = (Button) findViewById(R.id.exchange_yunbiMarket);
        goods_text = (TextView) findViewById(R.id.Market2_text1);
        goods_msg = (TextView) findViewById(R.id.Market2_text2);

        WebViewLayout = (RelativeLayout) findViewById(R.id.yunbi_market2_layout_intro);
        layout1 = (ScrollView) findViewById(R.id.Market_msg);

        viewPager = (ViewPager) findViewById(R.id.yunbi_market_goods);
        dots = (ViewGroup) findViewById(R.id.yunbi_market_linLayout2);
        ExchangeNumTV = (TextView) findViewById(R.id.yunbi_market_goodsNumber);
        GoodsPriceTV = (TextView) findViewById(R.id.yunbi_market_goodsPrice);
        GoodsReferencePriceTV = (TextView) findViewById(R.id.yunbi_market_goodsReferencePrice);

        // One listener serves both tab labels and the exchange button, dispatching on the clicked
        // view's id.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.Market2_text1:
                        changeStatus(0);
                        break;
                    case R.id.Market2_text2:
                        changeStatus(1);
                        break;
                    case R.id.exchange_yunbiMarket:
                        if (model == null) {
                            break; // the detail has not arrived
                        }
                        // Forwards the item fields, the raw image array and the integral received
                        // from the list screen; pid carries the item id.
                        Intent intent = new Intent(YunbiMarketActivity2.this, YunbiMarketActivity3.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("commodityName", model.getCommodityName());
                        bundle.putInt("integral", model.getExchange());
                        bundle.putStringArray("images", image);
                        bundle.putString("number", model.getNumber());
                        bundle.putInt("pid", model.getId());
                        bundle.putInt("price", model.getPrice());
                        bundle.putInt("sum", model.getSum());
                        bundle.putString("shopkerIntegral",shopkerIntegral);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        };
        button.setOnClickListener(listener);
        goods_text.setOnClickListener(listener);
        goods_msg.setOnClickListener(listener);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // All dots are reset to item_brand_bg, then the selected one turns blue: with
                // three images, selecting page 1 resets dots 0 to 2 and highlights dot 1.
                for (int i = 0; i < image.length; i++) {
                    dotss[i].setImageResource(R.drawable.item_brand_bg);
                }
                dotss[position].setImageResource(R.drawable.viewpager_blue_dot);
            }
        });
    }

    /**
     * Builds one 10 by 10 pixel ImageView per image inside dots and highlights the first. It runs
     * after the image array is filled, and the pager listener expects dotss to have one entry per
     * page.
     */
    private void initDots() {
        dotss = new ImageView[image.length];
        for (int i = 0; i < image.length; i++) {
            ImageView imageView = new ImageView(this);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(10, 10);
            imageView.setLayoutParams(params);
            dotss[i] = imageView;
            dots.addView(imageView);
        }
        for (int i = 0; i < image.length; i++) {
            if (i == 0) {
                dotss[i].setImageResource(R.drawable.viewpager_blue_dot);
            } else {
                dotss[i].setImageResource(R.drawable.item_brand_bg);
            }
        }
    }

    /**
     * Handles message 1 on the main thread after initData's callback has assigned model and image,
     * so both are set when it reads them.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                ExchangeNumTV.setText(model.getNumber()); // 剩余数量
                GoodsPriceTV.setText(model.getExchange() + "友币"); // 兑换价格
                commodityNameTV.setText(model.getCommodityName()); // 友币商品名称
                // The reference price is the integer from getPrice with a yen sign in front.
                GoodsReferencePriceTV.setText("￥" + model.getPrice()); // 参考价
                if (image.length > 0) {
                    ViewpagerAdapter bannerAdapter = new ViewpagerAdapter(
                            YunbiMarketActivity2.this, image);
                    viewPager.setAdapter(bannerAdapter);
                }
            }
        }

        ;
    };

    /**
     * 参数传递1的时候，切换到‘图文介绍’ 参数传递0的时候，切换到‘商品参数’
     *
     * @param type
     */
    private void changeStatus(int type) {
        // The active tab gets a white background and the other an opaque light grey, 0xFFEEEEEE;
        // INVISIBLE keeps the hidden panel's layout space.
        if (type == 0) {
            goods_text.setBackgroundColor(Color.WHITE);
            goods_msg.setBackgroundColor(0xFFEEEEEE);
            layout1.setVisibility(View.VISIBLE);
            WebViewLayout.setVisibility(View.INVISIBLE);
        } else {
            goods_text.setBackgroundColor(0xFFEEEEEE);
            goods_msg.setBackgroundColor(Color.WHITE);
            // The WebView is configured, and URL loaded, every time the intro tab is chosen,
            // before the panel is shown.
            initWebView();
            layout1.setVisibility(View.INVISIBLE);
            WebViewLayout.setVisibility(View.VISIBLE);
        }
    }

    ;

    protected void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is passed to Application.exitBy2Click; false is returned for every key without calling
     * super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Application.exitBy2Click(this);
        }
        return false;
    }


}
