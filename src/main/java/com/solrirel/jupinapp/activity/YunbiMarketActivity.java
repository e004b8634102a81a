/*
 * Loads a list of coin-priced goods, banner image URLs and the user's integral from the server. It
 * then shows either a native list with a paging banner header or a web page, depending on a state
 * flag in the response. onCreate finds the views, starts the asynchronous request in initData and
 * configures the WebView. The response callback fills data, image and shopkerIntegral, then posts
 * message 1 to handler, which sets the integral label, loads the web page with the integral
 * appended and attaches the banner adapter. A tapped list row opens YunbiMarketActivity2 with that
 * row's id and the integral.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.ExitApplication;
import com.solrirel.jupinapp.adapter.GoodsMsgAdapter;
import com.solrirel.jupinapp.adapter.ViewpagerAdapter;
import com.solrirel.jupinapp.model.YunbiGoods_Model;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.jupinapp.util.WebViewClientUtil;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunbiMarketActivity extends BaseActivity {

    private RelativeLayout ReLayout; // 最外层的layout
    private ListView list;
    /**
     * Goods rows parsed from the response, in server order; the list shows them after one header
     * view, so a row's index is its list position minus one.
     */
    private ArrayList<YunbiGoods_Model> data = null;
    View headview;
    private ViewPager viewPager;
    private LinearLayout dots;
    private String[] image;
    private TextView shopkerIntegralTV;
    /**
     * Index of the dot currently highlighted, so onPageSelected can restyle it when another page
     * is chosen.
     */
    private int lastposition = 0;
    private RelativeLayout YouBiMarketView, YouBiWebView;
    private WebView webProtocol;
    /**
     * Integral text from the response, with "null" replaced by "0"; handler shows it and appends
     * it to the web page URL, and it is forwarded to the detail screen.
     */
    private String shopkerIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunbi_market_1);
        initView();
        initData();
        initWebView();
        // 将当前Activity添加到Application管理
        ExitApplication.getInstance().addActivity(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == 0) {
                    return; // the banner header holds no goods
                }
                Bundle bundle = new Bundle();
                // Because the header takes position 0, list position p maps to data index p - 1;
                // for example, tapping position 3 opens the item at data.get(2).
                bundle.putInt("id", data.get(position - 1).getId());
                bundle.putString("shopkerIntegral", shopkerIntegral);
                openAct(YunbiMarketActivity2.class, bundle);
            }
        });
    }

    // 展示商城网页
    private void initWebView() {
        // Enables script, DOM storage, app cache in the app cache directory, file access and zoom,
        // and replaces the user agent with the fixed string "gwcUrl". No page is loaded here;
        // handler loads it once the integral is known.
        webProtocol = (WebView) findViewById(R.id.web_youbishangcheng);
        webProtocol.getSettings().setJavaScriptEnabled(true);
        webProtocol.getSettings().setUserAgentString("gwcUrl");
        webProtocol.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webProtocol.getSettings().setDomStorageEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webProtocol.getSettings().setAppCachePath(appCachePath);
        webProtocol.getSettings().setAllowFileAccess(true);
        webProtocol.getSettings().setAppCacheEnabled(true);
        webProtocol.getSettings().setBlockNetworkImage(false);
        webProtocol.getSettings().setSupportZoom(true);
        webProtocol.requestFocus();
        webProtocol.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webProtocol.getSettings().setBuiltInZoomControls(true);
        // Returning true tells the WebView the navigation is handled, and nothing is loaded here,
        // so links tapped inside the page do not change it.
        webProtocol.setWebViewClient(new WebViewClientUtil(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    private void initData() {
        // A new empty list is made on every call; rows are added only inside the success callback.
        data = new ArrayList<YunbiGoods_Model>();
        if (NetWorkUtil.isNetworkAvailable(this)) {
            AsyncHttpClient client = new AsyncHttpClient();
            // The response reaches the JsonHttpResponseHandler callback after onCreate has
            // returned, so initWebView has already run when handler loads the page.
            client.get(HttpUtil.BASE_URL
                    + "api/app/appCloudCionAction_cloudCoinCommodity?"
                    + "brandId=" + Application.BRAND_ID + "&os="
                    + Application.OS + "&ver=" + Application.VER + "&token="
                    + Application.TOKEN + "&sessionId=" + Application.sessionId,
                    new JsonHttpResponseHandler() {
                        public void onSuccess(JSONObject re) {

                            try {
                                // rs is compared as a string: "200" parses the content, "300"
                                // sends the user to LoginActivity, and any other value is shown in
                                // a long toast.
                                if (re.getString("rs").equals("200")) {
                                    JSONObject content = re
                                            .getJSONObject("content");
                                    if (content != null) {
                                        JSONArray Commodity = content
                                                .getJSONArray("appCloudCoinCommodity");
                                        JSONArray cloudCoinImages = content
                                                .getJSONArray("cloudCoinImages");
                                        // Sized to the number of banner entries; with none the
                                        // array stays empty and handler skips the banner adapter.
                                        image=new String[cloudCoinImages.length()];
                                        for (int j = 0; j < cloudCoinImages.length(); j++) {
                                            JSONObject ShowBrand = cloudCoinImages
                                                    .getJSONObject(j);
                                            image[j] = ShowBrand
                                                    .getString("imageUrl");
                                        }
                                        int length = Commodity.length();
                                        shopkerIntegral = content.getString("shopkerIntegral");
                                        // org.json returns the text "null" for a JSON null, so a
                                        // null integral becomes "0" before it is shown or passed
                                        // on.
                                        if ("null".equals(shopkerIntegral)) {
                                            shopkerIntegral = "0";
                                        }
                                        // A state of 0 hides the native list panel and shows the
                                        // web panel; any other value does the reverse. INVISIBLE
                                        // keeps the hidden panel's space in the layout.
                                        if (content.getInt("state") == 0) {
                                            YouBiMarketView.setVisibility(View.INVISIBLE);
                                            YouBiWebView.setVisibility(View.VISIBLE);

                                        } else {
                                            YouBiMarketView.setVisibility(View.VISIBLE);
                                            YouBiWebView.setVisibility(View.INVISIBLE);
                                        }

                                        for (int i = 0; i < length; i++) {
                                            JSONObject goodsMsg = Commodity
                                                    .getJSONObject(i);
                                            // Every row carries the same shared integral. A
                                            // missing key throws JSONException, which skips the
                                            // rest of this callback, including the handler message
                                            // and the adapter.
                                            YunbiGoods_Model model = new YunbiGoods_Model(
                                                    goodsMsg.getString("commodityName"),
                                                    goodsMsg.getString("image"),
                                                    goodsMsg.getInt("id"),shopkerIntegral,
                                                    goodsMsg.getInt("price"),
                                                    goodsMsg.getInt("integral"));
                                            data.add(model);

                                        }
                                    }
                                    // handler runs on the main thread after this callback returns,
                                    // so the adapter below is set before the label and banner are
                                    // filled.
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                    GoodsMsgAdapter Adapter = new GoodsMsgAdapter(
                                            data, YunbiMarketActivity.this);
                                    // The header is added before setAdapter so that it takes
                                    // position 0, which the click listener skips.
                                    list.addHeaderView(headview);
                                    list.setAdapter(Adapter);
                                    return;
                                } else {
                                    if (re.getString("rs").equals("300")) {
                                        toAct(LoginActivity.class);
                                        return;
                                    } else {
                                        Toast.makeText(YunbiMarketActivity.this,
                                                re.getString("rs"),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached only for an rs other than "200" or "300", or after a
                            // JSONException.
                            super.onSuccess(re);
                        }
                    });
        } else {
            // Without a network no request starts, so the inherited jdtdialog is dismissed and
            // cancelled here rather than by a callback.
            showShortToast("当前没有网络连接");
            jdtdialog.dismiss();
            jdtdialog.cancel();
        }
    }

    private void initView() {
        setBackBtn();
        ReLayout = (RelativeLayout) findViewById(R.id.yunbi_market2);
        list = (ListView) findViewById(R.id.yunbi_market_listview);
        // The header is inflated without a parent and holds the banner ViewPager, while the dots
        // container, the integral label and the rule icon are looked up in the activity layout.
        headview = LayoutInflater.from(this).inflate(
                R.layout.activity_youbi_market_1_head, null);
        viewPager = (ViewPager) headview
                .findViewById(R.id.yunbi_market_viewpager);
        dots = (LinearLayout) findViewById(R.id.yunbi_market1_linLayout2);
        shopkerIntegralTV = (TextView) findViewById(R.id.gold_number);// 顾客人气值
        // 友币使用规则
        ImageView Youbi_Rule = (ImageView) findViewById(R.id.yunbi1_rule);
        Youbi_Rule.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openAct(YouBiAboutActivity.class);
            }
        });
        YouBiMarketView = (RelativeLayout) findViewById(R.id.yunbi_marker_show);
        YouBiWebView = (RelativeLayout) findViewById(R.id.yunbi_marker_web);
        // On each page change the previously highlighted dot gets viewpager_white_do and the new
        // one gets item_brand_bg; moving from page 0 to page 2 restyles child 0 and child 2 and
        // sets lastposition to 2.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((ImageView) dots.getChildAt(lastposition))
                        .setImageResource(R.drawable.viewpager_white_do);
                ((ImageView) dots.getChildAt(position))
                        .setImageResource(R.drawable.item_brand_bg);
                lastposition = position;
            }
        });

    }

    /**
     * Handles message 1 from the initData callback on the main thread and applies the parsed
     * values to views; other message codes are ignored.
     */
    public Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            if (msg.what == 1) {
                shopkerIntegralTV.setText(String.valueOf(shopkerIntegral));
                // The values after "#cduapp" are joined with no separators and sit in the URL
                // fragment. Browsers do not send the fragment to the server, so only script inside
                // the page can read them. The page is loaded once the integral is known.
                webProtocol.loadUrl(HttpUtil.BASE_URL+"m/dist/expect.html"+"#cduapp"+ Application.TOKEN+Application.sessionId+Application.BRAND_ID+shopkerIntegral);
                // With an empty image array no adapter is set and the banner stays blank.
                if (image.length > 0) {
                    ViewpagerAdapter bannerAdapter = new ViewpagerAdapter(
                            YunbiMarketActivity.this, image);
                    viewPager.setAdapter(bannerAdapter);
                }
            }
        }

        ;
    };

    /**
     * Back is passed to Application.exitBy2Click; false is returned for every key, and
     * super.onKeyDown is not called.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Application.exitBy2Click(this);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
