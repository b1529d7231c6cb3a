/*
 * Feeds a list view with one row per entry of a Playlist, inflating the given row layout and
 * filling its title, description and play marker views. The playlist may be null or swapped later
 * through setPlaylist, which refreshes the list; a null playlist shows no rows.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** List rows of a playlist: title, description and the marker of the current entry. */
public class PlaylistAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final int layoutResId;
	private Playlist playlist;

	public PlaylistAdapter(Context context, Playlist playlist, int layoutResId) {
		this.inflater = LayoutInflater.from(context);
		this.playlist = playlist;
		this.layoutResId = layoutResId;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	public int getCount() {
		return playlist != null ? playlist.size() : 0;
	}

	public Object getItem(int position) {
		return playlist != null ? playlist.getItem(position) : null;
	}

	/**
	 * Row ids are positions, so an id follows the row's place in the list and not its entry.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous entry's text and marker, so every view below is
		// set on each call, to "" or hidden when there is no entry.
		View view = convertView != null ? convertView : inflater.inflate(layoutResId, parent, false);
		AudioItem item = playlist != null ? playlist.getItem(position) : null;
		TextView title = (TextView)view.findViewById(R.id.title);
		TextView description = (TextView)view.findViewById(R.id.description);
		ImageView marker = (ImageView)view.findViewById(R.id.play_marker);
		// Each view is skipped when the layout lacks its id.
		if (title != null) {
			title.setText(item != null ? item.getTitle() : "");
		}
		if (description != null) {
			description.setText(item != null ? item.getDescription() : "");
		}
		if (marker != null) {
			if (item != null && playlist.isCurrentIndex(position)) {
				if (playlist.getState() == PlayerState.Stopped) {
					marker.setImageResource(R.drawable.indicator_current_track);
				} else if (playlist.getState() == PlayerState.Paused) {
					marker.setImageResource(R.drawable.indicator_paused);
				} else {
					marker.setImageResource(R.drawable.indicator_playing);
				}
				marker.setVisibility(View.VISIBLE);
			} else {
				marker.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
}
