package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list the user pulls down at its top to refresh it. Its one header row says "Pull to refresh", or "Refreshing…"
 * between setRefreshing() and onRefreshComplete(); these only show the state, the listener is told by the pull alone.
 */
public class PullToRefreshListView extends FrameLayout {

	private static final int PULL_DP = 80;

	private final ListView list;
	private final TextView header;
	private OnRefreshListener listener;
	private boolean refreshing;
	/**
	 * -1 means no pull is being tracked. A pull starts only while the list is at its top.
	 */
	private float startY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		header = new TextView(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		header.setPadding(padding, padding, padding, padding);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.rss_pull_to_refresh);
		// The header is not selectable, so a tap on it is not an item click.
		list.addHeaderView(header, null, false);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getRefreshableView() {
		return list;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Shows the refreshing state. */
	public void setRefreshing() {
		refreshing = true;
		header.setText(R.string.rss_refreshing);
	}

	/** The refresh is over. */
	public void onRefreshComplete() {
		refreshing = false;
		header.setText(R.string.rss_pull_to_refresh);
	}

	public void performRefresh() {
		setRefreshing();
		if (listener != null) listener.onRefresh();
	}

	private boolean atTop() {
		// The list is at its top when the first row shows and its top edge is not above the
		// padding. An empty list counts as at the top.
		return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull can also begin partway through a gesture, once scrolling up reaches the top.
			if (startY < 0 && atTop()) startY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The drag must exceed 80 dp, which is 240 px at density 3. No new refresh starts
			// while one is showing.
			if (startY >= 0 && !refreshing && event.getY() - startY > PULL_DP * getResources().getDisplayMetrics().density) {
				performRefresh();
			}
			startY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			break;
		}
		// The event always reaches the list as well, so it scrolls as usual during a pull.
		return super.dispatchTouchEvent(event);
	}
}
