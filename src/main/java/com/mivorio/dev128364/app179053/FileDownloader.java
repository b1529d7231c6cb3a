/*
 * Runs each download request on one worker thread in arrival order, while onStartCommand, the
 * pending count and all broadcasts stay on the main thread. A CANCEL puts the URI in the shared
 * cancelled set, which the worker checks before starting and between chunks. Each finished task
 * posts a decrement of pending back to the main thread, and the service stops itself at zero.
 */
package com.mivorio.dev128364.app179053;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads FROM_URI (http, https or file) to TO_PATH on a worker thread, one file at a time: the data goes to
 * TO_PATH.part, which is renamed when complete. Broadcasts DOWNLOADING, PROGRESS, DOWNLOADED, CANCELLED or ERROR.
 * The action CANCEL with FROM_URI stops that download (or drops it from the queue).
 */
public class FileDownloader extends Service {
    static final String BROADCAST = "com.mivorio.dev128364.app179053.FileDownloader.broadcast.";
    static final String EXTRA = "com.mivorio.dev128364.app179053.extra.";
    private static final long PROGRESS_INTERVAL_MS = 250;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by the main thread, then read and cleared by the worker, which is why it is
     * synchronized.
     */
    final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Counts queued or running requests; it is only touched on the main thread, so it needs no
     * lock.
     */
    private int pending;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String uri = intent.getStringExtra(EXTRA + "FROM_URI");
        if ("com.mivorio.dev128364.app179053.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            cancelled.add(uri);
            // With nothing queued there is nothing to stop; the URI stays in the set until a new
            // start request for it removes it.
            if (pending == 0) stopSelf();
        } else {
            // Clears a cancel left over from earlier, so a fresh request for the same URI is not
            // stopped by it.
            cancelled.remove(uri);
            pending++;
            final Intent request = new Intent(intent);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    download(request);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Decremented on the main thread like the increment, so the service
                            // stops only after the last queued task.
                            if (--pending == 0) stopSelf();
                        }
                    });
                }
            });
        }
        // If the system kills the service, it is not recreated, so queued requests are not
        // redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
    }

    final void download(Intent request) {
        final String uri = request.getStringExtra(EXTRA + "FROM_URI");
        final String path = request.getStringExtra(EXTRA + "TO_PATH");
        final boolean autoplay = request.getBooleanExtra(EXTRA + "AUTOPLAY", false);
        final File file = new File(path);
        final File temp = new File(path + ".part");
        // A cancel that arrived while this request waited in the queue ends it before any file or
        // network work.
        if (cancelled.remove(uri)) {
            broadcast(uri, "CANCELLED", null);
            return;
        }
        // Unless OVERWRITE is set, an existing target is reported as downloaded without fetching
        // it, with the same extras as a real completion.
        if (!request.getBooleanExtra(EXTRA + "OVERWRITE", false) && file.exists()) {
            Intent done = new Intent();
            done.putExtra(EXTRA + "TO_PATH", path);
            done.putExtra(EXTRA + "AUTOPLAY", autoplay);
            broadcast(uri, "DOWNLOADED", done);
            return;
        }
        Intent downloading = new Intent();
        downloading.putExtra(EXTRA + "TO_PATH", path);
        broadcast(uri, "DOWNLOADING", downloading);
        URLConnection connection = null;
        try {
            connection = new URL(uri).openConnection();
            String accept = request.getStringExtra(EXTRA + "ACCEPT_HEADER");
            if (accept != null) connection.setRequestProperty("Accept", accept);
            if (connection instanceof HttpURLConnection) {
                // getResponseCode connects; a status of 400 or more becomes an IOException, which
                // the catch below turns into an ERROR broadcast.
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code >= 400) throw new IOException("HTTP " + code + " for " + uri);
            }
            String type = connection.getContentType();
            ArrayList<String> unacceptable = request.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
            if (type != null && unacceptable != null) {
                for (String bad : unacceptable) {
                    // This is a case-insensitive prefix match, so an entry "text/html" also
                    // rejects "text/html; charset=utf-8".
                    if (type.toLowerCase().startsWith(bad.toLowerCase())) {
                        throw new IOException("Unacceptable content type " + type + " for " + uri);
                    }
                }
            }
            final long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            long bytes = 0;
            // Starting one interval in the past makes the first chunk always send a progress
            // broadcast.
            long lastProgress = -PROGRESS_INTERVAL_MS;
            boolean stopped = false;
            try {
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[16384];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked for each chunk of up to 16 KB; remove consumes the cancel, so it
                        // affects only this download.
                        if (cancelled.remove(uri)) {
                            stopped = true;
                            break;
                        }
                        out.write(buffer, 0, n);
                        bytes += n;
                        long now = SystemClock.uptimeMillis();
                        // Sends at most one PROGRESS per 250 ms: with chunks 100 ms and 260 ms
                        // after the last broadcast, only the second sends.
                        if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
                            lastProgress = now;
                            progress(uri, bytes, total);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // Only the partial .part file is removed; an existing target file is left as it was.
            if (stopped) {
                temp.delete();
                broadcast(uri, "CANCELLED", null);
                return;
            }
            // Sends a final PROGRESS with the full count, since the throttle may have skipped the
            // last chunks.
            progress(uri, bytes, total);
            // Whether File.renameTo succeeds when the target exists depends on the platform, so
            // the old file goes first.
            file.delete();
            if (!temp.renameTo(file)) throw new IOException("Cannot rename " + temp + " to " + file);
            Intent done = new Intent();
            done.putExtra(EXTRA + "TO_PATH", path);
            done.putExtra(EXTRA + "AUTOPLAY", autoplay);
            broadcast(uri, "DOWNLOADED", done);
        } catch (IOException | RuntimeException e) {
            // Any failure, including a rejected content type or a failed rename, drops the partial
            // file; a null message is sent as the text "null".
            temp.delete();
            Intent error = new Intent();
            error.putExtra(EXTRA + "ERROR_MESSAGE", String.valueOf(e.getMessage()));
            broadcast(uri, "ERROR", error);
        } finally {
            if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
        }
    }

    private void progress(String uri, long bytes, long total) {
        Intent progress = new Intent();
        progress.putExtra(EXTRA + "PROGRESS_BYTES", bytes);
        progress.putExtra(EXTRA + "TOTAL_BYTES", total);
        broadcast(uri, "PROGRESS", progress);
    }

    /** Sends the broadcast from the main thread, as the service's other work. */
    private void broadcast(String uri, String name, Intent extras) {
        final Intent intent = extras != null ? extras : new Intent();
        intent.setAction(BROADCAST + name);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA + "FROM_URI", uri);
        // Posts from the worker run in the order they were made, so DOWNLOADING, each PROGRESS and
        // the final event are sent in sequence.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(intent);
            }
        });
    }
}
