/*
 * Runs RssService under Robolectric against a local HTTP server that answers every request with
 * whatever the body field currently holds, then reads the stored rows back through the FeedItems
 * content provider. Each test sets body, calls run to handle one intent on the test thread, and
 * then checks the rows for channel 7, newest first. A fresh server on a free port is started
 * before each test and stopped after it. The service's static run counter is zeroed first, so the
 * closing FEED_PROCESSED broadcast is expected in every test.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** RssService: each feed format lands in the feed store; the error paths show their message. */
@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {

	/**
	 * Shared RSS 2.0 opening that declares the content and media namespaces, so content:encoded
	 * and media:thumbnail are read as namespaced elements; it stays open so each test appends its
	 * own items and closing tags.
	 */
	static final String RSS_HEAD = "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
			+ " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>T</title>";

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/**
	 * The server handler reads this on the server's thread while the test thread writes it, hence
	 * volatile.
	 */
	private volatile String body;
	private String url;

	@Before
	public void setUp() throws Exception {
		// Must run before the service is built; a counter left above zero by an earlier test would
		// suppress the final broadcast.
		RssServiceTestSupport.resetServiceCount();
		// Port 0 lets the system pick a free port; the handler ignores the path, and a null body
		// makes the support server answer 404.
		server = RssServiceTestSupport.start(0, path -> body);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Every run uses channel 7; handleIntent calls the service's handler directly, so fetching and
	 * storing finish before it returns.
	 */
	private void run(String feedUrl, boolean removeOld) {
		Intent intent = new Intent(app, RssService.class).putExtra("CHANNEL_ID", 7L).putExtra("URL", feedUrl)
				.putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeOld);
		Robolectric.buildIntentService(RssService.class, intent).create().handleIntent();
		// Runs work posted to the main looper, such as the toasts the error test reads, before any
		// assertion looks for them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Rows sort by date_ms descending with _id ascending as the tie-break, so the newest item
	 * comes first and rows with equal dates keep their insertion order.
	 */
	private Cursor rows(long channel) {
		return app.getContentResolver().query(FeedItems.CONTENT_URI, null, "channel_id = ?",
				new String[] { String.valueOf(channel) }, "date_ms DESC, _id ASC");
	}

	private static String get(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	@Test
	public void rss20FeedIsStoredWithItsFieldsAndBroadcast() {
		// Blank lines come before the XML declaration, which a SAX parser rejects as-is. Also,
		// &nbsp; is not one of XML's predefined entities, yet the description below is expected to
		// hold a no-break space, so the service must cope with both.
		body = "\n\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + RSS_HEAD + "<image><url>http://127.0.0.1/logo.png</url></image>"
				+ "<item><title>Older</title><link>http://127.0.0.1/a</link><guid>a</guid><description>Desc &amp; more&nbsp;x</description>"
				+ "<pubDate>Mon, 01 Jan 2024 10:00:00 +0000</pubDate><enclosure type=\"image/png\" url=\"http://127.0.0.1/a.png\" length=\"1\"/></item>"
				+ "<item><title>Newer</title><link>http://127.0.0.1/b</link><description>B</description>"
				+ "<content:encoded><![CDATA[<p>Full</p>]]></content:encoded><pubDate>Tue, 02 Jan 2024 10:00:00 GMT</pubDate>"
				+ "<media:thumbnail url=\"http://127.0.0.1/b.png\"/></item></channel></rss>";
		run(url, false);

		Cursor c = rows(7);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Newer", get(c, "title"));
		assertEquals("http://127.0.0.1/b", get(c, "link"));
		// CDATA keeps the markup literal, so the stored value is the raw HTML.
		assertEquals("<p>Full</p>", get(c, "encoded"));
		assertEquals("http://127.0.0.1/b.png", get(c, "thumb"));
		// Epoch milliseconds of the Newer item's GMT pubDate; the later date is what puts this row
		// first.
		assertEquals(1704189600000L, c.getLong(c.getColumnIndexOrThrow("date_ms")));
		// This item has no guid element, so the column stays null.
		assertNull(get(c, "guid"));
		// last_update is a local timestamp in the yyyy-MM-dd HH:mm:ss shape.
		assertTrue(get(c, "last_update").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		c.moveToNext();
		assertEquals("Older", get(c, "title"));
		assertEquals("a", get(c, "guid"));
		assertEquals("Desc & more\u00a0x", get(c, "description"));
		// An enclosure with an image MIME type also fills thumb.
		assertEquals("http://127.0.0.1/a.png", get(c, "thumb"));
		// The channel's image URL is copied onto each item row.
		assertEquals("http://127.0.0.1/logo.png", get(c, "channel_image"));
		c.close();

		// The first broadcast announces the start; the last one carries the processed URL.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.mivorio.dev128364.app179053.intent.action.FEED_STARTING", sent.get(0).getAction());
		assertTrue(sent.get(0).getBooleanExtra("STARTING", false));
		Intent done = sent.get(sent.size() - 1);
		assertEquals("com.mivorio.dev128364.app179053.intent.action.FEED_PROCESSED", done.getAction());
		assertTrue(done.hasCategory(Intent.CATEGORY_DEFAULT));
		assertEquals(url, done.getStringExtra("URL"));
	}

	@Test
	public void atomFeedTakesLinksDatesAndImageEnclosures() {
		// The first entry's link has no rel and is taken as the item link; the second has an
		// alternate link plus an image enclosure.
		body = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>A</title>"
				+ "<entry><title>One</title><id>urn:1</id><link href=\"http://127.0.0.1/one\"/>"
				+ "<published>2024-01-03T10:00:00Z</published><summary>S1</summary></entry>"
				+ "<entry><title>Two</title><id>urn:2</id><link rel=\"alternate\" type=\"text/html\" href=\"http://127.0.0.1/two\"/>"
				+ "<link rel=\"enclosure\" type=\"image/jpeg\" href=\"http://127.0.0.1/two.jpg\"/>"
				+ "<updated>2024-01-04T10:00:00+01:00</updated><content type=\"html\">&lt;b&gt;C2&lt;/b&gt;</content></entry></feed>";
		run(url, false);

		Cursor c = rows(7);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Two", get(c, "title"));
		assertEquals("http://127.0.0.1/two", get(c, "link"));
		assertEquals("http://127.0.0.1/two.jpg", get(c, "thumb"));
		// The image enclosure fills both thumb and media_link.
		assertEquals("http://127.0.0.1/two.jpg", get(c, "media_link"));
		// The escaped HTML text of the html content is unescaped into markup.
		assertEquals("<b>C2</b>", get(c, "encoded"));
		// The +01:00 offset is applied, so 10:00 local becomes 09:00 UTC in epoch milliseconds.
		assertEquals(1704358800000L, c.getLong(c.getColumnIndexOrThrow("date_ms")));
		c.moveToNext();
		assertEquals("One", get(c, "title"));
		assertEquals("http://127.0.0.1/one", get(c, "link"));
		assertEquals("S1", get(c, "description"));
		assertEquals("urn:1", get(c, "guid"));
		// No image enclosure, so no thumbnail.
		assertNull(get(c, "thumb"));
		assertEquals(1704276000000L, c.getLong(c.getColumnIndexOrThrow("date_ms")));
		c.close();
	}

	@Test
	public void rdfFeedTakesRss10ItemsAndDublinCoreDates() {
		// In RSS 1.0 the items are siblings of channel, not children, and dc:date supplies the
		// dates.
		body = "<?xml version=\"1.0\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
				+ " xmlns=\"http://purl.org/rss/1.0/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
				+ "<channel rdf:about=\"http://127.0.0.1/\"><title>R</title><link>http://127.0.0.1/</link></channel>"
				+ "<item rdf:about=\"http://127.0.0.1/r1\"><title>R1</title><link>http://127.0.0.1/r1</link><description>D1</description>"
				+ "<dc:date>2024-01-05T10:00:00Z</dc:date></item>"
				+ "<item rdf:about=\"http://127.0.0.1/r2\"><title>R2</title><link>http://127.0.0.1/r2</link>"
				+ "<dc:date>2024-01-06T10:00:00Z</dc:date></item></rdf:RDF>";
		run(url, false);

		Cursor c = rows(7);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("R2", get(c, "title"));
		assertEquals("http://127.0.0.1/r2", get(c, "link"));
		c.moveToNext();
		assertEquals("R1", get(c, "title"));
		assertEquals("D1", get(c, "description"));
		assertEquals(1704448800000L, c.getLong(c.getColumnIndexOrThrow("date_ms")));
		c.close();
	}

	@Test
	public void badXmlUnknownHostAndRefusedConnectionShowTheirMessage() {
		// The document breaks off inside the second item's title.
		body = RSS_HEAD + "<item><title>Kept</title><link>http://127.0.0.1/k</link></item><item><title>Cut";
		run(url, false);
		assertEquals(app.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
		Cursor c = rows(7);
		// One row means the complete first item was stored even though the parse then failed.
		assertEquals(1, c.getCount());
		c.close();

		// A host name that cannot be resolved, which yields the unknown-host message.
		run("http://0x7f.0.0.1:1/feed.xml", false);
		assertEquals(app.getString(R.string.unable_to_resolve_host), ShadowToast.getTextOfLatestToast());

		// With the server stopped, the same URL now refuses connections; clearing the broadcasts
		// ensures the one checked below comes from this run.
		server.stop(0);
		shadowOf(app).clearBroadcastIntents();
		run(url, false);
		// This message carries the exception's own text rather than a string resource.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connection refused"));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// FEED_PROCESSED is still sent after a failed fetch.
		assertEquals("com.mivorio.dev128364.app179053.intent.action.FEED_PROCESSED", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void removeItemsNotInFeedDropsOnlyThisChannelsStaleRows() {
		// Seeds one stale row with guid gone in channel 7 and one in channel 8.
		for (long channel : new long[] { 7, 8 }) {
			ContentValues stale = new ContentValues();
			stale.put("channel_id", channel);
			stale.put("guid", "gone");
			stale.put("last_update", "2000-01-01 00:00:00");
			app.getContentResolver().insert(FeedItems.CONTENT_URI, stale);
		}
		body = RSS_HEAD + "<item><title>Now</title><guid>now</guid></item></channel></rss>";
		// Without the remove flag, the stale row survives beside the new item, giving 2 rows.
		run(url, false);
		Cursor c = rows(7);
		assertEquals(2, c.getCount());
		c.close();

		// With the flag set, the stale row in channel 7 goes while channel 8's row is left alone.
		run(url, true);
		c = rows(7);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("now", get(c, "guid"));
		c.close();
		c = rows(8);
		assertEquals(1, c.getCount());
		c.close();
	}
}
