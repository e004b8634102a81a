/*
 * Keeps link navigation inside the same WebView by loading each requested URL there and returning
 * true.
 */
package com.solrirel.jupinapp.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientUtil extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
