/*
 * ListView with a footer that shows loading, load more, all loaded or no data, driven by the
 * loadEnable, isLoading and resultSize flags. Scroll events and footer taps both go through
 * startLoad(), which refuses while a load is running or loading is disabled. The caller must call
 * onLoadComplete() after each onLoad(); until then, no further load starts. The caller sets
 * setLoadEnable(false) and setResultSize() to pick the final footer text.
 */
package com.welsarex.danzhao.attrview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsarex.danzhao.R;

/**
 * A list with a load-more footer. Reaching the end by scrolling, or tapping the footer, calls
 * {@link OnLoadListener#onLoad()} while loading is enabled; {@link #onLoadComplete()} ends each
 * load. There is no header, so tap positions are data indexes; the footer is not a list item.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener onLoadListener;
	private View footer;
	private ProgressBar loading;
	private TextView more;
	private TextView loadFull;
	private TextView noData;
	/**
	 * True from the start, so a new list shows 加载更多.
	 */
	private boolean loadEnable = true;
	private boolean isLoading = false;
	/**
	 * Read only when loading is disabled: 0 shows noData, anything else shows loadFull.
	 */
	private int resultSize = 0;
	private int scrollState = SCROLL_STATE_IDLE;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		more = (TextView) footer.findViewById(R.id.more);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
		// Not selectable: a tap on the footer never reaches the OnItemClickListener.
		addFooterView(footer, null, false);
		// The list listens to itself; a later setOnScrollListener call would replace this and stop
		// loading on scroll.
		super.setOnScrollListener(this);
		updateFooter();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** false when no pages are left; the footer then shows that everything is loaded. */
	public void setLoadEnable(boolean enable) {
		loadEnable = enable;
		updateFooter();
	}

	/** Ends the current load. */
	public void onLoadComplete() {
		isLoading = false;
		updateFooter();
	}

	/** The number of rows loaded so far. */
	public void setResultSize(int size) {
		resultSize = size;
		updateFooter();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The last item is visible after the list was scrolled (by the user or setSelection).
		// A list that fits the screen loads more by a tap on the footer instead.
		if (totalItemCount > getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& (firstVisibleItem > 0 || scrollState != SCROLL_STATE_IDLE)) {
			startLoad();
		}
	}

	private void startLoad() {
		// While the end stays visible onScroll keeps firing; isLoading makes those calls no-ops
		// until onLoadComplete().
		if (!loadEnable || isLoading || onLoadListener == null) {
			return;
		}
		// Set before onLoad(), so an onLoadComplete() called synchronously inside it ends the load
		// correctly.
		isLoading = true;
		updateFooter();
		onLoadListener.onLoad();
	}

	private void updateFooter() {
		// All four parts are hidden first, so exactly one state shows.
		loading.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		loadFull.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		// Loading outranks the others, then enabled, then the no-data and all-loaded ends.
		if (isLoading) {
			loading.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			more.setText("正在加载...");
		} else if (loadEnable) {
			more.setVisibility(View.VISIBLE);
			more.setText("加载更多");
		} else if (resultSize == 0) {
			noData.setVisibility(View.VISIBLE);
		} else {
			loadFull.setVisibility(View.VISIBLE);
		}
	}
}
