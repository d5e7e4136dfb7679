package com.eldetec.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * List that asks for its next page. When the user scrolls to the last item, onLoadMore is called
 * once and a spinner shows in the footer. No further call is made until the screen calls
 * onLoadMoreComplete, which also hides the spinner.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Told when the list has been scrolled to its end and the next page should be loaded.
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private boolean isLoadingMore;
	private int currentScrollState = SCROLL_STATE_IDLE;
	private int lastLoadItemCount = -1;
	private ProgressWheel footerWheel;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The footer is added before any adapter is set, as older platforms require. It is not
		// selectable, so item clicks never report its position.
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		int padding = size / 4;
		footer.setPadding(0, padding, 0, padding);
		footerWheel = new ProgressWheel(context);
		footerWheel.setVisibility(View.GONE);
		footer.addView(footerWheel, new LinearLayout.LayoutParams(size, size));
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * Ends the current load: hides the footer spinner and lets the next scroll to the end ask for
	 * another page.
	 */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		footerWheel.stopSpinning();
		footerWheel.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll by the user starts a load, so a short list that already shows its last
		// item does not ask again on every layout pass. The same end asks once per touch.
		if (onLoadMoreListener == null || isLoadingMore || currentScrollState == SCROLL_STATE_IDLE
				|| totalItemCount == lastLoadItemCount) {
			return;
		}
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoadingMore = true;
			lastLoadItemCount = totalItemCount;
			footerWheel.setVisibility(View.VISIBLE);
			footerWheel.spin();
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		currentScrollState = scrollState;
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			lastLoadItemCount = -1;
		}
	}
}
