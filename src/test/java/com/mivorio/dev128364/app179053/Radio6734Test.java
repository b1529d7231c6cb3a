/*
 * Tests the Radio6734 screen through RadioTestSupport, which holds the application and the audio
 * service, opens screens and pumps the intents they start. The tests cover the list rows and the
 * missing refresh action, the play, pause and stop controls, and the track info dialog with tags
 * from the shadow metadata retriever. They also cover sharing, repeat and shuffle stored in the
 * AudioActivity preferences, and the toast for going to the current track when nothing plays.
 */
package com.mivorio.dev128364.app179053;

import static com.mivorio.dev128364.app179053.RadioTestSupport.contextItem;
import static com.mivorio.dev128364.app179053.RadioTestSupport.optionsMenu;
import static com.mivorio.dev128364.app179053.RadioTestSupport.select;
import static com.mivorio.dev128364.app179053.RadioTestSupport.text;
import static com.mivorio.dev128364.app179053.RadioTestSupport.trackInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The jobs of a radio screen, on Radio6734 (Radio6736, 6737 and 43336 share its code path). */
@RunWith(RobolectricTestRunner.class)
public class Radio6734Test {
	RadioTestSupport host;
	Radio6734 radio;
	String[] files;

	@Before
	public void setUp() {
		// Each test builds a new support object and screen. files holds the stream URIs in row
		// order.
		host = new RadioTestSupport();
		files = host.app.getResources().getStringArray(R.array.Radio6734_track_files);
		// Only the first station is made playable.
		RadioTestSupport.playable(files[0]);
		radio = host.open(Radio6734.class);
	}

	@Test
	public void listsTheStationsOfItsArrays() {
		String[] titles = host.app.getResources().getStringArray(R.array.Radio6734_track_titles);
		String[] descriptions = host.app.getResources().getStringArray(R.array.Radio6734_track_descriptions);
		ListAdapter rows = radio.getListAdapter();
		assertEquals(titles.length, rows.getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = rows.getView(i, null, radio.getListView());
			assertEquals(titles[i], text(row, R.id.title));
			assertEquals(descriptions[i], text(row, R.id.description));
		}
		// nothing to expand: no refresh action
		assertNull(optionsMenu(radio).findItem(R.id.refresh));
	}

	@Test
	public void playsPausesAndStopsAStation() {
		// Tapping row 0 starts the station with no separate play click.
		shadowOf(radio.getListView()).performItemClick(0);
		host.pump();
		assertEquals(PlayerState.Playing, host.service.getState());
		assertEquals(files[0], host.service.getCurrentItem().getUri());
		assertEquals("Radio 6734 Live", text(radio.getWindow().getDecorView(), R.id.track_title));
		assertEquals(View.VISIBLE, radio.findViewById(R.id.pause).getVisibility());
		assertEquals(View.GONE, radio.findViewById(R.id.play).getVisibility());

		radio.findViewById(R.id.pause).performClick();
		host.pump();
		assertEquals(PlayerState.Paused, host.service.getState());
		assertEquals(View.VISIBLE, radio.findViewById(R.id.play).getVisibility());
		assertEquals(View.GONE, radio.findViewById(R.id.pause).getVisibility());

		// Play after a pause resumes the station.
		radio.findViewById(R.id.play).performClick();
		host.pump();
		assertEquals(PlayerState.Playing, host.service.getState());

		radio.findViewById(R.id.stop).performClick();
		host.pump();
		assertEquals(PlayerState.Stopped, host.service.getState());
		assertEquals("", text(radio.getWindow().getDecorView(), R.id.track_title));
		// Stopping empties the title and sets the position back to 0:00.
		assertEquals("0:00", text(radio.getWindow().getDecorView(), R.id.time_current));
		assertEquals(View.VISIBLE, radio.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void showsTheTagsAndDescriptionOfATrack() throws Exception {
		// The retriever holds only artist, album and year for files[2]. The title and description
		// checked below come from the station's own data.
		ShadowMediaMetadataRetriever.addMetadata(files[2], MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Announcers");
		ShadowMediaMetadataRetriever.addMetadata(files[2], MediaMetadataRetriever.METADATA_KEY_ALBUM, "Idents");
		ShadowMediaMetadataRetriever.addMetadata(files[2], MediaMetadataRetriever.METADATA_KEY_YEAR, "1998");
		contextItem(radio, 6, 2);
		RadioTestSupport.waitFor(() -> trackInfo() != null);
		View info = trackInfo().getWindow().getDecorView();
		assertEquals("Station ident", text(info, R.id.title_text));
		assertEquals("The Announcers", text(info, R.id.artist_text));
		assertEquals("Idents", text(info, R.id.album_text));
		assertEquals("1998", text(info, R.id.year_text));
		assertEquals("The station's ident jingle.", text(info, R.id.description_text));
		// This track hides the shoutcast line.
		assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
	}

	@Test
	public void anUnreachableStationShowsItsTitleOnly() throws Exception {
		// Row 0 has no registered tags, so only its title shows, and the artist and shoutcast
		// lines are hidden.
		contextItem(radio, 6, 0);
		RadioTestSupport.waitFor(() -> trackInfo() != null);
		View info = trackInfo().getWindow().getDecorView();
		assertEquals("Radio 6734 Live", text(info, R.id.title_text));
		assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.artist_text).getVisibility());
	}

	@Test
	public void sharesAStation() {
		// Group 4 on row 1 shares. The text is "Listening to ", the title, a space and the URI.
		contextItem(radio, 4, 1);
		Intent share = shadowOf(radio).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Listening to Radio 6734 Talk " + files[1], share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void keepsRepeatAndShuffleInThePreferences() {
		RoboMenu menu = optionsMenu(radio);
		// Each choice updates the playlist, the service and the AudioActivity preferences, which
		// store enum names under REPEAT_MODE and PLAYLIST_MODE. The podcast screens use the
		// SoundBoardActivity file instead.
		select(radio, menu, R.id.repeat_mode_single);
		select(radio, menu, R.id.shuffle_mode_on);
		assertEquals(RepeatMode.ONE_TRACK, radio.playlist.getRepeatMode());
		assertEquals(RepeatMode.ONE_TRACK, host.service.getRepeatMode());
		assertEquals(PlayOrder.SHUFFLE, radio.playlist.getPlayOrder());
		SharedPreferences prefs = radio.getSharedPreferences("com.mivorio.dev128364.app179053.AudioActivity", 0);
		assertEquals("ONE_TRACK", prefs.getString("REPEAT_MODE", null));
		assertEquals("SHUFFLE", prefs.getString("PLAYLIST_MODE", null));

		// Choosing again overwrites both stored values.
		select(radio, menu, R.id.repeat_mode_all);
		select(radio, menu, R.id.shuffle_mode_off);
		assertEquals("ALL_TRACKS", prefs.getString("REPEAT_MODE", null));
		assertEquals("SEQUENTIAL", prefs.getString("PLAYLIST_MODE", null));
	}

	@Test
	public void goToCurrentTrackSaysNoneIsPlaying() {
		// Nothing has played since setUp, so the menu item shows the no_current_track toast.
		select(radio, optionsMenu(radio), R.id.goto_current_track);
		assertEquals(radio.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
	}
}
