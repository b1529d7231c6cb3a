/*
 * Links the activity to the audio service: on connect it stores the service, refreshes the
 * playback UI and reconciles the activity's playlist with the service's; on disconnect it only
 * clears the connected flag.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737, AudioService, ServiceBinder, Playlist, 
//            PlaylistAdapter, PlayerState

final class Radio6737AudioConnection
    implements ServiceConnection
{

    final Radio6737 radio;

    Radio6737AudioConnection(Radio6737 radio1)
    {
        radio = radio1;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        radio.connected = true;
        radio.updatePlaybackUi();
        // Blinking of the time display starts when the service is paused on this activity's
        // playlist.
        if (radio.audioService != null && radio.isPlayingCurrentPlaylist() && radio.audioService.getState() == PlayerState.Paused)
            radio.startTimeBlink();
        if (radio.playlist != null && radio.audioService != null)
        {
            Playlist playlist = radio.audioService.getPlaylist();
            // An empty or missing service playlist receives the activity's playlist with autostart
            // off; a same playlist replaces the activity's and adapter's copies with the service's
            // instance; a different non-empty playlist is left alone.
            if (playlist == null || playlist.size() == 0)
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.setPlayerType(3);
                radio.audioService.setAutoStart(false);
            } else
            if (radio.playlist.isSamePlaylist(playlist))
            {
                radio.playlist = playlist;
                radio.audioService.setPlayerType(3);
                radio.audioService.setAutoStart(false);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)radio.getListAdapter();
                if (playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            // The pending restore plays track 0 and is cleared only here, so it waits until both
            // playlist and service exist.
            if (radio.needsSelectionRestore)
            {
                radio.playTrack(0);
                radio.needsSelectionRestore = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.connected = false;
    }
}
