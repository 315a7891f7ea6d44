/*
 * As the finger drags past the list ends, this grows a header container's height and a footer's
 * bottom margin from 0, at 1/1.8 of the finger distance. On release it decides whether to start a
 * refresh or a load. mPullRefreshing and mPullLoading stay set until stopRefresh or stopLoadMore;
 * they block a second callback and freeze the footer margin. The footer is attached on the first
 * setAdapter, and load-more is off until setPullLoadEnable(true).
 */
package com.dalnetix.egeanpedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部（xlistview_header）拉出超过自身高度后松手
 * 回调 onRefresh()；底部（xlistview_footer）点击或上拉超过 PULL_LOAD_MORE_DELTA 后松手
 * 回调 onLoadMore()。stopRefresh()/stopLoadMore() 收起。
 */
public class XListView extends ListView {

	/**
	 * Divisor for finger movement: 90px of drag adds 50px of header or footer.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer margin in pixels beyond which a release starts a load.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no previous position, so the next event seeds it from its raw Y.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderContainer;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The pulled header must exceed this height to refresh, and it rests at this height while
	 * refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing;

	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;
	private View mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部容器高度从 0 起随下拉变化，内容贴底显示
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// Height 0 keeps the header hidden until pulled.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderViewHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			// Resets the footer to the normal hint with the spinner hidden.
			setFooterState(false);
			// A tap starts a load too, ignored while one is already running.
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// setHeaderHeight also resets the arrow and hint, since mPullRefreshing is now false.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Restores the hint; the margin was already reset to 0 on release.
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After the reset on release, the first event of the next gesture seeds the last Y even if
		// it is not a DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta is a downward drag.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows on a downward drag at the top row, and once open it tracks both
			// directions; a 36px move adds 20px.
			if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (deltaY / OFFSET_RADIO) + headerHeight());
				// Pins the list to the top so the drag stretches the header instead of scrolling
				// rows.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && (footerMargin() > 0 || deltaY < 0)) {
				setFooterMargin(footerMargin() + (int) (-deltaY / OFFSET_RADIO));
			}
			break;
		// Every action other than DOWN and MOVE, including UP and CANCEL, ends the pull.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Refresh starts once per pull, and only past the content height.
				if (!mPullRefreshing && headerHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState();
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中停在头部高度，否则收起
				setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// The margin is read first and reset to 0 before startLoadMore, because
				// setFooterMargin does nothing once mPullLoading is set and the footer would stay
				// stretched.
				boolean load = mEnablePullLoad && footerMargin() > PULL_LOAD_MORE_DELTA;
				setFooterMargin(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// Passing every event on lets the list still scroll and handle clicks.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// A second tap or pull while loading is ignored.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		// The spinner replaces the hint until stopLoadMore restores it through setFooterState.
		mFooterHint.setVisibility(View.INVISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int headerHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
		setHeaderState();
	}

	/** 提示：下拉刷新 / 松开刷新数据 / 正在加载... */
	private void setHeaderState() {
		mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		if (mPullRefreshing) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else if (headerHeight() > mHeaderViewHeight) {
			mHeaderArrow.setRotation(180);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderArrow.setRotation(0);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		// While load-more is disabled or a load is running, the margin is frozen.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
		// Switches to the ready hint above 50px: 51 shows ready, 50 does not.
		setFooterState(lp.bottomMargin > PULL_LOAD_MORE_DELTA);
	}

	/** 提示：查看更多 / 松开载入更多 */
	private void setFooterState(boolean ready) {
		mFooterProgressBar.setVisibility(View.INVISIBLE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}
}
