package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The episode screens: what they show, download progress, an episode playing, download-and-play from the cache, delete. Episodes come from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeTest {
	/**
	 * Prefix of the extras the progress broadcast carries.
	 */
	static final String EXTRA = "com.mivorio.dev128364.app179053.extra.";
	Application app;
	HttpServer server;
	String base;
	AudioService audio;
	AudioCacheService cache;

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One context for "/" matches any path, so ep0.mp3 and ep1.mp3 both get the same 50000
		// bytes.
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
			exchange.sendResponseHeaders(200, 50000);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[50000]);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		audio = Robolectric.buildService(AudioService.class).create().get();
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// A bindService for either start intent connects to the instances above, so the screens
		// and the test share one player and one cache.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.mivorio.dev128364.app179053.audio.action.START", null, app, AudioService.class),
				new ComponentName(app, AudioService.class), audio.onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.mivorio.dev128364.app179053.AudioCache.action.START", null, app, AudioCacheService.class),
				new ComponentName(app, AudioCacheService.class), cache.onBind(null));
	}

	@After
	public void stop() {
		server.stop(0);
	}

	Playlist playlist() {
		Playlist list = new PlaylistExpander(app).setOwnerClass("episodes").setTracks(new String[] { base + "ep0.mp3", base + "ep1.mp3" },
				new String[] { "First", "Second" }, new String[] { "About the first", "About the second" },
				new String[] { "remote", "remote" }).build();
		// Only the second item carries a date.
		list.getItem(1).date = "2024-05-06";
		return list;
	}

	<T extends PodcastEpisodeActivity> T open(Class<T> type, int index) throws InterruptedException {
		// The screen reads TRACK_INDEX as an unprefixed extra; forward then runs what its setup
		// started.
		T episode = Robolectric.buildActivity(type, new Intent(app, type).putExtra("TRACK_INDEX", index)).setup().get();
		forward();
		return episode;
	}

	/** Runs what the screen started (Robolectric records started services): the cache's helpers and the player. */
	void forward() throws InterruptedException {
		Intent started;
		// Each round takes the oldest start; a service run here may start others, so the loop goes
		// on until none is left.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			String name = started.getComponent().getClassName();
			// Player and cache starts go to the bound instances rather than new ones, since the
			// screens are bound to those.
			if (name.equals(AudioService.class.getName())) {
				audio.onStartCommand(started, 0, 1);
			} else if (name.equals(AudioCacheService.class.getName())) {
				cache.onStartCommand(started, 0, 1);
			} else {
				// Any other class is run as AudioCacheSaver.
				run(name.equals(FileDownloader.class.getName()) ? FileDownloader.class
						: name.equals(AudioCacheLoader.class.getName()) ? AudioCacheLoader.class : AudioCacheSaver.class, started);
			}
			// Delivers what the run posted back before the next start is taken.
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void run(Class<? extends Service> type, Intent intent) {
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	static final java.util.List<Class<? extends PodcastEpisodeActivity>> SCREENS = java.util.Arrays.asList(Podcast2444_Episode.class,
			Podcast3864_Episode.class, Podcast3865_Episode.class, Podcast3866_Episode.class);

	/** Hands the playlist to the four episode screens, as their lists do. */
	static void handToEveryList(Playlist list) {
		// The four managers name their setter differently: two use setPlaylist and two use
		// setCurrentPlaylist.
		Podcast2444_PlaylistManager.setCurrentPlaylist(list);
		Podcast3864_PlaylistManager.setPlaylist(list);
		Podcast3865_PlaylistManager.setPlaylist(list);
		Podcast3866_PlaylistManager.setCurrentPlaylist(list);
	}

	static String text(PodcastEpisodeActivity episode, int id) {
		return ((TextView) episode.findViewById(id)).getText().toString();
	}

	@Test
	public void eachEpisodeScreenShowsTitleDescriptionDateAndStatus() throws Exception {
		handToEveryList(playlist());
		for (Class<? extends PodcastEpisodeActivity> type : SCREENS) {
			PodcastEpisodeActivity episode = open(type, 1);
			assertEquals("Second", text(episode, R.id.title));
			assertEquals("About the second", text(episode, R.id.description));
			assertEquals("2024-05-06", text(episode, R.id.date));
			// The status text follows the cache state: QUEUED shows "Queued" and turns the action
			// button into a cancel.
			cache.setState(base + "ep1.mp3", CacheState.QUEUED);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(type.getName(), "Queued", text(episode, R.id.status));
			assertEquals("Cancel download", text(episode, R.id.episode_action));
			// Progress in bytes is shown in decimal kilobytes to one place: 16384 becomes 16.4 kB
			// and 65536 becomes 65.5 kB.
			app.sendBroadcast(new Intent("com.mivorio.dev128364.app179053.FileDownloader.broadcast.PROGRESS")
					.putExtra(EXTRA + "FROM_URI", base + "ep1.mp3").putExtra(EXTRA + "PROGRESS_BYTES", 16384L)
					.putExtra(EXTRA + "TOTAL_BYTES", 65536L));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(type.getName(), "Downloading: 16.4 kB of 65.5 kB", text(episode, R.id.status));
		}
	}

	@Test
	public void anEpisodeScreenOpenedWhileItsEpisodePlaysShowsItsDurationAndPosition() throws Exception {
		handToEveryList(playlist());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "ep1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		for (Class<? extends PodcastEpisodeActivity> type : SCREENS) {
			// A throwaway screen starts ep1 playing; forward delivers the play to AudioService.
			open(type, 1).findViewById(R.id.play).performClick();
			forward();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			// A second screen opened 3 s into the 60 s track must pick up the duration as the seek
			// bar's maximum and a position of at least 2000.
			PodcastEpisodeActivity episode = open(type, 1);
			SeekBar seek = (SeekBar) episode.findViewById(R.id.seekbar);
			assertEquals(type.getName(), 60000, seek.getMax());
			int position = seek.getProgress();
			assertTrue(type.getName() + " " + position, position >= 2000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			// Two seconds later the bar has moved, so the screen keeps updating it while the track
			// plays.
			assertTrue(type.getName(), seek.getProgress() > position);
			// Stopped before the next screen type starts the same track.
			audio.onStartCommand(new Intent(audio.getStopAction()), 0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadsAndPlaysFromTheCacheThenPlaysTheCachedCopyWithoutDownloading() throws Exception {
		// With this play mode, pressing play queues a download first instead of streaming.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DEFAULT_PLAY_MODE", "DOWNLOAD_AND_PLAY").commit();
		Podcast3864_PlaylistManager.setPlaylist(playlist());
		Podcast3864_Episode episode = open(Podcast3864_Episode.class, 1);
		String uri = base + "ep1.mp3";
		episode.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Queued", text(episode, R.id.status));
		// The local path is known while the episode is still queued, so the shadow player can be
		// given its media info beforehand.
		String path = cache.getPath(uri);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		forward();
		// Up to 500 rounds of 10 ms (about 5 s); the download runs on a worker thread, and forward
		// is repeated so the starts it triggers, AudioService's among them, get run.
		for (int i = 0; i < 500 && audio.player == null; i++) {
			Thread.sleep(10);
			forward();
		}
		assertTrue(new File(path).exists());
		// The player was given the local file, not the URL.
		assertEquals(DataSource.toDataSource(path), shadowOf(audio.player.mediaPlayer).getDataSource());
		assertEquals("Playing", text(episode, R.id.status));
		assertEquals("Pause", text(episode, R.id.play));
		assertEquals("Delete download", text(episode, R.id.episode_action));

		audio.onStartCommand(new Intent(audio.getStopAction()), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		episode.findViewById(R.id.play).performClick();
		// Peeked, not taken, so the forward below still runs it.
		Intent play = shadowOf(app).peekNextStartedService();
		assertEquals(AudioService.class.getName(), play.getComponent().getClassName());
		// Here the extra carries the package prefix, unlike the one the screen reads.
		assertEquals(1, play.getIntExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", -1));
		forward();
		// The cached copy plays again with no further download.
		assertEquals(DataSource.toDataSource(path), shadowOf(audio.player.mediaPlayer).getDataSource());
		assertEquals("Playing", text(episode, R.id.status));
	}

	@Test
	public void downloadsThenDeletesAnEpisode() throws Exception {
		Podcast3866_PlaylistManager.setCurrentPlaylist(playlist());
		Podcast3866_Episode episode = open(Podcast3866_Episode.class, 0);
		String uri = base + "ep0.mp3";
		assertEquals("Download", text(episode, R.id.episode_action));
		// With nothing cached, the action button starts a download.
		episode.findViewById(R.id.episode_action).performClick();
		forward();
		// Waits up to about 5 s for the worker thread to finish.
		for (int i = 0; i < 500 && !cache.isCached(uri); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Downloaded", text(episode, R.id.status));
		assertEquals("Delete download", text(episode, R.id.episode_action));
		File file = new File(cache.getPath(uri));
		assertTrue(file.exists());

		// Once the episode is cached, the same button deletes the file.
		episode.findViewById(R.id.episode_action).performClick();
		for (int i = 0; i < 500 && !"Deleted".equals(text(episode, R.id.status)); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Deleted", text(episode, R.id.status));
		assertEquals(app.getString(R.string.downloaded_file_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());
		assertFalse(cache.isCached(uri));
		// After 4.5 s more, the status is blank again and the button offers a download.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertEquals("", text(episode, R.id.status));
		assertEquals("Download", text(episode, R.id.episode_action));
	}
}
