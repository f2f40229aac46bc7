package com.example.zhao.XListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.zhao1.R;

/**
 * A list whose first row is a pull header and whose last row is a load-more footer: pulling the
 * top down refreshes, tapping the footer or pulling the bottom up loads the next page.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeaderContent, mFooterContent;
	private TextView mHeaderHint, mFooterHint;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private float mLastY = -1;
	private float mPulled = 0;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderContent.setVisibility(View.GONE);
		addHeaderView(header, null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	private void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Offers load more only while pages remain after the current one.
	 */
	public void IsPullEnable(int totalPages, int currentPage) {
		setPullLoadEnable(currentPage < totalPages);
	}

	/**
	 * Shows the header in its refreshing state; the caller sends the request.
	 */
	public void setRefreshing() {
		mRefreshing = true;
		mHeaderContent.setVisibility(View.VISIBLE);
		mHeaderHint.setText("正在加载...");
	}

	/**
	 * Ends a refresh or a load and redraws the rows, which the caller has changed.
	 */
	public void resetState() {
		mRefreshing = false;
		mLoading = false;
		mHeaderContent.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
		if (getAdapter() instanceof HeaderViewListAdapter) {
			((BaseAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter())
					.notifyDataSetChanged();
		}
	}

	/**
	 * @param noData true when there are no rows: no divider is drawn above the footer
	 */
	public void resetDivider(boolean noData) {
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(!noData);
	}

	private void startLoadMore() {
		if (mPullLoadEnable && !mLoading && !mRefreshing && mListener != null) {
			mLoading = true;
			mFooterHint.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float threshold = 60 * getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			mPulled += ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefreshEnable && !mRefreshing && mPulled > 0
					&& getFirstVisiblePosition() == 0) {
				mHeaderContent.setVisibility(View.VISIBLE);
				mHeaderHint.setText(mPulled > threshold ? "松开刷新数据" : "下拉刷新");
			}
			break;
		default:
			if (mPullRefreshEnable && !mRefreshing && mPulled > threshold
					&& getFirstVisiblePosition() == 0 && mListener != null) {
				setRefreshing();
				mListener.onRefresh();
			} else if (-mPulled > threshold && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			} else if (!mRefreshing) {
				mHeaderContent.setVisibility(View.GONE);
			}
			mLastY = -1;
			mPulled = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
