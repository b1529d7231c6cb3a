/*
 * Robolectric tests that open the radio screens through RadioTestSupport, whose local server
 * answers the playlist and statistics pages registered in setUp and whose pump runs the services
 * the screens start. Tests read a screen's list as the URI of each adapter row, joined with spaces
 * so a failure shows the whole list. They cover expanding and storing .pls and .m3u stations,
 * refreshing from the options menu, the play, pause and stop controls, the track info dialog, the
 * repeat and shuffle boxes, and live station statistics.
 */
package com.mivorio.dev128364.app179053;

import static com.mivorio.dev128364.app179053.RadioTestSupport.contextItem;
import static com.mivorio.dev128364.app179053.RadioTestSupport.optionsMenu;
import static com.mivorio.dev128364.app179053.RadioTestSupport.select;
import static com.mivorio.dev128364.app179053.RadioTestSupport.text;
import static com.mivorio.dev128364.app179053.RadioTestSupport.trackInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockListActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Stations behind a .pls (Radio6736) or .m3u (Radio6737) file, expanded by the screen's playlist
 * manager; and what the other screens do through their own receivers and callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlaylistsTest {
	/**
	 * Base of the ident entry that ends every station list checked here, as IDENT + screen name +
	 * "/station_ident.mp3".
	 */
	static final String IDENT = "http://127.0.0.1:8080/";
	RadioTestSupport host;

	/**
	 * Runs before each test, so every test starts with a fresh server and these three pages.
	 */
	@Before
	public void setUp() throws Exception {
		host = new RadioTestSupport();
		// HOST is replaced by the server's host:port when served, so both entries point back at
		// the test server; the second entry has no title line.
		host.pages.put("/Radio6736/listen.pls", "[playlist]\nNumberOfEntries=2\nFile1=http://HOST/live\nTitle1=Live\nFile2=http://HOST/backup\n");
		host.pages.put("/Radio6737/listen.m3u", "#EXTM3U\nhttp://HOST/live\n");
		// The comma-separated values reappear in showsTheStatisticsOfALiveStation as 12 current
		// listeners with 9 unique, 40 peak, 100 maximum and 128 kbps, and the trailing text
		// becomes the line under the station title.
		host.pages.put("/7.html", "<html><body>12,1,40,100,9,128,The Band - The Song</body></html>");
		host.startServer();
		// Marks the expanded live stream as playable, so clicking it reaches PlayerState.Playing.
		RadioTestSupport.playable("http://" + host.host() + "/live");
	}

	@After
	public void tearDown() {
		host.stopServer();
	}

	/**
	 * An absent adapter counts as zero rows, so an empty screen compares equal to "" rather than
	 * throwing.
	 */
	static String[] rows(SherlockListActivity radio) {
		ListAdapter adapter = radio.getListAdapter();
		String[] uris = new String[adapter == null ? 0 : adapter.getCount()];
		for (int i = 0; i < uris.length; i++) {
			uris[i] = ((AudioItem) adapter.getItem(i)).getUri();
		}
		return uris;
	}

	@Test
	public void expandsAPlsStationAndKeepsItInItsJsonFile() {
		Radio6736 radio = host.open(Radio6736.class);
		String live = "http://" + host.host() + "/live";
		// Expected order is the playlist's two entries, then a fixed stream that does not come
		// from the playlist, then the ident.
		String[] expanded = {live, "http://" + host.host() + "/backup", "http://127.0.0.1:8002/stream", IDENT + "Radio6736/station_ident.mp3"};
		assertEquals(String.join(" ", expanded), String.join(" ", rows(radio)));
		assertTrue(new File(radio.getFilesDir(), "Radio6736_playlist.json").exists());
		// STATUS lives in preferences named after the playlist manager; "SAVED" is what follows a
		// stored expansion.
		assertEquals("SAVED", radio.getSharedPreferences("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager", 0)
				.getString("STATUS", null));

		// the next start reads the file: the playlist server is not asked again
		host.stopServer();
		// With the server stopped, the same rows can only come from the stored JSON file.
		Radio6736 again = host.open(Radio6736.class);
		assertEquals(String.join(" ", expanded), String.join(" ", rows(again)));
	}

	@Test
	public void expandsAnM3uStation() throws Exception {
		Radio6737 radio = host.open(Radio6737.class);
		// The .m3u list has one entry and, unlike the .pls list, no fixed extra stream before the
		// ident.
		assertEquals("http://" + host.host() + "/live " + IDENT + "Radio6737/station_ident.mp3", String.join(" ", rows(radio)));
		assertTrue(new File(radio.getFilesDir(), "Radio6737_playlist.json").exists());
	}

	@Test
	public void refreshesFromTheMenu() {
		Radio6736 radio = host.open(Radio6736.class);
		// Swaps in a one-entry playlist without NumberOfEntries, which the manager must still
		// read.
		host.pages.put("/Radio6736/listen.pls", "[playlist]\nFile1=http://HOST/new\n");
		RoboMenu menu = optionsMenu(radio);
		assertNotNull(menu.findItem(R.id.refresh));
		select(radio, menu, R.id.refresh);
		// The refresh item carries an action view (the spinner) from the tap until pump runs the
		// manager.
		assertNotNull(menu.findItem(R.id.refresh).getActionView());
		host.pump();
		assertNull(menu.findItem(R.id.refresh).getActionView());
		// The refreshed list is "new", then the fixed stream, then the ident: three rows.
		assertEquals("http://" + host.host() + "/new http://127.0.0.1:8002/stream " + IDENT + "Radio6736/station_ident.mp3",
				String.join(" ", rows(radio)));

		// a playlist that cannot be read leaves the list as it was and stops the spinner
		host.pages.clear();
		// With every page cleared, the server answers 404 to the playlist request.
		select(radio, menu, R.id.refresh);
		host.pump();
		assertNull(menu.findItem(R.id.refresh).getActionView());
		assertEquals(3, rows(radio).length);
	}

	@Test
	public void theOtherScreensPlayPauseAndStop() {
		// Adds the stream on the settings host as playable, alongside the live stream marked in
		// setUp.
		RadioTestSupport.playable("http://127.0.0.1:8000/stream");
		for (Class<? extends SherlockListActivity> screen : java.util.Arrays.asList(Radio6736.class, Radio6737.class, Radio43336.class)) {
			SherlockListActivity radio = host.open(screen);
			shadowOf(radio.getListView()).performItemClick(0);
			host.pump();
			// All screens report to the one bound service, so its state shows what the click
			// started.
			assertEquals(screen.getSimpleName(), PlayerState.Playing, host.service.getState());
			assertEquals(screen.getSimpleName(), View.VISIBLE, radio.findViewById(R.id.pause).getVisibility());
			assertEquals(host.service.getNowPlayingText(), text(radio.getWindow().getDecorView(), R.id.track_title));

			radio.findViewById(R.id.pause).performClick();
			host.pump();
			assertEquals(screen.getSimpleName(), View.VISIBLE, radio.findViewById(R.id.play).getVisibility());
			assertEquals(screen.getSimpleName(), View.GONE, radio.findViewById(R.id.pause).getVisibility());

			radio.findViewById(R.id.stop).performClick();
			host.pump();
			assertEquals(screen.getSimpleName(), PlayerState.Stopped, host.service.getState());
			// Stopping empties the track title the play step had filled from the service.
			assertEquals(screen.getSimpleName(), "", text(radio.getWindow().getDecorView(), R.id.track_title));
		}
	}

	@Test
	public void theOtherScreensShowTheTagsOfATrack() throws Exception {
		for (Class<? extends SherlockListActivity> screen : java.util.Arrays.asList(Radio6736.class, Radio6737.class, Radio43336.class)) {
			String ident = IDENT + screen.getSimpleName() + "/station_ident.mp3";
			ShadowMediaMetadataRetriever.addMetadata(ident, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Announcers");
			SherlockListActivity radio = host.open(screen);
			// Picks the last row, the ident, through context group 6, the same group the
			// statistics test uses.
			contextItem(radio, 6, radio.getListAdapter().getCount() - 1);
			// Polls for up to 500 rounds of 10 ms, idling the main looper each round.
			RadioTestSupport.waitFor(() -> trackInfo() != null);
			View info = trackInfo().getWindow().getDecorView();
			assertEquals(screen.getSimpleName(), "The Announcers", text(info, R.id.artist_text));
			assertEquals(screen.getSimpleName(), "The station's ident jingle.", text(info, R.id.description_text));
			trackInfo().dismiss();
		}
	}

	@Test
	public void theRepeatAndShuffleBoxesCycleOnEachScreen() {
		for (Class<? extends SherlockListActivity> screen : java.util.Arrays.asList(Radio6733.class, Radio6734.class, Radio6736.class, Radio6737.class, Radio43336.class)) {
			SherlockListActivity radio = host.open(screen);
			// All five screens write their modes to the same preferences file.
			SharedPreferences prefs = radio.getSharedPreferences("com.mivorio.dev128364.app179053.AudioActivity", 0);
			// A bare View with the box's id is enough, because onClick is called directly on the
			// screen as its listener.
			View box = new View(radio);
			// each tap goes on from the mode the last one set (the service may hand over another screen's)
			box.setId(R.id.indicator_repeat_box);
			String seen = "";
			for (int tap = 0; tap < 4; tap++) {
				((View.OnClickListener) radio).onClick(box);
				seen += " " + prefs.getString("REPEAT_MODE", null);
			}
			// Containment accepts four taps from any start: after ONE_TRACK, for example, the taps
			// give " ALL_TRACKS OFF ONE_TRACK ALL_TRACKS", which lies inside the expected cycle.
			assertTrue(screen.getSimpleName() + seen, " OFF ONE_TRACK ALL_TRACKS OFF ONE_TRACK ALL_TRACKS".contains(seen));
			box.setId(R.id.indicator_shuffle_box);
			seen = "";
			for (int tap = 0; tap < 2; tap++) {
				((View.OnClickListener) radio).onClick(box);
				seen += " " + prefs.getString("PLAYLIST_MODE", null);
			}
			assertTrue(screen.getSimpleName() + seen, " SEQUENTIAL SHUFFLE SEQUENTIAL".contains(seen));
		}
	}

	@Test
	public void showsTheStatisticsOfALiveStation() throws Exception {
		// The expected texts use the platform line separator, matching how the dialog's lines are
		// joined.
		String newline = System.getProperty("line.separator");
		String stats = "Online" + newline + "Current listeners: 12 (9 unique)" + newline + "Peak listeners: 40"
				+ newline + "Maximum listeners: 100" + newline + "Bitrate: 128 kbps";
		Radio6736 radio = host.open(Radio6736.class);
		contextItem(radio, 6, 0);
		RadioTestSupport.waitFor(() -> trackInfo() != null);
		View info = trackInfo().getWindow().getDecorView();
		// Title line, a blank line, then the text after the last comma of /7.html.
		assertEquals(radio.playlist.getItem(0).getTitle() + newline + newline + "The Band - The Song", text(info, R.id.title_text));
		assertEquals(stats, text(info, R.id.shoutcast_text));
		trackInfo().dismiss();

		// Radio6737 reads them through its own listener
		Radio6737 other = host.open(Radio6737.class);
		contextItem(other, 6, 0);
		RadioTestSupport.waitFor(() -> trackInfo() != null);
		assertEquals(stats, text(trackInfo().getWindow().getDecorView(), R.id.shoutcast_text));
		trackInfo().dismiss();

		// Radio43336's stations are not on the station server: title only
		Radio43336 unreachable = host.open(Radio43336.class);
		// Row 1 of Radio43336 is the station titled "Radio 43336 Night", and its statistics view
		// is hidden.
		contextItem(unreachable, 6, 1);
		RadioTestSupport.waitFor(() -> trackInfo() != null);
		info = trackInfo().getWindow().getDecorView();
		assertEquals("Radio 43336 Night", text(info, R.id.title_text));
		assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
	}
}
