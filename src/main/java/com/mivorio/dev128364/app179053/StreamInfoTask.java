package com.mivorio.dev128364.app179053;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the statistics of a live SHOUTcast stream (its server's /7.html page) off the UI
 * thread and hands them to the listener: StreamInfo.empty() when they cannot be read.
 * execute(streamUrl).
 */
public class StreamInfoTask extends AsyncTask<String, Void, StreamInfo> implements TrackInfoTask {
	private final MetadataListener listener;
	/** Told only the song playing (Radio6733's callbacks). */
	private final AdapterListener titleListener;

	public StreamInfoTask(MetadataListener listener) {
		this.listener = listener;
		this.titleListener = null;
	}

	public StreamInfoTask(AdapterListener titleListener) {
		this.listener = null;
		this.titleListener = titleListener;
	}

	@Override
	protected StreamInfo doInBackground(String... uris) {
		HttpURLConnection connection = null;
		try {
			URL stream = new URL(uris[0]);
			URL page = new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html");
			connection = (HttpURLConnection)page.openConnection();
			// SHOUTcast servers answer /7.html only to browsers
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// A non-200 answer counts as no information.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return StreamInfo.empty();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Stops reading once cancelled; AsyncTask does not call onPostExecute for a cancelled
			// task.
			while ((n = in.read(buffer)) != -1 && !isCancelled()) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return StreamInfo.parse(bytes.toString("UTF-8"));
		} catch (Exception e) {
			// Every failure, including a malformed URL, gives empty(). The result is never null,
			// which onPostExecute relies on.
			return StreamInfo.empty();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(StreamInfo info) {
		if (listener != null) {
			listener.onStreamInfo(info);
		}
		if (titleListener != null) {
			// Gets "" when nothing could be read, since empty() has an empty title.
			titleListener.workCompleted(info.getSongTitle());
		}
	}
}
