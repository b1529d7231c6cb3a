/*
 * Receiver owned by a Podcast3866 activity that reacts to AudioCache broadcasts. It refreshes the
 * list on status changes and starts playback of a downloaded or already cached track when AUTOPLAY
 * is set and its URI is in the activity's playlist. It shows a toast when a file from that
 * playlist is deleted or when an error message arrives, and it starts cache sync once the
 * activity's own cache file has loaded.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

	public class Podcast3866$AudioCacheServiceReceiver extends BroadcastReceiver {
		final Podcast3866 activity;

		public Podcast3866$AudioCacheServiceReceiver(Podcast3866 p_activity) {
			super();
			this.activity = p_activity;
		}

		@Override
		public void onReceive(Context _context, Intent _intent) {
			
			final String action = _intent.getAction();
			if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
				BaseAdapter b = (BaseAdapter) activity.getListAdapter();
				if (b != null) {b.notifyDataSetChanged();}
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
				// The cached file's source URI identifies the track. An index of -1 means there is
				// no playlist or the URI is not in it, so nothing is played.
				String fromUri = _intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {
					int index = -1;
					if (activity.playlist != null) {
						index = activity.playlist.indexOfUri(fromUri);
					}
						
					if (index != -1 && _intent.getBooleanExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false)){
						// The bound service, if any, gets the playlist, player type 2 and the
						// activity's tag before the PLAY intent carries the track index and the
						// same player type.
						if (activity.audioService != null) {
							activity.audioService.setPlaylist(activity.playlist);
							activity.audioService.setPlayerType(2);
							activity.audioService.setTag(activity.getPlayerName());							
						}
			
						Intent iPlay = new Intent("com.mivorio.dev128364.app179053.audio.action.PLAY", null, activity, AudioService.class);
						iPlay.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", index);
						iPlay.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);
						activity.startService(iPlay);
						activity.startAudioService();
					}
				}
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED".equals(action)) {
				String fromUri = _intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {
					if (activity.playlist != null && activity.playlist.indexOfUri(fromUri) != -1) {
						Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
					}
				}
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED".equals(action)) {
				String fileName = _intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
				// Only the load of this activity's own cache file triggers a sync. Other LOADED
				// broadcasts are ignored.
				if (fileName != null && fileName.equals("Podcast3866_cache.dat")) {	
					activity.startCacheSync();
					BaseAdapter b = (BaseAdapter) activity.getListAdapter();
					if (b != null) {b.notifyDataSetChanged();}
				}
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED".equals(action)) {
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR".equals(action)) {
				String msg = _intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
				// Null or empty error messages show no toast.
				if (msg != null && msg.length() > 0) {
					Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();			
				}
			}			
		}

	}
