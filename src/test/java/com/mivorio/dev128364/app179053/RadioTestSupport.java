package com.mivorio.dev128364.app179053;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The radio screens' host: the audio service bound as the screens bind it, their started services
 * run, and a station server on 127.0.0.1 standing in for the stations' host (the URL settings name
 * 127.0.0.1:8000; the playlist managers read them with that host replaced by the server's).
 */
class RadioTestSupport {
	/**
	 * The host and port the stations' URL settings name; onServer swaps it for this server's host
	 * in every string array it reads.
	 */
	static final String SETTINGS_HOST = "127.0.0.1:8000";

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One service instance serves both the bind below and the starts in pump, so the screens and
	 * the player share its state.
	 */
	final AudioService service = Robolectric.buildService(AudioService.class).create().get();
	final Map<String, String> pages = new HashMap<>();
	HttpServer server;

	RadioTestSupport() {
		// Any bindService to AudioService gets this instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AudioService.class), service.onBind(null));
	}

	/** Serves pages (404 for others); a page may name the server as HOST. */
	void startServer() throws Exception {
		// Port 0 lets the system pick a free port; host() reads the port it picked.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = pages.get(exchange.getRequestURI().getPath());
			// HOST is replaced on each request, so a page can link back to this server. An unknown
			// path gets an empty body.
			byte[] bytes = body == null ? new byte[0] : body.replace("HOST", host()).getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends a 404 with no body. A 200 sends the exact byte count.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	void stopServer() {
		// Lets this run even when startServer was never called.
		if (server != null) {
			server.stop(0);
		}
	}

	String host() {
		// Needs startServer to have run first, because server is null before that.
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** Lets the player play the stream at this URL. */
	static void playable(String url) {
		// The shadow player only plays data sources that have media info registered: 600000 ms of
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	<T extends Activity> T open(Class<T> screen) {
		// setup() runs the activity through create, start and resume. pump then runs any services
		// that startup started.
		T radio = Robolectric.buildActivity(screen).setup().get();
		pump();
		return radio;
	}

	/** Runs what the screens started (the player, the playlist managers) and what they broadcast back. */
	void pump() {
		// At most 50 rounds, so services that keep starting each other cannot hang the test. Each
		// round idles the main looper first, so broadcasts and posted work arrive before the next
		// start is taken.
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			// This takes the start off the queue. A null means nothing is left to run.
			Intent started = shadowOf(app).getNextStartedService();
			if (started == null) {
				return;
			}
			String name = started.getComponent().getClassName();
			if (name.equals(AudioService.class.getName())) {
				// Every start is handed to the same service instance with flags 0 and start id 1.
				service.onStartCommand(started, 0, 1);
			} else if (name.equals(Radio6736_PlaylistManager.class.getName())) {
				// The anonymous subclass routes its resources through onServer. create,
				// handleIntent and destroy run the intent to completion on this thread.
				IntentServiceController.of(new Radio6736_PlaylistManager() {
					@Override
					public Resources getResources() {
						return onServer(super.getResources());
					}
				}, started).create().handleIntent().destroy();
			} else if (name.equals(Radio6737_PlaylistManager.class.getName())) {
				IntentServiceController.of(new Radio6737_PlaylistManager() {
					@Override
					public Resources getResources() {
						return onServer(super.getResources());
					}
				}, started).create().handleIntent().destroy();
			}
		}
	}

	/** The app's resources with the stations' host replaced by the station server's. */
	Resources onServer(final Resources base) {
		// Shares the app's assets and configuration; only getStringArray behaves differently.
		return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public String[] getStringArray(int id) {
				String[] values = base.getStringArray(id);
				for (int i = 0; i < values.length; i++) {
					values[i] = values[i].replace(SETTINGS_HOST, host());
				}
				return values;
			}
		};
	}

	/** Waits for a background task's result to reach the main thread. */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls for at most 500 × 10 ms, about 5 s, then returns even if the task is not done. The
		// caller must assert the result.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Picks an entry of a list row's context menu. */
	static void contextItem(Activity radio, int group, int row) {
		// The screen picks its context action by group id and item id, and row is used as the item
		// id.
		RoboMenuItem item = new RoboMenuItem(row);
		item.setGroupId(group);
		radio.onContextItemSelected(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static RoboMenu optionsMenu(Activity radio) {
		RoboMenu menu = new RoboMenu(radio);
		radio.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	static void select(Activity radio, RoboMenu menu, int id) {
		radio.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The track info dialog on screen, or null. */
	static AlertDialog trackInfo() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing dialog that contains R.id.title_text counts, so any other latest dialog
		// gives null.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.title_text) != null ? dialog : null;
	}
}
