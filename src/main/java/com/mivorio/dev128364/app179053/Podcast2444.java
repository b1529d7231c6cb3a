/*
 * Shows a podcast's episodes as a list and drives playback through a bound audio service and
 * downloads through a bound cache service. onCreate either asks the playlist manager service to
 * load a saved playlist or builds one from resource arrays and fills the list at once; a loaded
 * playlist comes back as a broadcast to a receiver registered in onStart. onStart binds both
 * services and registers four receivers, and onStop undoes each of these. The playlist and the two
 * service references are shared with the connection, receiver and task classes, so most methods
 * first check them for null because a service may not yet be bound. Context menu entries carry the
 * list row as their item id and an action as their group id, and handlers add listOffset to reach
 * a playlist index.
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

/**
 * Transport buttons share this activity as their click listener, and onClick tells them apart by
 * view id; the list view and adapter come from the list activity base class.
 */
public class Podcast2444 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * When false, onCreateContextMenu leaves out the download-and-play and download-only entries
	 * for remote items; the stream, cancel and playback entries are unaffected.
	 */
	private static boolean showDownloadOptions = true;
	

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog; each
	 * id must stay distinct from the others.
	 */
	static final int DIALOG_ABOUT = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Group ids for context menu entries. onContextItemSelected picks the action by group id,
	 * while the item id holds the adapter row, so these values only need to be unique among
	 * themselves.
	 */
	private static final int CONTEXT_MENU_GROUP_ID_RINGTONE = 1;
	private static final int CONTEXT_MENU_GROUP_ID_NOTIFICATION_SOUND = 2;
	private static final int CONTEXT_MENU_GROUP_ID_ALARM_SOUND = 3;
	private static final int CONTEXT_MENU_GROUP_ID_SHARE = 4;
	private static final int CONTEXT_MENU_GROUP_ID_TRACK_INFO = 6;
	private static final int CONTEXT_MENU_GROUP_ID_DOWNLOAD = 11;
	private static final int CONTEXT_MENU_GROUP_ID_DOWNLOAD_ONLY = 12;
	private static final int CONTEXT_MENU_GROUP_ID_CANCEL_DOWNLOAD = 13;
	private static final int CONTEXT_MENU_GROUP_ID_STREAM = 14;
	private static final int CONTEXT_MENU_GROUP_ID_PLAY = 15;
	private static final int CONTEXT_MENU_GROUP_ID_PAUSE = 16;
	private static final int CONTEXT_MENU_GROUP_ID_STOP = 17;
	private static final int CONTEXT_MENU_GROUP_ID_REWIND = 18;
	private static final int CONTEXT_MENU_GROUP_ID_DELETE_DOWNLOAD = 19;

	/**
	 * Key for the repeat mode name in the shared preferences file used by both setRepeatMode and
	 * the repeat toggle in onClick; both must use the same file and key or the toggle loses its
	 * place in the cycle.
	 */
	private final static String REPEAT_MODE_KEY = "REPEAT_MODE";

	/**
	 * Static, so one instance serves every instance of this activity; onCreate asks it whether the
	 * "list" screen is listed when setting up the action bar.
	 */
	private static ThemeHelper screenTracker = new ThemeHelper();

	/**
	 * Created and run by startRefreshTask; onStop cancels it and drops the reference so a finished
	 * activity does not keep it alive.
	 */
	Podcast2444CacheRefreshTask trackInfoTask;
	/**
	 * When true, the next updateList call that has both a playlist and a bound audio service
	 * compares their playlists, may restart playback at track 0, and then clears the flag;
	 * onCreate resets it to false.
	 */
	boolean needsPlaylistSync;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; saved and restored with the
	 * instance state.
	 */
	private boolean needRefreshAction;
	/**
	 * Records a request to show the refresh spinner made before the options menu existed;
	 * onCreateOptionsMenu applies it once refreshMenuItem is found, and it is saved in the
	 * instance state.
	 */
	private boolean progressWhenReady;
	/**
	 * True when the playlist is owned by the playlist manager service rather than built from
	 * resources; it gates saving in onStop and reloading in onRestart.
	 */
	private boolean playlistExpandable;
	/**
	 * Set in onRetainNonConfigurationInstance and cleared in onPause, so it is true only while a
	 * configuration change is under way.
	 */
	private boolean retainingConfiguration;

	Playlist playlist;
	AdapterListener cacheSource;

	SeekBar seekBar;
	TextView currentTimeView;

	private TextView trackTitleView;

	private ImageView backgroundImage;
	private String statusText;

	/**
	 * List scroll state taken from the saved bundle in onRestoreInstanceState and applied once in
	 * onResume, then cleared so it is not applied again.
	 */
	private Parcelable listState;

	/**
	 * Added to adapter positions to turn a list row into a playlist index in the click and context
	 * menu handlers; with an offset of 0, row 3 is track 3.
	 */
	private int listOffset;

	//====================================================
	//  FIELDS
	//====================================================

	//Audio service & receiver    
	AudioService audioService;
	/**
	 * audioServiceBinding is set as soon as bindService is called, so startAudioService and
	 * playTrack do not bind a second time before the connection reports back; onStop clears both
	 * flags after unbinding.
	 */
	boolean audioServiceBound = false;
	private boolean audioServiceBinding = false;
	/**
	 * Each receiver reference is non-null only between onStart and onStop; onStart creates and
	 * registers it only when null, and onStop unregisters it and sets it back to null.
	 */
	private Podcast2444$AudioServiceReceiver audioServiceReceiver;

	//Audio cache service & receiver
	boolean audioCacheBound = false;
	/**
	 * Same binding guard as the audio service flags, for the cache service bound in onStart.
	 */
	private boolean audioCacheBinding = false;
	AudioCacheService audioCacheService;
	private Podcast2444$AudioCacheServiceReceiver audioCacheReceiver;

	private Podcast2444$SetRingtoneReceiver setRingtoneReceiver;

	private Podcast2444$PlaylistManagerReceiver playlistManagerReceiver;

	//Options
	int theme = -1;
	/**
	 * Reloaded from the podcast preferences on every onStart, so a change made on the preferences
	 * screen takes effect when this screen is shown again.
	 */
	private PlaybackMode playerType = PlaybackMode.STREAM;

	//Runtime preferences
	private Toast toast = null;

	/**
	 * Stays null until onCreateOptionsMenu finds the refresh item, and is reset to null when that
	 * item is removed; showRefreshProgress falls back to progressWhenReady while it is null.
	 */
	private MenuItem refreshMenuItem;

	//Context Menu
	private boolean canSetRingtone = false;
	/**
	 * These flags gate the ringtone, notification and alarm entries in onContextItemSelected,
	 * which calls setAsRingtone only when the matching flag is true.
	 */
	private boolean canSetNotification = false;
	private boolean canSetAlarm = false;
	/**
	 * showShareItem controls the share entry in the context menu; showShareMenu decides whether
	 * onCreateOptionsMenu keeps the share action provider or removes the share item.
	 */
	private boolean showShareItem = true;
	private boolean showShareMenu = false;

	//Track info (dialog)
	private View trackInfoView;
	/**
	 * These track info fields keep the dialog contents across activity recreation:
	 * onSaveInstanceState writes them and onCreate reads them back under the same keys.
	 */
	boolean showingTrackInfo; //saved in state
	AudioItem trackInfoItem; //saved in state
	/**
	 * onDestroy cancels this loader and clears it, together with trackInfoItem.
	 */
	TrackInfoTask trackInfoLoader;//don't save it in state!
	int trackInfoScrollY; //saved in state
	String trackInfoTitle; //saved in state
	String trackInfoArtist; //saved in state
	String trackInfoYear; //saved in state
	String trackInfoShoutcast; //saved in state
	String trackInfoDescription; //saved in state
	String trackInfoAlbum; //saved in state

	boolean pendingStart = false;

	/**
	 * Created while the activity is constructed on the main thread, so any Runnable posted to it
	 * runs on the UI thread after the current callback returns.
	 */
	private final Handler handler = new Handler();

	//Orientation
	private int lastRotation = -1;


	//====================================================
	//  Private methods
	//====================================================

	private String describeTrack(final AudioItem item) {

		// Builds "title (album, artist, date) uri" from whichever parts are present and wraps it
		// in the listening_to string. For example, title "Ep 1" with no album, artist "Ann" and a
		// year gives "Ep 1 (Ann, <formatted date>) <uri>". With no title the descriptor is the uri
		// alone, and with a null item or empty uri it stays empty.
		String trackDescriptor = "";

		if(item != null) {

			String title = item.getTitle();
			if(title != null && title.length() > 0) {
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();

				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				trackDescriptor = title;
				// The parenthesis is only opened when at least one of album, artist or year is
				// present; otherwise the title is followed directly by the uri.
				if(hasAlbum || hasArtist || hasYear) {
					trackDescriptor = title + " (";

					if(hasAlbum) {
						trackDescriptor += album;
						if(hasArtist) {
							trackDescriptor += ", " + artist;
						}
						if(hasYear) {
							// The year string is parsed with DateParser and shown as an
							// abbreviated date, not as the raw text.
							trackDescriptor += ", " + DateUtils.formatDateTime(this, (DateParser.parse(year).getTime()), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					}
					else if(hasArtist) {
						trackDescriptor += artist;
						if(hasYear) {
							trackDescriptor += ", " + DateUtils.formatDateTime(this, (DateParser.parse(year).getTime()), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					}
					else if(hasYear) {
						trackDescriptor += DateUtils.formatDateTime(this, (DateParser.parse(year).getTime()), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					}

					trackDescriptor += ")";
				}

				// The title is non-empty in this branch, so a space always separates the
				// descriptor from the uri.
				if(trackDescriptor.length() > 0) {
					trackDescriptor += " ";
				}
				trackDescriptor += item.getUri();
			}
			else {
				// Without a title only a non-empty uri is used; otherwise trackDescriptor keeps
				// its empty starting value.
				String description = item.getUri();
				if(description != null && description.length() > 0) {
					trackDescriptor = item.getUri();
				}
			}
		}

		return getString(R.string.listening_to, trackDescriptor);
	}

	/**
	 * Runs its checks in order and stops at the first failure with a toast: external storage must
	 * be mounted, a playlist must exist, the index must be valid, the item must not be a live
	 * stream, and a plain ringtone needs a phone. On success it hands the work to
	 * SetRingtoneService; the outcome arrives as a broadcast to setRingtoneReceiver, registered in
	 * onStart.
	 */
	private void setAsRingtone(final int selectedItem, int type) {

		//First we need to check if the user has a sd card in their device
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// getRingtoneTypeName throws for anything other than the three RingtoneManager types,
			// so type must be one of them.
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
			return;
		}

		if(playlist == null) {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			return;
		}

		// An out-of-range index yields null here and is reported with a toast instead of being
		// passed to getItem.
		AudioItem item = playlist.isValidIndex(selectedItem) ? playlist.getItem(selectedItem) : null;

		if(item == null) {
			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			return;
		}

		//Then check if we are streaming a live station
		if(item.getSource().isLive()) {
			Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
			return;
		}

		//A ringtone can only be set on a device with a phone.
		TelephonyManager teleMan = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as a phone; only PHONE_TYPE_NONE marks the device as
		// phoneless. Notification and alarm sounds are still allowed on such devices.
		boolean isPhone = !(teleMan != null && teleMan.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
		if(!isPhone && type == RingtoneManager.TYPE_RINGTONE) {
			Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
			return;
		}

		Intent svc = new Intent(this, SetRingtoneService.class);
		// The item is sent as a Parcelable extra, so AudioItem must implement Parcelable or this
		// cast throws ClassCastException.
		svc.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_ITEM", (Parcelable)item);
		svc.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
		svc.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_TYPE", type);
		startService(svc);
	}

	/**
	 * Asks the playlist manager service to load the playlist from its JSON file, passing the
	 * maximum age it will accept; the result comes back as a PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED broadcast to playlistManagerReceiver.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.action.LOAD", null, this, Podcast2444_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Podcast2444_playlist.json");
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}
	
	/**
	 * Creates the adapter on the first call and later only rebinds it to the current playlist and
	 * cache service. It then restores the scroll position that saveListState wrote, and runs any
	 * pending playlist sync. A null listView makes the whole call do nothing.
	 */
	void updateList(final ListView listView) {

		if(listView != null) {

			if(getListAdapter() == null) {
				// The cache service may not be bound yet, so the adapter can start with a null
				// cache source; the else branch attaches the service on a later call.
				PodcastListAdapter today = new PodcastListAdapter(this, playlist, audioCacheService, R.layout.podcast_list_row_podcast2444);
				setListAdapter(today);
			}
			else {
				PodcastListAdapter adapter = (PodcastListAdapter)getListAdapter();
				if(adapter != null) {
					adapter.setPlaylist(playlist);
					if(audioCacheService != null) {
						adapter.setCacheSource(audioCacheService);
					}
				}
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if(prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				// The stored row index and pixel offset are applied to the activity's own list
				// view, not to the listView argument.
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			//we may have a pending sync to do once we loaded the playlist
			if(needsPlaylistSync && playlist != null && audioService != null) {
				boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// && binds tighter than ||, so this restarts at track 0 whenever the service is
				// preparing, or when it is paused on a different playlist.
				if(audioService.isPreparing() || audioService.isPaused() && !samePlaylist) {
					playTrack(0);
				}
				needsPlaylistSync = false;
			}
		}
	}

	/**
	 * Applies the mode to both the service and the playlist so they agree, then persists its name
	 * for the onClick toggle. The toast is created once and reused, so quick repeated taps replace
	 * its text instead of queuing several toasts.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String alertText) {
		if(audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if(playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}

		// This preferences file is the one the repeat toggle in onClick reads, so the next tap
		// continues the OFF, ONE_TRACK, ALL_TRACKS cycle from the stored value.
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev128364.app179053.SoundBoardActivity", MODE_PRIVATE);
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putString(REPEAT_MODE_KEY, repeatMode.name());
				editor.commit();
			}
		}

		if(alertText != null && alertText.length() > 0) {
			if(alertText != null && alertText.length() > 0) {
				if(toast == null) {
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if(toast != null) {
					toast.setText(alertText);
					toast.show();
				}
			}
		}
	}

	/**
	 * Unlike the repeat mode, the play order is not persisted here; getShuffleMode reads it back
	 * from the playlist first.
	 */
	private void setShuffleMode(PlayOrder shuffleMode) {
		if(audioService != null) {
			audioService.setPlayOrder(shuffleMode);
		}
		if(playlist != null) {
			playlist.setPlayOrder(shuffleMode);
		}
	}

	/**
	 * Stores the text in statusText so onSaveInstanceState can save it and onCreate can restore
	 * it. The view lookup is cached, and playTrack and onStop clear the cache so the view is
	 * looked up again.
	 */
	private void setTrackTitle(String trackTitle) {
		statusText = trackTitle;
		if(trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if(trackTitleView != null) {
			trackTitleView.setText(trackTitle);
		}
	}

	// True if the cache service holds a file for the given uri on disk
	boolean isDownloaded(String uri) {
		// Checks that a file exists on disk at the path the cache service maps the uri to, rather
		// than asking the cache for its state; false when the service is unbound or the uri is
		// null or empty.
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Moves the playlist to the chosen track, hands the playlist to the service, and sends a play
	 * intent with the track index and any saved position. If the service is not bound yet, it
	 * binds with the same intent. It needs the list adapter that updateList sets, because the item
	 * is taken from the adapter.
	 */
	final void playTrack(int whichTrack) {

		if(playlist != null) {
			playlist.setCurrentIndex(whichTrack);
		}

		AudioItem selectedItem = (AudioItem)getListAdapter().getItem(whichTrack);

		if(selectedItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.setPlayerType(2);
			audioService.setAutoStart(true);

			Intent svcIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			svcIntent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", whichTrack);
			if(audioCacheService != null) {
				// A negative saved position means none is stored, so no SEEK_TO extra is sent and
				// playback starts from the beginning.
				int seekTo = audioCacheService.getSavedPosition(selectedItem.getUri());
				if(seekTo >= 0) {
					svcIntent.putExtra("com.mivorio.dev128364.app179053.extra.SEEK_TO", seekTo);
				}
			}
			startService(svcIntent);

			// Cleared so the next setTrackTitle call looks the view up again.
			trackTitleView = null;

			// The binding flag is set before bindService so startAudioService does not start a
			// second bind while this one is pending.
			if(!audioServiceBound) {
				audioServiceBinding = true;
				bindService(svcIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	// Passes a newly loaded playlist to the audio service, carrying over its current track
	void syncPlaylist(Playlist newPlaylist) {
		if(audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if(servicePlaylist != null) {
				Playlist.ensureInitialized();
				if(!servicePlaylist.isSamePlaylist(playlist)) {
					if(!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// Example: the service index is 2 and its item 2 equals the current item, so 2
					// is kept. If the index were -1, the current item would be looked up in
					// newPlaylist, say at 5, and 5 would be used.
					int index = servicePlaylist.getCurrentIndex();
					if(index == -1 || !AudioItem.areEqual(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if(currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if(index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else {
							index = -1;
						}
					}
					// An index the new playlist cannot hold, including -1 when the item was not
					// found, leaves the new playlist's current index untouched.
					if(newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The service's player state is copied so the list shows the same playing or
				// paused state after the swap.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.setPlayerType(2);
		}
	}

	/**
	 * Maps a RingtoneManager type to its display label for toasts; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type) {
		switch(type) {
			case RingtoneManager.TYPE_RINGTONE:
				return getString(R.string.ringtone);
			case RingtoneManager.TYPE_NOTIFICATION:
				return getString(R.string.notification_sound);
			case RingtoneManager.TYPE_ALARM:
				return getString(R.string.alarm_sound);
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	/**
	 * Builds an empty default playlist with the same path and owner class as onCreate, publishes
	 * it through the manager's static setter, then asks the manager service to expand it from the
	 * four resource arrays and save the result. The refresh spinner stays until
	 * hideRefreshProgress runs. If building fails, it shows a toast and redraws the list with the
	 * playlist it already has.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast2444_PlaylistManager.class);

		//Build a default playlist and hand it to the playlist manager
		PlaylistExpander expander = new PlaylistExpander(this);
		// The current play order is kept through the refresh via getShuffleMode, while repeat is
		// reset to OFF on the rebuilt playlist.
		Playlist defaultPlaylist = expander.setPath("Podcast2444/podcast_playlist_179053_128364_2444").setAdvanceMode(AdvanceMode.MANUAL).setPlayOrder(getShuffleMode()).setRepeatMode(RepeatMode.OFF).setOwnerClass("com.mivorio.dev128364.app179053.Podcast2444_Episode").build();
		if(defaultPlaylist != null) {
			Podcast2444_PlaylistManager.setCurrentPlaylist(defaultPlaylist);

			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast2444_track_files);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast2444_track_titles);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast2444_track_descriptions);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast2444_track_types);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Podcast2444_playlist.json");
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	/**
	 * Takes the play order from the playlist, else from the bound service, else SEQUENTIAL; the
	 * playlist wins whenever both exist.
	 */
	final PlayOrder getShuffleMode() {
		PlayOrder result = null;
		if(result == null) {
			if(playlist != null) {
				result = playlist.getPlayOrder();
			}
			else if(audioService != null) {
				result = audioService.getPlayOrder();
			}
			else {
				result = PlayOrder.SEQUENTIAL;
			}
		}

		return  result;
	}

	/**
	 * Saves the first visible row and its pixel offset, which updateList later passes to
	 * setSelectionFromTop. For example, row 7 scrolled 12 px above the top saves listIndex 7 and
	 * listTop -12. The playlist's state name and current track are stored too when a playlist
	 * exists.
	 */
	private void saveListState() {
		int index = getListView().getFirstVisiblePosition();

		View v = getListView().getChildAt(0);
		// An empty list has no child at 0, so the offset falls back to 0.
		int top = (v == null) ? 0 : (v.getTop());

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if(playlist != null) {
					editor.putString("playerState", playlist.getState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Looks the time view up lazily on first use and caches it, as setTrackTitle does; a missing
	 * view makes the call do nothing.
	 */
	void setCurrentTime(String time) {
		if(currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if(currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	/**
	 * True only when the service is bound and holds this same playlist; the service's playing
	 * state is not checked. onClick uses it to decide whether previous and next go to the service
	 * or only move the local cursor.
	 */
	final boolean isPlaylistPlaying() {
		boolean result = false;
		if(audioService != null && playlist != null) {
			if(playlist.isSamePlaylist(audioService.getPlaylist())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Builds the share text from the service's now-playing text plus the item uri, skipping the
	 * no_track placeholder. When the service has no track, it uses describeTrack on the playlist's
	 * current item, and as a last resort the app name, so EXTRA_TEXT is never empty.
	 */
	private Intent createShareIntent() {
		String shareText = "";
		if(audioService != null && audioService.hasTrack()) {
			String trackTitle = audioService.getNowPlayingText();
			if(trackTitle != null && trackTitle.length() > 0) {
				if(!trackTitle.equals(getString(R.string.no_track))) {
					shareText = getString(R.string.listening_to, trackTitle);
				}
			}
			AudioItem item = audioService.getCurrentItem();
			if(item != null) {
				if(shareText.length() > 0) {
					shareText += " ";
				}
				shareText += item.getUri();
			}
		}
		else if(playlist != null && playlist.getCurrentIndex() != -1) {
			// Reached only when the service is unbound or has no track and the playlist has a
			// current index.
			shareText = describeTrack(playlist.getCurrentItem());
		}

		if(shareText.length() == 0) {
			shareText = getString(R.string.listening_to, ActionBarHelper.getAppName(this, theme));
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);

		return intent;
	}

	/**
	 * Until onCreateOptionsMenu has found the refresh item, the request is remembered in
	 * progressWhenReady and applied when the menu is built.
	 */
	private void showRefreshProgress() {
		if(refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressWhenReady = false;
		}
		else {
			progressWhenReady = true;
		}
	}

	final void hideRefreshProgress() {
		if(refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressWhenReady = false;
	}

	/**
	 * Each call replaces trackInfoTask with a new task; onStop cancels whichever one is current.
	 */
	void startRefreshTask() {
		trackInfoTask = new Podcast2444CacheRefreshTask(this);
		if(trackInfoTask != null) {
			trackInfoTask.execute();
		}
	}

	/**
	 * The intent carries only the file name; the playlist itself reaches the manager service
	 * through the static setCurrentPlaylist, so that call must come before startService.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.action.SAVE", null, this, Podcast2444_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Podcast2444_playlist.json");
		Podcast2444_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Only binds, without startService. By Android's rules, a service that is only bound lives
	 * while it has clients, unless something else starts it, as playTrack does.
	 */
	final void startAudioService() {

		if(audioServiceBound || audioServiceBinding) {
			//we're already bound to it or we've started it
			return;
		}

		audioServiceBinding = true;

		Intent intent = new Intent("com.mivorio.dev128364.app179053.audio.action.START", null, this, AudioService.class);
		intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);//2 is MediaPlayer
		bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
	}

	//====================================================
	//  ACTIVITY OVERRIDES    
	//====================================================

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The helper runs before the base class handles back, which finishes the activity.
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// A null view is ignored. Play sends the playlist's current index, or 0 when there is no
		// playlist. Previous and next go to the service only when it is playing this playlist;
		// otherwise they move the playlist cursor locally and redraw the rows so the highlight
		// follows.
		if(view == null) {
			return;
		}

		int viewId = view.getId();

		if(viewId == R.id.play) {
			if(audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.setPlayerType(2);
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
				intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);
				startService(intent);
			}
		}
		else if(viewId == R.id.pause) {
			if(audioService != null) {
				startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			}
		}
		else if(viewId == R.id.stop) {
			if(audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
		}
		else if(viewId == R.id.prev) {
			if(isPlaylistPlaying()) {
				startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
			}
			else {
				if(playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
		}
		else if(viewId == R.id.next) {
			if(isPlaylistPlaying()) {
				startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
			}
			else {
				if(playlist != null) {
					playlist.advance(AdvanceTrigger.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
		}
		else if(viewId == R.id.indicator_shuffle_box) {
			// Any order other than SEQUENTIAL is switched to SEQUENTIAL, and SEQUENTIAL to
			// SHUFFLE.
			PlayOrder newMode = getShuffleMode() == PlayOrder.SEQUENTIAL ? PlayOrder.SHUFFLE : PlayOrder.SEQUENTIAL;
			setShuffleMode(newMode);
		}
		else if(viewId == R.id.indicator_repeat_box) {
			// Reads the persisted mode, defaulting to OFF, rather than the playlist's, and steps
			// OFF to ONE_TRACK to ALL_TRACKS to OFF. RepeatMode.valueOf throws if the stored name
			// is not a constant of the enum.
			RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev128364.app179053.SoundBoardActivity", MODE_PRIVATE).getString(REPEAT_MODE_KEY, RepeatMode.OFF.name()));

			String alertText = "";
			switch(repeatMode) {
				case OFF:
					repeatMode = RepeatMode.ONE_TRACK;
					alertText = getString(R.string.repeating_current_song);
					break;
				case ONE_TRACK:
					repeatMode = RepeatMode.ALL_TRACKS;
					alertText = getString(R.string.repeating_all_songs);
					break;
				case ALL_TRACKS:
					repeatMode = RepeatMode.OFF;
					alertText = getString(R.string.repeat_is_off);
					break;
			}
			setRepeatMode(repeatMode, alertText);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if(itemId != -1) {
			result = false;

			// Turns the row back into a playlist index, as onCreateContextMenu did when it chose
			// the header and entries.
			int targetItem = itemId + listOffset;

			switch(item.getGroupId()) {
				case CONTEXT_MENU_GROUP_ID_RINGTONE:
					if(canSetRingtone) {
						setAsRingtone(targetItem, RingtoneManager.TYPE_RINGTONE);
					}
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_NOTIFICATION_SOUND:
					if(canSetNotification) {
						setAsRingtone(targetItem, RingtoneManager.TYPE_NOTIFICATION);
					}
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_ALARM_SOUND:
					if(canSetAlarm) {
						setAsRingtone(targetItem, RingtoneManager.TYPE_ALARM);
					}
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_TRACK_INFO:
					// Stores the item and opens the progress dialog; onPrepareDialog for that
					// dialog starts the loader that reads trackInfoItem.
					if(playlist != null) {
						AudioItem playlistItem = playlist.getItem(targetItem);
						if(playlistItem != null) {
							playlistItem.getSource().isLive();
							trackInfoItem = playlistItem;
							showDialog(DIALOG_GETTING_TRACK_INFO);
						}
					}
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_SHARE:
					if(showShareItem) {
						if(playlist != null) {
							AudioItem playlistItem = playlist.getItem(targetItem);
							if(playlistItem != null) {
								String shareText = describeTrack(playlistItem);
								if(shareText.length() == 0) {
									shareText = getString(R.string.listening_to, ActionBarHelper.getAppName(this, theme));
								}

								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, shareText);
								startActivity(intent);
							}
							else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
					}
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_DOWNLOAD:
					if(playlist != null) {
						AudioItem playlistItem = playlist.getItem(targetItem);
						if(playlistItem != null) {
							// Only remote, non-live items are downloaded. With the cache service
							// bound the call is direct; otherwise a DOWNLOAD intent with AUTOPLAY
							// true is sent instead. The download-only case below passes false in
							// both forms.
							if(playlistItem.isRemote() && !playlistItem.getSource().isLive()) {
								if(audioCacheService != null) {
									audioCacheService.download(playlistItem.getUri(), false, true);
								}
								else {
									Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", playlistItem.getUri());
									intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", true);
									startService(intent);
								}
							}
						}
					}
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_DOWNLOAD_ONLY:
					if(playlist != null) {
						AudioItem playlistItem = playlist.getItem(targetItem);
						if(playlistItem != null) {
							if(playlistItem.isRemote() && !playlistItem.getSource().isLive()) {
								if(audioCacheService != null) {
									audioCacheService.download(playlistItem.getUri(), false, false);
								}
								else {
									Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", playlistItem.getUri());
									intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_CANCEL_DOWNLOAD:
					// Cancel needs the bound cache service; unlike download and delete, there is
					// no intent fallback.
					if(playlist != null && audioCacheService != null) {
						AudioItem playlistItem = playlist.getItem(targetItem);
						if(playlistItem != null) {
							audioCacheService.cancelDownload(playlistItem.getUri());
						}
					}
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_DELETE_DOWNLOAD:
					if(playlist != null) {
						AudioItem playlistItem = playlist.getItem(targetItem);
						if(playlistItem != null) {
							if(audioCacheService != null) {
								audioCacheService.deleteCachedFile(playlistItem.getUri());
							}
							else {
								Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", playlistItem.getUri());
								startService(intent);
							}
						}
					}
					result = true;
					break;
				// Stream and play both go through playTrack; the entry's label is the only
				// difference.
				case CONTEXT_MENU_GROUP_ID_STREAM:
					playTrack(targetItem);
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_PLAY:
					playTrack(targetItem);
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_PAUSE:
					// Pause and stop act only when the row is the current track of the playlist
					// the service holds; otherwise the entry is consumed and nothing happens.
					if(audioService != null && playlist != null) {
						if(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(targetItem)) {
							audioService.setPlayerType(2);
							audioService.setAutoStart(true);
							startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
						}
					}
					result = true;
					break;
				case CONTEXT_MENU_GROUP_ID_STOP:
					if(audioService != null && playlist != null) {
						if(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(targetItem)) {
							audioService.setPlayerType(2);
							audioService.setAutoStart(true);
							startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
						}
					}
					result = true;
					break;
				// For the current track, rewind seeks the service to 0 and clears the saved
				// position. For any other track, it clears only the saved position, which needs
				// the cache service. The adapter is redrawn only when something changed.
				case CONTEXT_MENU_GROUP_ID_REWIND:
					boolean didRewind = false;
					if(audioService != null && playlist != null) {
						if(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(targetItem)) {
							audioService.setPlayerType(2);
							audioService.setAutoStart(true);
							audioService.seekTo(0);
							if(audioCacheService != null) {
								audioCacheService.setSavedPosition(playlist.getItemUri(targetItem), 0);
							}
							didRewind = true;
						}
						else {
							if(audioCacheService != null) {
								audioCacheService.setSavedPosition(playlist.getItemUri(targetItem), 0);
								didRewind = true;
							}
						}
					}
					if(didRewind) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					result = true;
					break;
			}
		}

		if(!result) {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		if(theme == -1) {
			theme = ActionBarHelper.getThemeId(this);
		}
		ActionBar ab = getSupportActionBar();
		if(ab != null) {
			ActionBarHelper.setup(ab, false, screenTracker.isListed(this, "list"));
			ActionBarHelper.applyTheme(ab, theme);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if(backgroundImage != null) {
			ImageLoader.load(backgroundImage, getResources(), R.drawable.podcast2444_background_image);
		}
		View view = findViewById(R.id.background_frosting);
		if(view != null) {
			view.setBackgroundColor(0x7F333333);
		}

		// setTrackTitle can find the title view here because setContentView has already run.
		if(savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if(statusText != null) {
				setTrackTitle(statusText);
			}
			progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		needsPlaylistSync = false;
		// If the manager is already loading or expanding, no new request is made; the result
		// arrives through the receiver registered in onStart, and the spinner is shown only for an
		// expansion.
		if(!Podcast2444_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Podcast2444_track_types, R.array.Podcast2444_track_files);

			if(playlistExpandable) {
				needRefreshAction = true;
				// A maximum age of 0 is passed when a track info dialog is being restored;
				// otherwise a saved playlist up to one day old is accepted.
				loadPlaylist(showingTrackInfo || trackInfoItem != null ? 0 /* we only expand if we can't load */ : 24 * 60 * 60000/* one day in milliseconds */);
			}
			else {
				// A non-expandable playlist is built at once from the four resource arrays, so the
				// list is filled without waiting for the manager service.
				PlaylistExpander expander = new PlaylistExpander(this);
				playlist = expander.setPath("Podcast2444/podcast_playlist_179053_128364_2444")
						.setResources(this, R.array.Podcast2444_track_files, R.array.Podcast2444_track_titles, R.array.Podcast2444_track_descriptions, R.array.Podcast2444_track_types)
						.setAdvanceMode(AdvanceMode.MANUAL)
						.setPlayOrder(getShuffleMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwnerClass("com.mivorio.dev128364.app179053.Podcast2444_Episode").build();
				updateList(listView);
			}
		}
		else {
			// On a fresh start expandability is recomputed; after recreation the saved flags from
			// the bundle are kept.
			if(savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Podcast2444_track_types, R.array.Podcast2444_track_files);
				needRefreshAction = playlistExpandable;
			}
			if(Podcast2444_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LinearLayout rootLayout = (LinearLayout)findViewById(R.id.contentLayout);
		ActivityHelper.onCreate(this, rootLayout);

		AdHelper.init(this);

		// Records the display rotation when the activity is created.
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if(display != null) {
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast assumes the menu comes from the list view registered in onCreate.
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int selectedItem = adapterInfo.position + listOffset;
		if(playlist != null && playlist.isValidIndex(selectedItem)) {
			AudioItem item = playlist.getItem(selectedItem);
			if(item != null) {
				menu.setHeaderTitle(item.getTitle());
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if(audioCacheService != null) {
				if(item != null && item.isRemote() && !item.isLocal() && !audioCacheService.isCached(item.getUri())) {
					boolean offerDownloadOptions = false;

					if(showDownloadOptions) {
						String url = item.getUri();
						CacheState cacheState;
						// Download is offered unless the uri is QUEUED, DOWNLOADING, DOWNLOADED or
						// PLAYING; download-and-play is further left out while it is STREAMING.
						offerDownloadOptions = audioCacheService != null && ((cacheState = audioCacheService.getState(url)) != CacheState.QUEUED &&
								cacheState != CacheState.DOWNLOADING && cacheState != CacheState.DOWNLOADED && cacheState != CacheState.PLAYING);

						if(offerDownloadOptions) {
							if(audioCacheService.getState(item.getUri()) != CacheState.STREAMING) {
								menu.add(CONTEXT_MENU_GROUP_ID_DOWNLOAD, adapterInfo.position, 0, R.string.audio_context_menu_download_and_play);
							}
							menu.add(CONTEXT_MENU_GROUP_ID_DOWNLOAD_ONLY, adapterInfo.position, 0, R.string.audio_context_menu_download);
						}
					}

					String url = item.getUri();
					// Cancel appears only while the uri is DOWNLOADING.
					if(audioCacheService != null && (audioCacheService.getState(url) == CacheState.DOWNLOADING
					)) {
						menu.add(CONTEXT_MENU_GROUP_ID_CANCEL_DOWNLOAD, adapterInfo.position, 0, R.string.audio_context_menu_cancel_download);
					}

					String url2 = item.getUri();
					CacheState cacheState;
					// Stream is offered unless the uri is STREAMING, DOWNLOADING, DOWNLOADED or
					// PLAYING, so a QUEUED item can still be streamed.
					offerDownloadOptions = audioCacheService != null && ((cacheState = audioCacheService.getState(url2)) != CacheState.STREAMING &&
							cacheState != CacheState.DOWNLOADING && cacheState != CacheState.DOWNLOADED && cacheState != CacheState.PLAYING);
					if(offerDownloadOptions) {
						menu.add(CONTEXT_MENU_GROUP_ID_STREAM, adapterInfo.position, 0, R.string.audio_context_menu_stream);
					}

					// A row is current only when the service is bound, holds this same playlist,
					// and the playlist's current index is this row.
					boolean isCurrentItem = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(selectedItem);

					if(isCurrentItem && audioService.isPlaying()) {
						menu.add(CONTEXT_MENU_GROUP_ID_PAUSE, adapterInfo.position, 0, R.string.audio_context_menu_pause);
					}

					// Stop needs the service playing or paused, and rewind needs a position above
					// 0. A non-current row offers rewind only when the cache holds a saved
					// position above 0.
					if(isCurrentItem && (audioService.isPlaying() || audioService.isPaused())) {
						menu.add(CONTEXT_MENU_GROUP_ID_STOP, adapterInfo.position, 0, R.string.audio_context_menu_stop);
						if(audioService != null && audioService.getPosition() > 0) {
							menu.add(CONTEXT_MENU_GROUP_ID_REWIND, adapterInfo.position, 0, R.string.audio_context_menu_rewind);
						}
					}
					else {
						if(audioCacheService.getSavedPosition(item.getUri()) > 0) {
							menu.add(CONTEXT_MENU_GROUP_ID_REWIND, adapterInfo.position, 0, R.string.audio_context_menu_rewind);
						}
					}
				}
				else {
					// This branch relies on the playlist's recorded player state rather than
					// asking the service whether it is playing.
					boolean isCurrentItem = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(selectedItem);
					PlayerState state = playlist.getState();

					// Play is offered for every row except the current one while it is Playing;
					// pause covers Playing and Preparing, and stop covers any state but Stopped.
					if(!isCurrentItem || state != PlayerState.Playing) {
						menu.add(CONTEXT_MENU_GROUP_ID_PLAY, adapterInfo.position, 0, R.string.audio_context_menu_play);
					}

					if(isCurrentItem) {
						if(state == PlayerState.Playing || state == PlayerState.Preparing) {
							menu.add(CONTEXT_MENU_GROUP_ID_PAUSE, adapterInfo.position, 0, R.string.audio_context_menu_pause);
						}
						if(state != PlayerState.Stopped) {
							menu.add(CONTEXT_MENU_GROUP_ID_STOP, adapterInfo.position, 0, R.string.audio_context_menu_stop);
						}
						if(audioService != null && audioService.getPosition() > 0) {
							menu.add(CONTEXT_MENU_GROUP_ID_REWIND, adapterInfo.position, 0, R.string.audio_context_menu_rewind);
						}
					}
					else {
						if(audioCacheService.getSavedPosition(item.getUri()) > 0) {
							menu.add(CONTEXT_MENU_GROUP_ID_REWIND, adapterInfo.position, 0, R.string.audio_context_menu_rewind);
						}
					}

					// Delete is offered only for items the cache reports as cached.
					if(item != null && audioCacheService.isCached(item.getUri())) {
						menu.add(CONTEXT_MENU_GROUP_ID_DELETE_DOWNLOAD, adapterInfo.position, 0, R.string.audio_context_menu_delete);
					}
				}
			}

			if(showShareItem) {
				menu.add(CONTEXT_MENU_GROUP_ID_SHARE, adapterInfo.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			case DIALOG_ABOUT:
				dialog = DialogFactory.create(this);
				break;
			case DIALOG_TRACK_INFO:
				LayoutInflater inflater = LayoutInflater.from(this);
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				dialog =
						new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new PlaybackOkListener(this)).setOnCancelListener(new PlaybackCancelListener(this)).create();
				break;
			case DIALOG_GETTING_TRACK_INFO:
				// Indeterminate, since the loaders started in onPrepareDialog report no progress;
				// cancelling is handled by LoadingCancelListener.
				ProgressDialog trackInfoDlg = new ProgressDialog(this);
				trackInfoDlg.setMessage(getString(R.string.getting_track_info));
				trackInfoDlg.setIndeterminate(true);
				trackInfoDlg.setOnCancelListener(new LoadingCancelListener(this));
				dialog = trackInfoDlg;
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_list_options_menu, menu);

		if(showShareMenu) {
			com.actionbarsherlock.view.MenuItem shareMenuItem = menu.findItem(R.id.share);
			if(shareMenuItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				// The share intent is set only once, when the menu is built.
				shareActionProvider.setShareIntent(createShareIntent());
			}
		}
		else {
			menu.removeItem(R.id.share);
		}

		ActionBarHelper.addMenuItems(inflater, menu, true);
		if(needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if(progressWhenReady) {
				showRefreshProgress();
			}
		}
		else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.onDestroy(this);
		super.onDestroy();

		AudioService owd = audioService;

		if(trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		trackInfoItem = null;
		audioService = null;

		if(backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long idNumber) {
		int trackIndex = position + listOffset;
		if(trackIndex >= 0) {
			Intent intent = new Intent(this, Podcast2444_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", trackIndex);
			Podcast2444_PlaylistManager.setCurrentPlaylist(playlist);
			startActivity(intent);
		}
		super.onListItemClick(listView, view, position, idNumber);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if(itemId == R.id.stop) {
			if(audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
		}
		else if(itemId == R.id.preferences) {
			startActivity(new Intent(this, PodcastPreferences.class));
		}
		else if(itemId == R.id.refresh) {
			saveListState();
			expandPlaylist();
		}
		else if(itemId == R.id.share) {
			startActivity(createShareIntent());
		}
		else if(itemId == R.id.shuffle_mode_on) {
			PlayOrder newMode = PlayOrder.SHUFFLE;
			setShuffleMode(newMode);
		}
		else if(itemId == R.id.shuffle_mode_off) {
			PlayOrder newMode = PlayOrder.SEQUENTIAL;
			setShuffleMode(newMode);
		}
		else if(itemId == R.id.repeat_mode_off) {
			if(playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
			}
			else {
				result = false;
			}
		}
		else if(itemId == R.id.repeat_mode_single) {
			if(playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			}
			else {
				result = false;
			}
		}
		else if(itemId == R.id.repeat_mode_all) {
			if(playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			}
			else {
				result = false;
			}
		}
		else if(itemId == R.id.goto_current_track) {
			// Opens the current track only when the service is playing this playlist and it has a
			// current index; otherwise a toast explains that there is none.
			if(playlist != null && audioService != null) {
				boolean playingFromPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				int position = playlist.getCurrentIndex();
				if(!playingFromPlaylist || position == -1) {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
				else {
					Intent intent = new Intent(this, Podcast2444_Episode.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("TRACK_INDEX", position);
					Podcast2444_PlaylistManager.setCurrentPlaylist(playlist);
					startActivity(intent);
				}
			}
			else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
		}
		else {
			result = false;
		}

		if(!result) {
			result = ActionBarHelper.handleOptionsItem(this, item);

			if(!result) {
				result = super.onOptionsItemSelected(item);
			}
		}

		return result;
	}

	@Override
	protected void onPause() {
		ActivityHelper.beforePause();
		ActivityHelper.onPause(this);
		super.onPause();
		saveListState();
		retainingConfiguration = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if(id == DIALOG_TRACK_INFO) {
			if(showingTrackInfo) {
				if(trackInfoView != null) {
					TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
					if(textView != null) {
						if(trackInfoTitle != null && trackInfoTitle.length() > 0) {
							textView.setText(trackInfoTitle);
						}
						else {
							textView.setText(getString(R.string.track_has_no_title));
						}
					}

					View heading = trackInfoView.findViewById(R.id.artist_heading);
					View horzLine = trackInfoView.findViewById(R.id.artist_line);
					textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if(trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if(heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if(horzLine != null) {
							horzLine.setVisibility(View.VISIBLE);
						}
						if(textView != null) {
							textView.setText(trackInfoArtist);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else {
						if(heading != null) {
							heading.setVisibility(View.GONE);
						}
						if(horzLine != null) {
							horzLine.setVisibility(View.GONE);
						}
						if(textView != null) {
							textView.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.album_heading);
					horzLine = trackInfoView.findViewById(R.id.album_line);
					textView = (TextView)trackInfoView.findViewById(R.id.album_text);
					if(trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if(heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if(horzLine != null) {
							horzLine.setVisibility(View.VISIBLE);
						}
						if(textView != null) {
							textView.setText(trackInfoAlbum);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else {
						if(heading != null) {
							heading.setVisibility(View.GONE);
						}
						if(horzLine != null) {
							horzLine.setVisibility(View.GONE);
						}
						if(textView != null) {
							textView.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.year_heading);
					horzLine = trackInfoView.findViewById(R.id.year_line);
					textView = (TextView)trackInfoView.findViewById(R.id.year_text);
					if(trackInfoYear != null && trackInfoYear.length() > 0) {
						if(heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if(horzLine != null) {
							horzLine.setVisibility(View.VISIBLE);
						}
						if(textView != null) {
							textView.setText(trackInfoYear);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else {
						if(heading != null) {
							heading.setVisibility(View.GONE);
						}
						if(horzLine != null) {
							horzLine.setVisibility(View.GONE);
						}
						if(textView != null) {
							textView.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.shoutcast_heading);
					horzLine = trackInfoView.findViewById(R.id.shoutcast_line);
					textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if(trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if(heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if(horzLine != null) {
							horzLine.setVisibility(View.VISIBLE);
						}
						if(textView != null) {
							textView.setText(trackInfoShoutcast);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else {
						if(heading != null) {
							heading.setVisibility(View.GONE);
						}
						if(horzLine != null) {
							horzLine.setVisibility(View.GONE);
						}
						if(textView != null) {
							textView.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.description_heading);
					horzLine = trackInfoView.findViewById(R.id.description_line);
					textView = (TextView)trackInfoView.findViewById(R.id.description_text);
					if(trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if(heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if(horzLine != null) {
							horzLine.setVisibility(View.VISIBLE);
						}
						if(textView != null) {
							textView.setText(trackInfoDescription);
							textView.setVisibility(View.VISIBLE);

							ScrollView sv = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if(sv != null) {
								// Posted so the Runnable runs after the scroll view has laid out
								// the new description text.
								sv.post(new Podcast2444TrackInfoScroller(this, sv));
							}
						}
					}
					else {
						if(heading != null) {
							heading.setVisibility(View.GONE);
						}
						if(horzLine != null) {
							horzLine.setVisibility(View.GONE);
						}
						if(textView != null) {
							textView.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		else if(id == DIALOG_GETTING_TRACK_INFO) {
			// Live items use StreamInfoTask, bundled assets use AssetLoadTask on an opened asset
			// file descriptor, and other items use RemoteInfoTask; each is stored in
			// trackInfoLoader so onDestroy can cancel it. With no saved item, an error toast task
			// is posted instead.
			AudioItem playlistItem = trackInfoItem;
			if(playlistItem != null) {
				if(playlistItem.getSource().isLive()) {
					trackInfoItem = playlistItem;
					TrackInfoCallback callback = new TrackInfoCallback(this, trackInfoItem);
					StreamInfoTask loadTask = new StreamInfoTask(callback);
					trackInfoLoader = loadTask;
					loadTask.execute(playlistItem.getUri());
				}
				else {
					trackInfoItem = playlistItem;
					TrackMetadataCallback callback = new TrackMetadataCallback(this, trackInfoItem);
					if(playlistItem.isAsset()) {
						AssetLoadTask assetTask = new AssetLoadTask(callback);
						trackInfoLoader = assetTask;
						try {
							String filename = playlistItem.getUri();
							String playlistFolder = playlist != null ? playlist.getFolder() : null;
							// With folder "pods" and file "ep1.mp3" the asset path is
							// "pods/ep1.mp3"; a null or empty folder uses the file name alone.
							String uri = playlistFolder != null && !"".equals(playlistFolder) ? playlistFolder + '/' + filename : filename;
							assetTask.execute(getAssets().openFd(uri));
						}
						catch(IOException e) {
							e.printStackTrace();

							trackInfoLoader = null;
							trackInfoItem = null;

							// If the asset cannot be opened, the loader and item are cleared and
							// the dialog task is posted to run after this callback, with the item
							// passed directly.
							if(handler != null) {
								handler.post(new ShowTrackDialogTask(this, playlistItem));
							}
						}
					}
					else {
						RemoteInfoTask remoteTask = new RemoteInfoTask(callback);
						trackInfoLoader = remoteTask;
						remoteTask.execute(playlistItem.getUri());
					}
				}
			}
			else {
				if(handler != null) {
					handler.post(new ToastErrorTask(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem goToCurrent = menu.findItem(R.id.goto_current_track);
		if(goToCurrent != null) {
			if(playlist != null && audioService != null) {
				boolean playingFromPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				int position = playlist.getCurrentIndex();
				goToCurrent.setVisible(playingFromPlaylist && position != -1);
			}
			else {
				goToCurrent.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(playlistExpandable) {
			ActivityHelper.onRestart();

			PlaylistStatus status = Podcast2444_PlaylistManager.readStatus(this);
			if(status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if(status == PlaylistStatus.SAVED) {
				loadPlaylist(24 * 60 * 60000/* one day in milliseconds */);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfiguration = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if(trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if(showingTrackInfo) {
			if(trackInfoView != null) {
				View scrivner = trackInfoView.findViewById(R.id.scrollview);
				if(scrivner != null) {
					trackInfoScrollY = scrivner.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityHelper.onStart(this);

		ActionBarHelper.applyTheme(getSupportActionBar(), theme);
		playerType = PodcastPreferences.getPlayMode(this);

		startAudioService();

		// The binding flag is set before bindService so the guard holds while the connection is
		// pending.
		if(!audioCacheBound && !audioCacheBinding) {
			audioCacheBinding = true;
			Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(intent, audioCacheConnection, Context.BIND_AUTO_CREATE);
		}

		if(audioCacheReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED");
			filter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED");
			filter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioCacheReceiver = new Podcast2444$AudioCacheServiceReceiver(this);
			if(audioCacheReceiver != null) {
				registerReceiver(audioCacheReceiver, filter);
			}
		}

		if(audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev128364.app179053.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Podcast2444$AudioServiceReceiver(this);
			if(audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if(setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			setRingtoneReceiver = new Podcast2444$SetRingtoneReceiver(this);
			if(setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}

		if(playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new Podcast2444$PlaylistManagerReceiver(this);
			if(playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if(playlistExpandable && !Podcast2444_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if(trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		if(audioServiceBound || audioServiceBinding) {
			// Unbinding also covers a bind that is still pending, which is why both flags are
			// checked.
			unbindService(audioServiceConnection);
			audioServiceBound = false;
			audioServiceBinding = false;
		}
		PodcastListAdapter adapter = (PodcastListAdapter)getListAdapter();
		if(adapter != null) {
			adapter.setCacheSource(null);
		}
		if(audioCacheBound || audioCacheBinding) {
			unbindService(audioCacheConnection);
			audioCacheBound = false;
			audioCacheBinding = false;
		}
		if(audioCacheReceiver != null) {
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		if(audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if(setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if(playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();

		ActivityHelper.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService owd = audioService;
	}


	//Audio service connection
	private ServiceConnection audioServiceConnection = new PlaybackServiceConnection(this);

	//Audio cache service connection
	private ServiceConnection audioCacheConnection = new CacheServiceConnection(this);



	//Progress reporter
	private PlayerCallbacks playerCallbacks = new PlayerCallbacks(new ProgressBlinker(this));
	/**
	 * A ProgressUpdater built around this activity, kept as a single instance in a package-visible
	 * field.
	 */
	Runnable progressUpdater = new ProgressUpdater(this);


	//====================================================
	//  Accessors for the helper classes
	//====================================================

	static String getTag() {
		// Fixed tag string for this screen.
		return "Podcast2444";
	}

	/**
	 * Needs podcast.audioService to be non-null, and the playlist too when the service is paused.
	 * && binds tighter than ||, so playback restarts at track 0 when the service is preparing, or
	 * when it is paused on a different playlist; this is the same test updateList applies.
	 */
	static void restorePlayback(Podcast2444 podcast) {
		if(podcast.audioService.isPreparing() || podcast.audioService.isPaused() && !podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist())) {
			podcast.playTrack(0);
		}
	}
}
