/*
 * RSS list screen built on RSSActivityBase. It supplies the feed address, row layouts, detail
 * screen and a pull-to-refresh list for the base class's feed handling. onCreate sets up the
 * list's refresh, click and long-click listeners before calling super.onCreate. Click positions
 * are shifted by pageOffset to account for the list's header row. The list's scroll state is saved
 * in the instance bundle and restored in onResume.
 */
package com.mivorio.dev128364.app179053;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;

public class Rss22779 extends RSSActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * Static, so one helper instance serves every Rss22779 screen.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	private PullToRefreshListView pullRefreshList;

	private boolean loadingMore = false;
	private boolean mediaMode = false;
	ContentMode contentMode = ContentMode.SHOW_RSS_CONTENT;
	private Parcelable listState = null;
	/**
	 * Starts at 0 and becomes -1 in onCreate; it is added to every clicked position.
	 */
	private int pageOffset = 0;
	private int layoutStyle = 0;
	
	@Override
	protected final ContentMode getContentMode(){
		return contentMode;
	}
	
	@Override
	protected final void setAdapter(FeedAdapter adapter){
        if(pullRefreshList != null){
            ListView lv = pullRefreshList.getRefreshableView();
            if(lv != null){
                lv.setAdapter(adapter);
            }
        }
    }
	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Rss22779_rss_feed_url);
	}
	@Override
	protected final boolean isLoadingMore() {
		return loadingMore;
	}
	@Override
	protected final boolean isMediaMode() {
		return mediaMode;
	}
	/**
	 * Plain rows are used only when neither loading-more nor media mode is on; either flag
	 * switches to media rows. A layoutStyle of 1 picks the card variant of either kind.
	 */
	@Override
	protected final int getRowLayout() {
		if(!loadingMore && !mediaMode) {
			if(layoutStyle == 1)
				return R.layout.rss_entry_row_card;
			else
				return R.layout.rss_entry_row; 
		}
		else {
			if(layoutStyle == 1)
				return R.layout.rss_media_entry_row_card;
			else
				return R.layout.rss_media_entry_row;
		}
	}
	/**
	 * Returns null until onCreate has found the pull-to-refresh list.
	 */
	@Override
	protected final ListView getListView() {
		if(pullRefreshList != null)
            return pullRefreshList.getRefreshableView();
		else
			return null;
    }
	@Override
    protected final FeedAdapter getAdapter() {
        if(pullRefreshList != null){
            ListView lv = pullRefreshList.getRefreshableView();
            if(lv != null){
                // The cast relies on ListView having wrapped the FeedAdapter in a
                // HeaderViewListAdapter, as it does when header or footer views are present.
                HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter)lv.getAdapter();
                return (FeedAdapter)wrapperAdapter.getWrappedAdapter();
            }
        }
        return null;
	}
	@Override
	protected final void startRefresh() {
        if(pullRefreshList != null){
		    pullRefreshList.setRefreshing();
        }
	}
	@Override
	protected final void stopRefresh() {
        if(pullRefreshList != null){
		    pullRefreshList.onRefreshComplete();
        }
	}
	@Override
	protected final Class<?> getDetailActivityClass() {
		return RSSClassicContentActivity.class; 
	}
	@Override
	protected final boolean isListed() {
		return themeHelper.isListed(this, "list");
	}
	@Override
	protected final Intent createIntent() {
		return ActionBarHelper.createIntent(this, Rss22779.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.rss_list_rss22779);
		
		pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		//	Compensates for the header row of the pull-to-refresh list
		pageOffset--;

        if(pullRefreshList != null) {
            pullRefreshList.setOnRefreshListener(new FeedRefreshListener(this));
            ListView lv = pullRefreshList.getRefreshableView();
            if(lv != null) {
                lv.setFooterDividersEnabled(false);
                // Style 0 draws 2-pixel coloured dividers, and the card style 1 removes dividers
                // entirely.
                if(layoutStyle == 0) {
                    lv.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
                    lv.setDividerHeight(2);
                }
                else if(layoutStyle == 1) {
                	lv.setDivider(null);
                	lv.setDividerHeight(0);
                }
                lv.setOnItemLongClickListener(this);
                lv.setOnItemClickListener(this);
            }
        }
		// super.onCreate runs last, after the list and listeners exist, so any base-class use of
		// getListView or setAdapter during it finds the list.
		super.onCreate(savedInstanceState);		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Example: the first feed entry sits at list position 1 after the header, and with
        // pageOffset -1 it becomes entry 0.
        handleEntryClick(pageOffset + position);
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		handleEntryLongClick(pageOffset + position);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
	@Override
	protected void onRestoreInstanceState(Bundle state){
		// The state is held until onResume, which applies it once and then clears it.
		listState = state.getParcelable("listState");
		super.onRestoreInstanceState(state);
	}
	@Override
	protected void onResume() {
		if(listState != null) {
			if(pullRefreshList != null) {
                ListView lv = pullRefreshList.getRefreshableView();
                lv.onRestoreInstanceState(listState);
            }
			listState = null;
		}
		super.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if(pullRefreshList != null) {
            ListView lv = pullRefreshList.getRefreshableView();
            // The live list position replaces listState before saving; without a list, the last
            // held value is stored.
            listState = lv.onSaveInstanceState();
        }
		outState.putParcelable("listState", listState);
	}
}
