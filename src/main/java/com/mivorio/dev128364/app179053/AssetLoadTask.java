package com.mivorio.dev128364.app179053;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Reads the tags of an asset file off the UI thread and hands them to the listener
 * (null when they cannot be read). execute(assetFileDescriptor).
 */
public class AssetLoadTask extends AsyncTask<AssetFileDescriptor, Void, TrackInfo> implements TrackInfoTask {
	private final TrackInfoListener listener;
	/** Told only the track's title (Radio6733's callbacks). */
	private final AdapterListener titleListener;

	public AssetLoadTask(TrackInfoListener listener) {
		this.listener = listener;
		this.titleListener = null;
	}

	public AssetLoadTask(AdapterListener titleListener) {
		this.listener = null;
		this.titleListener = titleListener;
	}

	@Override
	protected TrackInfo doInBackground(AssetFileDescriptor... files) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// The offset and length pick the asset out of the larger file the descriptor points
			// into.
			retriever.setDataSource(files[0].getFileDescriptor(), files[0].getStartOffset(), files[0].getLength());
			return RemoteInfoTask.readTags(retriever);
		} catch (RuntimeException e) {
			// A file the retriever cannot read gives null, which listeners take as no tags.
			return null;
		} finally {
			// Released and closed on every path, also after a failure; an error on close is
			// ignored.
			RemoteInfoTask.release(retriever);
			try {
				files[0].close();
			} catch (java.io.IOException e) {
			}
		}
	}

	@Override
	protected void onPostExecute(TrackInfo info) {
		if (listener != null) {
			listener.onTrackInfo(info);
		}
		if (titleListener != null) {
			// A failed read sends a null title.
			titleListener.workCompleted(info != null ? info.getTitle() : null);
		}
	}
}
