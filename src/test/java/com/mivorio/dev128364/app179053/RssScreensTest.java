/*
 * Robolectric tests of the feed screens and the entry screen, with each feed body kept in a map
 * and served through RssServiceTestSupport.startOnFeedPort. Opening a screen asks for an
 * RssService start; runService checks that start, runs it synchronously and idles the main looper
 * so its result reaches the list. The helpers read the pull-to-refresh list with one header row
 * before the items and one footer row after them, so item k sits at adapter position k + 1. Tests
 * cover ordering, per-screen feeds, stored items, pull and menu refresh, the entry screen's share
 * and browser actions, paging, thumbnails, rotation and a failed refresh.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The feed screens Rss22779 and Rss58125 and their entry screen, their feeds served on 127.0.0.1 at the port of the feed URL settings. */
@RunWith(RobolectricTestRunner.class)
public class RssScreensTest {

	/**
	 * Application whose shadow records the started services and activities the tests read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A concurrent map because the HTTP server reads it from its own threads while tests replace
	 * feeds mid-test.
	 */
	private final Map<String, String> feeds = new ConcurrentHashMap<String, String>();
	/**
	 * Set to null by a test that stops the server itself, which tearDown checks for.
	 */
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		RssServiceTestSupport.resetServiceCount();
		server = RssServiceTestSupport.startOnFeedPort(feeds::get);
	}

	@After
	public void tearDown() {
		if (server != null) server.stop(0);
	}

	/** An RSS 2.0 feed of n items, item n the newest. */
	static String rss(int n, String name, String extra) {
		// Item i gets title "name i", guid name+i, a link on port 18080, description "About i",
		// escaped content "<p>Full i</p>" and pubDate minute i, so for n = 3 item 3 (10:03) is the
		// newest; extra goes into item 1 only.
		StringBuilder s = new StringBuilder(RssServiceTest.RSS_HEAD);
		for (int i = 1; i <= n; i++) {
			s.append("<item><title>").append(name).append(' ').append(i).append("</title><guid>").append(name).append(i)
					.append("</guid><link>http://127.0.0.1:18080/").append(name).append(i).append("</link><description>About ")
					.append(i).append("</description><content:encoded>&lt;p&gt;Full ").append(i).append("&lt;/p&gt;</content:encoded>")
					.append(String.format("<pubDate>Mon, 01 Jan 2024 10:%02d:00 +0000</pubDate>", i)).append(i == 1 ? extra : "").append("</item>");
		}
		return s.append("</channel></rss>").toString();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Runs the RssService start the screen asked for. */
	private Intent runService() {
		// Fails with a NullPointerException if the screen started no service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RssService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(RssService.class, started).create().handleIntent();
		// Delivers what the service posted back to the main thread before the test reads the list.
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	private static PullToRefreshListView pullList(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
	}

	private static ListView list(Activity a) {
		return pullList(a).getRefreshableView();
	}

	/** Rows of items: without the header and the footer. */
	private static int rows(ListView lv) {
		// Subtracts the header and footer, so a three-item feed gives 3.
		return lv.getAdapter().getCount() - 2;
	}

	private static View row(ListView lv, int item) {
		return lv.getAdapter().getView(item + 1, null, lv);
	}

	private static String title(ListView lv, int item) {
		return ((TextView) row(lv, item).findViewById(R.id.title)).getText().toString();
	}

	private static String header(ListView lv) {
		// The header row is a TextView whose text shows the refresh state.
		return ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString();
	}

	private Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void openingAFeedShowsItsItemsNewestFirst() {
		feeds.put("/rss22779.xml", rss(3, "Item", ""));
		Rss22779 screen = open(Rss22779.class);
		ListView lv = list(screen);
		// Peeks rather than takes, leaving the start for runService.
		Intent started = shadowOf(app).peekNextStartedService();
		assertEquals(screen.getString(R.string.Rss22779_rss_feed_url), started.getStringExtra("URL"));
		assertTrue(started.getExtras().get("CHANNEL_ID") instanceof Long);
		// The default passed is true, so false proves the screen sets the extra itself.
		assertEquals(false, started.getBooleanExtra("MEDIA_SUPPORT", true));
		// Before the service runs, the header already shows the refreshing text.
		assertEquals(screen.getString(R.string.rss_refreshing), header(lv));

		runService();
		assertEquals(3, rows(lv));
		assertEquals("Item 3", title(lv, 0));
		assertEquals("Item 1", title(lv, 2));
		assertEquals("About 3", ((TextView) row(lv, 0).findViewById(R.id.description)).getText().toString());
		assertEquals(screen.getString(R.string.rss_pull_to_refresh), header(lv));
		assertEquals(1, lv.getHeaderViewsCount());
	}

	@Test
	public void eachScreenKeepsItsOwnFeed() {
		feeds.put("/rss22779.xml", rss(3, "Item", ""));
		feeds.put("/rss58125.xml", rss(2, "Other", ""));
		Rss22779 first = open(Rss22779.class);
		runService();
		Rss58125 second = open(Rss58125.class);
		assertEquals(second.getString(R.string.Rss58125_rss_feed_url), runService().getStringExtra("URL"));
		assertEquals(2, rows(list(second)));
		assertEquals("Other 2", title(list(second), 0));
		assertEquals(3, rows(list(first)));
	}

	@Test
	public void reopeningWithinTheHourShowsTheStoredItemsWithoutAFetch() {
		feeds.put("/rss22779.xml", rss(3, "Item", ""));
		open(Rss22779.class);
		runService();
		Rss22779 again = open(Rss22779.class);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(3, rows(list(again)));
	}

	@Test
	public void pullingDownRefreshesAndKeepsUnchangedEntries() {
		feeds.put("/rss22779.xml", rss(3, "Item", ""));
		Rss22779 screen = open(Rss22779.class);
		runService();
		ListView lv = list(screen);
		// Adapter position 3 holds the third item row, Item 1, the oldest of three.
		long firstItemId = lv.getAdapter().getItemId(3);
		feeds.put("/rss22779.xml", rss(4, "Item", ""));

		long t = SystemClock.uptimeMillis();
		PullToRefreshListView pull = pullList(screen);
		// A drag from y=10 down to y=300 pulls the list far enough to trigger a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 300, 0));
		assertEquals(screen.getString(R.string.rss_refreshing), header(lv));
		runService();
		assertEquals(4, rows(lv));
		assertEquals("Item 1", title(lv, 3));
		// After refresh Item 1 sits one row lower, at position 4, and keeps the same row id.
		assertEquals(firstItemId, lv.getAdapter().getItemId(4));
	}

	@Test
	public void refreshFromTheMenuFetchesTheFeed() {
		feeds.put("/rss22779.xml", rss(3, "Item", ""));
		Rss22779 screen = open(Rss22779.class);
		runService();
		feeds.put("/rss22779.xml", rss(4, "Item", ""));
		// A bare ActionMenuItem carrying R.id.refresh stands in for the menu tap.
		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, R.id.refresh, 0, 0, "r"));
		runService();
		assertEquals(4, rows(list(screen)));
	}

	@Test
	public void tappingAnEntryOpensItInTheEntryScreen() {
		feeds.put("/rss22779.xml", rss(3, "Item", ""));
		Rss22779 screen = open(Rss22779.class);
		runService();
		ListView lv = list(screen);
		// Row 0 is adapter position 1, the newest item, Item 3.
		lv.performItemClick(row(lv, 0), 1, lv.getAdapter().getItemId(1));
		Intent entry = nextActivity();
		assertEquals(RSSClassicContentActivity.class.getName(), entry.getComponent().getClassName());
		// The entry screen receives the row id as ENTRY_ID.
		assertEquals(lv.getAdapter().getItemId(1), entry.getLongExtra("ENTRY_ID", -1));

		RSSClassicContentActivity content = Robolectric.buildActivity(RSSClassicContentActivity.class, entry).setup().get();
		assertEquals("Item 3", ((TextView) content.findViewById(R.id.title)).getText().toString());
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) content.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL();
		assertEquals("http://127.0.0.1:18080/Item3", loaded.baseUrl);
		// The entry's link becomes the base URL and its unescaped content becomes the loaded HTML.
		assertEquals("<p>Full 3</p>", loaded.data);
	}

	@Test
	public void entryScreenSharesTheEntryAndOpensItsLink() {
		ContentValues entry = new ContentValues();
		entry.put("channel_id", 1L);
		entry.put("title", "Stored");
		entry.put("link", "http://127.0.0.1:18080/stored");
		// Inserts the entry straight into the provider; its id is the URI's last path segment.
		Uri uri = app.getContentResolver().insert(FeedItems.CONTENT_URI, entry);
		RSSClassicContentActivity content = Robolectric.buildActivity(RSSClassicContentActivity.class,
				new Intent(app, RSSClassicContentActivity.class).putExtra("ENTRY_ID", Long.parseLong(uri.getLastPathSegment()))).setup().get();

		content.onOptionsItemSelected(new ActionMenuItem(content, 0, R.id.share, 0, 0, "s"));
		Intent share = nextActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("http://127.0.0.1:18080/stored", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Stored", share.getStringExtra(Intent.EXTRA_SUBJECT));
		content.onOptionsItemSelected(new ActionMenuItem(content, 0, R.id.open_in_browser, 0, 0, "b"));
		Intent view = nextActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1:18080/stored"), view.getData());
	}

	@Test
	public void longPressOffersOpenBrowserAndShare() {
		feeds.put("/rss58125.xml", rss(2, "Item", ""));
		Rss58125 screen = open(Rss58125.class);
		runService();
		ListView lv = list(screen);
		// Position 2 of a two-item feed is Item 1, because the newest item comes first.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 2, lv.getAdapter().getItemId(2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog offers three choices; index 1 opens the link and index 2 shares.
		assertEquals(3, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(1);
		assertEquals(Uri.parse("http://127.0.0.1:18080/Item1"), nextActivity().getData());

		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 2, lv.getAdapter().getItemId(2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(Intent.ACTION_SEND, nextActivity().getAction());
	}

	@Test
	public void loadMoreShowsTheNextPage() {
		feeds.put("/rss22779.xml", rss(30, "Item", ""));
		Rss22779 screen = open(Rss22779.class);
		runService();
		ListView lv = list(screen);
		// Only 25 of the 30 items show before load more is used.
		assertEquals(25, rows(lv));
		View loadMore = screen.findViewById(R.id.load_more);
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		// Position 26 is the footer, after the header and 25 item rows.
		lv.performItemClick(loadMore, 26, -1);
		assertEquals(30, rows(lv));
		assertEquals(View.GONE, loadMore.getVisibility());
	}

	@Test
	public void rowsShowThumbnailsWhereTheFeedHasThem() throws Exception {
		// Only item 1 carries a thumbnail, so row 0 (Item 2) has none and row 1 (Item 1) has one.
		feeds.put("/rss22779.xml", rss(2, "Item", "<media:thumbnail url=\"http://127.0.0.1:18080/t.png\"/>"));
		feeds.put("/t.png", "image");
		Rss22779 screen = open(Rss22779.class);
		runService();
		ListView lv = list(screen);
		ImageView without = (ImageView) row(lv, 0).findViewById(R.id.thumbnail);
		assertEquals(View.GONE, without.getVisibility());
		ImageView with = (ImageView) row(lv, 1).findViewById(R.id.thumbnail);
		assertEquals(View.VISIBLE, with.getVisibility());
		// The view is tagged with the thumbnail URL before the image arrives.
		assertEquals("http://127.0.0.1:18080/t.png", with.getTag());
		// Waits up to 100 rounds of 20 ms for the background load to set the drawable.
		for (int i = 0; i < 100 && with.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(with.getDrawable());
	}

	@Test
	public void rotationKeepsTheListPosition() {
		feeds.put("/rss22779.xml", rss(30, "Item", ""));
		ActivityController<Rss22779> controller = Robolectric.buildActivity(Rss22779.class).setup();
		runService();
		list(controller.get()).setSelection(10);
		// Lets the selection settle before recreating the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(10, list(controller.get()).getFirstVisiblePosition());
	}

	@Test
	public void aFailedRefreshKeepsTheItemsAndStopsTheSpinner() {
		feeds.put("/rss22779.xml", rss(3, "Item", ""));
		Rss22779 screen = open(Rss22779.class);
		runService();
		server.stop(0);
		// Nulling the server keeps tearDown from stopping it twice.
		server = null;
		pullList(screen).performRefresh();
		runService();
		// The failed fetch shows a toast carrying the connection error.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
		ListView lv = list(screen);
		// The header returns to its pull text and the three stored items stay.
		assertEquals(screen.getString(R.string.rss_pull_to_refresh), header(lv));
		assertEquals(3, rows(lv));
	}

	@Test
	public void dashboardFeedScreensReadTheirOwnFeeds() {
		Class<?>[] screens = { Rss22780.class, Rss22788.class, Rss22791.class, Rss22792.class, Rss48827.class };
		for (Class<?> screen : screens) {
			String name = screen.getSimpleName();
			// Each screen's feed path is its lower-cased class name plus ".xml".
			feeds.put("/" + name.toLowerCase() + ".xml", rss(1, name, ""));
			Activity a = open(screen.asSubclass(Activity.class));
			runService();
			assertEquals(name + " 1", title(list(a), 0));
			pullList(a).performRefresh();
			// A refresh requests the same URL, on the feed port 18080.
			assertEquals("http://127.0.0.1:18080/" + name.toLowerCase() + ".xml", runService().getStringExtra("URL"));
		}
	}
}
