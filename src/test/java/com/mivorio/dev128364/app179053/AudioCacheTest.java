package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/** The audio cache: download an episode from 127.0.0.1 (once), cancel a download, reject a page, keep the cache across a restart. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
	/**
	 * Package prefix shared by the actions, broadcasts and extras named below.
	 */
	static final String A = "com.mivorio.dev128364.app179053.";
	static final byte[] EPISODE = new byte[100000];

	HttpServer server;
	String base;
	Application app;

	@Before
	public void serve() throws IOException {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Non-zero bytes, so the content check in the download test fails for a zero-filled file
		// of the right length.
		Arrays.fill(EPISODE, (byte) 7);
		// Port 0 lets the system pick a free port, which is read back into base; a backlog of 0
		// leaves the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/episode.mp3", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
			// Announcing the exact length gives the downloader a total, which the test finds as
			// TOTAL_BYTES = 100000.
			exchange.sendResponseHeaders(200, EPISODE.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(EPISODE);
			}
		});
		server.createContext("/slow.mp3", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
			// Writes 500 chunks of 1000 bytes, 20 ms apart, about 10 s in all, so the download is
			// still running when the cancel test acts; write errors after the client leaves are
			// swallowed.
			exchange.sendResponseHeaders(200, 1000000);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < 500; i++) {
					out.write(new byte[1000]);
					out.flush();
					Thread.sleep(20);
				}
			} catch (IOException | InterruptedException closedByClient) {
			}
		});
		server.createContext("/page.mp3", exchange -> {
			// An HTML body under an .mp3 name, for the rejection test.
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, 6);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("<html>".getBytes());
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper each round so that
	 * results posted there from worker threads get delivered; the final assert fails the test on
	 * timeout.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static AudioCacheService startCache() {
		Intent start = new Intent(A + "AudioCache.action.START", null, RuntimeEnvironment.getApplication(), AudioCacheService.class);
		// startCommand(0, 1) passes flags 0 and start id 1; the service instance is returned for
		// direct calls.
		return Robolectric.buildService(AudioCacheService.class, start).create().startCommand(0, 1).get();
	}

	/** Runs the service the app started last (Robolectric records started services; it does not run them). */
	static <T extends Service> ServiceController<T> runStarted(Class<T> type) {
		// Takes the oldest recorded start off the shadow's queue, so successive calls see
		// successive starts.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) found.add(intent);
		}
		return found;
	}

	@Test
	public void downloadsAnEpisodeWholeIntoTheCacheAndNotAgain() throws Exception {
		AudioCacheService cache = startCache();
		String uri = base + "/episode.mp3";
		// The third argument comes back as the AUTOPLAY extra of the DOWNLOADED broadcast.
		assertTrue(cache.download(uri, false, true));
		assertEquals(CacheState.QUEUED, cache.getState(uri));
		runStarted(FileDownloader.class);
		await(() -> cache.isCached(uri));
		File file = new File(cache.getPath(uri));
		assertTrue(file.getPath().startsWith(cache.getCacheDirPath()));
		assertTrue(Arrays.equals(EPISODE, Files.readAllBytes(file.toPath())));
		// The temporary file is gone once the data sits at its final path.
		assertFalse(new File(cache.getTempPath(uri)).exists());
		assertEquals(CacheState.DOWNLOADED, cache.getState(uri));
		assertEquals(1, broadcasts(A + "AudioCache.broadcast.DOWNLOADING").size());
		Intent downloaded = broadcasts(A + "AudioCache.broadcast.DOWNLOADED").get(0);
		assertEquals(uri, downloaded.getStringExtra(A + "extra.FROM_URI"));
		assertTrue(downloaded.getBooleanExtra(A + "extra.AUTOPLAY", false));
		List<String> states = new ArrayList<String>();
		for (Intent change : broadcasts(A + "AudioCache.broadcast.STATUS_CHANGE")) states.add(change.getStringExtra(A + "extra.STATUS"));
		assertEquals(Arrays.asList("QUEUED", "DOWNLOADING", "DOWNLOADED"), states);
		Intent progress = broadcasts(A + "FileDownloader.broadcast.PROGRESS").get(0);
		assertEquals(EPISODE.length, progress.getLongExtra(A + "extra.TOTAL_BYTES", 0));

		// a second download of a cached episode is not fetched again
		assertTrue(cache.download(uri, false, true));
		// No FileDownloader is started for an episode that is already cached.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(1, broadcasts(A + "AudioCache.broadcast.ALREADY_IN_CACHE").size());
	}

	@Test
	public void cancelStopsARunningOrQueuedDownload() throws Exception {
		AudioCacheService cache = startCache();
		String uri = base + "/slow.mp3";
		cache.download(uri, false, false);
		// The controller is kept so that later intents reach this same FileDownloader instance,
		// with rising start ids.
		ServiceController<FileDownloader> downloader = runStarted(FileDownloader.class);
		// A first PROGRESS broadcast shows the slow body is being read.
		await(() -> !broadcasts(A + "FileDownloader.broadcast.PROGRESS").isEmpty());
		assertEquals(CacheState.DOWNLOADING, cache.getState(uri));
		// a second download waits in the queue; cancelling it drops it from there
		String queued = base + "/episode.mp3";
		cache.download(queued, false, false);
		downloader.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertEquals(CacheState.QUEUED, cache.getState(queued));
		cache.cancelDownload(queued);
		Intent cancelQueued = shadowOf(app).getNextStartedService();
		assertNotNull(cancelQueued);
		downloader.withIntent(cancelQueued).startCommand(0, 3);
		// Cancelling the running download reaches the downloader as a CANCEL action.
		cache.cancelDownload(uri);
		Intent cancel = shadowOf(app).getNextStartedService();
		assertEquals(A + "FileDownloader.action.CANCEL", cancel.getAction());
		downloader.withIntent(cancel).startCommand(0, 4);
		await(() -> cache.getState(uri) == CacheState.CANCELLED && cache.getState(queued) == CacheState.CANCELLED);
		// The partial temporary file is removed.
		assertFalse(new File(cache.getTempPath(uri)).exists());
		assertFalse(cache.isCached(uri));
		assertFalse(cache.isCached(queued));
	}

	@Test
	public void rejectsAnHtmlPageAsAnError() throws Exception {
		AudioCacheService cache = startCache();
		String uri = base + "/page.mp3";
		cache.download(uri, false, true);
		runStarted(FileDownloader.class);
		// The response arrives whole but with a text/html type, and ends in ERROR.
		await(() -> cache.getState(uri) == CacheState.ERROR);
		assertFalse(new File(cache.getPath(uri)).exists());
		assertEquals(1, broadcasts(A + "AudioCache.broadcast.ERROR").size());
		assertTrue(broadcasts(A + "AudioCache.broadcast.DOWNLOADED").isEmpty());
	}

	@Test
	public void keepsTheCacheAcrossAServiceRestart() throws Exception {
		// Created but not started; loadCache then starts the loader that reads Test_cache.dat.
		ServiceController<AudioCacheService> first = Robolectric.buildService(AudioCacheService.class,
				new Intent(A + "AudioCache.action.START", null, app, AudioCacheService.class)).create();
		AudioCacheService cache = first.get();
		cache.loadCache("Test_cache.dat");
		runStarted(AudioCacheLoader.class);
		shadowOf(Looper.getMainLooper()).idle();
		String uri = base + "/episode.mp3";
		File file = new File(cache.createPath(uri));
		file.getParentFile().mkdirs();
		// The entry is written by hand rather than downloaded: file, path, cached flag, saved
		// position 42000 and PAUSED.
		Files.write(file.toPath(), EPISODE);
		cache.setPath(uri, file.getPath());
		cache.setCached(uri, true);
		cache.setSavedPosition(uri, 42000);
		cache.setState(uri, CacheState.PAUSED);
		// Destroying the service starts AudioCacheSaver, which is run next to write the cache
		// file.
		first.destroy();
		runStarted(AudioCacheSaver.class);
		shadowOf(Looper.getMainLooper()).idle();

		AudioCacheService again = startCache();
		// A new instance knows nothing of the entry until it loads the same file.
		assertFalse(again.isCached(uri));
		again.loadCache("Test_cache.dat");
		runStarted(AudioCacheLoader.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isCached(uri));
		assertEquals(file.getPath(), again.getPath(uri));
		assertEquals(42000, again.getSavedPosition(uri));
		assertEquals(CacheState.PAUSED, again.getState(uri));
	}
}
