/*
 * Drives SetRingtoneService twice with one intent of alarm type, against a local server that
 * serves four bytes at /bell.mp3. The first run should set the default alarm sound, end with a
 * RINGTONE_SET broadcast and delete nothing. The second points the item at /gone.mp3, which has no
 * handler. It should end with ERROR and one deleted content URI.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {

	@Test
	public void setsATrackAsTheAlarmSoundAndDropsTheEntryOfAFailedDownload() throws Exception {
		// Port 0 lets the system choose a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bell.mp3", exchange -> {
			// The declared length of 4 matches the four bytes written.
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write(new byte[]{1, 2, 3, 4});
			exchange.close();
		});
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bell.mp3";
			// Builds a one-track playlist for the served URL and takes its only item.
			AudioItem item = new PlaylistExpander(app).setTracks(new String[]{url}, new String[]{"Bell"}, null,
					new String[]{"remote"}).build().getItem(0);
			Intent intent = new Intent(app, SetRingtoneService.class);
			intent.putExtra(SetRingtoneService.PREFIX + "AUDIO_ITEM", item);
			intent.putExtra(SetRingtoneService.PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_ALARM);
			// handleIntent runs the service's handler on the test thread, so its effects can be
			// checked right after.
			Robolectric.buildIntentService(SetRingtoneService.class, intent).create().handleIntent();

			assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			assertEquals(SetRingtoneService.PREFIX + "RINGTONE_SET", sent.get(sent.size() - 1).getAction());
			// A successful download leaves nothing deleted.
			assertTrue(shadowOf(app.getContentResolver()).getDeletedUris().isEmpty());

			// a download that fails takes its MediaStore entry away again
			intent.putExtra(SetRingtoneService.PREFIX + "AUDIO_ITEM", new PlaylistExpander(app).setTracks(
					new String[]{url.replace("bell", "gone")}, new String[]{"Gone"}, null, new String[]{"remote"}).build().getItem(0));
			// The /bell.mp3 context does not match /gone.mp3, so the server answers 404 and the
			// download fails.
			Robolectric.buildIntentService(SetRingtoneService.class, intent).create().handleIntent();
			assertEquals(SetRingtoneService.PREFIX + "ERROR", sent.get(sent.size() - 1).getAction());
			// One deletion in total, since the first run deleted none.
			assertEquals(1, shadowOf(app.getContentResolver()).getDeletedUris().size());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
