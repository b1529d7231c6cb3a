/*
 * Answers the hooks of RSSActivityBase for a single feed whose URL comes from a string resource:
 * it supplies the row layout, list view, adapter and detail activity, and starts or stops the
 * pull-to-refresh spinner on request. onCreate builds the list and its listeners before handing on
 * to the base class. Item taps are shifted by headerCount before they reach the base handlers. The
 * list's scroll position is saved under "listState" and put back on the next onResume.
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

/**
 * Shows the content of an RSS feed as a list of posts.
 */
public class Rss58125 extends RSSActivityBase
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Static, so one helper serves every instance of this activity.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();

    private PullToRefreshListView pullRefreshList;
    private boolean loading = false;
    private boolean mediaEnabled = false;
    ContentMode contentState = ContentMode.SHOW_RSS_CONTENT;
    private Parcelable listState = null;
    /**
     * Offset added to each clicked list position; onCreate lowers it from 0 to -1.
     */
    private int headerCount = 0;
    /**
     * 0 gives thin coloured dividers and plain rows, 1 gives no dividers and card rows; it stays 0
     * in this class.
     */
    private int dividerStyle = 0;

    @Override
    protected final ContentMode getContentMode() {
        return contentState;
    }

    @Override
    protected final void setAdapter(FeedAdapter adapter) {
        if (pullRefreshList != null) {
            ListView listView = pullRefreshList.getRefreshableView();

            if (listView != null) {
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    protected final String getFeedUrl() {
        return this.getString(R.string.Rss58125_rss_feed_url);
    }

    @Override
    protected final boolean isLoadingMore() {
        return loading;
    }

    @Override
    protected final boolean isMediaMode() {
        return mediaEnabled;
    }

    /**
     * Media rows are chosen while loading or in media mode; with both false and dividerStyle 0, as
     * here, this returns rss_entry_row.
     */
    @Override
    protected final int getRowLayout() {
        if (loading || mediaEnabled) {
            if (dividerStyle == 1)
                return R.layout.rss_media_entry_row_card;
            else
                return R.layout.rss_media_entry_row;
        } else {
            if (dividerStyle == 1)
                return R.layout.rss_entry_row_card;
            else
                return R.layout.rss_entry_row;
        }
    }

    @Override
    protected final ListView getListView() {
        return (pullRefreshList != null) ? pullRefreshList.getRefreshableView() : null;
    }

    /**
     * Unwraps the list's adapter, which must be a HeaderViewListAdapter; any other adapter type
     * makes this cast throw ClassCastException.
     */
    @Override
    protected final FeedAdapter getAdapter() {
        if (pullRefreshList != null) {
            ListView listView = pullRefreshList.getRefreshableView();

            if (listView != null) {
                return (FeedAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
            }
        }
        return null;
    }

    @Override
    protected final void startRefresh() {
        if (pullRefreshList != null) {
            pullRefreshList.setRefreshing();
        }
    }

    @Override
    protected final void stopRefresh() {
        if (pullRefreshList != null) {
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
        return ActionBarHelper.createIntent(this, Rss58125.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflate our UI from its XML layout description.
        setContentView(R.layout.rss_list_rss58125);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // Sets the offset to -1, so a tap at list position 1 reaches handleEntryClick as index 0.
        headerCount--;
        if (pullRefreshList != null) {
            // Set a listener to be invoked when the list should be refreshed.
            pullRefreshList.setOnRefreshListener(new FeedRefreshListener(this));

            ListView listView = pullRefreshList.getRefreshableView();
            if (listView != null) {
                // No divider above the footer
                listView.setFooterDividersEnabled(false);
                if (dividerStyle == 0) {
                    // Style 0: a divider drawn in list_divider_color, 2 pixels high.
                    listView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.list_divider_color)));
                    listView.setDividerHeight(2);
                } else if (dividerStyle == 1) {
                    listView.setDivider(null);
                    listView.setDividerHeight(0);
                }
                listView.setOnItemLongClickListener(this);
                listView.setOnItemClickListener(this);
            }
        }
        // Called last, so the list view and its listeners already exist when the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getSupportMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * List item click
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // With headerCount at -1, position 3 becomes entry 2.
        handleEntryClick(headerCount + position);

    }

    /**
     * List long click
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        handleEntryLongClick(headerCount + position);
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Kept until onResume, which runs after this and applies it to the list.
        listState = savedInstanceState.getParcelable("listState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Applies a restored scroll state once, then clears it so later resumes keep the current
        // position.
        if (listState != null) {
            if (pullRefreshList != null) {
                pullRefreshList.getRefreshableView().onRestoreInstanceState(listState);
            }
            listState = null;
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (pullRefreshList != null) {
            // Captures the list's scroll state and stores it under the same key that
            // onRestoreInstanceState reads.
            listState = pullRefreshList.getRefreshableView().onSaveInstanceState();
        }
        savedInstanceState.putParcelable("listState", listState);
    }
}
