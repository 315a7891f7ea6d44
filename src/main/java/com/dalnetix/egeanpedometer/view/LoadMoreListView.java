/*
 * onScroll records the last visible position. When scrolling stops with the last row (footer
 * included) on screen, the footer is shown and the listener is called once. isLoading blocks
 * further calls until the caller ends the load with onLoadComplete.
 */
package com.dalnetix.egeanpedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalnetix.egeanpedometer.R;

/**
 * 滑到底部停下时加载更多：显示底部“正在加载...”并回调 loadMore()，
 * 直到调用 onLoadComplete()。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private View mFooter;
	private OnLoadMore mLoadMore;
	private boolean isLoading;
	private int lastVisibleItem;
	private int totalItemCount;

	public interface OnLoadMore {
		void loadMore();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, null);
		mFooter = footer.findViewById(R.id.load_more_footer);
		// Added as not selectable, so tapping the footer fires no item click.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore loadMore) {
		mLoadMore = loadMore;
	}

	public void onLoadComplete() {
		isLoading = false;
		mFooter.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One past the last visible position, and equal to totalItemCount only when the end is on
		// screen; positions 15 to 19 of 20 give 15 + 5 = 20.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount && !isLoading
				&& mLoadMore != null) {
			isLoading = true;
			mFooter.setVisibility(View.VISIBLE);
			mLoadMore.loadMore();
		}
	}
}
