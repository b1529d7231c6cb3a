/*
 * Shows a podcast episode list backed by a Playlist, and drives playback through a bound
 * AudioService and downloads through a bound AudioCacheService. When the track resources are
 * expandable, onCreate asks the playlist manager service to load a saved playlist. Otherwise it
 * builds the playlist directly from resource arrays. updateList then attaches the playlist to a
 * PodcastListAdapter. Service results come back through four broadcast receivers registered in
 * onStart and removed in onStop, and through two ServiceConnection objects that bind in onStart
 * and unbind in onStop. Menu, context menu and button actions become intents to those services or
 * direct calls on the bound instances. Package-visible fields such as playlist, audioService,
 * audioCacheService and the track info strings are shared with the receiver, connection, callback
 * and task classes that are constructed with this activity.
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
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Podcast3864 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Path handed to PlaylistExpander.setPath when onCreate builds the playlist from resources.
	 * expandPlaylist passes the same text as a literal, so changing one without the other makes
	 * the two builds use different paths.
	 */
	private static final String PLAYLIST_NAME = "Podcast3864/podcast_playlist_179053_128364_3864";
	
	/**
	 * Passed to setOwnerClass when the playlist is built. It equals the fully qualified name of
	 * Podcast3864_Episode, the activity that onListItemClick and the goto_current_track option
	 * launch.
	 */
	private static final String AUDIO_ITEM_LAYOUT = "com.mivorio.dev128364.app179053.Podcast3864_Episode";	
	
	/**
	 * Used for both the player binding and the cache binding, so bindService creates the service
	 * if it is not running yet.
	 */
	private static final int PLAYER_CONNECTION_MODE = Context.BIND_AUTO_CREATE;
	
	/**
	 * Joined with ".START" in startPlayer to form the action of the binding intent.
	 */
	private static final String AUDIO_ACTION_PREFIX = "com.mivorio.dev128364.app179053.audio.action";
	/**
	 * Extra key that carries the player type, sent as the literal 2 both when binding and when
	 * playing from the play button.
	 */
	private static final String PLAYER_TYPE_EXTRA = "com.mivorio.dev128364.app179053.extra.PLAYER_TYPE";

	private PlayerCallbacks cacheLoader = new PlayerCallbacks(new PodcastBlinkTask(this));

    SeekBar progressBar;
    TextView timeCurrentView;
    private TextView trackTitleView;
    private ImageView frostingImage;
	private String statusText;
    /**
     * Static and initialised to true. onCreateContextMenu offers the download and
     * download-and-play entries only while it is set.
     */
    private static boolean pendingFlag = true;
	
	/**
	 * Shared by all instances. onCreate asks it whether "list" is listed, to decide one of the
	 * action bar setup options.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * -1 means the theme has not been resolved yet. onCreate fills it from
	 * ActionBarHelper.getThemeId, and the action bar theming and the app-name fallback texts use
	 * it.
	 */
	int themeIndex = -1;
	
	/**
	 * Ids for showDialog. Together with METADATA_READY they must stay distinct, because
	 * onCreateDialog and onPrepareDialog switch on the id alone.
	 */
	private final static int ABOUT_DIALOG = 0;
	private final static int GETTING_TRACK_INFO_DIALOG = 3;

	// Context menu groups:
	private static final int MENU_GROUP_SET_RINGTONE = 1;
	private static final int MENU_GROUP_SET_NOTIFICATION = 2;
	private static final int MENU_GROUP_SET_ALARM = 3;
	private static final int MENU_GROUP_SHARE = 4;
	private static final int MENU_GROUP_TRACK_INFO = 6;
	/**
	 * The values from here on mark playback and cache actions. Every group value must be unique,
	 * because onContextItemSelected picks the action by group id, while the item id carries the
	 * list row position.
	 */
	private static final int MENU_GROUP_DOWNLOAD_AND_PLAY = 11;
	private static final int MENU_GROUP_DOWNLOAD = 12;
	private static final int MENU_GROUP_CANCEL_DOWNLOAD = 13;
	private static final int MENU_GROUP_STREAM = 14;
	private static final int MENU_GROUP_PLAY = 15;
	private static final int MENU_GROUP_PAUSE = 16;
	private static final int MENU_GROUP_STOP = 17;
	private static final int MENU_GROUP_REWIND = 18;
	private static final int MENU_GROUP_DELETE = 19;

	/**
	 * True while the metadata dialog is meant to be visible. It is saved and restored across
	 * recreation, and onPrepareDialog fills the dialog only while it is set.
	 */
	boolean showingTrackInfo;
	private View trackInfoView;
	/**
	 * Vertical scroll offset of the metadata dialog's ScrollView. It is captured in
	 * onSaveInstanceState and read back in onCreate, defaulting to 0.
	 */
	int trackInfoScrollY;
	/**
	 * Item whose track info is being fetched. It is saved under "GettingTrackInfo"; finding it in
	 * the saved state tells onCreate that a fetch was in progress.
	 */
	AudioItem trackInfoItem;
	/**
	 * Metadata loading task started by onPrepareDialog for the progress dialog. onDestroy cancels
	 * it, and the failed-asset path clears it.
	 */
	TrackInfoTask trackLoadTask;
	/**
	 * CacheStateTask started by startTrackInfoTask and cancelled and dropped in onStop.
	 */
	CacheStateTask trackInfoTask;
	
	/**
	 * Refreshed in onStart from PodcastPreferences.getPlayMode.
	 */
	private PlaybackMode playerType = PlaybackMode.STREAM;
	/**
	 * Created once on first use by setRepeatMode and then reused, so quick repeated taps replace
	 * the shown text instead of queueing separate toasts.
	 */
	private Toast toast = null;
	/**
	 * Added to a list row position to get the playlist index. Context menu items carry the
	 * unadjusted row position as their id, so onContextItemSelected adds this offset again when an
	 * item is chosen.
	 */
	private int listOffset;
	/**
	 * playerBound marks a live binding. bindingPlayer marks a bindService call still waiting for
	 * its connection. onStop unbinds when either is set and clears both, so each bind is matched
	 * by exactly one unbind.
	 */
	boolean playerBound = false;
	private boolean bindingPlayer = false;
	/**
	 * Gates for the ringtone, notification and alarm actions in onContextItemSelected. While a
	 * gate is false, choosing its entry does nothing but still counts as handled.
	 */
	private boolean canSetRingtone = false;
	private boolean canSetNotification = false;
	private boolean canSetAlarm = false;
	/**
	 * When true, onCreateContextMenu adds a Share entry for every valid row, whether or not the
	 * cache service is bound.
	 */
	private boolean canShare = true;
	/**
	 * When false, onCreateOptionsMenu removes the share action from the inflated menu.
	 */
	private boolean showShareAction = false;
	boolean unusedFlag = false;
	
	/**
	 * The refresh item found in onCreateOptionsMenu, or null when that item was removed or the
	 * activity stopped. showRefreshProgress puts the spinner on it.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Records a spinner request made before the options menu exists. onCreateOptionsMenu honours
	 * it, and it survives recreation through the saved state.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Decides whether the options menu keeps the refresh item. It is set when the playlist is
	 * expandable, because only then can a refresh re-run the expansion.
	 */
	private boolean needRefreshAction;

	/**
	 * Created when the activity is constructed, so its runnables run on the UI thread.
	 * onPrepareDialog uses it to post the metadata fallback and the error toast instead of running
	 * them inline.
	 */
	private final Handler handler = new Handler();

	/**
	 * Display rotation recorded at the end of onCreate, -1 until then.
	 */
	private int displayRotation = -1;

	/**
	 * 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. It is the max age that onCreate and
	 * onRestart pass to loadPlaylist, except that onCreate passes 0 while track info was showing
	 * or being fetched.
	 */
	private static final long PLAYLIST_MAX_AGE_ALARM = 1 * 24 * 60 * 60 * 1000L;
	
    /**
     * Bound player instance, or null before the connection completes and after onDestroy. Most
     * uses check it for null first.
     */
    AudioService audioService;
    /**
     * Same bound and binding pair as for the player, but for AudioCacheService. onStop unbinds
     * when either flag is set and clears both.
     */
    boolean audioCacheBound;
	private boolean audioCacheBinding;
    /**
     * Bound cache service. Many context menu actions call it directly when it is set and fall back
     * to a startService intent when it is not.
     */
    AudioCacheService audioCacheService;
	
	/**
	 * Joined with ".START", ".DOWNLOAD" or ".DELETE" to form the actions sent to
	 * AudioCacheService.
	 */
	private static final String AUDIO_CACHE_ACTION_PREFIX = "com.mivorio.dev128364.app179053.AudioCache.action";

	/**
	 * Each connection is constructed with this activity. The same instance must be passed to
	 * bindService and unbindService, because Android matches unbinding by connection object.
	 */
	private ServiceConnection playerConnection = new RemotePlaybackServiceConnection(this);
	
	private ServiceConnection audioCacheConnection = new RemoteCacheServiceConnection(this);
    
    /**
     * Metadata shown by the METADATA_READY dialog. It is saved and restored with the instance
     * state, so the dialog can be refilled after recreation without fetching again.
     */
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;
	
	/**
	 * When set, updateList starts track 0 once both the playlist and the player are available,
	 * then clears it. onCreate resets it to false.
	 */
	boolean pendingPlaybackSync;
	
    private static final int METADATA_READY = 2;
    
    /**
     * Null until the playlist is built or loaded. Callers check it before use, except for code
     * paths reached only when a playlist exists.
     */
    Playlist playlist;

	/**
	 * It also decides whether onStop saves the playlist and whether onRestart reloads or
	 * re-expands it.
	 */
	private boolean playlistExpandable;  // Does this playlist need to be expanded?

	/**
	 * Set in onRetainNonConfigurationInstance and reset in the next onPause.
	 */
	private boolean retainingInstance;

	/**
	 * ListView state parked between onRestoreInstanceState and onResume, when the adapter is in
	 * place to receive it.
	 */
	private Parcelable listState;

	/**
	 * Each receiver field is non-null exactly while it is registered. onStart creates and
	 * registers it only when null, and onStop unregisters and clears it, so it is never registered
	 * twice.
	 */
	private Podcast3864$AudioCacheServiceReceiver audioCacheReceiver;

	private Podcast3864$PlaylistManagerReceiver playlistReceiver;
	private Podcast3864$AudioServiceReceiver audioReceiver;

	private Podcast3864$SetRingtoneReceiver setRingtoneReceiver;
	/**
	 * Preferences file and key where setRepeatMode stores the RepeatMode enum name and
	 * getRepeatMode reads it back.
	 */
	private static final String SOUND_BOARD_PREF_NAME = "com.mivorio.dev128364.app179053.SoundBoardActivity";
	private static final String REPEAT_MODE_PREF_KEY = "REPEAT_MODE";

	Runnable refreshTask = new PodcastProgressTask(this);
	AdapterListener adapterListener;
 
    /**
     * Builds the share text for an item and passes it as the argument of the listening_to string
     * resource. With a title and metadata it yields, for example, "Ep 1 (Show, Bob, <formatted
     * date>) <uri>". With no title it uses the URI alone. With no title and no URI, or a null
     * item, the argument is empty.
     */
    private String describeTrack(AudioItem item) {
    	String description = "";
    	if (item != null) {
    		String title = item.getTitle();
    		// A missing or empty title falls back to the item's URI. If that is empty too,
    		// description stays "".
    		if ((title == null) || (title.length() <= 0)) {
    	    	String sourceUrl = item.getUri();
    	    	if ((sourceUrl != null) && (sourceUrl.length() > 0)) {
    	    		description = item.getUri();
    	    	}
    		} else {
    	    	String album = item.getAlbum();
    	    	String artist = item.getArtist();
    	    	String year = item.getDate();
    	    	boolean hasAlbum = (album != null) && (album.length() > 0);
    	    	boolean hasArtist = (artist != null) && (artist.length() > 0);
    	    	boolean hasYear = (year != null) && (year.length() > 0);
    	    	// Adds a parenthesised suffix only when at least one of album, artist or date is
    	    	// present. Album comes first, then artist, then date, separated by ", ". With only
    	    	// a date, the suffix is "(<date>)".
    	    	if (hasAlbum || hasArtist || hasYear) {
    	    		title += " (";
    	    		if (hasAlbum) {
    	    			title += album;
    	    			if (hasArtist) {
    	    				title += ", " + artist;
    	    			}
    	    			if (hasYear) {
    			        	// The stored date text is parsed by DateParser and shown as an
    			        	// abbreviated, locale-formatted date without the time.
    			        	title += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);    	    					
    	    			}
    	    		} else if (hasArtist) {
    	    			title += artist;
    	    			if (hasYear) {
    	    	        	title += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    	    			}
    	    		} else if (hasYear) {
    		        	title += DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    	    		}
    	    		title += ")";
    	    	}
    	    	// In this branch the title is non-empty, so a space always separates it from the
    	    	// URI that follows.
    	    	if (title.length() > 0) {
    	    		title += " ";
    	    	}
        		title += item.getUri();
        		description = title;
    		}
    	}
    	
    	// The listening_to string is applied even when description is empty. Callers that test the
    	// result for emptiness therefore see the wrapped text.
    	description = this.getString(R.string.listening_to, description);
    	return description;
    }
    
	/**
	 * Runs checks in order: external storage mounted, playlist present, index valid, item not a
	 * live stream, and for ringtones a telephony radio present. It toasts the first failure. When
	 * all pass it starts SetRingtoneService with the item, the playlist folder and the sound type.
	 * The SetRingtoneReceiver registered in onStart listens for that service's RINGTONE_SET and
	 * ERROR broadcasts.
	 */
	private void setAsSound(int index, int type) {
		String externalStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			if (playlist != null) {
				AudioItem item = null;
				// An invalid index leaves item null, which reaches the "could not get selected
				// item" toast below.
				if (playlist.isValidIndex(index)) {
					item = playlist.getItem(index);
				}
				if (item != null) {
					if (item.getSource().isLive()) {
			    		Toast.makeText(this, getString(R.string.unable_to_set_live_stream, soundTypeName(type)), Toast.LENGTH_LONG).show();						
					} else {
				    	// PHONE_TYPE_NONE means the device has no telephony radio. A missing
				    	// TelephonyManager is treated as having one, so the ringtone is allowed in
				    	// that case.
				    	TelephonyManager telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				    	boolean usingMobileConnection = true;
				    	if (telephony != null) {
				    		int phoneType = telephony.getPhoneType();
				    		if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
				    			usingMobileConnection = false;
				    		}
				    	}
			    		// Only ringtones are refused on devices without a phone radio.
			    		// Notification and alarm sounds go ahead.
			    		if (!usingMobileConnection && (type == RingtoneManager.TYPE_RINGTONE)) {
				    		Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();									    							
			    		} else {										
				    		// The item travels as an extra, together with the playlist folder so
				    		// the service can locate files relative to it, and the RingtoneManager
				    		// type.
				    		Intent intent = new Intent(this, SetRingtoneService.class);
						    intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_ITEM", item);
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
    		// soundTypeName throws IllegalArgumentException for any type other than ringtone,
    		// notification or alarm. Every caller in this class passes one of those three.
    		Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, soundTypeName(type)), Toast.LENGTH_LONG).show();	
		}		
	}
    
	// Load or reload the existing playlist
	private void loadPlaylist(long maxAgeMillis) {
		// Sends LOAD to the playlist manager service with the saved file name and the max age. The
		// playlistReceiver registered in onStart listens for the manager's PLAYLIST_LOADED and
		// PLAYLIST_NOT_LOADED broadcasts.
		Intent loadPlaylistIntent = new Intent("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.LOAD", null, this, Podcast3864_PlaylistManager.class);
		loadPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Podcast3864_playlist.json");
		loadPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(loadPlaylistIntent);
	}
	
    /**
     * On the first call it creates the adapter. Later calls swap in the current playlist and, when
     * bound, the cache service. It then restores the scroll position that saveListState stored
     * and, if requested, starts pending playback.
     */
    void updateList(ListView listView) {
    	if (listView != null) {
    		// Update the adapter:
        	if (getListAdapter() == null) {
    			PodcastListAdapter adapter = new PodcastListAdapter(this, playlist, audioCacheService, R.layout.podcast_list_row_podcast3864);
                setListAdapter(adapter);
    		} else {
    			PodcastListAdapter adapter = (PodcastListAdapter) getListAdapter();
        		if (adapter != null) {
        			adapter.setPlaylist(playlist);
        			// A null cache service leaves the adapter's previous source in place. onStop
        			// clears it explicitly.
        			if (audioCacheService != null) {
        				adapter.setCacheSource(audioCacheService);
        			}
        		}
    		}
        	
    		// Update scroll position:
    		SharedPreferences savedInstanceState = getPreferences(MODE_PRIVATE);
    		// saveListState writes these keys. On a first run both default to 0, which shows the
    		// top of the list.
    		if (savedInstanceState != null) {
    			int index = savedInstanceState.getInt("listIndex", 0);
    		    int top = savedInstanceState.getInt("listTop", 0);
    			getListView().setSelectionFromTop(index, top);
    		}
    		
    		// Start playback if it is still pending now that the playlist is available:
    		if (pendingPlaybackSync) {
    			if ((playlist != null) && (audioService != null)) {
    				boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
    				// Starts track 0 when the player is stopped, or paused on a different
    				// playlist. A player paused on this same playlist is left alone so it can be
    				// resumed.
    				if (audioService.isStopped() || (audioService.isPaused() && !playingPlaylist)) {
                    	playTrack(0);
    				}
    				// Cleared only when both playlist and player were present. If either was
    				// missing, a later updateList call tries again.
    				pendingPlaybackSync = false;
    			}
    		}
		}
    }

    /**
     * Applies the mode to the bound player and to the playlist, whichever exist, and persists the
     * enum name for getRepeatMode. Options menu callers pass a null message, so no toast appears.
     * The repeat indicator passes a confirmation text.
     */
    private void setRepeatMode(RepeatMode newMode, String message) {
    	if (audioService != null) {
    		audioService.setRepeatMode(newMode);
    	}
		if (playlist != null) {
			playlist.setRepeatMode(newMode);
		}
		
		// Save the new repeat mode:
		SharedPreferences preferences = getSharedPreferences(SOUND_BOARD_PREF_NAME, MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE_PREF_KEY, newMode.name());
				// commit writes synchronously, so getRepeatMode reads the new value right away.
				editor.commit();
			}
		}
		
		if ((message != null) && (message.length() > 0)) {
			if ((message != null) && (message.length() > 0)) {
				if (toast == null) {
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if (toast != null) {
					toast.setText(message);
					toast.show();
				}
			}
		}
    }

    /**
     * Unlike repeat mode, the order is not persisted. getPlayOrder reads it back from the playlist
     * first, then from the player.
     */
    private void setPlayOrder(PlayOrder newOrder) {
    	if (audioService != null) {
    		audioService.setPlayOrder(newOrder);
    	}
		if (playlist != null) {
			playlist.setPlayOrder(newOrder);
		}
    }

    /**
     * Remembers the text so onSaveInstanceState can keep it. The view is looked up lazily and
     * cached, and playTrack and onStop clear the cache so the next call looks it up again.
     */
    void setStatusText(String text) {
		statusText = text;
		if (trackTitleView == null) {
	        trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
    }

    /**
     * True only when the cache service is bound, the URI is non-empty, and the file at the cache
     * path the service reports exists on disk.
     */
    boolean isCached(String uri) {
    	return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
    			&& new File(audioCacheService.getPath(uri)).exists();
    }
	
    /**
     * Marks the index as current, hands the playlist to the player with auto-start, and sends its
     * play action with the track index. It also sends a saved resume position when the cache has
     * one. It binds to the player if that binding is not up yet. Nothing is sent when the adapter
     * returns no item or the player is unbound.
     */
    final void playTrack(int index) {
		if (playlist != null) {
			// Make this track the currently selected track:
			playlist.setCurrentIndex(index);
		}
		
		// Get the selected item:
		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		
		if ((item != null) && (audioService != null)) {
			// Hand the playlist to the service:
			audioService.setPlaylist(playlist);
			audioService.setPlayerType(2);
			audioService.setAutoStart(true);										

			// Start playback:
			Intent audioIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			audioIntent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", index);									
			if (audioCacheService != null) {
				int position = audioCacheService.getSavedPosition(item.getUri());
				// A negative saved position means none is stored, so no SEEK_TO is sent. A stored
				// 0 is still sent and seeks to the start.
				if (position >= 0) {
					audioIntent.putExtra("com.mivorio.dev128364.app179053.extra.SEEK_TO", position);
				}
			}
			startService(audioIntent);

			// The title view reference is dropped so the next setStatusText looks it up again.
			trackTitleView = null;
			
			// Show the player view:
	        if (!playerBound) {
		    	// Binds with the same play intent. bindingPlayer marks the bind as in flight so
		    	// startPlayer and onStop treat it correctly.
		    	bindingPlayer = true;
				bindService(audioIntent, playerConnection, PLAYER_CONNECTION_MODE);
	        }
		}
	}

    // Hands the new playlist to the player, keeping the track it is currently playing selected:
    void syncPlaylist(Playlist newPlaylist) {
    	// Does nothing when the player is unbound or no new playlist is given.
    	if ((audioService != null) && (newPlaylist != null)) {
    		Playlist currentPlaylist = audioService.getPlaylist();
    		// If the player has no playlist, the matching is skipped and the new one is simply
    		// handed over below.
    		if (currentPlaylist != null) {
    			Playlist.ensureInitialized();
    			// If the player already plays the activity's current playlist, only the state is
    			// copied. If it plays a playlist that is neither the current one nor the new one,
    			// the method returns without touching the player.
    			if (!currentPlaylist.isSamePlaylist(playlist)) {
    				if (!currentPlaylist.isSamePlaylist(newPlaylist)) {
    					return;
    				}
    				int index = currentPlaylist.getCurrentIndex();
    				// The player's recorded index is trusted only when it is set and still points
    				// at the item being played. Otherwise the item is searched in the new list,
    				// first by item equality and then by URI. For example, an item moved from
    				// index 3 to index 5 gives 5.
    				if ((index == -1) || !AudioItem.areEqual(currentPlaylist.getItem(index), audioService.getCurrentItem())) {
    					AudioItem item = audioService.getCurrentItem();
    					if (item != null) {
    						index = newPlaylist.indexOf(item);
    						if (index == -1) {
    							index = newPlaylist.indexOfUri(item.getUri());
    						}
    					} else {
    						index = -1;
    					}
    				}
    				// An index that is still -1, or out of range, leaves the new playlist's
    				// current index unchanged.
    				if (newPlaylist.isValidIndex(index)) {
    					newPlaylist.setCurrentIndex(index);
    				}
    			}
    			// Copies the player's state so the list can show whether the selected track is
    			// playing, paused or stopped.
    			newPlaylist.setPlayerState(audioService.getState());
    		}
    		audioService.setPlaylist(newPlaylist);
    		audioService.setPlayerType(2);
    	}
    }

	private String soundTypeName(int type) {
		String name = null;
		if (type == RingtoneManager.TYPE_RINGTONE) {
			name = getString(R.string.ringtone);
		} else if (type == RingtoneManager.TYPE_NOTIFICATION) {
			name = getString(R.string.notification_sound);
		} else if (type == RingtoneManager.TYPE_ALARM) {
			name = getString(R.string.alarm_sound);
		} else {
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}
	
    /**
     * Builds a playlist shell with the shared path, manual advance, the current play order and
     * repeat off. Unlike onCreate, it passes no resource arrays to the builder; the array ids
     * travel in the EXPAND intent instead. The shell goes into the manager's static slot, and the
     * manager is asked to expand it and save it under the playlist file name.
     */
    final void expandPlaylist() {
		Intent expansionIntent = new Intent("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast3864_PlaylistManager.class);
		
		PlaylistExpander expander = new PlaylistExpander(this);
			Playlist expandedList = expander
				.setPath("Podcast3864/podcast_playlist_179053_128364_3864")
				.setAdvanceMode(AdvanceMode.MANUAL)
				.setPlayOrder(getPlayOrder())
				.setRepeatMode(RepeatMode.OFF)
				.setOwnerClass("com.mivorio.dev128364.app179053.Podcast3864_Episode")
				.build()
				;
		
	    if (expandedList != null) {		    	
			Podcast3864_PlaylistManager.setPlaylist(expandedList);
			expansionIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast3864_track_files);
			expansionIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast3864_track_titles);
			expansionIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast3864_track_descriptions);
			expansionIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast3864_track_types);
			expansionIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Podcast3864_playlist.json");
    		expansionIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expansionIntent);
			// The spinner stays until hideRefreshProgress runs. Within this file that happens in
			// onStop.
			showRefreshProgress();			
		} else {
			// When the builder returns null, the user is told and the list is redrawn with
			// whatever playlist is already held.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();			
			updateList(getListView());			
		}
    }

    /**
     * Precedence is the playlist's order, then the player's, then SEQUENTIAL when neither exists.
     */
    final PlayOrder getPlayOrder() {
		PlayOrder newOrder = null;
    	if (newOrder == null) {
    		if (playlist != null) {
    			newOrder = playlist.getPlayOrder();
    		} else if (audioService != null) {
    			newOrder = audioService.getPlayOrder();
    		} else {
    			newOrder = PlayOrder.SEQUENTIAL;
    		}
    	}
    	return newOrder;
    }

    /**
     * Stores the first visible row and the pixel offset of its top edge, plus the playlist state
     * name and current track. For example, row 7 scrolled 20 px up is saved as listIndex 7 and
     * listTop -20. updateList restores the scroll through setSelectionFromTop.
     */
    private void saveListState() {
    	int index = getListView().getFirstVisiblePosition();
    	View view = getListView().getChildAt(0);
    	// With no child views, for example an empty list, the offset defaults to 0.
    	int top = (view == null) ? 0 : view.getTop();
    	SharedPreferences savedInstanceState = getPreferences(MODE_PRIVATE);
    	if (savedInstanceState != null) {
    		SharedPreferences.Editor editor = savedInstanceState.edit();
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
     * Same lazy lookup and caching as setStatusText, for the elapsed-time label. onStop does not
     * clear this reference.
     */
    void setCurrentTimeText(String text) {
    	if (timeCurrentView == null) {
    		timeCurrentView = (TextView)findViewById(R.id.time_current);
    	}
    	if (timeCurrentView != null) {
    		timeCurrentView.setText(text);
    	}
    }
    
    /**
     * True only when the player is bound and holds the same playlist as this activity. The prev
     * and next handlers rely on that to use audioService without a separate null check.
     */
    final boolean isPlayingPlaylist() {
    	boolean isPlaying = false;
		
    	if ((audioService != null) && (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist())) {
			isPlaying = true;
		}
		
		return isPlaying;
	}
	
    /**
     * Prefers the player's now-playing text, skipping the no_track placeholder, followed by the
     * current item's URI. Without a playing track it describes the playlist's current item. If the
     * text is still empty, it shares a listening_to message built from the app name.
     */
    private Intent createShareIntent() {
        String text = "";
		if ((audioService != null) && audioService.hasTrack()) {
			String title = audioService.getNowPlayingText();
			if ((title != null) && (title.length() > 0) && !title.equals(this.getString(R.string.no_track))) {
				text = this.getString(R.string.listening_to, title);
			}
	        AudioItem item = audioService.getCurrentItem();
	        if (item != null) {
	        	if (text.length() > 0) {
	        		text += " ";
	        	}
	        	text += item.getUri();
	        }
        } else if (playlist != null) {
        	if (playlist.getCurrentIndex() != -1) {
            	text = this.describeTrack(playlist.getCurrentItem());
        	}
        }

    	if (text.length() == 0) {
    		text = this.getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeIndex));
    	}

    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        return shareIntent;
    }

    /**
     * If the refresh item exists, the spinner is shown on it now. Otherwise the request is
     * recorded so onCreateOptionsMenu can start it once the menu is built.
     */
    private void showRefreshProgress() {
    	if (refreshMenuItem != null) {
        	refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
        	startProgressWhenReady = false;
    	} else {
    		startProgressWhenReady = true;
    	}
    }

    /**
     * Also clears the deferred request, so a menu rebuilt later does not bring the spinner back.
     */
    final void hideRefreshProgress() {
    	if (refreshMenuItem != null) {
    		refreshMenuItem.setActionView(null);
    	}
    	startProgressWhenReady = false;
    }

    /**
     * Each call creates a new CacheStateTask and keeps it so onStop can cancel it.
     */
    void startTrackInfoTask() {
    	trackInfoTask = new CacheStateTask(this);
    	if (trackInfoTask != null) {
    		trackInfoTask.execute();
    	}
    }

    final void savePlaylist() {
		// The playlist goes into the manager's static slot and SAVE carries only the file name.
		// onStop calls this method unless the manager reports it is already saving.
		Intent loadPlaylistIntent = new Intent("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.SAVE", null, this, Podcast3864_PlaylistManager.class);
		loadPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Podcast3864_playlist.json");
		Podcast3864_PlaylistManager.setPlaylist(playlist);
		startService(loadPlaylistIntent);
	}
    
    /**
     * The two flags prevent a second bind while one is live or in flight. The binding intent asks
     * for player type 2 and uses the START action.
     */
    final void startPlayer() {
		// Bind to the player, starting it if necessary:
		if (!playerBound && !bindingPlayer) {
	    	bindingPlayer = true;

			Intent playerIntent = new Intent(AUDIO_ACTION_PREFIX + ".START", null, this, AudioService.class);
	        playerIntent.putExtra(PLAYER_TYPE_EXTRA, 2);									
			bindService(playerIntent, playerConnection, PLAYER_CONNECTION_MODE);
		}    	
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
        // ActivityHelper gets the back event before the default handling finishes the activity.
        ActivityHelper.onBackPressed(this);

        super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			final int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					// Hand the playlist to the service:
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(2);

					// Start playback:
					Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
		    		int trackIndex = (playlist != null) ? playlist.getCurrentIndex() : 0;
					playIntent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", trackIndex);									
					playIntent.putExtra(PLAYER_TYPE_EXTRA, 2);									
					startService(playIntent);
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
				// isPlayingPlaylist returning true guarantees audioService is non-null here.
				if (this.isPlayingPlaylist()) {					
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else {
					if (playlist != null) {
						playlist.previous();
						final BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
			    		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();							
					}
				}
			} else if (id == R.id.next) {
				if (this.isPlayingPlaylist()) {					
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else {
					if (playlist != null) {
						playlist.advance(AdvanceTrigger.MANUAL);
						final BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
			    			adapter.notifyDataSetChanged();
						}
					} else {
			    		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();							
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
		    	// Get the new shuffle state:
				PlayOrder newOrder;
				// Any order other than SEQUENTIAL, including SHUFFLE, switches to SEQUENTIAL.
				if (getPlayOrder() == PlayOrder.SEQUENTIAL) {
					newOrder = PlayOrder.SHUFFLE;
				} else {
					newOrder = PlayOrder.SEQUENTIAL;
				}
				this.setPlayOrder(newOrder);
			} else if (id == R.id.indicator_repeat_box) {
				final RepeatMode newMode;
				RepeatMode currentRepeatMode = getRepeatMode();
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, confirming each change
				// with a toast. getRepeatMode reads the stored value, so the cycle continues
				// across restarts.
				switch (currentRepeatMode) {
					case OFF:
						newMode = RepeatMode.ONE_TRACK;
						this.setRepeatMode(newMode, getString(R.string.repeating_current_song));
						break;
						
					case ONE_TRACK:
						newMode = RepeatMode.ALL_TRACKS;
						this.setRepeatMode(newMode, getString(R.string.repeating_all_songs));
						break;
						
					case ALL_TRACKS:
						newMode = RepeatMode.OFF;
						this.setRepeatMode(newMode, getString(R.string.repeat_is_off));
						break;
				}
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
	    boolean result = true;
	    int id = item.getItemId();
	    if (id != -1) {
            Intent intent = null;
	    	id += listOffset;
	    	
	    	switch (item.getGroupId()) {
		    	case MENU_GROUP_SET_RINGTONE:
		    		if (canSetRingtone) {
		    			setAsSound(id, RingtoneManager.TYPE_RINGTONE);									
		    		}
		    		break;
		    		
		    	case MENU_GROUP_SET_NOTIFICATION:
		    		if (canSetNotification) {
		    			setAsSound(id, RingtoneManager.TYPE_NOTIFICATION);									
		    		}
		    		break;
		    		
		    	case MENU_GROUP_SET_ALARM:
		    		if (canSetAlarm) {
			    		setAsSound(id, RingtoneManager.TYPE_ALARM);													    		
		    		}
		    		break;
		    		
		    	// Builds the ACTION_SEND text/plain intent and starts it directly, without a
		    	// chooser.
		    	case MENU_GROUP_SHARE:
		    		if (canShare) {
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(id);
							if (audioItem != null) {
					    		String text = describeTrack(audioItem);
					    		if (text.length() == 0) {
					    			text = this.getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeIndex));
					    		}
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, text);
							} else {
					    		Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();									    						
							}
						} else {
				    		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();							
						}
			        	if (intent != null) {
			        		startActivity(intent);
			        	}
		    		}
		    		break;
		    		
		    	// Stores the item and shows the progress dialog. onPrepareDialog for that dialog
		    	// starts the actual fetch.
		    	case MENU_GROUP_TRACK_INFO:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(id);
						if (audioItem != null) {
							audioItem.getSource().isLive();
							trackInfoItem = audioItem;
				    		showDialog(GETTING_TRACK_INFO_DIALOG);	
						}
					}
		    		break;
		    		
		    	// Pause and stop act only when the row is the current track of the playlist the
		    	// player holds. Otherwise nothing is sent.
		    	case MENU_GROUP_PAUSE:
					if (audioService != null) {
						boolean playingPlaylist = (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist());
						if (playingPlaylist && playlist.isCurrentIndex(id)) {
							audioService.setPlayerType(2);
							audioService.setAutoStart(true);										
							startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
						}
					}
					break;
					
		    	case MENU_GROUP_STOP:
					if (audioService != null) {
						boolean playingPlaylist = (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist());
						if (playingPlaylist && playlist.isCurrentIndex(id)) {
							audioService.setPlayerType(2);
							audioService.setAutoStart(true);										
							startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));	        							
						}
					}
					break;
					
		    	// For the playing row, it seeks the player to 0 and resets the cached resume
		    	// position. For any other row, it only resets the resume position, and only if the
		    	// cache is bound. Changed rows are redrawn so the progress shown updates.
		    	case MENU_GROUP_REWIND:
					if ((audioService != null) && (playlist != null)) {
						boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
						boolean wasChanged = false;
						if (playingPlaylist && playlist.isCurrentIndex(id)) {
							audioService.setPlayerType(2);
							audioService.setAutoStart(true);										
							audioService.seekTo(0);
							if (audioCacheService != null) {
								audioCacheService.setSavedPosition(playlist.getItemUri(id), 0);
							}
							wasChanged = true;
						} else if (audioCacheService != null) {
							audioCacheService.setSavedPosition(playlist.getItemUri(id), 0);
							wasChanged = true;
						}
						if (wasChanged) {
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
					
		    	// Play and stream take the same path. Whether the track streams or plays from
		    	// cache is not decided here.
		    	case MENU_GROUP_PLAY:
		    		playTrack(id);
		    		break;
		    		
		    	case MENU_GROUP_STREAM:
		    		playTrack(id);
		    		break;
		    		
		    	// Only remote, non-live items are downloaded. With the cache bound it calls the
		    	// service directly, otherwise it starts the service with a DOWNLOAD intent and
		    	// AUTOPLAY true. The plain download case below differs only in the flags it
		    	// passes.
		    	case MENU_GROUP_DOWNLOAD_AND_PLAY:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(id);
						if (audioItem != null) {
							if (audioItem.isRemote() && !audioItem.getSource().isLive()) {
								if (audioCacheService != null) {
									audioCacheService.download(audioItem.getUri(), false, true);
								} else {
									Intent cacheIntent = new Intent(AUDIO_CACHE_ACTION_PREFIX + ".DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
			        				cacheIntent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", audioItem.getUri());
									cacheIntent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", true);
									startService(cacheIntent);
								}
							}
						}
					}
					break;
					
		    	case MENU_GROUP_DOWNLOAD:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(id);
						if (audioItem != null) {
							if (audioItem.isRemote() && !audioItem.getSource().isLive()) {
								if (audioCacheService != null) {
									audioCacheService.download(audioItem.getUri(), false, false);
								} else {
									Intent cacheIntent = new Intent(AUDIO_CACHE_ACTION_PREFIX + ".DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
			        				cacheIntent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", audioItem.getUri());
									cacheIntent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false);
									startService(cacheIntent);
				                }
							}
						}
					}
					break;
					
		    	// Cancelling needs the bound service; without it the choice has no effect.
		    	case MENU_GROUP_CANCEL_DOWNLOAD:
					if ((playlist != null) && (audioCacheService != null)) {
						AudioItem audioItem = playlist.getItem(id);
						if (audioItem != null) {
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
		    		break;
		    		
		    	// Deletes the cached copy, directly when bound or through a DELETE intent
		    	// otherwise.
		    	case MENU_GROUP_DELETE:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(id);
						if (audioItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteCachedFile(audioItem.getUri());
			                } else {
								Intent cacheIntent = new Intent(AUDIO_CACHE_ACTION_PREFIX + ".DELETE", null, getApplicationContext(), AudioCacheService.class);
		        				cacheIntent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", audioItem.getUri());
								startService(cacheIntent);
			                }
						}
					}
					break;
					
		    	default:
		    		result = super.onContextItemSelected(item);
		    		break;
	    	}
	    } else {
	    	result = super.onContextItemSelected(item);
	    }
	    
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {					
		super.onCreate(savedInstanceState);
		// Assigns the static preferences that the static getRepeatMode reads. getRepeatMode
		// therefore works only after an onCreate has run.
		soundBoardPrefs = getSharedPreferences(SOUND_BOARD_PREF_NAME, MODE_PRIVATE);

		setContentView(R.layout.audio_list);
		
        // Load desired theme:
        if (themeIndex == -1) {
        	themeIndex = ActionBarHelper.getThemeId(this);
        }
		
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, themeHelper.isListed(this, "list"));
			ActionBarHelper.applyTheme(actionBar, themeIndex);
		}
		
		final ListView listView = getListView(); 
		registerForContextMenu(listView);
		
		boolean gettingTrackInfo = false;
		// Restores the track info dialog data, the status text and the refresh flags saved by
		// onSaveInstanceState. A saved item means a track info fetch was interrupted.
		if (savedInstanceState != null) {
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        	trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
        	if (trackInfoItem != null) {
        		gettingTrackInfo = true;
        	}
	        trackTitle = savedInstanceState.getString("TrackInfoTitle");
	        trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
	        trackArtist = savedInstanceState.getString("TrackInfoArtist");
	        trackYear = savedInstanceState.getString("TrackInfoYear");
	        trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
	        trackDescription = savedInstanceState.getString("TrackInfoDescription");
        	trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setStatusText(statusText);
			}
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) {
			// Colour 0x7F333333 is dark grey with alpha 0x7F, so about half-transparent.
			frostingView.setBackgroundColor(0x7F333333);
		}

		pendingPlaybackSync = false;
		// If the manager is not loading, it decides how to obtain the playlist. An expandable
		// playlist is loaded from the saved file, with max age 0 while track info is involved,
		// otherwise one day. A non-expandable one is built from the resource arrays at once and
		// shown.
		if (!Podcast3864_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Podcast3864_track_types, R.array.Podcast3864_track_files);
			if (playlistExpandable) {
				// Load the existing playlist:
				needRefreshAction = true;
			    long maxAge = (showingTrackInfo || gettingTrackInfo) ? 0 : PLAYLIST_MAX_AGE_ALARM;
				loadPlaylist(maxAge);
			} else {
		    	// Build the playlist directly from the resources:
				PlaylistExpander expander = new PlaylistExpander(this);
				playlist = expander
					.setPath(PLAYLIST_NAME)
					.setResources(this, R.array.Podcast3864_track_files, R.array.Podcast3864_track_titles, R.array.Podcast3864_track_descriptions, R.array.Podcast3864_track_types)
					.setAdvanceMode(AdvanceMode.MANUAL)
					.setPlayOrder(getPlayOrder())
					.setRepeatMode(RepeatMode.OFF)
					.setOwnerClass(AUDIO_ITEM_LAYOUT)
					.build()
					;
				updateList(listView);
			}
        } else {
			// In the middle of a loading operation; it will be handled by the loading receiver.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Podcast3864_track_types, R.array.Podcast3864_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Podcast3864_PlaylistManager.isExpanding(this)) {
	    		showRefreshProgress();
			}
		}

		// Makes the volume keys adjust music volume while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		AdHelper.init(this);

        // Save display rotation:
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
        	displayRotation = display.getRotation();
        }
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + listOffset;
		
        if ((playlist != null) && playlist.isValidIndex(position)) {
        	AudioItem item = playlist.getItem(position);
        	
        	if (item != null) {
        		String title = item.getTitle();
        		menu.setHeaderTitle(title);
        	} else {
        		menu.setHeaderTitle(R.string.audio_context_menu_title);
        	}

        	if (audioCacheService != null) {
            	// This branch is for remote items that are not local and not yet in the cache. The
            	// other branch covers local or already cached items.
            	if ((item != null) && item.isRemote() && !item.isLocal() && !audioCacheService.isCached(item.getUri())) {
                	if (pendingFlag) {
	                	boolean canDownload = false;
	                	if (audioCacheService != null) {
	                		CacheState state = audioCacheService.getState(item.getUri());
	                		// Download is offered only when the item is not queued, downloading,
	                		// downloaded or playing. Download-and-play is additionally hidden
	                		// while it is streaming.
	                		canDownload = (state != CacheState.QUEUED) && (state != CacheState.DOWNLOADING) && 
	                				(state != CacheState.DOWNLOADED) && (state != CacheState.PLAYING);
	                	}
	                	if (canDownload) {
	                		CacheState state = audioCacheService.getState(item.getUri());
	                		if (state != CacheState.STREAMING) {
	                			menu.add(MENU_GROUP_DOWNLOAD_AND_PLAY, info.position, 0, R.string.audio_context_menu_download_and_play);        		
	                		}
	                		menu.add(MENU_GROUP_DOWNLOAD, info.position, 0, R.string.audio_context_menu_download);
	                	}
                	}
                	// Cancel is offered only while a download is running.
                	boolean isDownloading = false;
                	if (audioCacheService != null) {
	                	CacheState state = audioCacheService.getState(item.getUri());
	                	if (state == CacheState.DOWNLOADING) {
	                		isDownloading = true;
	                	}
                	}
	                if (isDownloading) {
	                	menu.add(MENU_GROUP_CANCEL_DOWNLOAD, info.position, 0, R.string.audio_context_menu_cancel_download);	            	
	                }

                	// Stream is offered when the item is not streaming, downloading, downloaded or
                	// playing. Pause and stop apply only to the current track of the playlist the
                	// player holds.
                	boolean canStream = false;
                	boolean showPauseAndStop = ((audioService != null) && playlist.isSamePlaylist(audioService.getPlaylist())) && playlist.isCurrentIndex(position); 
                	
                	if (audioCacheService != null) {
                		CacheState state = audioCacheService.getState(item.getUri());
                		canStream = ((state != CacheState.STREAMING) && (state != CacheState.DOWNLOADING) && 
                				(state != CacheState.DOWNLOADED) && (state != CacheState.PLAYING));
                	}
                	
                	if (canStream) {
                    	menu.add(MENU_GROUP_STREAM, info.position, 0, R.string.audio_context_menu_stream);
                	}
	    			
                	if (showPauseAndStop && audioService.isPlaying()) {
	            		menu.add(MENU_GROUP_PAUSE, info.position, 0, R.string.audio_context_menu_pause);
	                }

                	// Stop and rewind follow the player's live state. For any other row, rewind
                	// appears only if a resume position greater than 0 is saved.
                	if (showPauseAndStop && (audioService.isPlaying() || audioService.isPaused())) {
	            		menu.add(MENU_GROUP_STOP, info.position, 0, R.string.audio_context_menu_stop);
	            		if ((audioService != null) && (audioService.getPosition() > 0)) {
	            			menu.add(MENU_GROUP_REWIND, info.position, 0, R.string.audio_context_menu_rewind);	            	
	            		}
		    		} else if (audioCacheService.getSavedPosition(item.getUri()) > 0) {
	            		menu.add(MENU_GROUP_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
		    		}
            	} else {        		
                	boolean showPauseAndStop = ((audioService != null) && playlist.isSamePlaylist(audioService.getPlaylist())) && playlist.isCurrentIndex(position);
                	// In this branch the decisions use the playlist's recorded state rather than
                	// querying the player.
                	PlayerState state = playlist.getState();
                	
                	// Play is hidden only for the current, playing track. Pause appears for
                	// playing or preparing, and stop for any state except Stopped.
                	if (!showPauseAndStop || (state != PlayerState.Playing)) {
                		menu.add(MENU_GROUP_PLAY, info.position, 0, R.string.audio_context_menu_play);        		
                	}
        			
                	if (showPauseAndStop) {   
                		if ((state == PlayerState.Playing) || (state == PlayerState.Preparing)) {
		            		menu.add(MENU_GROUP_PAUSE, info.position, 0, R.string.audio_context_menu_pause);
                		}
		            	if (state != PlayerState.Stopped) {
		            		menu.add(MENU_GROUP_STOP, info.position, 0, R.string.audio_context_menu_stop);
		            	}
	            		if ((audioService != null) && (audioService.getPosition() > 0)) {
	            			menu.add(MENU_GROUP_REWIND, info.position, 0, R.string.audio_context_menu_rewind);	            	
	            		}
		    		} else if (audioCacheService.getSavedPosition(item.getUri()) > 0) {
	            		menu.add(MENU_GROUP_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
		    		}

            		// Delete is offered only for items whose file is in the cache.
            		if ((item != null) && audioCacheService.isCached(item.getUri())) {
                    	menu.add(MENU_GROUP_DELETE, info.position, 0, R.string.audio_context_menu_delete);									            		
            		}
            	}
	        }

    		if (canShare) {
    			menu.add(MENU_GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
    		}
        }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
	    switch(id) {
	    case ABOUT_DIALOG:
	    	dialog = DialogFactory.create(this);
	        break;

	    case GETTING_TRACK_INFO_DIALOG:
	    	ProgressDialog progress = new ProgressDialog(this);
	    	dialog = progress;
	    	progress.setMessage(getString(R.string.getting_track_info));
	    	progress.setIndeterminate(true);
	    	// The progress dialog can be cancelled, and its cancel listener gets this activity.
	    	progress.setOnCancelListener(new TaskCancelListener(this));
	    	break;
	    	
	    case METADATA_READY:
	    	trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
	    	dialog = new AlertDialog.Builder(this)
	    		.setTitle(R.string.track_info_dialog_title)
	    		.setView(trackInfoView)
	    		.setPositiveButton(android.R.string.ok, new DialogClickListener(this))
	    		.setOnCancelListener(new DialogCancelListener(this))
	    		.create();
	    	break;
	    	
	    default:
	        dialog = super.onCreateDialog(id);
	        break;
	    }
	    return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_list_options_menu, menu);
		
        if (showShareAction) {
    		MenuItem item = menu.findItem(R.id.share);
        	if (item != null) {
	            ShareActionProvider shareActionProvider = (ShareActionProvider) item.getActionProvider();
	            // ShareActionProvider records past share targets in this history file to rank
	            // them.
	            shareActionProvider.setShareHistoryFileName("share_history.xml");
	            shareActionProvider.setShareIntent(createShareIntent());
        	}
        } else {
        	menu.removeItem(R.id.share);        	
        }
		
		ActionBarHelper.addMenuItems(inflater, menu, true);
		
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady) {
	            showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
        // ActivityHelper runs before the superclass. Afterwards the metadata task is cancelled and
        // the references to the item, the player and the frosting image drawables are dropped.
        ActivityHelper.onDestroy(this);
		
		super.onDestroy();
		
		AudioService audioService = this.audioService;

		if (trackLoadTask != null) {
			trackLoadTask.cancel(true);
			trackLoadTask = null;
		}
		
		trackInfoItem = null;
		this.audioService = null;
		
        if (frostingImage != null) {
	    	frostingImage.setImageDrawable(null);
	    	frostingImage.setBackgroundDrawable(null);
        	frostingImage = null;
        }
	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		int trackIndex = position + listOffset;
		if (trackIndex >= 0) {
			Intent intent=new Intent(this, Podcast3864_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", trackIndex);
			Podcast3864_PlaylistManager.setPlaylist(playlist);
			startActivity(intent);
		}
		super.onListItemClick(listView, view, position, id);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int id = item.getItemId();
		final RepeatMode newMode;
		
		switch(id) {
			case R.id.shuffle_mode_on:
				{
					PlayOrder newOrder = PlayOrder.SHUFFLE;
					this.setPlayOrder(newOrder);
					result = true;
				}
			break;
			
			case R.id.shuffle_mode_off:
				{
					PlayOrder newOrder = PlayOrder.SEQUENTIAL;
					this.setPlayOrder(newOrder);
					result = true;
				}
			break;
			
			case R.id.preferences:
				Intent intent = new Intent(this, PodcastPreferences.class);
				startActivity(intent);
				result = true;
				break;
				
			case R.id.repeat_mode_off:
				if (playlist != null) {
					newMode = RepeatMode.OFF;
					this.setRepeatMode(newMode, null);
					result = true;
				}
				break;
				
			case R.id.repeat_mode_single:
				if (playlist != null) {
					newMode = RepeatMode.ONE_TRACK;
					this.setRepeatMode(newMode, null);
					result = true;
				}
				break;
				
			case R.id.repeat_mode_all:
				if (playlist != null) {
					newMode = RepeatMode.ALL_TRACKS;
					this.setRepeatMode(newMode, null);
					result = true;
				}
				break;
				
			// Opens the current episode only when the player holds this playlist and it has a
			// current index. Otherwise it shows a toast, and the item still counts as handled.
			case R.id.goto_current_track:
				if ((playlist != null) && (audioService != null)) {
					boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
					int currentTrack = playlist.getCurrentIndex();
					if (playingPlaylist && (currentTrack != -1)) {
						Intent episodeIntent = new Intent(this, Podcast3864_Episode.class);
						episodeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						episodeIntent.putExtra("TRACK_INDEX", currentTrack);
						Podcast3864_PlaylistManager.setPlaylist(playlist);
						startActivity(episodeIntent);
					} else {
						Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
				result = true;
				break;
				
			case R.id.share:
				{
					final Intent shareIntent = createShareIntent();
		        	// Launch the chooser to pick an app to share with:
		        	startActivity(shareIntent);
				}
				result = true;
				break;
				
			// The scroll position is saved first so the list can return to it after the expanded
			// playlist arrives.
			case R.id.refresh:
        		saveListState();
				expandPlaylist();
				result = true;
				break;
				
			case R.id.stop:
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				result = true;
				break;
		}
		
		return result || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {							
		ActivityHelper.beforePause();		
        ActivityHelper.onPause(this);		
		super.onPause();
		
		saveListState();
		
		retainingInstance = false;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		if (id == METADATA_READY) {
			// Copy the appropriate values to the view:
			if (showingTrackInfo && (trackInfoView != null)) {
		        TextView txtTitle = (TextView)trackInfoView.findViewById(R.id.title_text);
		        if (txtTitle != null) {
			        if ((trackTitle != null) && (trackTitle.length() > 0)) {
				        txtTitle.setText(trackTitle);
			        } else {
			        	txtTitle.setText(getString(R.string.track_has_no_title));
			        }
		        }
		        
		        View heading = null;
		        View line = null;
		        TextView textView = null;
		        
		        // Artist
		        heading = trackInfoView.findViewById(R.id.artist_heading);
		        line = trackInfoView.findViewById(R.id.artist_line);
		        textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
		        if ((trackArtist != null) && (trackArtist.length() > 0)) {
		        	if (heading != null) {
			        	heading.setVisibility(View.VISIBLE);	        		
		        	}
		        	if (line != null) {
			        	line.setVisibility(View.VISIBLE);	        		
		        	}
		        	if (textView != null) {
		        		textView.setText(trackArtist);
			        	textView.setVisibility(View.VISIBLE);	        		
		        	}
		        } else {
		        	if (heading != null) {
		        		heading.setVisibility(View.GONE);
		        	}
		        	if (line != null) {
		        		line.setVisibility(View.GONE);	        		
		        	}
		        	if (textView != null) {
		        		textView.setVisibility(View.GONE);	        		
		        	}
		        }

		        // Album
		        heading = trackInfoView.findViewById(R.id.album_heading);
		        line = trackInfoView.findViewById(R.id.album_line);
		        textView = (TextView)trackInfoView.findViewById(R.id.album_text);
		        if ((trackAlbum != null) && (trackAlbum.length() > 0)) {
		        	if (heading != null) {
			        	heading.setVisibility(View.VISIBLE);	        		
		        	}
		        	if (line != null) {
			        	line.setVisibility(View.VISIBLE);	        		
		        	}
		        	if (textView != null) {
		        		textView.setText(trackAlbum);
			        	textView.setVisibility(View.VISIBLE);	        		
		        	}
		        } else {
		        	if (heading != null) {
		        		heading.setVisibility(View.GONE);
		        	}
		        	if (line != null) {
		        		line.setVisibility(View.GONE);	        		
		        	}
		        	if (textView != null) {
		        		textView.setVisibility(View.GONE);	        		
		        	}
		        }

		        // Year
		        heading = trackInfoView.findViewById(R.id.year_heading);
		        line = trackInfoView.findViewById(R.id.year_line);
		        textView = (TextView)trackInfoView.findViewById(R.id.year_text);
		        if ((trackYear != null) && (trackYear.length() > 0)) {
		        	if (heading != null) {
			        	heading.setVisibility(View.VISIBLE);	        		
		        	}
		        	if (line != null) {
			        	line.setVisibility(View.VISIBLE);	        		
		        	}
		        	if (textView != null) {
		        		textView.setText(trackYear);
			        	textView.setVisibility(View.VISIBLE);	        		
		        	}
		        } else {
		        	if (heading != null) {
		        		heading.setVisibility(View.GONE);
		        	}
		        	if (line != null) {
		        		line.setVisibility(View.GONE);	        		
		        	}
		        	if (textView != null) {
		        		textView.setVisibility(View.GONE);	        		
		        	}
		        }
		        
		        // Shoutcast
		        heading = trackInfoView.findViewById(R.id.shoutcast_heading);
		        line = trackInfoView.findViewById(R.id.shoutcast_line);
		        textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
		        if ((trackShoutcast != null) && (trackShoutcast.length() > 0)) {
		        	if (heading != null) {
			        	heading.setVisibility(View.VISIBLE);	        		
		        	}
		        	if (line != null) {
			        	line.setVisibility(View.VISIBLE);	        		
		        	}
		        	if (textView != null) {
		        		textView.setText(trackShoutcast);
			        	textView.setVisibility(View.VISIBLE);	        		
		        	}
		        } else {
		        	if (heading != null) {
		        		heading.setVisibility(View.GONE);
		        	}
		        	if (line != null) {
		        		line.setVisibility(View.GONE);	        		
		        	}
		        	if (textView != null) {
		        		textView.setVisibility(View.GONE);	        		
		        	}
		        }

		        // Description
		        heading = trackInfoView.findViewById(R.id.description_heading);
		        line = trackInfoView.findViewById(R.id.description_line);
		        textView = (TextView)trackInfoView.findViewById(R.id.description_text);
		        if ((trackDescription != null) && (trackDescription.length() > 0)) {
		        	if (heading != null) {
			        	heading.setVisibility(View.VISIBLE);	        		
		        	}
		        	if (line != null) {
			        	line.setVisibility(View.VISIBLE);	        		
		        	}
		        	if (textView != null) {
		        		textView.setText(trackDescription);
			        	textView.setVisibility(View.VISIBLE);
			        	
		        		// Scroll view to the specified point:
		        		ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
		        		if (scrollView != null) {
		        	        // Posted so the scroll runs after the ScrollView has been laid out
		        	        // with its new text.
		        	        scrollView.post(new Podcast3864TrackInfoScroller(this, scrollView));		       					        								        					        				
		        		}
		        	}
		        } else {
		        	if (heading != null) {
		        		heading.setVisibility(View.GONE);
		        	}
		        	if (line != null) {
		        		line.setVisibility(View.GONE);	        		
		        	}
		        	if (textView != null) {
		        		textView.setVisibility(View.GONE);	        		
		        	}
		        }
			}
		} else if (id == GETTING_TRACK_INFO_DIALOG) {
	    	AudioItem item = trackInfoItem;
	    	if (item != null) {
				if (item.getSource().isLive()) {
					trackInfoItem = item;
					StreamInfoDialogCallback callback = new StreamInfoDialogCallback(this, item);
					StreamInfoTask imageTask = new StreamInfoTask(callback);
					trackLoadTask = imageTask;
					imageTask.execute(item.getUri());
				} else {
					trackInfoItem = item;
					MetadataLoadedCallback callback = new MetadataLoadedCallback(this, item);
					if (item.isAsset()) {
						// Asset file:
						AssetLoadTask assetTask = new AssetLoadTask(callback);
						trackLoadTask = assetTask;
				        try {
				        	String fileName = item.getUri();
				        	String audioFolder = playlist != null ? playlist.getFolder() : null;
				        	// A non-empty playlist folder prefixes the asset name; for example,
				        	// folder "audio" and URI "ep1.mp3" give "audio/ep1.mp3".
				        	if ((audioFolder != null) && !"".equals(audioFolder)) {
				        		fileName = audioFolder + "/" + fileName;
				        	}
		                    assetTask.execute(getAssets().openFd(fileName));
				        } catch (IOException e) {
				       		e.printStackTrace();
							trackLoadTask = null;
			            	trackInfoItem = null;
				        	if (handler != null) {
				        		handler.post(new MetadataFallbackTask(this, item));
				        	}
				        }
					} else {
						RemoteInfoTask downloadTask = new RemoteInfoTask(callback);
						trackLoadTask = downloadTask;
						downloadTask.execute(item.getUri());
					}
				}
	    	} else {
		    	// Without an item to fetch, an error toast is posted instead.
		    	if (handler != null) {
		    		handler.post(new TrackInfoErrorToast(this));
		    	}
			}
		}  // else Nothing to do here; the Dialog doesn't change for this id.
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem;
			
		// Show the current track menu item if we are playing the current playlist:
		menuItem = menu.findItem(R.id.goto_current_track);
		if (menuItem != null) {
			if ((playlist != null) && (audioService != null)) {
				boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				int currentTrack = playlist.getCurrentIndex();
				menuItem.setVisible(playingPlaylist && (currentTrack != -1));						
			} else {
				menuItem.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (playlistExpandable) {			
			ActivityHelper.onRestart();
			PlaylistStatus playlistStatus = Podcast3864_PlaylistManager.readStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(PLAYLIST_MAX_AGE_ALARM);
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// The list state is only parked here and applied in onResume.
		super.onRestoreInstanceState(state);
		// Restore state of list contents:
		listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Restore state of list contents:
		if (listState != null) {
			// Cleared after use so later resumes do not jump back to an old position.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}		

		ActivityHelper.onResume(this);		
    }

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The flag is reset by the next onPause.
		retainingInstance = true;
    	return super.onRetainNonConfigurationInstance();
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// Save state of list contents:
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
    	if (trackInfoItem != null) {
    		outState.putParcelable("GettingTrackInfo", trackInfoItem);
    	}
    	
    	outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
    	if (showingTrackInfo && (trackInfoView != null)) {
    		View scrollView = trackInfoView.findViewById(R.id.scrollview);
    		if (scrollView != null) {
    			trackInfoScrollY = scrollView.getScrollY();
    			outState.putInt("TrackInfoScrollY", trackInfoScrollY);    		
    		}
    	}
    	
        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoDescription", trackDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
    }
	
    @Override
	protected void onStart() {
		super.onStart();
		
        ActivityHelper.onStart(this);
        
		// Apply theme:
		ActionBarHelper.applyTheme(getSupportActionBar(), themeIndex);

        playerType = PodcastPreferences.getPlayMode(this);

		// Bind to the player:
		startPlayer();
		
		// Bind to the Audio Cache Service, starting it if necessary:
        if (!audioCacheBound && !audioCacheBinding) {
	    	audioCacheBinding = true;

	        Intent audioIntent = new Intent(AUDIO_CACHE_ACTION_PREFIX + ".START", null, this, AudioCacheService.class);
			bindService(audioIntent, audioCacheConnection, PLAYER_CONNECTION_MODE);
        }

        if (audioCacheReceiver == null) {
			// Listen for song downloads:
			IntentFilter audioCacheFilter = new IntentFilter("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED");
			audioCacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE");
			audioCacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE");
			audioCacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED");
			audioCacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED");
			audioCacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED");
			audioCacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR");
			// The default category is added to each filter.
			audioCacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheReceiver = new Podcast3864$AudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null) {
				registerReceiver(audioCacheReceiver, audioCacheFilter);
			}        	
        }

        if (audioReceiver == null) {
			// Listen for state changes:
			IntentFilter audioFilter = new IntentFilter("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED");
			audioFilter.addAction("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioFilter.addAction("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED");
			audioFilter.addAction("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED");
			audioFilter.addAction("com.mivorio.dev128364.app179053.broadcast.ERROR");
			audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Podcast3864$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, audioFilter);
			}        	
        }
        
        if (setRingtoneReceiver == null) {
			IntentFilter ringtoneFilter = new IntentFilter("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Podcast3864$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, ringtoneFilter);
			}        	        	
        }
        
        if (playlistReceiver == null) {
	        IntentFilter playlistFilter = new IntentFilter("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_LOADED");
	        playlistFilter.addAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	        playlistFilter.addAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_SAVED");
	        playlistFilter.addAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	        playlistFilter.addAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.ERROR");
	        playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);
	        playlistReceiver = new Podcast3864$PlaylistManagerReceiver(this);
	        if (playlistReceiver != null) {
		        registerReceiver(playlistReceiver, playlistFilter);	        	
	        }
        }
	}
    
    @Override
	protected void onStop() {					
		super.onStop();
		
		// If we haven't already done so, save the playlist after exiting:
		if (playlistExpandable && !Podcast3864_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}
		
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		
		// bindingPlayer covers a bind still in flight. Unbinding is valid then because bindService
		// was already called with this connection.
		if (playerBound || bindingPlayer) {
			unbindService(playerConnection);
			playerBound = false;
			bindingPlayer = false;
		}

		PodcastListAdapter adapter = (PodcastListAdapter)getListAdapter();
		if (adapter != null) {
			// The adapter stops using the cache service before that binding is released.
			adapter.setCacheSource(null);
		}

		if (audioCacheBound || audioCacheBinding) {
			unbindService(audioCacheConnection);
			audioCacheBound = false;
			audioCacheBinding = false;
		}
        
		if (audioCacheReceiver != null) {
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}

		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}        	
		
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}        	
		
		trackTitleView = null;
		progressBar = null;
		hideRefreshProgress();

		ActivityHelper.onStop();		
	}
    
    @Override
    protected void onUserLeaveHint() {        
    	AudioService audioService = this.audioService;
	}

    // Members the receivers, connections and runnables call
    void showAudioServiceError(String message) {
    	// Shows the given text as a long toast.
    	Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    static String getTag() {
    	return "Podcast3864";
    }


    private static SharedPreferences soundBoardPrefs;

    static RepeatMode getRepeatMode() {
    	// Returns OFF when nothing is stored. valueOf throws IllegalArgumentException for a stored
    	// name that matches no RepeatMode.
    	return RepeatMode.valueOf(soundBoardPrefs.getString(REPEAT_MODE_PREF_KEY, RepeatMode.OFF.name()));
    }

    static void restorePlayback(Podcast3864 podcast) {
    	// Uses the same rule as updateList: start track 0 when stopped, or when paused on another
    	// playlist. The caller must ensure both audioService and playlist are non-null.
    	if (podcast.audioService.isStopped() || (podcast.audioService.isPaused() && !podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()))) {
    		podcast.playTrack(0);
    	}
    }
}
