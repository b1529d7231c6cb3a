/*
 * Plays soundboard clips through AudioService, answering only to its own soundboard action
 * strings, which onStartCommand dispatches to the base class's playback methods. Playback
 * lifecycle callbacks are left empty, so no extra work happens on source change, start, pause,
 * stop or buffering. Audio focus is requested on the music stream only while it is not already
 * held.
 */
package com.mivorio.dev128364.app179053;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

    public SoundboardService() {
    }

    @Override
    final void handleIntent(Intent intent) {
        // Restart the sound from the beginning when it is already playing
        if (playerState == PlayerState.Playing) {
            // Rewinds only when the player reports seek support; otherwise the base class handles
            // the request unchanged.
            if (player != null && player.supports(PlayerCommand.SEEK_TO)) {
                player.seekTo(0);
            }
        }
        super.handleIntent(intent);
    }

    @Override
    protected final void onSourceChanged(String url) {
    }

    @Override
    protected final void onSourceChanged(String url, long duration) {
    }

    @Override
    protected final void onStartPlayback() {
    }

    @Override
    protected final void onPausePlayback() {
    }

    @Override
    protected final void onStopPlayback() {
    }

    @Override
    protected final void onBuffering() {
    }

    @Override
    final void requestAudioFocus() {
        // The focus state changes only when the helper grants the request; a refusal leaves it as
        // it was, and the next call asks again.
        if (audioFocus != AudioFocusState.Focused) {
            if (audioFocusHelper != null) {
                if (audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
                    audioFocus = AudioFocusState.Focused;
                }
            }
        }
    }

    @Override
    final int getServiceType() {
        return 1;
    }

    @Override
    final int getNotificationId() {
        return 2;
    }

    @Override
    public final String getPlayAction() {
        return "com.mivorio.dev128364.app179053.soundboard.action.PLAY";
    }

    @Override
    public final String getPauseAction() {
        return "com.mivorio.dev128364.app179053.soundboard.action.PAUSE";
    }

    @Override
    public final String getStopAction() {
        return "com.mivorio.dev128364.app179053.soundboard.action.STOP";
    }

    @Override
    public final String getNextAction() {
        return "com.mivorio.dev128364.app179053.soundboard.action.SKIP";
    }

    @Override
    public final String getPreviousAction() {
        return "com.mivorio.dev128364.app179053.soundboard.action.REWIND";
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder wrapping this service.
        return new ServiceBinder<SoundboardService>(this);
    }

    /**
     * @see android.media.MediaPlayer.OnPreparedListener
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // State and notification are updated before startPlayer is called on the prepared player.
        setState(PlayerState.Playing);
        updateNotification(getNowPlayingText() + " (" + getString(R.string.audio_notification_playing) + ")");
        startPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // These literals must match the get*Action strings above; the URL action has no getter
            // and goes to handleUrlIntent.
            if ("com.mivorio.dev128364.app179053.soundboard.action.PLAY".equals(action)) {
                handleIntent(intent);
            } else if ("com.mivorio.dev128364.app179053.soundboard.action.PAUSE".equals(action)) {
                pause(true);
            } else if ("com.mivorio.dev128364.app179053.soundboard.action.SKIP".equals(action)) {
                skip();
            } else if ("com.mivorio.dev128364.app179053.soundboard.action.STOP".equals(action)) {
                stop();
            } else if ("com.mivorio.dev128364.app179053.soundboard.action.REWIND".equals(action)) {
                rewind();
            } else if ("com.mivorio.dev128364.app179053.soundboard.action.URL".equals(action)) {
                handleUrlIntent(intent);
            }
        }
        // The system does not restart the service after killing it unless intents are still
        // pending.
        return START_NOT_STICKY;
    }
}
