package com.mivorio.dev128364.app179053;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

/**
 * The base of the feed list screens. Shows the stored items of the screen's feed (FeedItems), newest first and 25 a page
 * (the footer loads the next page), has RssService refresh the feed when the store has none or the last refresh is an
 * hour old, on pull and from the menu, and opens an entry (tap) or its options (long press).
 */
public abstract class RSSActivityBase extends SherlockActivity {

	static final int PAGE_SIZE = 25;
	private static final long REFRESH_AFTER_MS = 60 * 60 * 1000L;

	long channelId;
	private int pages = 1;
	private FeedAdapter adapter;
	private View loadMore;
	private FeedController controller;

	protected abstract void setAdapter(FeedAdapter adapter);

	protected abstract FeedAdapter getAdapter();

	protected abstract String getFeedUrl();

	protected abstract int getRowLayout();

	protected abstract ListView getListView();

	/** The intent that opens this screen again (Up from the entry screen). */
	protected abstract Intent createIntent();

	protected abstract void startRefresh();

	protected abstract void stopRefresh();

	protected ContentMode getContentMode() {
		return ContentMode.SHOW_RSS_CONTENT;
	}

	/** The feed's rows are the media rows (asked as a YouTube feed). */
	protected boolean isLoadingMore() {
		return false;
	}

	protected boolean isMediaMode() {
		return false;
	}

	protected Class<?> getDetailActivityClass() {
		return RSSClassicContentActivity.class;
	}

	/** The screen is one of the dashboard's rows (its action bar shows Up). */
	protected boolean isListed() {
		return false;
	}

	/** The subclass has set its content view and wired its list before it calls this. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.setup(getSupportActionBar(), false, isListed());
		// Stored items and the refresh date are keyed by the hash of the feed URL, so two URLs
		// with the same hash share them.
		channelId = getFeedUrl().hashCode();
		ListView list = getListView();
		View footer = getLayoutInflater().inflate(R.layout.rss_list_footer, list, false);
		loadMore = footer.findViewById(R.id.load_more);
		// The footer is selectable, so a tap on it reaches handleEntryClick with an index at or
		// past the item count.
		list.addFooterView(footer, null, true);
		// This must run before the count check below, because reload creates the adapter.
		reload();

		controller = new FeedController(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mivorio.dev128364.app179053.intent.action.FEED_STARTING");
		filter.addAction("com.mivorio.dev128364.app179053.intent.action.FEED_PROCESSED");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The receiver stays registered until onDestroy unregisters it.
		registerReceiver(controller, filter);

		// The feed refreshes at start when nothing is stored or the last refresh is over an hour
		// old.
		if (adapter.getCount() == 0 || isOutdated()) refresh(false);
	}

	private boolean isOutdated() {
		// Refresh dates are saved under the channel id. When no date comes back, the feed counts
		// as outdated.
		String last = getSharedPreferences("com.mivorio.dev128364.app179053.RssRefreshDates", 0).getString(String.valueOf(channelId), null);
		Date date = DateParser.parse(last);
		// One hour is 3,600,000 ms.
		return date == null || System.currentTimeMillis() - date.getTime() > REFRESH_AFTER_MS;
	}

	/** Has RssService read the feed again; the controller shows the new items when it is done. */
	void refresh(boolean userAction) {
		startRefresh();
		// Items that are no longer in the feed are kept, because REMOVE_ITEMS_NOT_IN_FEED is
		// false.
		startService(new Intent(this, RssService.class).putExtra("CHANNEL_ID", channelId).putExtra("URL", getFeedUrl())
				.putExtra("MEDIA_SUPPORT", isMediaMode()).putExtra("YOU_TUBE_FEED", isLoadingMore())
				.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false));
	}

	/** Back to the first page. */
	void reset() {
		// This takes effect at the next reload.
		pages = 1;
	}

	/** Shows the stored items of the pages asked for. */
	void reload() {
		Cursor c = getContentResolver().query(FeedItems.CONTENT_URI, null, "channel_id = ?", new String[] { String.valueOf(channelId) },
				"date_ms DESC, _id ASC LIMIT " + pages * PAGE_SIZE);
		if (adapter == null) {
			adapter = new FeedAdapter(this, getRowLayout(), c);
			setAdapter(adapter);
		} else {
			adapter.changeCursor(c);
		}
		// The footer shows only when the last page came back full. Two pages give a limit of 50:
		// 50 rows show the footer and 43 hide it. A feed of exactly 50 items still shows it, and
		// one more tap hides it.
		loadMore.setVisibility(adapter.getCount() >= pages * PAGE_SIZE ? View.VISIBLE : View.GONE);
	}

	/** Opens the entry at index (rows counted from 0), or loads the next page when index is the footer's. */
	protected void handleEntryClick(int index) {
		if (index < 0) return;
		// An index at or past the count is the footer.
		if (index >= adapter.getCount()) {
			pages++;
			reload();
			return;
		}
		Cursor c = (Cursor) adapter.getItem(index);
		if (getContentMode() == ContentMode.SHOW_RSS_CONTENT) {
			// PARENT_INTENT lets Up on the entry screen return here.
			startActivity(new Intent(this, getDetailActivityClass()).putExtra("ENTRY_ID", c.getLong(c.getColumnIndexOrThrow(FeedItems._ID)))
					.putExtra("CHANNEL_ID", channelId).putExtra("PARENT_INTENT", createIntent()));
		} else {
			RSSClassicContentActivity.openInBrowser(this, FeedAdapter.text(c, "link"));
		}
	}

	/** The entry's options: open it, open its link in a browser, share its link. */
	protected void handleEntryLongClick(final int index) {
		// The footer and negative indexes have no options.
		if (index < 0 || index >= adapter.getCount()) return;
		Cursor c = (Cursor) adapter.getItem(index);
		final String title = FeedAdapter.text(c, "title");
		final String link = FeedAdapter.text(c, "link");
		CharSequence[] options = { getString(R.string.rss_open), getString(R.string.rss_open_in_browser), getString(R.string.rss_share) };
		new AlertDialog.Builder(this).setTitle(title).setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// Open takes the tap path, so the content mode decides between the entry
					// screen and the browser.
					handleEntryClick(index);
				} else if (which == 1) {
					RSSClassicContentActivity.openInBrowser(RSSActivityBase.this, link);
				} else {
					RSSClassicContentActivity.share(RSSActivityBase.this, title, link);
				}
			}
		}).show();
	}

	/** The screens inflate their own menu (Refresh) first. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBarHelper.addMenuItems(getSupportMenuInflater(), menu, false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			refresh(true);
			return true;
		}
		return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 comes from DialogFactory.
		return id == 0 ? DialogFactory.create(this) : super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(controller);
		// changeCursor(null) closes the last cursor.
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
