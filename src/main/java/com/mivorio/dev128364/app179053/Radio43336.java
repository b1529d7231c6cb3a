/*
 * Shows a radio playlist in a list screen and lets the user play, pause, stop and step through its
 * tracks through a bound audio service. Playlists marked as expandable are loaded, expanded and
 * saved by a separate playlist-manager service: requests go out as intents, the playlist object is
 * handed over through a static setter, and results come back as broadcasts to receivers registered
 * in onStart. Other playlists are built directly from resource arrays in onCreate. Service
 * connection, receivers and cached views are set up in onStart and released in onStop. Track-info
 * dialog state and list position survive recreation through the saved-instance bundle and private
 * preferences.
 */
package com.mivorio.dev128364.app179053;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.io.File;
import java.io.IOException;

/**
 * Implements View.OnClickListener so that the player-control buttons wired up in onCreate all
 * route their clicks to onClick.
 */
public class Radio43336 extends SherlockListActivity implements View.OnClickListener {

   private static boolean sFirstLaunch = true;
   /**
    * Static, so every instance of this screen shares it; onCreate asks it whether this screen is
    * listed under the "list" key before setting up the action bar.
    */
   private static ThemeHelper sActionBarHelper = new ThemeHelper();

   // Receivers
   private Radio43336$PlaylistManagerReceiver playlistManagerReceiver;
   /**
    * Each receiver is registered in onStart only while its field is null and is unregistered and
    * nulled in onStop, so a null field means "not registered" and double registration cannot
    * happen.
    */
   private Radio43336$AudioServiceReceiver audioServiceReceiver;
   private Radio43336$SetRingtoneReceiver setRingtoneReceiver;

   /**
    * Cancelled with interruption and cleared in onStop.
    */
   private ExpandTask expandTask;

   // Track info dialog
   private View trackInfoView;
   /**
    * Vertical scroll of the track-info dialog's scroll view. It is captured in onSaveInstanceState
    * only while the dialog is showing, restored in onCreate with a default of 0, and reapplied
    * after layout by the runnable posted from onPrepareDialog.
    */
   int trackInfoScrollY;
   /**
    * The trackInfo strings hold the fetched details of the track shown in the info dialog. They
    * travel through the saved-instance bundle, and onPrepareDialog shows each section only when
    * its string is non-empty.
    */
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   /**
    * Item whose details are being fetched. It is set before DIALOG_WAIT is shown and cleared when
    * opening an asset fails. While it is non-null, onSaveInstanceState stores it, so a recreated
    * screen knows a fetch was under way.
    */
   AudioItem pendingTrackInfoItem;
   /**
    * Background fetch started from onPrepareDialog for DIALOG_WAIT; onDestroy cancels it so it
    * does not outlive the screen.
    */
   TrackInfoTask trackInfoTask;
   /**
    * True while the track-info dialog is meant to be visible; it decides whether onPrepareDialog
    * fills DIALOG_TRACK and whether the scroll position is saved.
    */
   boolean showingTrackInfo;

   /**
    * When true, the playlist goes through the playlist-manager service (load, expand, save) rather
    * than being built in place from resource arrays. It is decided in onCreate and kept across
    * recreation through the bundle.
    */
   private boolean playlistExpandable;
   /**
    * When set, the next updateListAdapter call with both a playlist and a connected service may
    * start track 0 and then clears the flag. It is package-visible so other classes can set it.
    */
   boolean playlistSyncPending;
   /**
    * Set in onRetainNonConfigurationInstance and reset in onPause.
    */
   private boolean retainingConfiguration;
   /**
    * List scroll state from onRestoreInstanceState, applied once in onResume and then dropped so
    * later resumes do not jump back.
    */
   private Parcelable savedListState;
   /**
    * Null until the options menu is created, and also null when the refresh item was removed
    * because no refresh action is needed.
    */
   private MenuItem refreshMenuItem;
   /**
    * Records a spinner request made before the refresh menu item existed. onCreateOptionsMenu
    * honours it, and it is saved in the bundle so a spinner survives rotation.
    */
   private boolean startProgressWhenReady;
   /**
    * Whether the options menu keeps its refresh item; true only for expandable playlists.
    */
   private boolean needRefreshAction;
   /**
    * Added to adapter positions to turn them into playlist indices in the click and context-menu
    * handlers.
    */
   private int listOffset;

   // Audio
   Playlist playlist;
   AdapterListener trackInfoLoader;
   /**
    * Last text passed to setTrackTitle; saved in the bundle so the title line can be restored even
    * before the service reconnects.
    */
   String statusText;
   /**
    * Refreshed from PodcastPreferences each time the screen starts.
    */
   private PlaybackMode playbackMode = PlaybackMode.STREAM;

   // View
   SeekBar seekBar;
   TextView timeCurrentText;
   /**
    * onStop and playTrack set this to null, which doubles as a signal: updatePlaybackUi only
    * rewrites the title while this field is null.
    */
   private TextView trackTitleText;
   private ImageView backgroundImage;
   private ImageButton playButton;
   private ImageButton pauseButton;
   private ImageButton stopButton;

   /**
    * -1 means the theme has not been resolved yet; onCreate resolves it once through
    * ActionBarHelper.
    */
   int themeIndex = -1;

   // Service
   AudioService audioService;
   boolean hasPendingStart;
   /**
    * May be null when the cache service is not bound; the download and delete handlers then fall
    * back to sending intents to AudioCacheService.
    */
   AudioCacheService audioCacheService;
   /**
    * A single toast is reused, so a new message replaces the previous one instead of queueing
    * behind it.
    */
   private Toast toast = null;

   // Service state
   boolean serviceBound = false;
   private boolean serviceBinding = false;

   // Options
   private boolean ringtoneEnabled = false;
   private boolean notificationSoundEnabled = false;
   private boolean alarmSoundEnabled = false;
   private boolean shareEnabled = true;
   private boolean shareInMenu = false;

   boolean showTimeOnBlink = false;

   /**
    * Created with the looper of the thread that builds the activity; used to post track-info
    * follow-ups so they run after onPrepareDialog returns.
    */
   private final Handler handler = new Handler();
   /**
    * Display rotation recorded at the end of onCreate.
    */
   private int lastRotation = -1;

   // Connections to Services
   private ServiceConnection audioConnection = new PlayerServiceConnection(this);
   private ServiceConnection audioCacheConnection = new Radio43336CacheConnection(this);

   /**
    * Wraps a visibility-toggling runnable; startTimeBlink and stopTimeBlink start and stop it.
    */
   PlayerCallbacks progressTimer = new PlayerCallbacks(new ToggleVisibilityRunnable(this));
   /**
    * Posted one second ahead from updatePlaybackUi while audio is playing, to refresh the
    * elapsed-time display.
    */
   Runnable progressInfoTimer = new ProgressUpdateRunnable(this);

   /**
    * Bundle keys used by onSaveInstanceState and read back in onCreate and onRestoreInstanceState.
    */
   private static final String KEY_SAVED_LIST_STATE = "listState";
   private static final String KEY_GETTING_TRACK_INFO = "GettingTrackInfo";
   private static final String KEY_SHOWING_TRACK_INFO = "ShowingTrackInfo";
   private static final String KEY_TRACK_INFO_TITLE = "TrackInfoTitle";
   private static final String KEY_TRACK_INFO_ALBUM = "TrackInfoAlbum";
   private static final String KEY_TRACK_INFO_ARTIST = "TrackInfoArtist";
   private static final String KEY_TRACK_INFO_YEAR = "TrackInfoYear";
   private static final String KEY_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
   private static final String KEY_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
   private static final String KEY_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
   private static final String KEY_STATUS_TEXT = "StatusText";
   private static final String KEY_START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
   private static final String KEY_NEED_REFRESH_ACTION = "NeedRefreshAction";
   private static final String KEY_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";

   /**
    * Delay in milliseconds passed to postDelayed for the progress refresh.
    */
   private static final int ONE_SECOND = 1000;
   /**
    * Managed dialog ids: DIALOG_TRACK shows the fetched details, and DIALOG_WAIT shows a spinner
    * while they are fetched. onCreateDialog also handles id 0 through DialogFactory.
    */
   public static final int DIALOG_TRACK = 2;
   public static final int DIALOG_WAIT = 3;

   // context menu groups
   private static final int GROUP_RINGTONES = 1;
   private static final int GROUP_SET_AS_NOTIFICATION = 2;
   private static final int GROUP_SET_AS_ALARM = 3;
   private static final int GROUP_SHARE_TRACK = 4;
   private static final int GROUP_TRACK_INFO = 6;
   private static final int GROUP_DOWNLOAD_AND_PLAY = 11;
   private static final int GROUP_DOWNLOAD = 12;
   private static final int GROUP_CANCEL_DOWNLOAD = 13;
   private static final int GROUP_PLAY_NOW = 14;
   private static final int GROUP_PLAY = 15;
   private static final int GROUP_PAUSE = 16;
   private static final int GROUP_STOP = 17;
   private static final int GROUP_RESTART = 18;
   private static final int GROUP_DELETE_FROM_CACHE = 19;

   /**
    * Builds the share and now-playing line. It is the title followed by the non-empty artist,
    * album and year in brackets, separated by commas, then the URI when the item has a URI label.
    * Example: title "Song", artist "A", no album, year "1999" gives "Song (A, 1999)". With no
    * title, only the URI (or "") is used. The result is always wrapped in the listening_to string,
    * and a null item produces that string with an empty part.
    */
   private String buildNowPlayingText(AudioItem audioItem) {
      String nowPlayingText = "";

      if (audioItem != null) {
         nowPlayingText = audioItem.getTitle();
         if (nowPlayingText != null && nowPlayingText.length() > 0) {

            // append extra info if provided
            String artist = audioItem.getArtist();
            String album = audioItem.getAlbum();
            String year = audioItem.getYear();
            boolean hasArtist = artist != null && artist.length() > 0;
            boolean hasAlbum = album != null && album.length() > 0;
            boolean hasYear = year != null && year.length() > 0;
            // Brackets are added only when at least one extra field is present, so a bare title
            // never gets "()".
            if (hasArtist || hasAlbum || hasYear) {
               nowPlayingText += " (";
               if (hasArtist) {
                  nowPlayingText += artist;
                  if (hasAlbum)
                     nowPlayingText += ", " + album;

                  if (hasYear)
                     nowPlayingText += ", " + year;
               }
               else if (hasAlbum) {
                  nowPlayingText += album;
                  if (hasYear)
                     nowPlayingText += ", " + year;
               }
               else if (hasYear)
                  nowPlayingText += year;

               nowPlayingText += ")";
            }

            // append URI if indicated
            if (audioItem.hasUriLabel()) {
               if (nowPlayingText.length() > 0)
                  nowPlayingText += " ";

               nowPlayingText += audioItem.getUri();
            }
         }
         else {
            // No title, so the URI alone stands in for it.
            String uri = audioItem.getUri();
            nowPlayingText = uri != null && uri.length() > 0 ? audioItem.getUri() : "";
         }
      }

      return getString(R.string.listening_to, nowPlayingText);
   }

   /**
    * Checks in order: external storage mounted, playlist present, index valid, item not a live
    * stream, and telephony present when the type is a phone ringtone. Each failure shows a long
    * toast. On success it starts SetRingtoneService with the item, the playlist folder and the
    * type. Completion or error comes back as the RINGTONE_SET or ERROR broadcasts registered in
    * onStart. getRingtoneTypeName throws for any type other than the three RingtoneManager ones.
    */
   private void setAsRingtone(int trackIndex, int ringtoneType) {
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
         if (playlist != null) {
            AudioItem audioItem = playlist.isValidIndex(trackIndex) ?
               playlist.getItem(trackIndex) : null;
            if (audioItem != null) {
               if (audioItem.getSource().isLive()) {
                  Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                     getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
               }
               else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                  Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
               }
               else {
                  Intent intent = new Intent(this, SetRingtoneService.class);
                  intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_ITEM", audioItem);
                  intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_FOLDER",
                     playlist.getFolder());
                  intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                  startService(intent);
               }
            }
            else
               Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
         }
         else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      }
      else {
         Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
            getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
      }
   }

   /**
    * Asks the playlist-manager service to load the JSON playlist file, passing the maximum
    * accepted age in milliseconds. The outcome arrives as the PLAYLIST_LOADED or
    * PLAYLIST_NOT_LOADED broadcast registered in onStart.
    */
   private void loadPlaylist(long maxAgeMillis) {
      Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.action.LOAD", null,
         this, Radio43336_PlaylistManager.class);
      intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio43336_playlist.json");
      intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
      startService(intent);
   }

   /**
    * Creates the adapter on first use; after that it only swaps the playlist into the existing
    * adapter, so list views are reused. It then scrolls to the row and pixel offset stored by
    * saveListPosition, which default to row 0 at offset 0.
    */
   void updateListAdapter(ListView listView) {
      if (listView != null) {
         if (getListAdapter() == null) {
            setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio43336));
         }
         else {
            PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
            if (adapter != null)
               adapter.setPlaylist(playlist);
         }

         // restore list view position
         SharedPreferences preferences = getPreferences(MODE_PRIVATE);
         if (preferences != null) {
            int index = preferences.getInt("listIndex", 0);
            int top = preferences.getInt("listTop", 0);
            getListView().setSelectionFromTop(index, top);
         }

         // Runs once per pending sync, and only when both a playlist and a connected service
         // exist; otherwise the flag stays set for a later call.
         if (playlistSyncPending && playlist != null && audioService != null) {
            boolean playingThis = playlist.isSamePlaylist(audioService.getPlaylist());
            // Since && binds tighter than ||, this reads hasTrack() || (isPreparing() &&
            // !playingThis). A service that already holds a track therefore restarts at track 0
            // even when it is on this playlist.
            if (audioService.hasTrack() || audioService.isPreparing() && !playingThis)
               playTrack(0);

            playlistSyncPending = false;
         }
      }
   }

   /**
    * Applies the new order to the screen's playlist and to the service's playlist, which may be
    * separate objects. It stores the enum name under PLAYLIST_MODE in the shared settings file,
    * then shows the message if it is non-empty. commit writes synchronously.
    */
   private void setPlaylistMode(PlayOrder newMode, String message) {

      if (playlist != null)
         playlist.setPlayOrder(newMode);

      Playlist audioPlaylist = audioService != null ? audioService.getPlaylist() : null;
      if (audioPlaylist != null)
         audioPlaylist.setPlayOrder(newMode);

      // Remember for next time we come back
      SharedPreferences playbackSettings =
         getSharedPreferences("com.mivorio.dev128364.app179053.AudioActivity", Context.MODE_PRIVATE);
      if (playbackSettings != null) {
         SharedPreferences.Editor editor = playbackSettings.edit();
         if (editor != null) {
            editor.putString("PLAYLIST_MODE", newMode.name());
            editor.commit();
         }
      }

      if (message != null && message.length() > 0)
         showToast(message);
   }

   /**
    * Same pattern as setPlaylistMode: sets the repeat mode on the service and on the playlist,
    * stores the enum name under REPEAT_MODE, then shows the optional message.
    */
   private void setRepeatMode(RepeatMode newMode, String message) {

      if (audioService != null)
         audioService.setRepeatMode(newMode);

      if (playlist != null)
         playlist.setRepeatMode(newMode);

      // Remember for next time we come back
      SharedPreferences playbackSettings =
         getSharedPreferences("com.mivorio.dev128364.app179053.AudioActivity", Context.MODE_PRIVATE);
      if (playbackSettings != null) {
         SharedPreferences.Editor editor = playbackSettings.edit();
         if (editor != null) {
            editor.putString("REPEAT_MODE", newMode.name());
            editor.commit();
         }
      }

      if (message != null && message.length() > 0)
         showToast(message);
   }

   /**
    * Empty or null messages are ignored. The toast is created once with empty text and reused via
    * setText.
    */
   private void showToast(String message) {
      if (message != null && message.length() > 0) {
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
    * Exactly one of play and pause is visible. Playback only counts as playing when the service is
    * on this screen's playlist, so a service playing another playlist leaves play visible.
    */
   void updatePlayPauseButtons(boolean isPlaying) {
      isPlaying = isPlaying && isPlayingThisPlaylist();
      if (playButton == null) {
         playButton = (ImageButton) findViewById(R.id.play);
      }

      if (playButton != null) {
         if (isPlaying) {
            playButton.setVisibility(View.GONE);
         }
         else {
            playButton.setVisibility(View.VISIBLE);
         }
      }

      if (pauseButton == null) {
         pauseButton = (ImageButton) findViewById(R.id.pause);
      }

      if (pauseButton != null) {
         if (isPlaying) {
            pauseButton.setVisibility(View.VISIBLE);
         }
         else {
            pauseButton.setVisibility(View.GONE);
         }
      }
   }

   /**
    * True only when the cache service is bound, the URI is non-empty, and a file exists at the
    * path the cache service maps that URI to.
    */
   boolean isCached(String uri) {
      return audioCacheService != null && uri != null && uri.length() > 0
         && new File(audioCacheService.getPath(uri)).exists();
   }

   /**
    * Moves the playlist cursor first, then reads the item from the list adapter, so the adapter
    * must already be set. The play intent goes through startService with the track index, which
    * lets playback go on after unbinding. It binds if not yet bound, otherwise refreshes the
    * controls at once.
    */
   void playTrack(int trackIndex) {
      if (playlist != null) {
         playlist.setCurrentIndex(trackIndex);
      }
      AudioItem audioItem = (AudioItem) getListAdapter().getItem(trackIndex);
      if (audioItem != null && audioService != null) {
         audioService.setPlaylist(playlist);
         audioService.setPlayerType(3);
         audioService.setAutoStart(false);
         Intent intent = new Intent(audioService.getPlayAction(), null, this,
            audioService.getClass());
         intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", trackIndex);
         startService(intent);

         // Clearing the cached view makes updatePlaybackUi rewrite the title for the new track.
         trackTitleText = null;

         if (!serviceBound) {
            serviceBinding = true;
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
         } else
            updatePlaybackUi();
      }
   }

   // Hands a loaded playlist to the audio service, keeping the current track
   // when the service is already playing the same playlist.
   void updateServicePlaylist(Playlist newPlaylist) {
      // Does nothing unless both a service and a new playlist are present. If the service has no
      // playlist, the new one is simply installed.
      if (audioService != null && newPlaylist != null) {
         Playlist servicePlaylist = audioService.getPlaylist();
         if (servicePlaylist != null) {
            Playlist.ensureInitialized();
            // When the service is on this screen's playlist, no index mapping happens here. When
            // it is on some other playlist that is not the new one either, the method returns and
            // leaves the service untouched.
            if (!servicePlaylist.isSamePlaylist(playlist)) {
               if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                  return;
               }
               // The service's own index is kept only if it still points at the item being played.
               // Otherwise the item is searched for in the new list, first by equality and then by
               // URI. Example: if the service index is 4 but the item now sits at 2 in the
               // reloaded list, indexOf gives 2.
               int trackIndex = servicePlaylist.getCurrentIndex();
               if (trackIndex == -1 || !AudioItem.areEqual(servicePlaylist.getItem(trackIndex),
                     audioService.getCurrentItem())) {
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
               // A -1 result or an out-of-range index leaves the new playlist's cursor where it
               // was.
               if (newPlaylist.isValidIndex(trackIndex)) {
                  newPlaylist.setCurrentIndex(trackIndex);
               }
            }
            // Carries the service's repeat mode over so that replacing the playlist does not reset
            // it.
            newPlaylist.setRepeatMode(audioService.getRepeatMode());
         }
         audioService.setPlaylist(newPlaylist);
         audioService.setPlayerType(3);
      }
   }

   void setCurrentTimeText(String time) {
      if (timeCurrentText == null)
         timeCurrentText = (TextView) findViewById(R.id.time_current);

      if (timeCurrentText != null)
         timeCurrentText.setText(time);
   }

   /**
    * Maps the three RingtoneManager types to display names for toasts; any other value throws
    * IllegalArgumentException.
    */
   private String getRingtoneTypeName(int ringToneType) {
      String name;
      switch (ringToneType) {
         case RingtoneManager.TYPE_RINGTONE:
            name = getString(R.string.ringtone);
            break;
         case RingtoneManager.TYPE_NOTIFICATION:
            name = getString(R.string.notification_sound);
            break;
         case RingtoneManager.TYPE_ALARM:
            name = getString(R.string.alarm_sound);
            break;
         default:
            throw new IllegalArgumentException("Invalid type: " + ringToneType);
      }

      return name;
   }

   /**
    * Stores the text even when the view is missing, so onSaveInstanceState can still keep it.
    */
   void setTrackTitle(String trackTitle) {
      statusText = trackTitle;
      if (trackTitleText == null)
         trackTitleText = (TextView) findViewById(R.id.track_title);

      if (trackTitleText != null)
         trackTitleText.setText(trackTitle);
   }

   /**
    * Builds a base playlist with automatic advance, the current play order and repeat off. It
    * hands that playlist to the manager through a static setter, because the intent carries only
    * resource-array ids, the file name and a save-after-expanding flag. The local variable shadows
    * the field, so the screen's playlist is not replaced here; the expanded result comes back as a
    * PLAYLIST_EXPANDED broadcast. If building fails, a toast is shown and the list is refreshed
    * with the existing playlist.
    */
   final void expandPlaylist() {
      Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.action.EXPAND", null,
         getApplicationContext(), Radio43336_PlaylistManager.class);

      Playlist playlist = new PlaylistExpander(this)
         .setPath("Radio43336/radio_playlist_179053_128364_43336")
         .setAdvanceMode(AdvanceMode.AUTOMATIC)
         .setPlayOrder(getPlaylistMode())
         .setRepeatMode(RepeatMode.OFF)
         .setOwnerClass(getClass().getName())
         .build();

      if (playlist != null) {
         Radio43336_PlaylistManager.setCurrentPlaylist(playlist);
         intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID",
            R.array.Radio43336_track_files);
         intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID",
            R.array.Radio43336_track_titles);
         intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
            R.array.Radio43336_track_descriptions);
         intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID",
            R.array.Radio43336_track_types);
         intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME",
            "Radio43336_playlist.json");
         intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
         startService(intent);
         showRefreshProgress();
      }
      else {
         Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
         updateListAdapter(getListView());
      }
   }

   /**
    * Priority: the screen's playlist, then the service, then SEQUENTIAL when neither exists.
    */
   final PlayOrder getPlaylistMode() {
      PlayOrder mode = null;

      if (mode == null) {
         if (playlist != null) {
            mode = playlist.getPlayOrder();
         }
         else if (audioService != null) {
            mode = audioService.getPlayOrder();
         }
         else {
            mode = PlayOrder.SEQUENTIAL;
         }
      }

      return mode;
   }

   /**
    * Stores the first visible row and the pixel top of its view; the top is negative when the row
    * is partly scrolled off. Example: row 7 scrolled 12 px up stores 7 and -12, and
    * updateListAdapter later calls setSelectionFromTop(7, -12). The player state and current track
    * are also stored when a playlist exists.
    */
   void saveListPosition() {
      int index = getListView().getFirstVisiblePosition();
      View firstChild = getListView().getChildAt(0);
      int top = firstChild == null ? 0 : firstChild.getTop();
      SharedPreferences preferences = getPreferences(MODE_PRIVATE);
      if (preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         if (editor != null) {
            editor.putInt("listIndex", index);
            editor.putInt("listTop", top);
            if (playlist != null) {
               editor.putString("playerState", playlist.getState().name());
               editor.putInt("currentTrack", playlist.getCurrentIndex());
            }
            editor.commit();
         }
      }
   }

   /**
    * Compares with isSamePlaylist, so the service may hold a distinct object that still counts as
    * this playlist.
    */
   final boolean isPlayingThisPlaylist() {
      return audioService != null && playlist != null &&
         playlist.isSamePlaylist(audioService.getPlaylist());
   }

   /**
    * Forces the time visible after stopping, so the text cannot stay hidden at the off phase of a
    * blink. Nothing happens unless both the timer and the view exist.
    */
   void stopTimeBlink() {
      if (progressTimer != null && timeCurrentText != null) {
         progressTimer.stop();
         timeCurrentText.setVisibility(View.VISIBLE);
      }
   }

   /**
    * A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE returns false.
    */
   private boolean hasTelephony() {
      TelephonyManager manager =
         (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

      return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
   }

   /**
    * Prefers the service's now-playing text, ignoring the placeholder equal to no_track, and
    * appends the URI for labelled items. Without a service track it uses the screen's current
    * item, and the last fallback names the app. The result is a plain-text ACTION_SEND intent.
    */
   private Intent createShareIntent() {
      String shareText = "";

      if (audioService != null && audioService.hasTrack()) {
         String currentTrackTitle = audioService.getNowPlayingText();
         if (currentTrackTitle != null && currentTrackTitle.length() > 0 &&
            !currentTrackTitle.equals(getString(R.string.no_track)))
            shareText = getString(R.string.listening_to, currentTrackTitle);

         AudioItem audioItem = audioService.getCurrentItem();
         if (audioItem != null && audioItem.hasUriLabel()) {
            if (shareText.length() > 0)
               shareText += " ";

            shareText += audioItem.getUri();
         }
      }
      else if (playlist != null && playlist.getCurrentIndex() != -1)
         shareText = buildNowPlayingText(playlist.getCurrentItem());

      if (shareText.length() == 0)
         shareText = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeIndex));

      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
      return shareIntent;
   }

   /**
    * With the menu item present, its action view is swapped for an indeterminate progress layout.
    * Otherwise the request is remembered so that onCreateOptionsMenu can start the spinner.
    */
   private void showRefreshProgress() {
      if (refreshMenuItem != null) {
         refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
         startProgressWhenReady = false;
      }
      else
         // indicate to start spinning when the menu item is created
         startProgressWhenReady = true;
   }

   /**
    * Zeroes the bar and sets the time to "0:00", looking views up lazily.
    */
   void resetSeekBar() {
      if (seekBar == null)
         seekBar = (SeekBar) findViewById(R.id.seekbar);

      if (seekBar != null)
         seekBar.setProgress(0);

      setCurrentTimeText("0:00");
   }

   /**
    * Also clears the pending flag, so a menu created later does not start spinning.
    */
   final void hideRefreshProgress() {
      if (refreshMenuItem != null)
         refreshMenuItem.setActionView(null);
      startProgressWhenReady = false;
   }

   /**
    * Does nothing unless the service is on this playlist. A position of -1 shows "0:00". The
    * one-second progress refresh is scheduled only while audio is playing and the time view
    * exists. Button visibility is updated last in every case.
    */
   final void updatePlaybackUi() {
      if (audioService != null && isPlayingThisPlaylist()) {

         if (audioService.hasTrack()) {
            if (trackTitleText == null)
               setTrackTitle(audioService.getNowPlayingText());

            int position = audioService.getPosition();
            if (position != -1) {
               setCurrentTimeText(FormatUtils.formatTime(position));
            }
            else
               setCurrentTimeText("0:00");

            // update track progress timer
            if (audioService.isPlaying() && timeCurrentText != null)
               timeCurrentText.postDelayed(progressInfoTimer, ONE_SECOND);

         } else
            setCurrentTimeText("0:00");

         updatePlayPauseButtons(audioService.isPlaying());
      }
   }

   /**
    * Hands the current playlist to the manager through the static setter, then asks it to write
    * the JSON file; completion is reported as a PLAYLIST_SAVED broadcast.
    */
   final void savePlaylist() {
      Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.action.SAVE", null,
         this, Radio43336_PlaylistManager.class);
      intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio43336_playlist.json");
      Radio43336_PlaylistManager.setCurrentPlaylist(playlist);
      startService(intent);
   }

   void startTimeBlink() {
      if (progressTimer != null)
         progressTimer.start();
   }

   /**
    * Only defers to the superclass.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * The helper runs before the default back handling finishes the screen.
    */
   @Override
   public void onBackPressed() {
      ActivityHelper.onBackPressed(this);
      super.onBackPressed();
   }

   /**
    * Play hands this playlist to the service and starts at the playlist's current index, or 0 when
    * there is no playlist. Pause and stop only send the matching service action.
    */
   @Override
   public void onClick(View v) {
      if (v != null) {
         switch (v.getId()) {
            case R.id.play: {
               if (audioService != null) {
                  audioService.setPlaylist(playlist);
                  audioService.setPlayerType(3);
                  Intent intent = new Intent(audioService.getPlayAction(),
                     null, this, audioService.getClass());
                  intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX",
                     playlist != null ? playlist.getCurrentIndex() : 0);
                  intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 3);
                  startService(intent);
               }
            }
            break;
            case R.id.pause: {
               if (audioService != null) {
                  Intent intent = new Intent(audioService.getPauseAction(),
                        null, this, audioService.getClass());
                  startService(intent);
               }
            }
            break;
            case R.id.stop: {
               if (audioService != null) {
                  Intent intent = new Intent(audioService.getStopAction(),
                     null, this, audioService.getClass());
                  startService(intent);
               }
            }
            break;
            // When the service is playing this playlist, previous and next are forwarded to it.
            // Otherwise only the local cursor moves and the list redraws to show the new current
            // row.
            case R.id.prev: {
               if (isPlayingThisPlaylist()) {
                  Intent intent = new Intent(audioService.getPreviousAction(),
                     null, this, audioService.getClass());
                  startService(intent);
               }
               else if (playlist != null) {
                  playlist.previous();
                  BaseAdapter adapter = (BaseAdapter) getListAdapter();
                  if (adapter != null)
                     adapter.notifyDataSetChanged();
               } else {
                  Toast.makeText(this, R.string.error_no_playlist,
                     Toast.LENGTH_LONG).show();
               }
            }
            break;
            case R.id.next: {
               if (isPlayingThisPlaylist()) {
                  Intent intent = new Intent(audioService.getNextAction(),
                     null, this, audioService.getClass());
                  startService(intent);
               }
               else if (playlist != null) {
                  playlist.advance(AdvanceTrigger.MANUAL);
                  BaseAdapter adapter = (BaseAdapter) getListAdapter();
                  if (adapter != null)
                     adapter.notifyDataSetChanged();
               } else {
                  Toast.makeText(this, R.string.error_no_playlist,
                     Toast.LENGTH_LONG).show();
               }
            }
            break;
            // Toggle: SEQUENTIAL becomes SHUFFLE, and any other order becomes SEQUENTIAL.
            case R.id.indicator_shuffle_box: {
               if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                  setPlaylistMode(PlayOrder.SHUFFLE, "Shuffle is on.");
               } else {
                  setPlaylistMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");
               }
            }
            break;
            case R.id.indicator_repeat_box: {
               // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF. With no playlist the
               // current mode is taken as OFF, so the first tap moves to ONE_TRACK.
               switch (playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF) {
                  case OFF: {
                     setRepeatMode(RepeatMode.ONE_TRACK,
                        getString(R.string.repeating_current_song));
                  }
                  break;
                  case ONE_TRACK: {
                     setRepeatMode(RepeatMode.ALL_TRACKS,
                        getString(R.string.repeating_all_songs));
                  }
                  break;
                  case ALL_TRACKS: {
                     setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                  }
                  break;
                  default:
                     break;
               }
            }
            break;
         }
      }
   }

   @Override
   public boolean onContextItemSelected(android.view.MenuItem item) {
      // The item id is the row position placed there by onCreateContextMenu; adding listOffset
      // gives the playlist index. An id of -1 is left to the superclass. Any known group counts as
      // consumed even when its option is disabled and nothing happens, while unknown groups return
      // the superclass result directly.
      boolean consumed;
      int itemId = item.getItemId();
      if (itemId != -1) {
         int trackIndex = listOffset + itemId;
         switch (item.getGroupId()) {

            case GROUP_RINGTONES:
               if (ringtoneEnabled)
                  setAsRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
               break;
            case GROUP_SET_AS_NOTIFICATION:
               if (notificationSoundEnabled)
                  setAsRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
               break;
            case GROUP_SET_AS_ALARM:
               if (alarmSoundEnabled)
                  setAsRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
               break;
            // Shares the long-pressed item rather than the one playing, using the same text rules
            // as buildNowPlayingText.
            case GROUP_SHARE_TRACK:
               if (shareEnabled) {
                  Intent shareIntent;
                  if (playlist != null) {
                     AudioItem audioItem = playlist.getItem(trackIndex);
                     if (audioItem != null) {
                        String shareText = buildNowPlayingText(audioItem);
                        if (shareText.length() == 0)
                           shareText = getString(R.string.listening_to,
                              ActionBarHelper.getAppName(this, themeIndex));
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                     }
                     else {
                        Toast.makeText(this, R.string.error_could_not_get_selected_item,
                           Toast.LENGTH_LONG).show();
                        shareIntent = null;
                     }
                  }
                  else {
                     Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                     shareIntent = null;
                  }
                  if (shareIntent != null)
                     startActivity(shareIntent);
               }
               break;
            // Only records the item and shows the wait dialog; the fetch itself starts in
            // onPrepareDialog.
            case GROUP_TRACK_INFO:
               if (playlist != null) {
                  AudioItem audioItem = playlist.getItem(trackIndex);
                  if (audioItem != null) {
                     pendingTrackInfoItem = audioItem;
                     showDialog(DIALOG_WAIT);
                  }
               }
               break;
            // Cacheable, non-live items only. With the cache service bound the call is direct, and
            // the break leaves the switch before the intent fallback. Unbound, the request goes by
            // intent with AUTOPLAY true. The direct call's last argument differs from
            // GROUP_DOWNLOAD's in the same way as that extra.
            case GROUP_DOWNLOAD_AND_PLAY:
               if (playlist != null) {
                  AudioItem audioItem = playlist.getItem(trackIndex);
                  if (audioItem != null && audioItem.isCacheable() && !audioItem.getSource().isLive()) {
                     if (audioCacheService != null) {
                        audioCacheService.download(audioItem.getUri(), false, true);
                        break;
                     }
                     Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD",
                        null, getApplicationContext(), AudioCacheService.class);
                     intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", audioItem.getUri());
                     intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", true);
                     startService(intent);
                  }
               }
               break;
            case GROUP_DOWNLOAD:
               if (playlist != null) {
                  AudioItem audioItem = playlist.getItem(trackIndex);
                  if (audioItem != null && audioItem.isCacheable() && !audioItem.getSource().isLive()) {
                     if (audioCacheService != null) {
                        audioCacheService.download(audioItem.getUri(), false, false);
                        break;
                     }
                     Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD",
                        null, getApplicationContext(), AudioCacheService.class);
                     intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", audioItem.getUri());
                     intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false);
                     startService(intent);
                  }
               }
               break;
            // Needs the bound cache service; there is no intent fallback for cancelling.
            case GROUP_CANCEL_DOWNLOAD:
               if (playlist != null && audioCacheService != null) {
                  AudioItem audioItem = playlist.getItem(trackIndex);
                  if (audioItem != null)
                     audioCacheService.cancelDownload(audioItem.getUri());
               }
               break;
            case GROUP_PLAY_NOW:
               playTrack(trackIndex);
               break;
            case GROUP_PLAY:
               playTrack(trackIndex);
               break;
            // Pause and stop apply only when the row is the service's current track on this
            // playlist; other rows are ignored.
            case GROUP_PAUSE:
               if (audioService != null && playlist != null &&
                     playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                  audioService.setPlayerType(3);
                  audioService.setAutoStart(false);
                  startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
               }
               break;
            case GROUP_STOP:
               if (audioService != null && playlist != null &&
                     playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                  audioService.setPlayerType(3);
                  audioService.setAutoStart(false);
                  startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
               }
               break;
            // For the playing track this seeks the service to 0 and resets the cached resume
            // position. For other rows it only resets the cached position, which needs the cache
            // service. The list is redrawn only when something changed.
            case GROUP_RESTART:
               if (audioService != null && playlist != null) {
                  boolean changed;
                  if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                     audioService.setPlayerType(3);
                     audioService.setAutoStart(false);
                     audioService.seekTo(0);
                     if (audioCacheService != null)
                        audioCacheService.setSavedPosition(playlist.getItemUri(trackIndex), 0);
                     changed = true;
                  }
                  else if (audioCacheService != null) {
                     audioCacheService.setSavedPosition(playlist.getItemUri(trackIndex), 0);
                     changed = true;
                  }
                  else
                     changed = false;

                  if (changed) {
                     BaseAdapter adapter = (BaseAdapter) getListAdapter();
                     if (adapter != null)
                        adapter.notifyDataSetChanged();
                  }
               }
               break;
            // Same direct-call-or-intent pattern as the download groups, but without the cacheable
            // or live checks.
            case GROUP_DELETE_FROM_CACHE:
               if (playlist != null) {
                  AudioItem audioItem = playlist.getItem(trackIndex);
                  if (audioItem != null) {
                     if (audioCacheService != null) {
                        audioCacheService.deleteCachedFile(audioItem.getUri());
                        break;
                     }
                     Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DELETE",
                        null, getApplicationContext(), AudioCacheService.class);
                     intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", audioItem.getUri());
                     startService(intent);
                  }
               }
               break;
            default:
               return super.onContextItemSelected(item);
         }
         consumed = true;
      }
      else
         consumed = super.onContextItemSelected(item);

      return consumed;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.audio_list);

      // The control stub is inflated with the radio controls layout. An inflated id of -1
      // (View.NO_ID) keeps the layout root's own id. If inflation yields nothing, the stub is
      // hidden.
      ViewStub playerControls = (ViewStub) findViewById(R.id.music_controls);
      if (playerControls != null) {
         playerControls.setLayoutResource(R.layout.radio_controls);
         playerControls.setInflatedId(-1);
         View controlsView = playerControls.inflate();
         if (controlsView != null) {
            TextView textView = (TextView) controlsView.findViewById(R.id.track_title);
            if (textView != null) {
               try {
                  // If the colour string cannot be parsed, the exception is swallowed and the
                  // layout's default colour stays.
                  textView.setTextColor(ColorParser.parseHexColor("#bebebe"));
               }
               catch (IllegalArgumentException e) {
               }
            }
         }
         else
            playerControls.setVisibility(View.GONE);
      }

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

      // Resolved only once, so a value already set is not overwritten.
      if (themeIndex == -1)
         themeIndex = ActionBarHelper.getThemeId(this);

      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         ActionBarHelper.setup(actionBar, false, sActionBarHelper.isListed(this, "list"));
         ActionBarHelper.applyTheme(actionBar, themeIndex);
      }

      ListView lv = getListView();
      registerForContextMenu(lv);

      backgroundImage = (ImageView) findViewById(R.id.background_image);
      if (backgroundImage != null) {
         ImageLoader.load(backgroundImage, getResources(), R.drawable.radio43336_background_image);
      }

      View tint = findViewById(R.id.background_frosting);
      // ARGB with alpha 0x7F (127 of 255), so the dark grey layer is about half transparent over
      // the background image.
      if (tint != null)
         tint.setBackgroundColor(0x7F333333);

      boolean showInfoOnResume;
      // A pending fetch or a visible dialog at save time both mean the info dialog should come
      // back, which is what showInfoOnResume records.
      if (savedInstanceState != null) {
         showingTrackInfo = savedInstanceState.getBoolean(KEY_SHOWING_TRACK_INFO);
         pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable(KEY_GETTING_TRACK_INFO);
         showInfoOnResume = pendingTrackInfoItem != null ? true : showingTrackInfo;

         trackInfoTitle = savedInstanceState.getString(KEY_TRACK_INFO_TITLE);
         trackInfoAlbum = savedInstanceState.getString(KEY_TRACK_INFO_ALBUM);
         trackInfoArtist = savedInstanceState.getString(KEY_TRACK_INFO_ARTIST);
         trackInfoYear = savedInstanceState.getString(KEY_TRACK_INFO_YEAR);
         trackInfoShoutcast = savedInstanceState.getString(KEY_TRACK_INFO_SHOUTCAST);
         trackInfoDescription = savedInstanceState.getString(KEY_TRACK_INFO_DESCRIPTION);
         trackInfoScrollY = savedInstanceState.getInt(KEY_TRACK_INFO_SCROLL_Y, 0);

         statusText = savedInstanceState.getString(KEY_STATUS_TEXT);
         if (statusText != null)
            setTrackTitle(statusText);

         startProgressWhenReady = savedInstanceState.getBoolean(KEY_START_PROGRESS_WHEN_ACTION_READY);
         needRefreshAction = savedInstanceState.getBoolean(KEY_NEED_REFRESH_ACTION);
         playlistExpandable = savedInstanceState.getBoolean(KEY_PLAYLIST_IS_EXPANDABLE);
      }
      else
         showInfoOnResume = false;

      // A fresh screen never inherits a pending sync.
      playlistSyncPending = false;

      // If the manager is not already loading, the screen either asks it to load the file
      // (expandable case) or builds the playlist straight from resources and fills the list at
      // once.
      if (!Radio43336_PlaylistManager.isLoading(this)) {
         playlistExpandable = Playlist.isExpandable(this,
               R.array.Radio43336_track_types, R.array.Radio43336_track_files);
         if (playlistExpandable) {
            needRefreshAction = true;
            // Accepts a saved file up to 86,400,000 ms (24 hours) old, but passes 0 when the info
            // dialog is to be restored.
            loadPlaylist(!showingTrackInfo && !showInfoOnResume ? 86400000L : 0L);
         } else {
            playlist = new PlaylistExpander(this)
                  .setPath("Radio43336/radio_playlist_179053_128364_43336")
                  .setResources(this, R.array.Radio43336_track_files,
                        R.array.Radio43336_track_titles, R.array.Radio43336_track_descriptions,
                        R.array.Radio43336_track_types)
                  .setAdvanceMode(AdvanceMode.AUTOMATIC)
                  .setPlayOrder(getPlaylistMode())
                  .setRepeatMode(RepeatMode.OFF)
                  .setOwnerClass(getClass().getName())
                  .build();

            updateListAdapter(lv);
         }
      }
      else {
         // While the manager is busy, expandability is recomputed only on a fresh start, since a
         // restart already restored it from the bundle. The spinner is shown again if an expansion
         // is in progress.
         if (savedInstanceState == null) {
            playlistExpandable = Playlist.isExpandable(this,
                  R.array.Radio43336_track_types, R.array.Radio43336_track_files);
            needRefreshAction = playlistExpandable;
         }

         if (Radio43336_PlaylistManager.isExpanding(this)) {
            // ensure spinner is animating
            showRefreshProgress();
         }
      }

      // Hardware volume keys adjust the music stream while this screen is in front.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      ActivityHelper.onCreate(this);
      AdHelper.init(this);

      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      if (display != null) {
         lastRotation = display.getRotation();
      }
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);

      // The cast holds because only the list view is registered for a context menu, in onCreate.
      AdapterView.AdapterContextMenuInfo info =
         (AdapterView.AdapterContextMenuInfo) menuInfo;
      // Menu item ids below use the raw position, and onContextItemSelected adds listOffset back.
      int trackIndex = info.position + listOffset;

      if (playlist != null && playlist.isValidIndex(trackIndex)) {
         AudioItem audioItem = playlist.getItem(trackIndex);
         if (audioItem != null) {
            menu.setHeaderTitle(audioItem.getTitle());
            menu.add(GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
         }
         else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         // The ringtone entry also requires telephony; the notification and alarm entries do not.
         if (ringtoneEnabled && hasTelephony()) {
            menu.add(GROUP_RINGTONES, info.position, 0,
               R.string.audio_context_menu_ringtone);
         }

         if (notificationSoundEnabled) {
            menu.add(GROUP_SET_AS_NOTIFICATION, info.position, 0,
                  R.string.audio_context_menu_notification_sound);
         }

         if (alarmSoundEnabled) {
            menu.add(GROUP_SET_AS_ALARM, info.position, 0,
                  R.string.audio_context_menu_alarm_sound);
         }

         if (shareEnabled) {
            menu.add(GROUP_SHARE_TRACK, info.position, 0,
               R.string.audio_context_menu_share);
         }
      }
   }

   /**
    * Managed dialogs are created once per id and reused, while onPrepareDialog runs before every
    * showing. That is why the track view is kept in a field and filled later rather than here.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch (id) {
         case 0: {
            dialog = DialogFactory.create(this);
         }
         break;
         case DIALOG_TRACK: {
            LayoutInflater factory = LayoutInflater.from(this);
            trackInfoView = factory.inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
               .setView(trackInfoView).setPositiveButton(android.R.string.ok, new Radio43336TrackInfoClose(this))
               .setOnCancelListener(new Radio43336TrackInfoCancel(this)).create();
         }
         break;
         case DIALOG_WAIT: {
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new Radio43336TrackInfoLoadCancel(this));
         }
         break;

         default:
            dialog = super.onCreateDialog(id);
            break;
      }

      return dialog;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getSupportMenuInflater();
      inflater.inflate(R.menu.radio_list_options_menu, menu);
      // The share provider gets its intent only when the menu is built, so it reflects the track
      // at that moment.
      if (this.shareInMenu) {
         MenuItem shareItem = menu.findItem(R.id.share);
         if (shareItem != null) {
            ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
            provider.setShareHistoryFileName("share_history.xml");
            provider.setShareIntent(createShareIntent());
         }
      }
      else
         menu.removeItem(R.id.share);

      ActionBarHelper.addMenuItems(inflater, menu, false);

      // Keeps the refresh item only when needed, and starts any spinner requested before the menu
      // existed.
      if (needRefreshAction) {
         this.refreshMenuItem = menu.findItem(R.id.refresh);
         if (this.startProgressWhenReady)
            showRefreshProgress();
      }
      else {
         this.refreshMenuItem = null;
         menu.removeItem(R.id.refresh);
      }

      return super.onCreateOptionsMenu(menu);
   }

   /**
    * Cancels the track-info fetch and drops the service and image references, so the destroyed
    * screen no longer holds them or its background drawables.
    */
   @Override
   protected void onDestroy() {
      ActivityHelper.onDestroy(this);
      super.onDestroy();
      AudioService audioService = this.audioService;
      if (trackInfoTask != null) {
         trackInfoTask.cancel(true);
         trackInfoTask = null;
      }
      pendingTrackInfoItem = null;
      this.audioService = null;
      if (backgroundImage != null) {
         backgroundImage.setImageDrawable(null);
         backgroundImage.setBackgroundDrawable(null);
         backgroundImage = null;
      }
   }

   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) {
      int trackIndex = listOffset + position;
      // Negative indices are skipped, but the superclass still receives the click.
      if (trackIndex >= 0) {
         playTrack(trackIndex);
      }
      super.onListItemClick(l, v, position, id);
   }

   /**
    * Shuffle items report unconsumed, so ActionBarHelper and the superclass still see them. Repeat
    * items count as consumed only when a playlist exists. The method returns true if any of the
    * three handlers takes the item.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

      boolean consumed;

      switch (item.getItemId()) {
         case R.id.stop:
            if (audioService != null) {
               Intent intent = new Intent(audioService.getStopAction(),
                     null, this, audioService.getClass());
               startService(intent);
            }
            consumed = true;
            break;

         // The list position is saved before expanding so updateListAdapter can restore it once
         // the new playlist arrives.
         case R.id.refresh: {
            saveListPosition();
            expandPlaylist();
            consumed = true;
         }
         break;

         case R.id.share: {
            startActivity(createShareIntent());
            consumed = true;
         }
         break;

         case R.id.shuffle_mode_on: {
            setPlaylistMode(PlayOrder.SHUFFLE, null);
            consumed = false;
         }
         break;

         case R.id.shuffle_mode_off: {
            setPlaylistMode(PlayOrder.SEQUENTIAL, null);
            consumed = false;
         }
         break;

         case R.id.repeat_mode_off: {
            consumed = false;
            if (playlist != null) {
               setRepeatMode(RepeatMode.OFF, null);
               consumed = true;
            }
         }
         break;

         case R.id.repeat_mode_single: {
            consumed = false;
            if (playlist != null) {
               setRepeatMode(RepeatMode.ONE_TRACK, null);
               consumed = true;
            }
         }
         break;

         case R.id.repeat_mode_all: {
            consumed = false;
            if (playlist != null) {
               setRepeatMode(RepeatMode.ALL_TRACKS, null);
               consumed = true;
            }
         }
         break;

         case R.id.goto_current_track: {
            if (playlist != null) {
               AudioService audioService = this.audioService;
            }
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            consumed = true;
         }
         break;

         default:
            consumed = false;
            break;
      }

      if (consumed || ActionBarHelper.handleOptionsItem(this, item) ||
            super.onOptionsItemSelected(item))
         return true;

      return false;
   }

   /**
    * Saving the list position on every pause lets updateListAdapter restore it later, even after
    * the process ends.
    */
   @Override
   protected void onPause() {
      ActivityHelper.beforePause();
      ActivityHelper.onPause(this);
      super.onPause();
      saveListPosition();
      retainingConfiguration = false;
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);

      // Fills the dialog from the saved strings. Each section's heading, separator line and text
      // appear only when the value is non-empty, and a missing title falls back to
      // track_has_no_title.
      if (id == DIALOG_TRACK) {
         if (showingTrackInfo && trackInfoView != null) {
            TextView descriptionTitleTextView =
               (TextView) trackInfoView.findViewById(R.id.title_text);
            if (descriptionTitleTextView != null) {
               if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                  descriptionTitleTextView.setText(trackInfoTitle);
               else
                  descriptionTitleTextView.setText(getString(R.string.track_has_no_title));
            }

            View artistTitle = trackInfoView.findViewById(R.id.artist_heading);
            View artistTitleLine = trackInfoView.findViewById(R.id.artist_line);
            TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
            if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
               if (artistTitle != null)
                  artistTitle.setVisibility(View.VISIBLE);
               if (artistTitleLine != null)
                  artistTitleLine.setVisibility(View.VISIBLE);
               if (artistTextView != null) {
                  artistTextView.setText(trackInfoArtist);
                  artistTextView.setVisibility(View.VISIBLE);
               }
            }
            else {
               if (artistTitle != null)
                  artistTitle.setVisibility(View.GONE);
               if (artistTitleLine != null)
                  artistTitleLine.setVisibility(View.GONE);
               if (artistTextView != null)
                  artistTextView.setVisibility(View.GONE);
            }

            View albumTitle = trackInfoView.findViewById(R.id.album_heading);
            View albumTitleLine = trackInfoView.findViewById(R.id.album_line);
            TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
            if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
               if (albumTitle != null)
                  albumTitle.setVisibility(View.VISIBLE);
               if (albumTitleLine != null)
                  albumTitleLine.setVisibility(View.VISIBLE);
               if (albumTextView != null) {
                  albumTextView.setText(trackInfoAlbum);
                  albumTextView.setVisibility(View.VISIBLE);
               }
            }
            else {
               if (albumTitle != null)
                  albumTitle.setVisibility(View.GONE);
               if (albumTitleLine != null)
                  albumTitleLine.setVisibility(View.GONE);
               if (albumTextView != null)
                  albumTextView.setVisibility(View.GONE);
            }

            View yearTitle = trackInfoView.findViewById(R.id.year_heading);
            View yearTitleLine = trackInfoView.findViewById(R.id.year_line);
            TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
            if (trackInfoYear != null && trackInfoYear.length() > 0) {
               if (yearTitle != null)
                  yearTitle.setVisibility(View.VISIBLE);
               if (yearTitleLine != null)
                  yearTitleLine.setVisibility(View.VISIBLE);
               if (yearTextView != null) {
                  yearTextView.setText(trackInfoYear);
                  yearTextView.setVisibility(View.VISIBLE);
               }
            }
            else {
               if (yearTitle != null)
                  yearTitle.setVisibility(View.GONE);
               if (yearTitleLine != null)
                  yearTitleLine.setVisibility(View.GONE);
               if (yearTextView != null)
                  yearTextView.setVisibility(View.GONE);
            }

            View shoutcastTitle = trackInfoView.findViewById(R.id.shoutcast_heading);
            View shoutcastTitleLine = trackInfoView.findViewById(R.id.shoutcast_line);
            TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
            if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
               if (shoutcastTitle != null)
                  shoutcastTitle.setVisibility(View.VISIBLE);
               if (shoutcastTitleLine != null)
                  shoutcastTitleLine.setVisibility(View.VISIBLE);
               if (shoutcastTextView != null) {
                  shoutcastTextView.setText(trackInfoShoutcast);
                  shoutcastTextView.setVisibility(View.VISIBLE);
               }
            }
            else {
               if (shoutcastTitle != null)
                  shoutcastTitle.setVisibility(View.GONE);
               if (shoutcastTitleLine != null)
                  shoutcastTitleLine.setVisibility(View.GONE);
               if (shoutcastTextView != null)
                  shoutcastTextView.setVisibility(View.GONE);
            }

            View descriptionTitle = trackInfoView.findViewById(R.id.description_heading);
            View descriptionTitleLine = trackInfoView.findViewById(R.id.description_line);
            TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
            if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
               if (descriptionTitle != null)
                  descriptionTitle.setVisibility(View.VISIBLE);
               if (descriptionTitleLine != null)
                  descriptionTitleLine.setVisibility(View.VISIBLE);
               if (descriptionTextView != null) {
                  descriptionTextView.setText(trackInfoDescription);
                  descriptionTextView.setVisibility(View.VISIBLE);

                  // restore the scroll position once the layout is done
                  ScrollView scrollView =
                     (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                  if (scrollView != null)
                     scrollView.post(new ScrollToRunnable(this, scrollView));
               }
            }
            else {
               if (descriptionTitle != null)
                  descriptionTitle.setVisibility(View.GONE);
               if (descriptionTitleLine != null)
                  descriptionTitleLine.setVisibility(View.GONE);
               if (descriptionTextView != null)
                  descriptionTextView.setVisibility(View.GONE);
            }
         }
      }
      else if (id == DIALOG_WAIT) {
         // Every showing of DIALOG_WAIT starts a new fetch for the pending item, including after
         // recreation. Live streams are read from the stream URI; other items are read from an
         // asset file descriptor or a remote URI.
         AudioItem audioItem = pendingTrackInfoItem;
         if (audioItem != null) {

            // live streams get their info from the stream itself
            if (audioItem.getSource().isLive()) {
               pendingTrackInfoItem = audioItem;
               StreamInfoTask streamTask = new StreamInfoTask(new ShoutcastMetadataCallback(this, audioItem));
               trackInfoTask = streamTask;
               streamTask.execute(audioItem.getUri());
            }
            else {
               pendingTrackInfoItem = audioItem;
               Radio43336TrackInfoCallback infoListener = new Radio43336TrackInfoCallback(this, audioItem);
               if (audioItem.isAsset()) {
                  AssetLoadTask assetTask = new AssetLoadTask(infoListener);
                  trackInfoTask = assetTask;
                  try {
                     String uri = audioItem.getUri();
                     String folder = playlist != null ? playlist.getFolder() : null;
                     // The asset path is the folder joined to the URI, or the URI alone when the
                     // folder is null or empty. Example: folder "music" and uri "a.mp3" give
                     // "music/a.mp3".
                     String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                     assetTask.execute(getAssets().openFd(path));
                  }
                  catch (IOException e) {
                     e.printStackTrace();
                     trackInfoTask = null;
                     pendingTrackInfoItem = null;
                     if (handler != null)
                        handler.post(new ShowTrackInfoRunnable(this, audioItem));
                  }
               }
               else {
                  RemoteInfoTask remoteTask = new RemoteInfoTask(infoListener);
                  trackInfoTask = remoteTask;
                  remoteTask.execute(audioItem.getUri());
               }
            }
         }
         else if (handler != null) {
            handler.post(new TrackInfoErrorRunnable(this));
         }
      }
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   protected void onRestart() {
      super.onRestart();

      // For expandable playlists, the manager's stored status decides the next step: EXPANDED
      // triggers a fresh expansion, SAVED reloads a file up to 24 hours old, and any other status
      // does nothing.
      if (playlistExpandable) {

         ActivityHelper.onRestart();
         PlaylistStatus status = Radio43336_PlaylistManager.readStatus(this);
         if (status == PlaylistStatus.EXPANDED)
            expandPlaylist();

         else if (status == PlaylistStatus.SAVED)
            loadPlaylist(86400000L);
      }
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Kept until onResume, which applies it once the list holds data.
      savedListState = savedInstanceState.getParcelable(KEY_SAVED_LIST_STATE);
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (savedListState != null) {
         getListView().onRestoreInstanceState(savedListState);
         savedListState = null;
      }
      ActivityHelper.onResume(this);
   }

   /**
    * Marks a configuration-change restart; onPause clears the mark again.
    */
   @Override
   public Object onRetainNonConfigurationInstance() {
      retainingConfiguration = true;
      return super.onRetainNonConfigurationInstance();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      // The list's own state is saved alongside the positions in preferences, so rotation restores
      // the exact scroll.
      savedListState = getListView().onSaveInstanceState();
      outState.putParcelable(KEY_SAVED_LIST_STATE, savedListState);

      if (pendingTrackInfoItem != null)
         outState.putParcelable(KEY_GETTING_TRACK_INFO, pendingTrackInfoItem);

      outState.putBoolean(KEY_SHOWING_TRACK_INFO, showingTrackInfo);
      // The scroll offset is read only while the dialog shows; otherwise the key is absent and
      // onCreate falls back to 0.
      if (showingTrackInfo && trackInfoView != null) {
         View scrollView = trackInfoView.findViewById(R.id.scrollview);
         if (scrollView != null) {
            trackInfoScrollY = scrollView.getScrollY();
            outState.putInt(KEY_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
         }
      }
      outState.putString(KEY_TRACK_INFO_TITLE, trackInfoTitle);
      outState.putString(KEY_TRACK_INFO_ALBUM, trackInfoAlbum);
      outState.putString(KEY_TRACK_INFO_ARTIST, trackInfoArtist);
      outState.putString(KEY_TRACK_INFO_YEAR, trackInfoYear);
      outState.putString(KEY_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
      outState.putString(KEY_TRACK_INFO_DESCRIPTION, trackInfoDescription);
      outState.putBoolean(KEY_START_PROGRESS_WHEN_ACTION_READY, startProgressWhenReady);
      outState.putBoolean(KEY_NEED_REFRESH_ACTION, needRefreshAction);
      outState.putBoolean(KEY_PLAYLIST_IS_EXPANDABLE, playlistExpandable);
      outState.putString(KEY_STATUS_TEXT, statusText);
   }

   /**
    * Binds with the START action and a player-type extra. serviceBinding is set first so a second
    * onStart before the connection completes does not bind twice. updatePlaybackUi does nothing
    * until audioService is set.
    */
   @Override
   protected void onStart() {
      super.onStart();

      ActivityHelper.onStart(this);

      ActionBarHelper.applyTheme(getSupportActionBar(), themeIndex);

      playbackMode = PodcastPreferences.getPlayMode(this);

      // Start the service if necessary
      if (!serviceBound && !serviceBinding) {
         serviceBinding = true;
         Intent intent = new Intent("com.mivorio.dev128364.app179053.audio.action.START", null, this,
            AudioService.class);
         intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 3);
         bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
      }

      // Service broadcasts cover state, now-playing text, position, track change and errors; each
      // receiver is registered only while its field is null.
      if (audioServiceReceiver == null) {
         IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED");
         filter.addAction("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED");
         filter.addAction("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED");
         filter.addAction("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED");
         filter.addAction("com.mivorio.dev128364.app179053.broadcast.ERROR");
         filter.addCategory(Intent.CATEGORY_DEFAULT);
         audioServiceReceiver = new Radio43336$AudioServiceReceiver(this);
         if (audioServiceReceiver != null)
            registerReceiver(audioServiceReceiver, filter);
      }

      if (setRingtoneReceiver == null) {
         IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET");
         filter.addAction("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR");
         filter.addCategory(Intent.CATEGORY_DEFAULT);
         setRingtoneReceiver = new Radio43336$SetRingtoneReceiver(this);
         if (setRingtoneReceiver != null)
            registerReceiver(setRingtoneReceiver, filter);
      }

      if (playlistManagerReceiver == null) {
         IntentFilter filter = new IntentFilter(
            "com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_LOADED");
         filter.addAction("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         filter.addAction("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_SAVED");
         filter.addAction("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         filter.addAction("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.ERROR");
         filter.addCategory(Intent.CATEGORY_DEFAULT);
         playlistManagerReceiver = new Radio43336$PlaylistManagerReceiver(this);
         if (playlistManagerReceiver != null)
            registerReceiver(playlistManagerReceiver, filter);
      }

      updatePlaybackUi();
   }

   @Override
   protected void onStop() {
      super.onStop();

      // Expandable playlists are written out on every stop unless the manager is already saving.
      if (playlistExpandable && !Radio43336_PlaylistManager.isSaving(this))
         savePlaylist();

      if (expandTask != null) {
         expandTask.cancel(true);
         expandTask = null;
      }

      // Unbinds whether the connection is established or still pending, then clears both flags so
      // onStart binds again.
      if (serviceBound || serviceBinding) {
         unbindService(audioConnection);
         serviceBound = false;
         serviceBinding = false;
      }

      if (audioServiceReceiver != null) {
         unregisterReceiver(audioServiceReceiver);
         audioServiceReceiver = null;
      }

      if (setRingtoneReceiver != null) {
         unregisterReceiver(setRingtoneReceiver);
         setRingtoneReceiver = null;
      }

      if (playlistManagerReceiver != null) {
         unregisterReceiver(playlistManagerReceiver);
         playlistManagerReceiver = null;
      }

      // Dropping cached views forces fresh lookups and a title rewrite on the next start. Hiding
      // the spinner also clears the pending spinner flag.
      trackTitleText = null;
      seekBar = null;
      hideRefreshProgress();
      ActivityHelper.onStop();
   }

   @Override
   protected void onUserLeaveHint() {
   }

   boolean cacheServiceBound;
}
