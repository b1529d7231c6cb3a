package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	static final String MANAGER = "com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.";
	static final String EXTRA = "com.mivorio.dev128364.app179053.PlaylistManager.extra.";

	static HttpServer serve(String path, String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void expandsPlaylistEntriesIntoTheirStreamsOrFails() throws Exception {
		HttpServer server = serve("/a.pls", "[playlist]\nFile1=http://127.0.0.1:9/one\nTitle1=One\nFile2=http://127.0.0.1:9/two\n");
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Playlist list = new PlaylistExpander("Radio6733", "Radio")
					.setTracks(new String[]{base + "/a.pls", "http://127.0.0.1:9/direct"},
							new String[]{"Station", "Direct"}, new String[]{"", ""},
							new String[]{"playlist", "live"})
					.build();
			assertEquals(3, list.size());
			assertEquals("http://127.0.0.1:9/two", list.getItemUri(1));
			assertEquals("Station", list.getItem(1).getTitle());
			assertTrue(list.getItem(1).getSource().isLive());
			assertEquals("Radio6733", list.getId());

			assertNull(new PlaylistExpander("x", "x").setTracks(new String[]{base + "/missing.m3u"},
					new String[]{"Gone"}, null, new String[]{"playlist"}).build());
		} finally {
			server.stop(0);
		}
	}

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
		Radio6733_PlaylistManager.setCachedPlaylist(list);
		assertEquals(MANAGER + "broadcast.PLAYLIST_SAVED", handle("SAVE", "Radio6733_playlist.json").getAction());

		Radio6733_PlaylistManager.setCachedPlaylist(null);
		assertEquals(MANAGER + "broadcast.PLAYLIST_LOADED", handle("LOAD", "Radio6733_playlist.json").getAction());
		Playlist loaded = Radio6733_PlaylistManager.getCachedPlaylist();
		assertTrue(loaded.matches(list));
		assertEquals(1, loaded.getCurrentIndex());
		assertEquals("B", loaded.getCurrentItem().getTitle());

		Intent missing = handle("LOAD", "none.json");
		assertEquals(MANAGER + "broadcast.PLAYLIST_NOT_LOADED", missing.getAction());
		assertEquals("NOT_FOUND", missing.getStringExtra(EXTRA + "STATUS"));
	}
}
