package com.zenmenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 可下拉刷新、滑到底部加载更多的列表
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/** 拉动距离与头部移动距离之比 */
	private static final int RATIO = 2;

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;
	private static final int STATE_LOADING_MORE = 4;

	private View headView;
	private TextView headTipsTxt;
	private TextView headLastUpdatedTxt;
	private View headProgress;
	private int headContentHeight;

	private View footView;
	private TextView footTipsTxt;
	private View footProgress;
	/** 最近一次加载已没有更多数据 */
	private boolean isNoMore;
	private int countBeforeLoad;

	private int state = STATE_DONE;
	private boolean isRecored;
	private int startY;
	private int firstItemIndex;

	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.my_list_view_head, null);
		headTipsTxt = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headLastUpdatedTxt = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headProgress = headView.findViewById(R.id.head_progressBar);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// 头部平时藏在列表上方
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.my_list_view_foot, null);
		footTipsTxt = (TextView) footView.findViewById(R.id.foot_tipsTextView);
		footProgress = footView.findViewById(R.id.foot_progressBar);
		OnClickListener loadMoreListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		};
		// 点底部任意处（含提示文字）都加载更多
		footView.setOnClickListener(loadMoreListener);
		footTipsTxt.setOnClickListener(loadMoreListener);
		addFooterView(footView, null, false);

		setOnScrollListener(this);
	}

	public interface OnRefreshListener {
		/** 下拉刷新：从头重新加载 */
		void onRefresh();

		/** 加载更多：接着已有的数据加载 */
		void onLoadMore();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 显示刷新中的头部并开始刷新
	 */
	public void performRefresh() {
		state = STATE_REFRESHING;
		changeHeaderViewByState();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 加载完成。begin 为 0 表示刷新完成，否则为加载更多完成；加载更多后数据未增加即没有更多了
	 */
	public void onRefreshComplete(int begin, int size) {
		int count = getDataCount();
		if (begin == 0) {
			isNoMore = false;
			headLastUpdatedTxt.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		} else if (state == STATE_LOADING_MORE) {
			isNoMore = count <= countBeforeLoad;
		}
		state = STATE_DONE;
		changeHeaderViewByState();
		changeFootViewByState(count);
	}

	/**
	 * 显示或隐藏加载更多
	 */
	public void setFootViewVisibility(int visibility) {
		footView.setVisibility(visibility);
	}

	private int getDataCount() {
		ListAdapter adapter = getAdapter();
		if (adapter == null)
			return 0;
		return adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	private void loadMore() {
		if (state != STATE_DONE || isNoMore || refreshListener == null
				|| footView.getVisibility() != View.VISIBLE) {
			return;
		}
		state = STATE_LOADING_MORE;
		countBeforeLoad = getDataCount();
		footTipsTxt.setText("正在加载...");
		footProgress.setVisibility(View.VISIBLE);
		refreshListener.onLoadMore();
	}

	private void changeFootViewByState(int count) {
		footProgress.setVisibility(View.GONE);
		if (count == 0) {
			footTipsTxt.setText("");
		} else if (isNoMore) {
			footTipsTxt.setText("没有更多了");
		} else {
			footTipsTxt.setText("加载更多");
		}
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case STATE_PULL_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headTipsTxt.setText("下拉刷新");
			break;
		case STATE_RELEASE_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headTipsTxt.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			headTipsTxt.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			headTipsTxt.setText("下拉刷新");
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最底部时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && getDataCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null && state != STATE_REFRESHING && state != STATE_LOADING_MORE) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (isRecored) {
					int pull = (tempY - startY) / RATIO;
					if (pull > 0) {
						state = pull >= headContentHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
						changeHeaderViewByState();
						headView.setPadding(0, pull - headContentHeight, 0, 0);
					} else if (state != STATE_DONE) {
						state = STATE_DONE;
						changeHeaderViewByState();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == STATE_RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
					performRefresh();
				} else if (state == STATE_PULL_TO_REFRESH || state == STATE_RELEASE_TO_REFRESH) {
					state = STATE_DONE;
					changeHeaderViewByState();
				}
				isRecored = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
