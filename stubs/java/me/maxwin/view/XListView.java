/*
 * Stand-in for the XListView pull-to-refresh list (outside UI code, not served). A header row,
 * always list position 0, shows the pull hint and the last refresh time; pulling it down past its
 * height and letting go asks the listener to refresh. When loading more is enabled, a footer row
 * asks for the next page when tapped or pulled up at the end of the list.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.zhongfubao.R;

public class XListView extends ListView {
    private static final int PULL_DISTANCE = 60;

    private final View header;
    private final View footer;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footerHint;
    private IXListViewListener listener;
    private boolean pullRefresh = true;
    private boolean pullLoad;
    private boolean refreshing;
    private boolean loading;
    private boolean footerAdded;
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header);
        footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        header.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setText(R.string.xlistview_header_hint_normal);
    }

    public void stopLoadMore() {
        loading = false;
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Only the hint text changes while pulling here, whereas in XListView the header grows
            // with the finger and springs back on release.
            if (downY >= 0 && pullRefresh && !refreshing && getFirstVisiblePosition() == 0) {
                headerHint.setText(ev.getRawY() - downY > PULL_DISTANCE ? R.string.xlistview_header_hint_ready
                        : R.string.xlistview_header_hint_normal);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            float dy = downY < 0 ? 0 : ev.getRawY() - downY;
            downY = -1;
            // A release more than 60 pixels below the touch-down point starts a refresh in this
            // stub, while XListView compares the stretched header's height with its full height.
            if (dy > PULL_DISTANCE && pullRefresh && !refreshing && getFirstVisiblePosition() == 0) {
                refreshing = true;
                headerHint.setText(R.string.xlistview_header_hint_loading);
                if (listener != null) {
                    listener.onRefresh();
                }
            } else if (dy < -PULL_DISTANCE && getLastVisiblePosition() >= getCount() - 1) {
                startLoadMore();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        if (pullLoad && !loading && listener != null) {
            loading = true;
            footerHint.setText(R.string.xlistview_header_hint_loading);
            listener.onLoadMore();
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
