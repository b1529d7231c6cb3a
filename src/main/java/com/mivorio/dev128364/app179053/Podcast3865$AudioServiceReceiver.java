/*
 * Mirrors AudioService playback broadcasts into the Podcast3865 activity, but only while the
 * activity reports that it is playing from its playlist. A state change redraws the list, a
 * position change moves the seek bar and the time text, and an error message goes to the
 * activity's error display.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast3865$AudioServiceReceiver extends BroadcastReceiver
{

    final Podcast3865 podcast;

    public Podcast3865$AudioServiceReceiver(Podcast3865 podcast)
    {
        super();
        this.podcast = podcast;
    }

	   @Override
	   public void onReceive(Context context, Intent intent)
	    {
	        String s = intent.getAction();
	        // Every action is ignored unless playback comes from the playlist, so broadcasts for
	        // other players leave this screen unchanged.
	        if (podcast.isPlayingFromPlaylist())
	        {
	            if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(s))
	            {
	                // State and player type are read but not used here.
	                intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
	                intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
	                BaseAdapter baseadapter = (BaseAdapter)podcast.getListAdapter();
	                if (baseadapter != null)
	                    baseadapter.notifyDataSetChanged();
	            } else
	            if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(s))
	            {
	                if (podcast.seekBar != null)
	                {
	                    // The position defaults to 0 when the extra is missing; it sets the seek
	                    // bar progress and the formatted time text.
	                    int position = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
	                    podcast.seekBar.setProgress(position);
	                    podcast.setTimeText(FormatUtils.formatTime(position));
	                }
	            } else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(s)) {
	                s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
	                if (s != null) {
	                    // A null message is dropped and never shown.
	                    Podcast3865.showAudioServiceError(podcast, s);
	                }
	            }
	        }
	    }

}
