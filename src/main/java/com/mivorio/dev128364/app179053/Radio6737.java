package com.mivorio.dev128364.app179053;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.IOException;

/**
 * Presents a list of audio files that can be played.
 */
public class Radio6737 extends SherlockListActivity implements View.OnClickListener {
    /** The theme helper */
    private static ThemeHelper themeHelper = new ThemeHelper();

    /** The currently loaded theme */
    int themeId = -1;
    /** Flag to indicate if first run has occurred */
    private static boolean firstRun = true;

    /** The mode to playback items choosen from the list */
    private PlaybackMode playbackMode = PlaybackMode.STREAM;
    /** Any toast that may be visible */
    private Toast toast = null;

    /** The array index from which to list the items */
    private int positionOffset;

    /** Flag to identify if the service is connected */
    boolean connected = false;
    /** The bound audio service that plays the music */
    AudioService audioService;
    /** Identifies if the bind was requested */
    private boolean bindRequested = false;
    /** Flag to identify that get ringtone menu options should be available */
    private boolean ringtoneAllowed = false;
    /** Flag to identify that notification menu options should be available */
    private boolean notificationAllowed = false;
    /** Flag to identify that alarm menu options should be available */
    private boolean alarmAllowed = false;
    /** Flag to enable share menu options */
    private boolean shareAllowed = true;
    /** Flag to identify that share should be added to options menu */
    private boolean shareEnabled = false;

    boolean showTimeOnBlink = false;
    /** Flag to identify if the audio cache service is connected */
    boolean cacheConnected;
    /** The bound audio cache service */
    AudioCacheService audioCacheService;
    /** The handler to use */
    private final Handler handler = new Handler();
    /** The last known original screen rotation */
    private int screenRotation = -1;
    /** The timer used while updating the elapsed time view */
    PlayerCallbacks positionTimer = new PlayerCallbacks(new Radio6737TimeBlink(this));
    /** The Runnable to use to update the UI */
    Runnable positionUpdater = new Radio6737ProgressUpdater(this);
    /** The connection to the audio playback service */
    private ServiceConnection playerConnection = new Radio6737AudioConnection(this);

    /** The connection to the audio cache service */
    private ServiceConnection audioCacheConnection = new Radio6737CacheConnection(this);
    /** The audio service status receiver */
    private Radio6737$AudioServiceReceiver audioServiceReceiver;
    /** The set ringtone status listener */
    private Radio6737$SetRingtoneReceiver ringtoneReceiver;
    /** The playlist manager receiver */
    private Radio6737$PlaylistManagerReceiver playlistManagerReceiver;
    /** The background image view */
    private ImageView backgroundImage;

    /** The play button */
    private ImageButton playButton;
    /** The pause button */
    private ImageButton pauseButton;
    /** The stop button */
    private ImageButton stopButton;

    /** The current elapsed playback time */
    TextView currentTimeView;
    /** The SeekBar to report track progress */
    SeekBar seekBar;

    /** The track title text view */
    private TextView trackTitleView;
    /** The status text string */
    String statusText;

    /** Flag to indicate track info dialog should be shown */
    boolean showingTrackInfo;
    /** The pending track info item */
    AudioItem pendingTrackInfoItem;
    /** The track info view for dialog */
    private View trackInfoView;
    /** Track info shown in the track info dialog */
    String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;
    /** Track info scroll position */
    int trackInfoScrollY;

    /** The refresh menu item in the action bar */
    private MenuItem refreshMenuItem;
    /** Flag to identify that playlist can be expanded from a remote source */
    private boolean playlistExpandable;

    /** The playlist */
    Playlist playlist;
    /** The task to get track info */
    TrackInfoTask trackInfoTask;
    /** The listener that acts as adapter to our UI */
    AdapterListener trackInfoLoader;
    /** The task to load (or refresh) the playlist */
    private PlaylistCacheRefreshTask trackInfoLoadTask;

    /** The saved list state */
    private Parcelable listState;
    /** Flag to indicate the activity is being retained for a configuration change */
    private boolean retainingConfig;
    /** Flag to indicate list selection needs to be restored */
    boolean needsSelectionRestore;
    /** The action bar refresh progress needs started */
    private boolean progressPending;
    /** Action bar needs a refresh action */
    private boolean needRefreshAction;

    /**
     * Creates a new Radio6737.
     */
    public Radio6737() {
    }

    /**
     * Builds the now playing text based on item data stream.
     * @param audioItem The current audio item.
     * @return The now playing text.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        // Builds the text shared or shown for an item. With title "Song", album "A", artist "B"
        // and year "1999" it gives "Song (A, B, 1999)". With only the year it gives "Song (1999)".
        // Items with a URI label also get a space and the URI appended. The result is always
        // wrapped in the listening_to string, so even a null item returns that string with an
        // empty argument.
        String text;
        if (audioItem != null) {
            // Start with the title
            text = audioItem.getTitle();
            // If the title is a null or empty string, this might be a stream
            // just use the filename (for now) otherwise use blank text
            if (text == null || text.length() <= 0) {
                // An empty or null title falls back to the URI alone, without album, artist or
                // year details. An empty URI gives blank text.
                String filename = audioItem.getUri();
                if (filename != null && filename.length() > 0) {
                    text = audioItem.getUri();
                } else {
                    text = "";
                }
            } else {
                // Add any significant detail that is available
                String album = audioItem.getAlbum();
                String composer = audioItem.getArtist();
                String year = audioItem.getYear();

                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasComposer = composer != null && composer.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                // The parentheses are added only when at least one detail exists, and a comma
                // separates each present detail.
                if (hasAlbum || hasComposer || hasYear) {
                    text += " (";
                    if (hasAlbum) {
                        text += album;
                        if (hasComposer) {
                            text += ", " + composer;
                        }
                        if (hasYear) {
                            text += ", " + year;
                        }
                    } else {
                        if (hasComposer) {
                            text += composer;
                            if (hasYear) {
                                text += ", " + year;
                            }
                        } else {
                            if (hasYear) {
                                text += year;
                            }
                        }
                    }
                    text += ")";
                }
                // Append the item's location if requested by the item
                if (audioItem.hasUriLabel()) {
                    if (text.length() > 0) {
                        text += " ";
                    }
                    text += audioItem.getUri();
                }
            }
        } else {
            text = "";
        }
        return getString(R.string.listening_to, text);
    }

    /**
     * Sets the selected item as the ringtone.
     * @param index The index of the selected track in the playlist.
     * @param type The type of sound (typically a ringtone)
     */
    private void setRingtoneFromTrack(int index, int type) {
        // External storage must be mounted, because the selected audio goes to the set ringtone
        // service as a file. Otherwise a toast names the sound type that could not be set.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                // An index outside the playlist is treated like a missing item and reported with
                // the same error toast.
                AudioItem selectedItem = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
                if (selectedItem != null) {
                    // Live streams have no fixed content to use as a sound, so they are refused
                    // for every type.
                    if (selectedItem.getSource().isLive()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                            getSoundTypeName(type)), Toast.LENGTH_LONG).show();
                    } else {
                        // The ringtone type is refused when a telephony manager exists and reports
                        // PHONE_TYPE_NONE. Notification and alarm sounds are not affected by this
                        // check.
                        if (!isWifiOnlyDevice() && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_ITEM", selectedItem);
                            intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                getSoundTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the playlist using the playlist manager.
     * @param maxAgeMillis The maximum age of a saved playlist that may be used.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.action.LOAD", null, this,
                Radio6737_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio6737_playlist.json");
        intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Refreshes the list view with the latest playlist metadata.
     * @param lv The list view.
     */
    void refreshList(ListView lv) {
        // The adapter is created on the first call only. Later calls swap the playlist into the
        // existing adapter, so the list view keeps its adapter instance.
        PlaylistAdapter origAdapter;
        if (lv != null) {
            // Set the list adapter
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio6737));
            } else {
                origAdapter = (PlaylistAdapter) getListAdapter();
                if (origAdapter != null) {
                    origAdapter.setPlaylist(playlist);
                }
            }
            // Apply original selection
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                // Restores the scroll position written by savePlaybackState. It defaults to the
                // top (0, 0) when nothing was saved.
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }

            // If audio service restarted, use existing playlist data to restore selection
            if (needsSelectionRestore && (playlist != null) && (audioService != null)) {
                Playlist audioServicePlaylist = audioService.getPlaylist();
                boolean showCurrentTrack = playlist.isSamePlaylist(audioServicePlaylist);
                if (audioService.isPreparing()) {
                    playTrack(0);
                } else if (audioService.isStarted()) {
                    if (!showCurrentTrack) {
                        playTrack(0);
                    }
                }
                needsSelectionRestore = false;
            }
        }
    }

    /**
     * Attempts to set the playlist mode.
     * @param mode The new shuffle mode.
     * @param toastMessage The toast message to show if set though the action bar.
     */
    private void setPlaylistMode(PlayOrder mode, String toastMessage) {
        // The local playlist and the service's playlist may be separate objects, so the play order
        // is set on both.
        Playlist audioServicePlaylist;
        // Update the local playlist
        if (playlist != null) {
            playlist.setPlayOrder(mode);
        }
        // Update the audio service playlist
        audioServicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
        if (audioServicePlaylist != null) {
            audioServicePlaylist.setPlayOrder(mode);
        }
        // Store the playlist mode setting
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev128364.app179053.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                // Stored by enum constant name. Renaming a PlayOrder constant means previously
                // written values no longer match it.
                ed.putString("PLAYLIST_MODE", mode.name());
                ed.commit();
            }
        }
        // Show a message using a Toast
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Attempts to set the repeat mode.
     * @param mode The new repeat mode.
     * @param toastMessage The toast message to show if set though the action bar.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        // Update the audio service
        if (audioService != null) {
            // The service is updated before the local playlist. Both are set because they may hold
            // different Playlist objects.
            audioService.setRepeatMode(mode);
        }
        // Update the local playlist
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        // Store the repeat mode setting
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev128364.app179053.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                // Stored by enum constant name, like the play order.
                ed.putString("REPEAT_MODE", mode.name());
                ed.commit();
            }
        }
        // Show a message using a Toast
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Shows a toast notification.
     * @param message The message to show.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            // A single Toast is reused, so quick repeated mode changes replace its text instead of
            // queuing several toasts.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Switches the state of the play and pause buttons.
     * @param playing Flag to indicate if the current state is playing.
     */
    void updatePlayPauseButtons(boolean playing) {
        // Flag to indicate we are playing the current list
        boolean playingCurrentList = playing && isPlayingCurrentPlaylist();
        // Switch play/pause button visibility
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playingCurrentList) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playingCurrentList) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the audio playback service and player controls.
     * @param index The new track index (position) to play.
     */
    void playTrack(int index) {
        // Select the track in the local playlist
        if (playlist != null) {
            // The local selection is moved first, so the playlist handed to the service below
            // already points at the chosen track.
            playlist.setCurrentIndex(index);
        }

        // The list adapter must already be set; the item is read through the adapter at the same
        // index.
        AudioItem selectedItem = (AudioItem) getListAdapter().getItem(index);
        if (selectedItem != null && audioService != null) {
            // Load the current playlist
            audioService.setPlaylist(playlist);
            // Set the player type
            audioService.setPlayerType(3);
            // The service is configured before the play intent is sent, so it plays this playlist
            // with these settings. The player type value 3 is the same one passed everywhere in
            // this class.
            audioService.setAutoStart(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", index);
            // Start the service - driving the player to switch
            startService(intent);
            // Get new UI views assuming they may have changed
            trackTitleView = null;
            // Bind to the service to get a connection to it if necessary
            if (!connected) {
                // Binding is requested only once until onStop unbinds. When already connected, the
                // UI is updated right away.
                bindRequested = true;
                bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlaybackUi();
            }
        }
    }

    /**
     * Sets the elapsed time
     * @param time The elapsed time.
     */
    void setTimeText(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Format the sound type as user-presentable text.
     * @param type The sound type as constant from {@link RingtoneManager}.
     * @return The sound type as user-presentable text.
     * @throws IllegalArgumentException If the type is not a ringtone, notification or alarm type.
     */
    private String getSoundTypeName(int type) {
        String soundTypeName;
        // Only the three RingtoneManager types are accepted. Any other value throws
        // IllegalArgumentException, so callers pass one of these constants.
        switch(type) {
            case RingtoneManager.TYPE_RINGTONE:
                soundTypeName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                soundTypeName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                soundTypeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return soundTypeName;
    }

    /**
     * Sets the current track tile.
     * @param title The new track title.
     */
    void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Requests the background service try and expand the playlist.
     */
    final void expandPlaylist() {
        // Starts an asynchronous expansion. The result arrives through the playlist manager
        // broadcasts registered in onStart.
        Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Radio6737_PlaylistManager.class);
        // Create a temporary playlist to represent UI content
        PlaylistExpander expander = new PlaylistExpander(this);
        // This temporary playlist carries no track resources. The resource ids go in the intent,
        // and the service builds the items from them.
        Playlist uiPlaylist = expander.setPath("Radio6737/radio_playlist_179053_128364_6737")
         .setAdvanceMode(AdvanceMode.AUTOMATIC)
         .setPlayOrder(getPlaylistMode())
         .setRepeatMode(RepeatMode.OFF)
         .setOwnerClass(getClass().getName())
         .build();
        // When no temporary playlist can be built, the current list is redrawn unchanged and no
        // progress indicator is shown.
        if (uiPlaylist != null) {
            // Use temporary playlist to represent UI content
            // when the background service attempts playlist expansion.
            Radio6737_PlaylistManager.setCurrentPlaylist(uiPlaylist);

            // Start playlist background service
            intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio6737_track_files);
            intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio6737_track_titles);
            intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio6737_track_descriptions);
            intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio6737_track_types);
            intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio6737_playlist.json");
            // The expanded result is also written to the same JSON file that loadPlaylist reads.
            intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);

            // Playlist expansion will start asynchronously,
            // set the UI into a "working" state.
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * @return The current mode to use to retrieve the playlist.
     */
    final PlayOrder getPlaylistMode() {
        // Falls back from the local playlist, to the service, to SEQUENTIAL when neither exists.
        PlayOrder result = null;
        if (result == null) {
            if (playlist != null) {
                result = playlist.getPlayOrder();
            } else if (audioService != null) {
                result = audioService.getPlayOrder();
            } else {
                result = PlayOrder.SEQUENTIAL;
            }
        }
        return result;
    }

    /**
     * Returns true if the current playlist is playing.
     * @return True if the current playlist is playing.
     */
    final boolean isPlayingCurrentPlaylist() {
        // False while unbound or before a playlist is loaded. Callers use this to decide between
        // sending a service action and changing the local selection.
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Returns true if the telephony service is unavailable or the device has a phone radio.
     * @return True if the telephony service is unavailable or the device has a phone radio.
     */
    private boolean isWifiOnlyDevice() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Returns true when there is no telephony manager or the phone type is anything other than
        // PHONE_TYPE_NONE. setRingtoneFromTrack and the context menu depend on this exact result.
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Saves the playback states of the activity.
     */
    private void savePlaybackState() {
        // listIndex is the first visible row. listTop is that row's pixel offset, which is
        // negative when the row is partly scrolled off, and 0 for an empty list.
        int listIndex = getListView().getFirstVisiblePosition();
        int listTop = (getListView().getChildAt(0) == null)
                      ? 0
                      : (getListView().getChildAt(0)).getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // Save the playback state
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                ed.putInt("listIndex", listIndex);
                ed.putInt("listTop", listTop);
                // Track state is written only when a playlist exists. The list position is saved
                // regardless.
                if (playlist != null) {
                    // Save the playback state
                    ed.putString("playerState", playlist.getState().name());

                    // Save the current track
                    ed.putInt("currentTrack", playlist.getCurrentIndex());
                }
                // Apply the change
                ed.commit();
            }
        }
    }

    /**
     * Builds the title to use for a music related share intent.
     * @return A new share intent that can be passed to an action provider or used directly.
     */
    private Intent createShareIntent() {
        String songDetail;

        songDetail = "";
        // Prefers what the service reports. The service's placeholder text for no track is
        // skipped, so it never ends up in a share.
        if (audioService != null && audioService.hasTrack()) {
            String artist = audioService.getNowPlayingText();
            if (artist != null && artist.length() > 0 && !artist.equals(getString(R.string.no_track))) {
                songDetail = getString(R.string.listening_to, artist);
            }
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.hasUriLabel()) {
                if (songDetail.length() > 0) {
                    songDetail += " ";
                }
                songDetail += audioItem.getUri();
            }
        } else {
            // Without a service track, the local playlist's selection is used, unless nothing is
            // selected (-1).
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                songDetail = buildNowPlayingText(playlist.getCurrentItem());
            }
        }

        // The final fallback shares the app name, so the intent never carries empty text.
        if (songDetail.length() == 0) {
            songDetail = getString(R.string.listening_to,
                    ActionBarHelper.getAppName(this, themeId));
        }

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, songDetail);
        return shareIntent;
    }

    /**
     * Displays a progress indicator in the action bar.
     */
    private void showRefreshProgress() {
        // Before the options menu exists, the request is remembered in progressPending and
        // replayed by onCreateOptionsMenu.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Hides a progress indicator in the action bar.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        // Cleared even when there is no menu item, so a later menu creation does not restart the
        // spinner.
        progressPending = false;
    }

    /**
     * Updates the playback UI based on current state.
     */
    final void updatePlaybackUi() {
        // Set the track info and position
        if (audioService != null && isPlayingCurrentPlaylist()) {
            // Reset the track title as necessary
            if (audioService.hasTrack()) {
                // The title is written only when no title view is cached. playTrack clears the
                // cache to force a rewrite.
                if (trackTitleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                // Set the current time
                int timePlayed = audioService.getPosition();
                // A position of -1 means none is known yet, and it is shown as 0:00.
                if (timePlayed != -1) {
                    setTimeText(FormatUtils.formatTime(timePlayed));
                } else {
                    setTimeText("0:00");
                }

                // Update the current song position
                if (audioService.isPlaying() && currentTimeView != null) {
                    currentTimeView.postDelayed(positionUpdater, 1000);
                }
            } else {
                setTimeText("0:00");
            }
            // Update the play/pause buttons
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * Saves the local playlist using the playlist manager.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.action.SAVE", null, this,
                Radio6737_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio6737_playlist.json");
        // Use the current playlist
        Radio6737_PlaylistManager.setCurrentPlaylist(playlist);
        // Save it
        startService(intent);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Runs before super because super finishes the activity.
        ActivityHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Callback method to be invoked when the play and pause are clicked
     * @param view The audio control button that was clicked.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            // Handle the play button
            if (id == R.id.play) {
                // Play sends the playlist's current index, or 0 when there is no playlist. Without
                // a bound service the tap does nothing.
                if (audioService != null) {
                    // Audio service must know how we would like to play
                    audioService.setPlaylist(playlist);
                    // Set the player type
                    audioService.setPlayerType(3);
                    // Start the audio service
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX",
                            (playlist != null) ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 3);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // When the service is playing this list, the service moves the track. Otherwise
                // only the local selection moves, and the list is redrawn without starting
                // playback.
                if (isPlayingCurrentPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingCurrentPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        playlist.advance(AdvanceTrigger.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Any order other than SEQUENTIAL counts as on, so the toggle always returns to
                // SEQUENTIAL from it.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, "Shuffle is on.");
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycle through the three repeat states
                RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
                // Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF. Without a
                // playlist the mode counts as OFF, so the first tap selects ONE_TRACK.
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Invoked when an item in the context menu is selected.
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        boolean result;
        int itemId = menuItem.getItemId();
        // The item id is the list position set in onCreateContextMenu, and the group id selects
        // the action.
        if (itemId != -1) {
            // The context menu provides an index based on the visible list,
            // so adjust it by the offset into the playlist.
            int adjustedIndex = positionOffset + itemId;
            // Groups 3 and 4 are plain literals. They must stay distinct from the two
            // RingtoneManager constants used as case labels, since duplicate case labels do not
            // compile.
            switch (menuItem.getGroupId()) {
                case RingtoneManager.TYPE_RINGTONE:
                    if (ringtoneAllowed) {
                        setRingtoneFromTrack(adjustedIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    if (notificationAllowed) {
                        setRingtoneFromTrack(adjustedIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                // The alarm entry uses group 3 both here and in onCreateContextMenu, and it maps
                // to TYPE_ALARM.
                case 3:
                    if (alarmAllowed) {
                        setRingtoneFromTrack(adjustedIndex, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    if (shareAllowed) {
                        // Share the selected track with the android framework
                        Intent shareIntent = null;

                        if (playlist != null) {
                            // The index is not range checked here, unlike the ringtone path, so
                            // getItem gets the adjusted index as is.
                            AudioItem selectedItem = playlist.getItem(adjustedIndex);
                            if (selectedItem != null) {
                                String songDetail = buildNowPlayingText(selectedItem);
                                if (songDetail.length() == 0) {
                                    songDetail = getString(R.string.listening_to,
                                            ActionBarHelper.getAppName(this, themeId));
                                }
                                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, songDetail);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                case 6:
                    // Show details about the track
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(adjustedIndex);
                        if (selectedItem != null) {
                            pendingTrackInfoItem = selectedItem;
                            // The progress dialog's onPrepareDialog starts the info task for
                            // pendingTrackInfoItem, so the item must be set before showDialog.
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(adjustedIndex);
                        // Only cacheable, non-live items are downloaded. A bound cache service is
                        // called directly; otherwise the download goes through an intent to the
                        // cache service.
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getSource().isLive()) {
                            if (audioCacheService != null) {
                                // The last argument requests playback once downloaded. Group 12
                                // below passes false for a download-only request.
                                audioCacheService.download(selectedItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", selectedItem.getUri());
                                intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(adjustedIndex);
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getSource().isLive()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(selectedItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", selectedItem.getUri());
                                intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs the bound cache service. Without it, nothing happens.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem selectedItem = playlist.getItem(adjustedIndex);
                        if (selectedItem != null) {
                            audioCacheService.cancelDownload(selectedItem.getUri());
                        }
                    }
                    break;
                case 14:
                    playTrack(adjustedIndex);
                    break;
                case 15:
                    playTrack(adjustedIndex);
                    break;
                case 16:
                    // Pause the track if it is the current one
                    if ((audioService != null) && (playlist != null)) {
                        Playlist audioServicePlaylist = audioService.getPlaylist();
                        boolean showCurrentTrack = playlist.isSamePlaylist(audioServicePlaylist);
                        // Pause applies only when the chosen row is the service's current track in
                        // this same playlist.
                        if (showCurrentTrack && playlist.isCurrentIndex(adjustedIndex)) {
                            audioService.setPlayerType(3);
                            audioService.setAutoStart(false);
                            startService(new Intent(audioService.getPauseAction(), null,
                                    this, audioService.getClass()));
                        }
                    }
                    break;
                case 17:
                    // Stop the track if it is the current one
                    if ((audioService != null) && (playlist != null)) {
                        Playlist audioServicePlaylist = audioService.getPlaylist();
                        boolean showCurrentTrack = playlist.isSamePlaylist(audioServicePlaylist);
                        if (showCurrentTrack && playlist.isCurrentIndex(adjustedIndex)) {
                            audioService.setPlayerType(3);
                            audioService.setAutoStart(false);
                            startService(new Intent(audioService.getStopAction(), null,
                                    this, audioService.getClass()));
                        }
                    }
                    break;
                case 18:
                    // Restart the track from the beginning
                    if ((audioService != null) && (playlist != null)) {
                        boolean changed;
                        Playlist audioServicePlaylist = audioService.getPlaylist();
                        boolean showCurrentTrack = playlist.isSamePlaylist(audioServicePlaylist);
                        // The current track is rewound in the player and its saved cache position
                        // is reset. Any other track only has its saved position reset, and that
                        // needs the cache service.
                        if (showCurrentTrack && playlist.isCurrentIndex(adjustedIndex)) {
                            audioService.setPlayerType(3);
                            audioService.setAutoStart(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setSavedPosition(playlist.getItemUri(adjustedIndex), 0);
                            }
                            changed = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setSavedPosition(playlist.getItemUri(adjustedIndex), 0);
                            changed = true;
                        } else {
                            changed = false;
                        }
                        // The list is redrawn only when a saved position actually changed.
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(adjustedIndex);
                        if (selectedItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(selectedItem.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", selectedItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    // Unknown groups are passed to super without setting result.
                    return super.onContextItemSelected(menuItem);
            }
            result = true;
        } else {
            result = super.onContextItemSelected(menuItem);
        }
        return result;
    }

    /** @see android.app.Activity#onCreate(android.os.Bundle) */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // Show the player's buttons
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
            stub.setInflatedId(-1);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) inflated.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    // If the color cannot be parsed, the layout's color stays.
                    try {
                        trackTitle.setTextColor(ColorParser.parseHexColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Keep the default text color
                    }
                }
            }
        }

        // Get the audio buttons view
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        if (stopButton == null) {
            stopButton = (ImageButton) findViewById(R.id.stop);
        }
        if (stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        // Default theme
        if (themeId == -1) {
            // -1 marks the theme as not chosen yet. A theme id already set is kept.
            themeId = ActionBarHelper.getThemeId((Context) this);
        }

        // Change the action bar to match the theme/style set in prefs
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, false, themeHelper.isListed(this, "list"));
            ActionBarHelper.applyTheme(actionBar, themeId);
        }

        // Ensure the context menu is registered for the list view
        ListView list = getListView();
        // Needed so long presses on rows reach onCreateContextMenu.
        registerForContextMenu(list);

        // Show the background image if it exists
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.load(backgroundImage, getResources(), R.drawable.radio6737_background_image);
        }
        View background = findViewById(R.id.background_frosting);
        // 0x7f333333 is gray 0x33 at alpha 0x7f, which is 127 of 255 or about half opacity.
        if (background != null) {
            // Semi-transparent frosting over the background image
            background.setBackgroundColor(0x7f333333);
        }

        boolean needsRefresh = false;

        // Restore state saved before the activity was recreated
        if (savedInstanceState != null) {
            // Restore track info dialog if necessary
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A pending or visible track info dialog forces a fresh playlist load below.
            needsRefresh = (pendingTrackInfoItem != null) || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            // Restore scroll position if any
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            // Restore UI state if any
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            // These flags restore the refresh action and spinner that must survive recreation
            // before the menu exists.
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Cleared on every create; the selection restore in refreshList runs only after something
        // sets this flag again.
        needsSelectionRestore = false;

        // Get the playlist, either from the playlist manager
        // or by building it directly.
        if (!Radio6737_PlaylistManager.isLoading(this)) {
            // A load is started only when the manager is idle, so a recreated activity does not
            // start a second load.
            playlistExpandable = Playlist.isExpandable(this,
                R.array.Radio6737_track_types, R.array.Radio6737_track_files);

            // The maximum age is 86400000 ms, which is 24 × 60 × 60 × 1000, or one day. It is 0
            // when track info is being restored, which forces a reload.
            if (playlistExpandable) {
                // The playlist manager may need to expand the playlist
                needRefreshAction = true;
                // Always reload when track info is being restored,
                // otherwise accept a playlist up to a day old.
                long maxAge = (!showingTrackInfo && !needsRefresh)
                        ? 86400000L
                        : 0L;
                // Playlist will load asynchronously
                loadPlaylist(maxAge);
            } else {
                // The playlist cannot be loaded by the playlist manager.
                // Load it directly.
                PlaylistExpander expander = new PlaylistExpander(this);
                // A playlist that the manager cannot load is built synchronously from resources,
                // and the list is filled right away.
                playlist = expander.setPath("Radio6737/radio_playlist_179053_128364_6737")
                 .setResources(this, R.array.Radio6737_track_files,
                    R.array.Radio6737_track_titles,
                    R.array.Radio6737_track_descriptions,
                    R.array.Radio6737_track_types)
                 .setAdvanceMode(AdvanceMode.AUTOMATIC)
                 .setPlayOrder(getPlaylistMode())
                 .setRepeatMode(RepeatMode.OFF)
                 .setOwnerClass(getClass().getName())
                 .build();

                refreshList(list);
            }
        } else {
            // The playlist manager is busy loading a playlist
            if (savedInstanceState == null) {
                // On a fresh start the expandable flag is recomputed. After recreation it comes
                // from the saved state.
                playlistExpandable = Playlist.isExpandable(this,
                    R.array.Radio6737_track_types, R.array.Radio6737_track_files);
                needRefreshAction = playlistExpandable;
            }
            // While the manager is expanding, the spinner is shown, or deferred until the menu
            // exists.
            if (Radio6737_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Let the volume controls adjust the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityHelper.onCreate(this);
        AdHelper.init(this);

        // Determine original rotation
        Display d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // The rotation at creation is kept in screenRotation; it stays -1 when no display is
        // returned.
        if (d != null) {
            screenRotation = d.getRotation();
        }
    }

    /** @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo) */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // The menu info is cast to AdapterContextMenuInfo, which holds only because the menu is
        // registered for the list view alone.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Offset the list position into the playlist
        int selectedIndex = info.position + positionOffset;
        // No items are added for a position outside the playlist, so the menu shows no entries.
        if (playlist != null && playlist.isValidIndex(selectedIndex)) {
            // Get the track title
            AudioItem item = playlist.getItem(selectedIndex);
            // Set a title for the context menu
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // Every entry uses the visible row position as its item id. onContextItemSelected
                // adds positionOffset back.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone entry needs both the allowed flag and the same telephony check that
            // setRingtoneFromTrack applies.
            if (ringtoneAllowed && isWifiOnlyDevice()) {
                // Allow the selected item to be used as a ringtone
                menu.add(RingtoneManager.TYPE_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (notificationAllowed) {
                // Allow the selected item to be used as a notification sound
                menu.add(RingtoneManager.TYPE_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (alarmAllowed) {
                // Allow the selected item to be used as a alarm tone
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (shareAllowed) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /** @see android.app.Activity#onCreateDialog(int) */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
            // Dialog 2 shows track info and dialog 3 shows progress while that info is fetched.
            case 0:
                dialog = DialogFactory.create(this);
                break;
            case 2:
                // Create the view it will show
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(Radio6737.this)
                       .setTitle(R.string.track_info_dialog_title)
                       .setView(trackInfoView)
                       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    /** @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int) */
                    public void onClick(DialogInterface dialog, int which) {
                        showingTrackInfo = false;
                        // The dialog is removed rather than dismissed, so the next request builds
                        // it with a fresh view.
                        removeDialog(id);
                        trackInfoView = null;
                    }
                })
                       .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    /** @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface) */
                    public void onCancel(DialogInterface dialog) {
                        showingTrackInfo = false;
                        removeDialog(id);
                        trackInfoView = null;
                    }
                })
                       .create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    /** @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface) */
                    public void onCancel(DialogInterface dialog) {
                        // Cancel the task and clear reference
                        if (trackInfoTask != null) {
                            // Cancelling the progress dialog stops the running task and drops the
                            // pending item, so it is not saved or resumed.
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                        }
                        pendingTrackInfoItem = null;
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /** @see android.app.Activity#onCreateOptionsMenu(android.view.Menu) */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);

        // Customize the share intent if necessary
        if (shareEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                // The cast assumes the share item in the menu XML declares a ShareActionProvider.
                ShareActionProvider actionProvider = (ShareActionProvider) shareItem
                        .getActionProvider();
                actionProvider.setShareHistoryFileName("share_history.xml");
                actionProvider
                        .setShareIntent(createShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // Add the shared action bar item(s)
        ActionBarHelper.addMenuItems(inflater, menu, false);

        // The refresh item is kept only for expandable playlists. Otherwise the cached reference
        // is cleared and the item removed, so the spinner calls do nothing.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (progressPending) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /** @see android.app.Activity#onDestroy() */
    @Override
    protected void onDestroy() {
        // The task is cancelled and the pending item dropped, so no result arrives after
        // destruction.
        ActivityHelper.onDestroy(this);
        super.onDestroy();

        AudioService service = audioService;
        // Cancel the track info task
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackInfoItem = null;
        // Clear the service reference
        audioService = null;

        // Cleanup the background image
        if (backgroundImage != null) {
            // Both drawables are cleared so the view no longer holds the background image.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /** @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long) */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // positionOffset converts a visible row to a playlist index, and negative results are
        // ignored.
        int selectedIndex = positionOffset + position;
        if (selectedIndex >= 0) {
            playTrack(selectedIndex);
        }
        super.onListItemClick(l, v, position, id);
    }

    /** @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem) */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Handle item selection
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                result = true;
                break;
            case R.id.refresh:
                // Save playback state
                savePlaybackState();
                // Expand the playlist - asynchronously
                expandPlaylist();
                result = true;
                break;

            case R.id.share:
                startActivity(createShareIntent());
                result = true;
                break;
            // Shuffle mode when clicked
            case R.id.shuffle_mode_on:
                // The shuffle items leave result false, so ActionBarHelper and super also see
                // them.
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            // Sequential mode when clicked
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                // The repeat items are handled only when a playlist exists. Otherwise they fall
                // through to the helpers.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                }
                break;

            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService service = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                result = true;
                break;
            default:
                break;
        }

        // The result is chained: this switch first, then ActionBarHelper, then super.
        result = result ||
                ActionBarHelper.handleOptionsItem(this, item);

        return result || super.onOptionsItemSelected(item);
    }

    /** @see android.app.Activity#onPause() */
    @Override
    protected void onPause() {
        ActivityHelper.beforePause();
        ActivityHelper.onPause(this);
        super.onPause();
        // The list position and track state are saved on every pause. retainingConfig resets here
        // and is set again only by onRetainNonConfigurationInstance.
        savePlaybackState();
        retainingConfig = false;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // Fields are filled only when the dialog is meant to be visible and its view exists.
            // Each of the blocks below hides a heading, line and text group when its value is null
            // or empty.
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    // Set the title
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }
                // Show the artist if it was found
                View artistDetailHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistDetailLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistDetailHeading != null) {
                        artistDetailHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistDetailLine != null) {
                        artistDetailLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistDetailHeading != null) {
                        artistDetailHeading.setVisibility(View.GONE);
                    }
                    if (artistDetailLine != null) {
                        artistDetailLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }
                // Show the album name if it was found
                View albumDetailHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumDetailLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumDetailHeading != null) {
                        albumDetailHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumDetailLine != null) {
                        albumDetailLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumDetailHeading != null) {
                        albumDetailHeading.setVisibility(View.GONE);
                    }
                    if (albumDetailLine != null) {
                        albumDetailLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                // Show the year if it was found
                View yearDetailHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearDetailLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearDetailHeading != null) {
                        yearDetailHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearDetailLine != null) {
                        yearDetailLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearDetailHeading != null) {
                        yearDetailHeading.setVisibility(View.GONE);
                    }
                    if (yearDetailLine != null) {
                        yearDetailLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }
                // Show the shoutcast title if it was found
                View shoutcastDetailHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastDetailLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastDetailHeading != null) {
                        shoutcastDetailHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastDetailLine != null) {
                        shoutcastDetailLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastDetailHeading != null) {
                        shoutcastDetailHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastDetailLine != null) {
                        shoutcastDetailLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                // Show the description if it was found
                View descriptionDetailHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionDetailLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionDetailHeading != null) {
                        descriptionDetailHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionDetailLine != null) {
                        descriptionDetailLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        // The scroll is posted because the ScrollView has no content height until
                        // it is laid out.
                        if (scrollView != null) {
                            // Restore the scroll position once laid out
                            scrollView.post(new Radio6737TrackInfoScroll(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionDetailHeading != null) {
                        descriptionDetailHeading.setVisibility(View.GONE);
                    }
                    if (descriptionDetailLine != null) {
                        descriptionDetailLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            AudioItem originalItem = pendingTrackInfoItem;
            if (originalItem != null) {
                // Live streams query stream info. Other items read either an asset or a remote
                // file.
                if (originalItem.getSource().isLive()) {
                    pendingTrackInfoItem = originalItem;
                    StreamInfoListener listener = new StreamInfoListener(Radio6737.this, originalItem);
                    // Get the stream info
                    StreamInfoTask streamTask = new StreamInfoTask(listener);
                    trackInfoTask = streamTask;
                    streamTask.execute(originalItem.getUri());
                } else {
                    pendingTrackInfoItem = originalItem;
                    Radio6737TrackInfoCallback infoListener = new Radio6737TrackInfoCallback(Radio6737.this, originalItem);
                    boolean isAsset = originalItem.isAsset();

                    if (isAsset) {
                        AssetLoadTask assetTask = new AssetLoadTask(infoListener);
                        trackInfoTask = assetTask;
                        try {
                            // Execute the task
                            String assetFilename = originalItem.getUri();
                            String assetFolder = playlist != null ? playlist.getFolder() : null;
                            // A non-empty playlist folder is prefixed to the URI. For example,
                            // folder "music" and URI "a.mp3" give "music/a.mp3".
                            if (assetFolder != null && !"".equals(assetFolder)) {
                                assetFilename = assetFolder + "/" + assetFilename;
                            }
                            assetTask.execute(getAssets().openFd(assetFilename));
                        } catch (IOException e) {
                            // On failure the pending state is cleared. The report is posted rather
                            // than shown here, so it runs after onPrepareDialog returns.
                            e.printStackTrace();
                            // Prepare task is no longer pending
                            trackInfoTask = null;
                            pendingTrackInfoItem = null;
                            // Report the failure once the dialog can be cleanly removed
                            if (handler != null) {
                                handler.post(new Radio6737TrackInfoShow(this, originalItem));
                            }
                        }
                    } else {
                        RemoteInfoTask remoteTask = new RemoteInfoTask(infoListener);
                        trackInfoTask = remoteTask;
                        remoteTask.execute(originalItem.getUri());
                    }
                }
            } else {
                // With no pending item, for example after a cancel, an error is posted instead of
                // starting a task.
                if (handler != null) {
                    handler.post(new Radio6737TrackInfoError(this));
                }
            }
        }
    }

    /** @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu) */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Reload or expand an expandable playlist according to its saved status
        if (playlistExpandable) {
            ActivityHelper.onRestart();
            PlaylistStatus status = Radio6737_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    /** @see android.app.Activity#onRestoreInstanceState(android.os.Bundle) */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore the list state
        listState = savedInstanceState.getParcelable("listState");
    }

    /** @see android.app.Activity#onResume() */
    @Override
    protected void onResume() {
        super.onResume();
        // Set the list state if necessary
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHelper.onResume(this);
    }

    /** @see android.app.Activity#onRetainNonConfigurationInstance() */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Tag this as a config change
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /** @see android.app.Activity#onSaveInstanceState(android.os.Bundle) */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);

        // Save track info stuff
        if (pendingTrackInfoItem != null) {
            savedInstanceState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll position is captured only while the dialog is shown. Otherwise the last
        // stored value is kept.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        // Save the track info properties - in case they were lost with dialog
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
        // Save UI changes that we may not want to loose if the activity got killed
        savedInstanceState.putBoolean("StartProgressWhenActionReady", progressPending);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    /** @see android.app.Activity#onStart() */
    @Override
    protected void onStart() {
        super.onStart();

        ActivityHelper.onStart(this);
        ActionBarHelper.applyTheme(getSupportActionBar(), themeId);

        playbackMode = PodcastPreferences.getPlayMode(this);

        // If the service is not connected, do it now
        if (!connected && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.mivorio.dev128364.app179053.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 3);
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }

        // Register for broadcasts from the audio service
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev128364.app179053.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio6737$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        // Register for broadcasts from the set ringtone service
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio6737$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        // Register for broadcasts from the playlist manager
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio6737$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Bring the playback UI up to date
        updatePlaybackUi();
    }

    /** @see android.app.Activity#onStop() */
    @Override
    protected void onStop() {
        super.onStop();

        // Save the playlist unless the playlist manager is busy
        if (playlistExpandable && !Radio6737_PlaylistManager.isBusy(this)) {
            savePlaylist();
        }

        // Cancel a pending task
        if (trackInfoLoadTask != null) {
            trackInfoLoadTask.cancel(true);
            trackInfoLoadTask = null;
        }
        // Unbind the service
        if (connected || bindRequested) {
            unbindService(playerConnection);
            connected = false;
            bindRequested = false;
        }

        // Unregister for the broadcasts from the audio service
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        // Unregister for the set ringtone broadcasts
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        // Unregister for the playlist manager
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Clear view references
        trackTitleView = null;
        seekBar = null;
        // Remove the loading indicator
        hideRefreshProgress();

        ActivityHelper.onStop();
    }

    /** @see android.app.Activity#onUserLeaveHint() */
    @Override
    protected void onUserLeaveHint() {
    }

    boolean isCached(String uri) {
        // True only with a bound cache service, a non-empty URI, and an existing file at the
        // service's path for that URI.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new java.io.File(audioCacheService.getPath(uri)).exists();
    }

    /** Stops the elapsed time blinking and leaves it shown. */
    void stopTimeBlink() {
        // Visibility is forced on so stopping mid-blink does not leave the time hidden.
        if (positionTimer != null && currentTimeView != null) {
            positionTimer.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /** Rewinds the seek bar and the elapsed time. */
    void resetSeekBar() {
        // The seek bar is looked up lazily because onStop clears the reference.
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setTimeText("0:00");
    }

    /** Blinks the elapsed time while paused. */
    void startTimeBlink() {
        if (positionTimer != null) {
            positionTimer.start();
        }
    }

    /**
     * Hands a newly loaded playlist to the audio service, keeping the
     * current track selected if the service is already playing it.
     * @param newPlaylist The loaded playlist.
     */
    final void updateServicePlaylist(Playlist newPlaylist) {
        // Hands newPlaylist to the service. If the service already holds a playlist, this tries
        // first to keep the service's current track selected in the new list. When the service has
        // no playlist, newPlaylist is set directly.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.ensureInitialized();
                // The index is carried over only when the service is not already playing the
                // playlist this activity holds. Either way, the repeat mode is copied below.
                if (!servicePlaylist.isSamePlaylist(playlist)) {
                    // The service is playing a list that is neither the old local playlist nor the
                    // new one. It is left alone and not replaced.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    // The service's own index is used only when it points at the item the service
                    // reports as current. Otherwise the new list is searched, first by item and
                    // then by URI. If neither search matches, the result is -1.
                    if (trackIndex == -1 || !AudioItem.areEqual(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            trackIndex = newPlaylist.indexOf(currentItem);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    // An index of -1, or one past the end of the new list, leaves the new
                    // playlist's selection unchanged.
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // Repeat mode follows the service rather than the loaded playlist, so a mode
                // chosen while playing survives a reload.
                newPlaylist.setRepeatMode(audioService.getRepeatMode());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.setPlayerType(3);
        }
    }
}
