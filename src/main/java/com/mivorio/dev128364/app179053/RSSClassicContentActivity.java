/*
 * Shows one stored feed item, looked up by its ENTRY_ID extra, with its title, date and HTML
 * content in a WebView. The menu shares the link or opens it in a browser, and Up reopens the
 * PARENT_INTENT the list screen passed. The static helpers openInBrowser and share are also used
 * by RSSActivityBase's entry options.
 */
package com.mivorio.dev128364.app179053;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/** The entry screen: a feed item (extra ENTRY_ID) with its title, date and content; shares it or opens its link. */
public class RSSClassicContentActivity extends SherlockActivity {

	/**
	 * These fields start empty and are filled in onCreate, so the menu actions never see null.
	 */
	private String title = "";
	private String link = "";

	static void openInBrowser(Context context, String link) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	static void share(Context context, String title, String link) {
		start(context, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, link));
	}

	/**
	 * An ActivityNotFoundException, thrown when no installed app takes the intent, becomes a toast
	 * instead of a crash.
	 */
	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.no_app_found_to_open_url, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing ENTRY_ID gives the id -1, which should match no row and lead to the not-found
		// path below.
		Cursor c = getContentResolver().query(ContentUris.withAppendedId(FeedItems.CONTENT_URI, getIntent().getLongExtra("ENTRY_ID", -1)),
				null, null, null, null);
		// When the query returns no cursor or no row, the screen shows a toast and closes before
		// any layout is set.
		if (c == null || !c.moveToFirst()) {
			if (c != null) c.close();
			Toast.makeText(this, R.string.rss_entry_not_found, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setContentView(R.layout.rss_entry_content);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		title = FeedAdapter.text(c, "title");
		link = FeedAdapter.text(c, "link");
		String content = FeedAdapter.text(c, "encoded");
		// Full content ("encoded") is preferred, and the description is used only when that is
		// empty.
		if (content.length() == 0) content = FeedAdapter.text(c, "description");
		// A DATE_MS above 0 is formatted in the device's locale; 0 or less falls back to the raw
		// pubdate text.
		long date = c.getLong(c.getColumnIndexOrThrow(FeedItems.DATE_MS));
		String pubdate = FeedAdapter.text(c, "pubdate");
		// Every value the views need has already been copied out, so the cursor can be closed
		// before they are filled.
		c.close();

		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.date)).setText(date > 0
				? DateUtils.formatDateTime(this, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME) : pubdate);
		((WebView) findViewById(R.id.webView1)).loadDataWithBaseURL(link, content, "text/html", "UTF-8", null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rss_entry_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// With CLEAR_TOP, the list screen already in the stack comes to the front instead of
			// opening a second copy; without the extra, Up only closes this screen.
			Intent parent = getIntent().getParcelableExtra("PARENT_INTENT");
			if (parent != null) startActivity(parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		case R.id.share:
			share(this, title, link);
			return true;
		case R.id.open_in_browser:
			openInBrowser(this, link);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
