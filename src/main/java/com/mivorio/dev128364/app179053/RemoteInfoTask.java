/*
 * Looks up title, artist, album and year tags for a remote URL with MediaMetadataRetriever on a
 * background thread. The result, or null on failure, goes to whichever of the two listeners the
 * constructor set. The title-only listener receives just the title string.
 */
package com.mivorio.dev128364.app179053;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the tags of a file on a server off the UI thread and hands them to the listener
 * (null when they cannot be read). execute(url).
 */
public class RemoteInfoTask extends AsyncTask<String, Void, TrackInfo> implements TrackInfoTask {
	private final TrackInfoListener listener;
	/** Told only the track's title (Radio6733's callbacks). */
	private final AdapterListener titleListener;

	public RemoteInfoTask(TrackInfoListener listener) {
		this.listener = listener;
		this.titleListener = null;
	}

	public RemoteInfoTask(AdapterListener titleListener) {
		this.listener = null;
		this.titleListener = titleListener;
	}

	@Override
	protected TrackInfo doInBackground(String... uris) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Only the first argument is used. Calling execute() with none throws inside the try,
			// and the caller then receives null like any other failure.
			retriever.setDataSource(uris[0], new HashMap<String, String>());
			return readTags(retriever);
		} catch (RuntimeException e) {
			return null;
		} finally {
			// The retriever is released whether reading succeeded or failed.
			release(retriever);
		}
	}

	@Override
	protected void onPostExecute(TrackInfo info) {
		if (listener != null) {
			listener.onTrackInfo(info);
		}
		if (titleListener != null) {
			// A failed read passes null rather than an empty title.
			titleListener.workCompleted(info != null ? info.getTitle() : null);
		}
	}

	static TrackInfo readTags(MediaMetadataRetriever retriever) {
		// Any tag the file lacks comes back from extractMetadata as null.
		return new TrackInfo(
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
	}

	/**
	 * Errors from release are ignored so they cannot replace the result or failure of the read.
	 */
	static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (Exception e) {
		}
	}
}
