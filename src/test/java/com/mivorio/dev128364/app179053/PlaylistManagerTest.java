/*
 * Checks the playlist manager intent services by sending each one a SAVE or LOAD action under
 * Robolectric and reading the last broadcast it sent. The manager's static cached playlist is the
 * state the steps share. The first test puts a list in the cache, saves it, clears the cache and
 * loads the list back. The second test writes a playlist with no tracks to a file and expects the
 * load of that file to fail.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * Actions and broadcasts are named by adding "action." or "broadcast." and a name to this
	 * prefix, e.g. MANAGER + "action." + "SAVE".
	 */
	static final String MANAGER = "com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.";
	/**
	 * This prefix has no station name in it, so the second test uses the same extra keys for the
	 * Radio6734 manager.
	 */
	static final String EXTRA = "com.mivorio.dev128364.app179053.PlaylistManager.extra.";

	/**
	 * Runs handleIntent on a new service at once, in the test thread, then returns the newest
	 * broadcast the application shadow has recorded. If nothing was broadcast, the get fails with
	 * an index of -1.
	 */
	static Intent handle(String action, String filename) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(MANAGER + "action." + action, null, app, Radio6733_PlaylistManager.class);
		intent.putExtra(EXTRA + "FILENAME", filename);
		Robolectric.buildIntentService(Radio6733_PlaylistManager.class, intent).create().handleIntent();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void savesThePlaylistAndLoadsItBackUntilItIsMissing() {
		Playlist list = AudioServiceTest.playlist(RuntimeEnvironment.getApplication(), "A", "B");
		list.setCurrentIndex(1);
		// SAVE runs while this list sits in the manager's static cache.
		Radio6733_PlaylistManager.setCachedPlaylist(list);
		assertEquals(MANAGER + "broadcast.PLAYLIST_SAVED", handle("SAVE", "Radio6733_playlist.json").getAction());

		// With the cache cleared, getCachedPlaylist can only return a list below if LOAD filled
		// it.
		Radio6733_PlaylistManager.setCachedPlaylist(null);
		assertEquals(MANAGER + "broadcast.PLAYLIST_LOADED", handle("LOAD", "Radio6733_playlist.json").getAction());
		Playlist loaded = Radio6733_PlaylistManager.getCachedPlaylist();
		assertTrue(loaded.isSamePlaylist(list));
		// Index 1, set before saving, survives the round trip, so the current item is "B".
		assertEquals(1, loaded.getCurrentIndex());
		assertEquals("B", loaded.getCurrentItem().getTitle());

		// A name that was never saved gives NOT_FOUND. The next test shows that an unreadable file
		// gives ERROR_LOADING instead.
		Intent missing = handle("LOAD", "none.json");
		assertEquals(MANAGER + "broadcast.PLAYLIST_NOT_LOADED", missing.getAction());
		assertEquals("NOT_FOUND", missing.getStringExtra(EXTRA + "STATUS"));
	}

	@Test
	public void aSavedEmptyPlaylistIsNotLoadedAndLeavesNoLoadingStatus() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Calling the helper with no titles gives an empty playlist, so the file exists but holds
		// no tracks.
		new PlaylistFile(AudioServiceTest.playlist(app)).save(app, "Radio6734_playlist.json");
		Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.action.LOAD", null, app,
				Radio6734_PlaylistManager.class);
		intent.putExtra(EXTRA + "FILENAME", "Radio6734_playlist.json");
		Robolectric.buildIntentService(Radio6734_PlaylistManager.class, intent).create().handleIntent();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent notLoaded = sent.get(sent.size() - 1);
		assertEquals("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED", notLoaded.getAction());
		assertEquals("ERROR_LOADING", notLoaded.getStringExtra(EXTRA + "STATUS"));
		// The failed load leaves the manager reporting neither loading nor expanding.
		assertFalse(Radio6734_PlaylistManager.isLoadingOrExpanding(app));
	}
}
