/*
 * Handles playlist-manager broadcasts for the Podcast3865 activity by installing a newly loaded or
 * expanded playlist into the activity and, where the service already followed the old one, into
 * the bound AudioService. The loaded and expanded paths take the same steps: check whether the
 * service used the current playlist, carry the current repeat mode and play order onto the new
 * playlist, rebind the list and refresh the menu. Only the loaded path also saves the playlist. A
 * not-loaded broadcast asks the activity to expand the playlist, and an expansion error hides the
 * refresh progress.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3865$PlaylistManagerReceiver   extends BroadcastReceiver
{

    final Podcast3865 podcast;

    public Podcast3865$PlaylistManagerReceiver(Podcast3865 podcast)
    {
        super();
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if ("com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(s))
        {
            boolean serviceUsesPlaylist;
            RepeatMode repeatmode;
            PlayOrder playlistchangelistener;
            Playlist playlist;
            // This is checked before podcast.playlist is replaced, because the comparison needs
            // the old playlist; a service with no playlist also counts as using it.
            if (podcast.audioService != null && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist)))
                serviceUsesPlaylist = true;
            else
                serviceUsesPlaylist = false;
            // Repeat mode and play order are read before the swap so the current settings carry
            // over to the new playlist.
            repeatmode = Podcast3865.getRepeatMode();
            playlistchangelistener = podcast.getPlayOrder();
            playlist = Podcast3865_PlaylistManager.getPlaylist();
            // A null playlist from the manager leaves the activity, the service and the menu
            // untouched.
            if (playlist != null)
            {
                podcast.playlist = playlist;
                podcast.playlist.setRepeatMode(repeatmode);
                podcast.playlist.setPlayOrder(playlistchangelistener);
                podcast.updateServicePlaylist(podcast.playlist);
                podcast.bindList(podcast.getListView());
                // Only the loaded path saves the playlist; the expanded path below does not.
                podcast.savePlaylist();
                if (serviceUsesPlaylist)
                {
                    // Pointing the service at the replacement keeps playback on it as player type
                    // 2 when the service was following the old playlist.
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.setPlayerType(2);
                }
                podcast.invalidateOptionsMenu();
            }
        } else
        if ("com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(s))
            podcast.expandPlaylist();
        else
        if ("com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(s))
        {
            boolean serviceUsesPlaylist;
            RepeatMode repeatmode;
            PlayOrder playlistchangelistener;
            Playlist playlist;
            if (podcast.audioService != null && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist)))
                serviceUsesPlaylist = true;
            else
                serviceUsesPlaylist = false;
            repeatmode = Podcast3865.getRepeatMode();
            playlistchangelistener = podcast.getPlayOrder();
            playlist = Podcast3865_PlaylistManager.getPlaylist();
            if (playlist != null)
            {
                podcast.playlist = playlist;
                podcast.playlist.setRepeatMode(repeatmode);
                podcast.playlist.setPlayOrder(playlistchangelistener);
                podcast.updateServicePlaylist(podcast.playlist);
                podcast.bindList(podcast.getListView());
                if (serviceUsesPlaylist)
                {
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.setPlayerType(2);
                }
                podcast.invalidateOptionsMenu();
            }
            // The progress is hidden whether or not a playlist came back.
            podcast.hideRefreshProgress();
        } else
        if (!"com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(s) && "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.ERROR".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS");
            if (s != null)
            {
                // valueOf throws IllegalArgumentException when the status string names no
                // PlaylistStatus constant.
                PlaylistStatus status = PlaylistStatus.valueOf(s);
                switch (status)
                {
                // Only an expansion error needs handling here, which clears the refresh progress;
                // every other status is ignored.
                case ERROR_EXPANDING:
                    podcast.hideRefreshProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }
}
