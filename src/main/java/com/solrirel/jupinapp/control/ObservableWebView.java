/*
 * A WebView that forwards each scroll change to an optional listener as a delta rather than an
 * absolute position.
 */
package com.solrirel.jupinapp.control;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** 滚动时回调滚动距离的 WebView */
public class ObservableWebView extends WebView {
	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// Deltas are new minus old: scrolling from top 100 to 140 reports dy 40. With no
			// listener set, nothing is reported.
			mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
		}
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	public interface OnScrollChangedCallback {
		void onScroll(int dx, int dy);
	}
}
