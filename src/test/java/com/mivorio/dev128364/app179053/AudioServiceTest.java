/*
 * Exercises AudioService and SoundboardService without a network: ShadowMediaPlayer is told each
 * track's duration, and time passes only when the test idles the main looper for a span. A
 * receiver registered in setUp collects every state change and error message, in order, into
 * events.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	/**
	 * Never contacted; the shadow player answers for these URLs from the media info added in
	 * playlist.
	 */
	static final String BASE = "http://127.0.0.1:8080/audio/";

	Application app;
	final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter(AudioService.BROADCAST + "STATE_CHANGED");
		filter.addAction(AudioService.BROADCAST + "ERROR");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String state = intent.getStringExtra(AudioService.EXTRA + "STATE");
				// A state broadcast contributes its STATE extra, and an error contributes its
				// message.
				events.add(state != null ? state : intent.getStringExtra(AudioService.EXTRA + "ERROR_MESSAGE"));
			}
		}, filter);
	}

	/** A playlist of remote tracks "A", "B"... that the MediaPlayer shadow knows (3 s each). */
	static Playlist playlist(Context context, String... titles) {
		String[] files = new String[titles.length];
		String[] types = new String[titles.length];
		for (int i = 0; i < titles.length; i++) {
			files[i] = BASE + titles[i] + ".mp3";
			types[i] = "remote";
			// Each track is 3000 ms long, with no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files[i]), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		return new PlaylistExpander(context).setOwnerClass("test").setTracks(files, titles, new String[titles.length], types).build();
	}

	static void send(AudioService service, String action, int index) {
		Intent intent = new Intent(action);
		// A negative index leaves TRACK_INDEX out of the intent.
		if (index >= 0) {
			intent.putExtra(AudioService.EXTRA + "TRACK_INDEX", index);
		}
		service.onStartCommand(intent, 0, 1);
		// Runs the messages onStartCommand left on the main looper before the test checks state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void atTheEndOfATrackGoesOnAsTheRepeatModeSays() {
		AudioService service = Robolectric.buildService(AudioService.class).create().get();
		Playlist list = playlist(service, "A", "B");
		service.setPlaylist(list);

		service.setRepeatMode(RepeatMode.ONE_TRACK);
		send(service, service.getPlayAction(), 1);
		// 3.5 s passes B's 3 s end; ONE_TRACK starts B again, so B is still the item and still
		// playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("B", service.getCurrentItem().getTitle());
		assertTrue(service.isPlaying());

		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		// B ends again, and ALL_TRACKS wraps past the last track to A.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("A", service.getCurrentItem().getTitle());

		service.setRepeatMode(RepeatMode.OFF);
		// With OFF, the end of A moves on to B.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("B", service.getCurrentItem().getTitle());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		// B is the last track, so its end stops the service.
		assertTrue(service.isStopped());
	}

	@Test
	public void soundboardRestartsASoundAlreadyPlaying() {
		SoundboardService service = Robolectric.buildService(SoundboardService.class).create().get();
		service.setPlaylist(playlist(service, "Bell"));
		String play = "com.mivorio.dev128364.app179053.soundboard.action.PLAY";

		send(service, play, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Two seconds into the sound, at least 1500 ms has played.
		assertTrue(service.getPosition() >= 1500);

		send(service, play, 0);
		// A second PLAY for the same sound starts it over rather than being ignored, and adds no
		// state broadcast: events hold one Preparing and one Playing.
		assertTrue(service.getPosition() < 500);
		assertEquals("[Preparing, Playing]", events.toString());
	}
}
