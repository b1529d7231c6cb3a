/*
 * Drives the podcast list screens under Robolectric, with one AudioService and one
 * AudioCacheService returned whenever a screen binds their start actions. Screens start services
 * by intent. forward and runPlaylistManager drain those queued intents, pass them to the service,
 * the loader or the playlist manager by hand, then idle the main looper so that broadcasts and
 * view updates arrive. Tests then read list rows, play markers, shared preferences and the audio
 * service state. The feed test serves RSS from a local HttpServer and sends all HTTP through a
 * proxy selector that points at it.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The podcast lists: episodes from the arrays or a feed, streaming, episode screens, share, repeat, refresh, play mode. */
@RunWith(RobolectricTestRunner.class)
public class PodcastTest {
	/**
	 * The package prefix that action names and preference file names are built on.
	 */
	static final String A = "com.mivorio.dev128364.app179053.";

	Application app;
	/**
	 * bindServices creates both services anew for each test. The screens and the assertions see
	 * the same instances.
	 */
	AudioService audio;
	AudioCacheService cache;

	@Before
	public void bindServices() {
		app = RuntimeEnvironment.getApplication();
		// Code that checks the storage state sees it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		audio = Robolectric.buildService(AudioService.class).create().get();
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// A bind with this intent returns this service's binder, so the screen controls the same
		// AudioService the test inspects.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(A + "audio.action.START", null, app, AudioService.class),
				new ComponentName(app, AudioService.class), audio.onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(A + "AudioCache.action.START", null, app, AudioCacheService.class),
				new ComponentName(app, AudioCacheService.class), cache.onBind(null));
	}

	<T extends ListActivity> T open(Class<T> screen) {
		// setup runs the activity through create, start and resume. Idling the main looper then
		// runs the work it posted.
		T list = Robolectric.buildActivity(screen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** Lets the audio service and the cache's loader handle what the screen started. */
	void forward() {
		Intent started;
		// getNextStartedService takes each intent off the queue, so the loop also picks up intents
		// started while earlier ones are handled. Intents for any other component are dropped.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (AudioService.class.getName().equals(started.getComponent().getClassName())) {
				audio.onStartCommand(started, 0, 1);
			} else if (AudioCacheLoader.class.getName().equals(started.getComponent().getClassName())) {
				// Each intent gets a new AudioCacheLoader, and its start command runs at once.
				Robolectric.buildService(AudioCacheLoader.class, started).create().startCommand(0, 1);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void contextItem(Activity list, int group, int position) {
		// The item id carries the row position and the group id picks the action, e.g. group 14
		// with id 1 acts on the second row.
		RoboMenuItem item = new RoboMenuItem(position);
		item.setGroupId(group);
		list.onContextItemSelected(item);
	}

	static boolean menuItem(Activity list, int id) {
		// Returns whether the screen handled the option.
		return ((com.actionbarsherlock.app.SherlockListActivity) list).onOptionsItemSelected(new ActionMenuItem(list, 0, id, 0, 0, ""));
	}

	static View row(ListActivity list, int position) {
		ListView view = list.getListView();
		// A new row is built from the adapter, so nothing depends on which rows the ListView has
		// laid out.
		return view.getAdapter().getView(position, null, view);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int marker(ListActivity list, int position) {
		ImageView marker = (ImageView) row(list, position).findViewById(R.id.play_marker);
		// Gives the resource id of the visible marker's drawable, e.g.
		// R.drawable.indicator_playing, or 0 when the marker is hidden.
		return marker.getVisibility() == View.VISIBLE ? shadowOf(marker.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void listsTheEpisodesOfTheArrays() {
		String[] titles = app.getResources().getStringArray(R.array.Podcast2444_track_titles);
		String[] descriptions = app.getResources().getStringArray(R.array.Podcast2444_track_descriptions);
		ListActivity list = open(Podcast2444.class);
		assertTrue(list.getListAdapter() instanceof PodcastListAdapter);
		assertEquals(titles.length, list.getListAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(row(list, i), R.id.title));
			assertEquals(descriptions[i], text(row(list, i), R.id.description));
		}
	}

	@Test
	public void streamsPausesAndStopsAnEpisodeOnEachList() {
		// Each screen's file array is looked up by name, e.g. "Podcast3864_track_files", and its
		// second entry is used.
		for (Class<? extends ListActivity> screen : Arrays.asList(Podcast2444.class, Podcast3864.class, Podcast3865.class)) {
			String file = app.getResources().getStringArray(
					app.getResources().getIdentifier(screen.getSimpleName() + "_track_files", "array", app.getPackageName()))[1];
			// Gives the shadow player a 60-second duration for this source, so it can be prepared
			// and played.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
			ListActivity list = open(screen);

			// Group 14 starts the episode on row 1. Groups 16 and 17 below pause and stop it, as
			// the asserted states show.
			contextItem(list, 14, 1);
			forward();
			assertEquals(screen.getSimpleName(), PlayerState.Playing, audio.getState());
			assertEquals(file, audio.getCurrentItem().getUri());
			assertEquals(R.drawable.indicator_playing, marker(list, 1));

			contextItem(list, 16, 1);
			forward();
			assertEquals(PlayerState.Paused, audio.getState());
			assertEquals(R.drawable.indicator_paused, marker(list, 1));

			contextItem(list, 17, 1);
			forward();
			assertEquals(PlayerState.Stopped, audio.getState());
			// After the stop, the row still carries the current-track marker.
			assertEquals(R.drawable.indicator_current_track, marker(list, 1));
		}
	}

	@Test
	public void tappingAnEpisodeOpensItsScreen() {
		ListActivity list = open(Podcast2444.class);
		shadowOf(list.getListView()).performItemClick(2);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(Podcast2444_Episode.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("TRACK_INDEX", -1));
		// The tapped row holds the same item as position 2 of the manager's current playlist.
		assertEquals(list.getListAdapter().getItem(2), Podcast2444_PlaylistManager.getCurrentPlaylist().getItem(2));
	}

	@Test
	public void goesToTheCurrentEpisode() {
		String file = app.getResources().getStringArray(R.array.Podcast2444_track_files)[1];
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ListActivity list = open(Podcast2444.class);
		contextItem(list, 14, 1);
		forward();
		// The episode screen opens at the index that is playing, here 1.
		menuItem(list, R.id.goto_current_track);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(Podcast2444_Episode.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("TRACK_INDEX", -1));
	}

	@Test
	public void sharesAnEpisode() {
		ListActivity list = open(Podcast2444.class);
		// Group 4 shares row 0.
		contextItem(list, 4, 0);
		Intent share = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		String uri = app.getResources().getStringArray(R.array.Podcast2444_track_files)[0];
		String title = app.getResources().getStringArray(R.array.Podcast2444_track_titles)[0];
		// The title and the URI, joined by a space, fill the listening_to string.
		assertEquals(app.getString(R.string.listening_to, title + " " + uri), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theRepeatModeOfTheMenuDecidesWhatFollowsTheEndOfAnEpisode() {
		for (Class<? extends ListActivity> screen : Arrays.asList(Podcast2444.class, Podcast3864.class, Podcast3865.class)) {
			for (String file : app.getResources().getStringArray(
					app.getResources().getIdentifier(screen.getSimpleName() + "_track_files", "array", app.getPackageName()))) {
				// Every episode lasts 3 seconds, so idling 3.5 seconds below lets the current one
				// end.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
			}
			ListActivity list = open(screen);
			contextItem(list, 14, 1);
			forward();
			String[] modes = {"ONE_TRACK", "ALL_TRACKS", "ALL_TRACKS", "OFF"};
			int[] items = {R.id.repeat_mode_single, R.id.repeat_mode_all, R.id.repeat_mode_all, R.id.repeat_mode_off};
			// The expected index after each episode ends. ONE_TRACK replays 1. ALL_TRACKS moves to
			// 2, then goes back to 0. OFF leaves 0 and the player stopped.
			int[] next = {1, 2, 0, 0};
			for (int i = 0; i < items.length; i++) {
				menuItem(list, items[i]);
				// Each menu choice is stored as the enum name in the SoundBoardActivity
				// preferences.
				assertEquals(modes[i], app.getSharedPreferences(A + "SoundBoardActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", null));
				// Moves the looper clock past the 3-second end of the episode.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
				assertEquals(screen.getSimpleName() + " " + modes[i], next[i], audio.getCurrentIndex());
				assertEquals(i < 3 ? PlayerState.Playing : PlayerState.Stopped, audio.getState());
			}
		}
	}

	@Test
	public void theRepeatAndShuffleBoxesAndTheShuffleMenuGoOnFromTheCurrentMode() {
		for (Class<? extends ListActivity> screen : Arrays.asList(Podcast2444.class, Podcast3864.class, Podcast3865.class, Podcast3866.class)) {
			ListActivity list = open(screen);
			// The screen's onClick is reached with a new View that carries only the box id.
			View box = new View(list);
			box.setId(R.id.indicator_repeat_box);
			// Three clicks step through ONE_TRACK, ALL_TRACKS and OFF in that order.
			for (String mode : new String[] {"ONE_TRACK", "ALL_TRACKS", "OFF"}) {
				((View.OnClickListener) list).onClick(box);
				assertEquals(screen.getSimpleName(), mode, app.getSharedPreferences(A + "SoundBoardActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", null));
			}
			// Two clicks turn shuffle on, then off. The two shuffle menu items must be handled
			// (return true) and do the same.
			box.setId(R.id.indicator_shuffle_box);
			((View.OnClickListener) list).onClick(box);
			assertEquals(screen.getSimpleName(), PlayOrder.SHUFFLE, audio.getPlayOrder());
			((View.OnClickListener) list).onClick(box);
			assertEquals(PlayOrder.SEQUENTIAL, audio.getPlayOrder());
			assertTrue(menuItem(list, R.id.shuffle_mode_on));
			assertEquals(PlayOrder.SHUFFLE, audio.getPlayOrder());
			assertTrue(menuItem(list, R.id.shuffle_mode_off));
			assertEquals(PlayOrder.SEQUENTIAL, audio.getPlayOrder());
		}
	}

	/**
	 * Builds RSS 2.0 with one item per title. Each item's description is "About " plus the title,
	 * and its enclosure is the item's position on port 8080, e.g. feed("First") gives one item at
	 * .../3866/0.mp3.
	 */
	static String feed(String... titles) {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Podcast 3866</title>");
		for (int i = 0; i < titles.length; i++) {
			rss.append("<item><title>").append(titles[i]).append("</title><description>About ").append(titles[i])
					.append("</description><enclosure url=\"http://127.0.0.1:8080/podcasts/3866/").append(i)
					.append(".mp3\" type=\"audio/mpeg\" length=\"1000\"/></item>");
		}
		return rss.append("</channel></rss>").toString();
	}

	/** Runs the playlist manager on what the screen asks it, and returns the requests. */
	List<Intent> runPlaylistManager() {
		List<Intent> handled = new ArrayList<Intent>();
		Intent started;
		// Only playlist manager intents are run and returned, in the order they were started. All
		// others are dropped.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (Podcast3866_PlaylistManager.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildIntentService(Podcast3866_PlaylistManager.class, started).create().handleIntent();
				shadowOf(Looper.getMainLooper()).idle();
				handled.add(started);
			}
		}
		return handled;
	}

	static String actions(List<Intent> intents) {
		StringBuilder names = new StringBuilder();
		for (Intent intent : intents) {
			// Keeps what follows the last dot, e.g. an action ending ".action.EXPAND" gives
			// "EXPAND".
			names.append(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1)).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void expandsTheFeedAndRefreshesItThroughThePlaylistManager() throws Exception {
		// A one-element array lets the handler lambda read the body the test swaps in later.
		String[] body = {feed("First", "Second")};
		// Port 0 lets the system choose a free port. The proxy below uses the address that was
		// really bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/podcasts/3866/feed.xml", exchange -> {
			byte[] bytes = body[0].getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// the feed's setting is http://127.0.0.1:8080/...: requests for it go to the test server
		ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// A request sent through an HTTP proxy carries the full URL, so its path still
				// matches the server's context even though the port differs.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getAddress()));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			ListActivity list = open(Podcast3866.class);
			// nothing saved yet: the screen has the feed expanded (and saved)
			assertEquals("LOAD EXPAND", actions(runPlaylistManager()));
			assertEquals(2, list.getListAdapter().getCount());
			assertEquals("Second", text(row(list, 1), R.id.title));
			assertEquals("About Second", text(row(list, 1), R.id.description));
			// The playlist expanded from the feed has manual advance.
			assertEquals(AdvanceMode.MANUAL, Podcast3866_PlaylistManager.getCurrentPlaylist().getAdvanceMode());

			body[0] = feed("First", "Second", "Third");
			// A refresh sends only EXPAND, without a LOAD, and names the screen's file array in
			// the FILES_RES_ID extra.
			menuItem(list, R.id.refresh);
			List<Intent> handled = runPlaylistManager();
			assertEquals("EXPAND", actions(handled));
			Intent refresh = handled.get(0);
			assertEquals(R.array.Podcast3866_track_files, refresh.getIntExtra(A + "PlaylistManager.extra.FILES_RES_ID", 0));
			assertEquals(3, list.getListAdapter().getCount());
			assertEquals("Third", text(row(list, 2), R.id.title));
		} finally {
			// Restoring the proxy selector in finally keeps it from reaching other tests even when
			// an assertion fails.
			ProxySelector.setDefault(system);
			server.stop(0);
		}
	}

	@Test
	public void thePreferencesSetTheDefaultPlayMode() {
		ListActivity list = open(Podcast2444.class);
		menuItem(list, R.id.preferences);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(PodcastPreferences.class.getName(), started.getComponent().getClassName());
		PodcastPreferences prefs = Robolectric.buildActivity(PodcastPreferences.class, started).setup().get();
		ListPreference mode = (ListPreference) prefs.findPreference("DEFAULT_PLAY_MODE");
		// STREAM holds before any change, and the summary shows the selected entry.
		assertEquals(PlaybackMode.STREAM, PodcastPreferences.getPlayMode(app));
		assertEquals(mode.getEntry().toString(), mode.getSummary().toString());

		mode.setValue(PlaybackMode.DOWNLOAD_AND_PLAY.name());
		assertEquals(PlaybackMode.DOWNLOAD_AND_PLAY, PodcastPreferences.getPlayMode(app));
		// Entry 1 of play_mode_names belongs to DOWNLOAD_AND_PLAY.
		assertEquals(app.getResources().getStringArray(R.array.play_mode_names)[1], mode.getSummary().toString());

		// the episode screen now downloads before it plays
		shadowOf(list.getListView()).performItemClick(0);
		Activity episode = Robolectric.buildActivity(Podcast2444_Episode.class, shadowOf(list).getNextStartedActivity()).setup().get();
		forward();
		episode.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String uri = app.getResources().getStringArray(R.array.Podcast2444_track_files)[0];
		// Play now queues the episode's URI in the cache service.
		assertEquals(CacheState.QUEUED, cache.getState(uri));
	}
}
