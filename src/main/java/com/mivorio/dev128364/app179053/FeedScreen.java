/*
 * Feed screen whose list is the refreshable view of a PullToRefreshListView: pulling it calls the
 * base refresh through FeedRefreshListener, and startRefresh and stopRefresh drive the pull view's
 * spinner. List taps go to the base entry handlers with the header row subtracted.
 */
package com.mivorio.dev128364.app179053;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;

/** A dashboard feed screen with the plain pull-to-refresh list: its subclass names its feed URL. */
abstract class FeedScreen extends RSSActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private PullToRefreshListView pullRefreshList;

	@Override
	protected void setAdapter(FeedAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	@Override
	protected FeedAdapter getAdapter() {
		// The list has a header row, so ListView wraps the adapter given to setAdapter in a
		// HeaderViewListAdapter; this unwraps it to get the FeedAdapter back.
		return (FeedAdapter) ((HeaderViewListAdapter) getListView().getAdapter()).getWrappedAdapter();
	}

	@Override
	protected int getRowLayout() {
		return R.layout.rss_entry_row;
	}

	@Override
	protected ListView getListView() {
		return pullRefreshList.getRefreshableView();
	}

	@Override
	protected Intent createIntent() {
		return ActionBarHelper.createIntent(this, getClass());
	}

	@Override
	protected void startRefresh() {
		pullRefreshList.setRefreshing();
	}

	@Override
	protected void stopRefresh() {
		pullRefreshList.onRefreshComplete();
	}

	@Override
	protected boolean isListed() {
		return new ThemeHelper().isListed(this, "list");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The view must be inflated and pullRefreshList assigned before super.onCreate, because
		// getListView, startRefresh and stopRefresh all dereference that field.
		setContentView(R.layout.rss_list);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullRefreshList.setOnRefreshListener(new FeedRefreshListener(this));
		getListView().setOnItemClickListener(this);
		getListView().setOnItemLongClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** Positions count the list's header row. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 1 is the first entry (index 0), and a tap on the header at position 0 becomes
		// -1.
		handleEntryClick(position - 1);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		handleEntryLongClick(position - 1);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
