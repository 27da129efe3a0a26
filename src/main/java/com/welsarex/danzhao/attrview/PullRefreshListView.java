/*
 * ListView with an optional load-more footer that is added only when loading is enabled. Scroll
 * events and footer taps both go through startLoadMore(), which refuses while disabled, while the
 * footer is absent or while a load runs. The caller must call stopLoadMore() after each
 * onLoadMore(), and removeFooterView() ends loading for good until setPullLoadEnable(true) adds
 * the footer back.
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
 * A list with a "load more" footer. Scrolling to the end, or tapping the footer, calls
 * {@link PullRefreshListViewListener#onLoadMore()} while pull-load is enabled; {@link #stopLoadMore()}
 * ends each load. There is no header: positions index the data, and the footer sits at
 * position == data size (it is not a selectable item).
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface PullRefreshListViewListener {
		void onLoadMore();
	}

	private PullRefreshListViewListener mListener;
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	/**
	 * Off at first, and the footer is not in the list until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Tracks whether the footer is currently attached, so it is added or removed at most once.
	 */
	private boolean mFooterAdded = false;
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.pullrefreshlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.pullrefreshlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pullrefreshlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.pullrefreshlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The list listens to itself; a later setOnScrollListener call would replace this and stop
		// loading on scroll.
		super.setOnScrollListener(this);
		updateFooter();
	}

	/** Shows the footer (adding it back if it was removed) and enables or disables loading more. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable && !mFooterAdded) {
			addFooterView(mFooterView, null, false);
			mFooterAdded = true;
		}
		// When disabled, the footer row stays in the list but its content is hidden.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		updateFooter();
	}

	public void setPullRefreshListViewListener(PullRefreshListViewListener listener) {
		mListener = listener;
	}

	/** Ends the current load. */
	public void stopLoadMore() {
		mPullLoading = false;
		updateFooter();
	}

	/** Drops the footer when no pages are left; nothing is loaded after that. */
	public void removeFooterView() {
		mEnablePullLoad = false;
		mPullLoading = false;
		if (mFooterAdded) {
			// This calls ListView's removeFooterView(View) overload, not this method.
			removeFooterView(mFooterView);
			mFooterAdded = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end is visible after the list was scrolled (by the user or setSelection). A list
		// that fits the screen loads more by a tap on the footer instead.
		if (totalItemCount > getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& (firstVisibleItem > 0 || mScrollState != SCROLL_STATE_IDLE)) {
			startLoadMore();
		}
	}

	private void startLoadMore() {
		// mFooterAdded keeps a hidden or removed footer from starting loads through scrolling.
		if (!mEnablePullLoad || !mFooterAdded || mPullLoading || mListener == null) {
			return;
		}
		// Set before the callback, so a stopLoadMore() called synchronously inside it ends the
		// load correctly.
		mPullLoading = true;
		updateFooter();
		mListener.onLoadMore();
	}

	private void updateFooter() {
		if (mPullLoading) {
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
		} else {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}
}
