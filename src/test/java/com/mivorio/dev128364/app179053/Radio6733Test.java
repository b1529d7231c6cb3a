/*
 * Exercises the Radio6733 screen with one AudioService that answers every bind. It clicks controls
 * and hands the intents the screen started to the service by hand. The tests cover play, pause and
 * stop, with the notification text, row markers and position display, then a station the player
 * cannot open, then the track info dialog.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Radio6733Test {
	Application app;
	AudioService service;
	Radio6733 radio;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(AudioService.class).create().get();
		// With no intent given, every bind gets this service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AudioService.class), service.onBind(null));
		// the first station's stream is known to the player; the second one is not
		String live = app.getResources().getStringArray(R.array.Radio6733_track_files)[0];
		// Only this source has media info, which sets which station plays and which fails.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), new ShadowMediaPlayer.MediaInfo(600000, 0));
		radio = Robolectric.buildActivity(Radio6733.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a control and lets the service handle what the screen started. */
	void click(int id) {
		radio.findViewById(id).performClick();
		forward();
	}

	void forward() {
		Intent started;
		// Only AudioService intents reach the service. Any other intent is taken off the queue and
		// dropped.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (AudioService.class.getName().equals(started.getComponent().getClassName())) {
				service.onStartCommand(started, 0, 1);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	String title() {
		return ((TextView) radio.findViewById(R.id.track_title)).getText().toString();
	}

	int visibility(int id) {
		return radio.findViewById(id).getVisibility();
	}

	int marker(int row) {
		ListView list = radio.getListView();
		View view = list.getAdapter().getView(row, null, list);
		// Reads the drawable's resource id even when the marker is hidden.
		return shadowOf(((ImageView) view.findViewById(R.id.play_marker)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsPausesAndStopsAStation() {
		assertEquals(2, radio.getListAdapter().getCount());

		click(R.id.play);
		assertEquals(PlayerState.Playing, service.getState());
		assertEquals("Radio 6733 Live", title());
		// The foreground notification's text is the title followed by " (playing)".
		assertEquals("Radio 6733 Live (playing)",
				shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.text").toString());
		assertEquals(View.VISIBLE, visibility(R.id.pause));
		assertEquals(View.GONE, visibility(R.id.play));
		assertEquals(R.drawable.indicator_playing, marker(0));

		// Three seconds of playback come before the pause, so the position reads 0:03.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		click(R.id.pause);
		assertEquals(PlayerState.Paused, service.getState());
		// while paused, the position timer goes on showing where the player is
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("0:03", ((TextView) radio.findViewById(R.id.time_current)).getText().toString());
		// The shadow player jumps to 12 seconds, and the next one-second tick shows 0:12.
		shadowOf(service.player.mediaPlayer).setCurrentPosition(12000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("0:12", ((TextView) radio.findViewById(R.id.time_current)).getText().toString());
		assertEquals(View.VISIBLE, visibility(R.id.play));
		assertEquals(View.GONE, visibility(R.id.pause));
		assertEquals(R.drawable.indicator_paused, marker(0));

		click(R.id.stop);
		assertEquals(PlayerState.Stopped, service.getState());
		// Stopping clears the title.
		assertEquals("", title());
		assertEquals(View.VISIBLE, visibility(R.id.play));
		assertEquals(R.drawable.indicator_current_track, marker(0));
	}

	@Test
	public void aStationThatCannotBePlayedShowsTheError() {
		// Row 1 is the station with no media info, so the player cannot prepare it. The title
		// shows "Unable to play" and the station's name.
		shadowOf(radio.getListView()).performItemClick(1);
		forward();
		assertEquals(PlayerState.Stopped, service.getState());
		assertEquals("Unable to play Radio 6733 Classics", title());
	}

	@Test
	public void trackInfoTakesThePlaceOfTheGettingTrackInfoDialog() throws Exception {
		// Group 6 on row 0 asks for track info. waitFor keeps checking until the dialog exists.
		RadioTestSupport.contextItem(radio, 6, 0);
		RadioTestSupport.waitFor(() -> RadioTestSupport.trackInfo() != null);
		RadioTestSupport.trackInfo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once OK is pressed, no dialog that was shown may still be showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.getClass().getSimpleName(), dialog.isShowing());
		}
	}
}
