/*
 * Runs a list screen for an audio playlist whose play, pause, stop, skip and context-menu commands
 * go to a bound AudioService as intents, while the list adapter mirrors the activity's own
 * Playlist. The playlist is either built at once from resource arrays or, when expandable, loaded,
 * expanded and saved in the background by Radio6736_PlaylistManager, whose broadcasts reach the
 * receiver registered in onStart. onStart binds the player service and registers three receivers,
 * and onStop undoes each of them, so the two must stay paired. The audioService and
 * audioCacheService fields are never assigned here except for the clear in onDestroy, so most uses
 * test them for null first. Track details are fetched by a background task that the progress
 * dialog starts, and the results are kept in the trackInfo fields, which survive recreation
 * through the saved instance state.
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
import android.content.res.AssetFileDescriptor;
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

/*
 * Naive audio player activity.
 */
public class Radio6736 extends SherlockListActivity implements View.OnClickListener {
	private static boolean debugEnabled = true;

	/**
	 * Dialog id that onCreateDialog builds through DialogFactory. It is package-visible, so other
	 * classes in the package can pass it to showDialog.
	 */
	static final int ERROR_DLG = 0;

	/**
	 * Showing this dialog is how track info is requested: onPrepareDialog starts the fetch task
	 * whenever it is shown. The finished track info dialog uses the literal id 2.
	 */
	private static final int PROGRESS_DLG = 3;

	/**
	 * Static, so one instance serves every activity instance. onCreate passes its isListed answer
	 * for "list" to ActionBarHelper.setup.
	 */
	private static ThemeHelper adHelper = new ThemeHelper();

	/**
	 * -1 means "not resolved yet". onCreate fills it once from ActionBarHelper.getThemeId, and
	 * onStart and the share text reuse the value.
	 */
	int actionBarTheme = -1;

	/**
	 * Added to adapter positions to turn them into playlist indexes in onListItemClick and both
	 * context-menu methods. It is private and never assigned, so it stays 0, and row 3 maps to
	 * track 3.
	 */
	private int listOffset;

	/**
	 * When true, the next updateList call that finds a bound service may restart playback at track
	 * 0. updateList clears it, and onCreate resets it to false.
	 */
	boolean needsListRefresh;

	/**
	 * The list shown by the adapter and handed to the service. It stays null until onCreate builds
	 * it, or until another class in the package assigns it.
	 */
	Playlist playlist;
	
	/**
	 * True when the resource arrays describe a playlist that must be expanded. It selects
	 * load/expand/save through the playlist manager over an in-place build, and it is carried
	 * across recreation in the saved state.
	 */
	private boolean playlistExpandable;
	
	/**
	 * Set only while needRefreshAction holds, in onCreateOptionsMenu. showProgress and
	 * hideProgress swap its action view to and from a spinner.
	 */
	private MenuItem refreshMenuItem;
	
	private boolean needRefreshAction;
	
	/**
	 * Remembers a progress request that arrived before the refresh menu item existed.
	 * onCreateOptionsMenu replays it through showProgress.
	 */
	private boolean progressPending;

	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlaybackMode playbackMode = PlaybackMode.STREAM;

	/**
	 * One Toast reused by showToast, so a new status message replaces the text in place instead of
	 * queueing another toast.
	 */
	private Toast statusToast = null;

	private ImageButton playButton;

	private ImageButton pauseButton;

	/**
	 * Name of the shared preference file that holds the play order and repeat mode. The list
	 * position and track keys below go to the activity's own getPreferences file instead.
	 */
	static final String PREF_NAME = "com.mivorio.dev128364.app179053.AudioActivity";

	/**
	 * Keys written by savePlaybackState and read back by updateList to restore the list scroll.
	 */
	static final String LIST_INDEX_PREF = "listIndex";

	static final String LIST_TOP_PREF = "listTop";

	static final String PLAYER_STATE_PREF = "playerState";

	static final String CURRENT_TRACK_PREF = "currentTrack";

	static final String PLAYLIST_MODE_PREF = "PLAYLIST_MODE";

	static final String REPEAT_MODE_PREF = "REPEAT_MODE";
	
	private ImageButton stopButton;

	/**
	 * Last text given to setTrackTitle. It is saved as "StatusText" and reapplied to the title
	 * view in onCreate.
	 */
	String statusText;
	
	private View trackInfoView;
	
	/**
	 * When true, onPrepareDialog fills the track info dialog (id 2), and onCreate loads the
	 * playlist with a max age of 0.
	 */
	boolean showingTrackInfo;

	/**
	 * Scroll offset of the track info dialog, captured in onSaveInstanceState only while that
	 * dialog is showing, and restored in onCreate.
	 */
	int trackInfoScrollY;

	/**
	 * The track info strings are shown by onPrepareDialog. A null or empty one hides its heading,
	 * divider line and text view.
	 */
	String trackInfoTitle;

	String trackInfoAlbum;

	String trackInfoArtist;

	String trackInfoYear;

	String trackInfoShoutcast;

	String trackInfoDescription;

	/**
	 * Item whose info is being fetched. A non-null value in the saved state makes onCreate treat a
	 * fetch as in progress.
	 */
	AudioItem trackInfoItem;

	/**
	 * Running info task. onDestroy cancels it with interruption.
	 */
	TrackInfoTask trackInfoTask;

	PendingTask pendingTask;
	
	private TextView trackTitleView;

	private ImageView backgroundImage;
	
	/**
	 * Bound in onStart and in playTrack, and unbound in onStop whenever a bind was started.
	 */
	private ServiceConnection playerConnection = new Radio6736AudioConnection(this);
	
	private ServiceConnection cacheConnection = new PlayerCacheConnection(this);

	/**
	 * serviceBound and bindPending together keep onStart from binding twice. Either one being set
	 * makes onStop unbind, because bindService has been called in both cases.
	 */
	boolean serviceBound = false;

	private boolean bindPending = false;

	private Radio6736$AudioServiceReceiver audioReceiver;

	private Radio6736$SetRingtoneReceiver ringtoneReceiver;

	private Radio6736$PlaylistManagerReceiver playlistReceiver;

	/**
	 * These gate both the context-menu entries and their handlers. As initialised, only the share
	 * entry is offered.
	 */
	private boolean ringtoneAllowed = false;

	private boolean notificationAllowed = false;

	private boolean alarmAllowed = false;

	private boolean shareAllowed = true;
	
	/**
	 * Chooses between a ShareActionProvider on the share item and removing that item.
	 */
	private boolean shareHistoryEnabled = false;

	boolean showTimeOnBlink = false;

	AudioService audioService;

	boolean cacheBound;
	
	AudioCacheService audioCacheService;

	/**
	 * Cancelled and cleared in onStop.
	 */
	private Radio6736CacheRefreshTask infoTask;

	/**
	 * List scroll state captured in onSaveInstanceState, read back in onRestoreInstanceState, and
	 * applied once in onResume.
	 */
	private Parcelable listState;
	
	TextView timeCurrentView;

	SeekBar seekBar;
	
	/**
	 * True from onRetainNonConfigurationInstance until the next onPause.
	 */
	private boolean retainingInstance;
	
	/**
	 * Created without a Looper, so it posts to the thread that built the activity. onPrepareDialog
	 * uses it so result runnables run after that method returns.
	 */
	private final Handler handler = new Handler();

	/**
	 * Screen rotation recorded in onCreate. It stays -1 if no display is returned.
	 */
	private int displayRotation = -1;
	
	/**
	 * Builds the "listening to" sentence for one item. With a title, present details follow in
	 * brackets: title "Song", artist "A" and year "1999" give "Song (A, 1999)", and a URI label is
	 * then appended after a space. Without a title the URI is used, or an empty string. A null
	 * item formats the template with an empty string, so the result is never empty.
	 */
	private String describeItem(AudioItem item) {
		String text = "";
		if(item != null) {
			text = item.getTitle();
			// A missing title falls back to the URI, and no brackets or label are added on this
			// path.
			if(text == null || text.length() <= 0) {
				text = item.getUri();
				if(text != null && text.length() > 0) {
					text = item.getUri();
				} else {
					text = "";
				}
			} else {
				// Append any extra details in parentheses
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				// The bracket is opened only if at least one detail exists, and commas go only
				// between present details.
				if(hasArtist || hasAlbum || hasYear) {
					text = text + " (";
					if(hasArtist) {
						text = text + artist;
						if(hasAlbum) {
							text = text + ", " + album;
						}
						if(hasYear) {
							text = text + ", " + year;
						}
					} else if(hasAlbum) {
						text = text + album;
						if(hasYear) {
							text = text + ", " + year;
						}
					} else if(hasYear) {
						text = text + year;
					}
						
					text = text + ")";
				}
				// A labelled URI is shown as well as the title, separated by one space.
				if(item.hasUriLabel()) {
					if(text.length() > 0) {
						text = text + " ";
					}
					text = text + item.getUri();
				}
			}
		}
		return getString(R.string.listening_to, text);
	}

	/**
	 * Checks in order that external storage is mounted, a playlist exists, the index is valid, the
	 * item is not live, and, for ringtones only, that the device has telephony. Only then does it
	 * start SetRingtoneService with the item, the folder and the type. Each failed check shows its
	 * own long toast. The service's RINGTONE_SET and ERROR broadcasts match the filter that
	 * ringtoneReceiver registers in onStart.
	 */
	private void setItemAsSound(int position, int type) {
		// Make sure we can write to storage
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if(playlist != null) {
				AudioItem selectedItem = null;
				if(playlist.isValidIndex(position)) {
					selectedItem = playlist.getItem(position);
				}
				if(selectedItem != null) {
					if(selectedItem.getSource().isLive()) {
						// A live stream cannot be stored as a sound. getSoundTypeName throws for
						// any type other than the three RingtoneManager constants that the callers
						// pass.
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream,getSoundTypeName(type)), Toast.LENGTH_LONG).show();
					} else if(!isPhoneAvailable() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_ITEM", selectedItem);
						intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,getSoundTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Start the intent service that loads the playlist in a background thread.
	 * Receipt of PLAYLIST_LOADED, PLAYLIST_NOT_LOADED, and ERROR notifications
	 * will be handled by the playlist manager receiver.
	 * 
	 * @param maxAge the maximum age of the saved playlist, in milliseconds
	 */
	private void loadPlaylist(long maxAge) {
		// Ask the playlist manager to load the playlist from its JSON file.
		Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.action.LOAD", null, this, Radio6736_PlaylistManager.class);
		// The same JSON file name is used by expandPlaylist and savePlaylist, so loading reads
		// what they write. maxAge travels along as an extra to the manager.
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio6736_playlist.json");
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/* Update the current list of audio items.
	 * 
	 * @param listView the ListView whose selection is to be set
	 */
	void updateList(ListView listView) {
		// Installs the adapter on the first call and afterwards swaps in the current playlist. It
		// then restores the saved scroll position, which defaults to row 0 with offset 0 on a
		// first run. A pending refresh with a bound service can restart playback at this list's
		// first track.
		if(listView != null) {
			if(getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio6736));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if(adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// Uses the activity-private preferences written by savePlaybackState, not the
			// PREF_NAME file.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if(prefs != null) {
				int listIndex = prefs.getInt(LIST_INDEX_PREF, 0);
				int listTop = prefs.getInt(LIST_TOP_PREF, 0);
				// Scrolls the activity's own list view rather than the listView argument.
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			if(needsListRefresh && playlist != null && audioService != null) {
				boolean sameList = playlist.isSamePlaylist(audioService.getPlaylist());
				// Example: the service is playing a track from another playlist, so hasTrack() is
				// true and sameList is false, and playTrack(0) switches it to this list's first
				// track.
				if(audioService.isWaitingForPlaylist() || (audioService.hasTrack() && !sameList)) {
					playTrack(0);
				}
				// The flag is cleared only inside this branch, so while the service is unbound it
				// stays set for a later call.
				needsListRefresh = false;
			}
		}
	}
	
	/**
	 * Applies the order both to this playlist and to the service's playlist, which may be a
	 * different object. It then stores the enum name under PLAYLIST_MODE_PREF with a synchronous
	 * commit. Menu callers pass null, so no toast is shown for them.
	 */
	private void setPlaylistMode(PlayOrder playlistMode, String toastMessage) {
		// Set the playlist mode on our playlist and on the currently playing playlist (if any), and remember it for the next one.
		if(playlist != null) {
			playlist.setPlayOrder(playlistMode);
		}
		Playlist audioPlaylist = null;
		if(audioService != null) {
			audioPlaylist = audioService.getPlaylist();
		}
		if(audioPlaylist != null) {
			audioPlaylist.setPlayOrder(playlistMode);
		}

		SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putString(PLAYLIST_MODE_PREF, playlistMode.name());
				editor.commit();
			}
		}

		// Display the toast
		if(toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Sets the repeat mode on the service first and then on the local playlist, and persists the
	 * enum name. Each step is skipped when its target is null.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
		// Set the repeat mode on the audio service and our current playlist (if any), and remember it for the next one.
		if(audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if(playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		
		SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putString(REPEAT_MODE_PREF, repeatMode.name());
				editor.commit();
			}
		}

		// Display the toast
		if(toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Creates the reused toast on first use with empty text and then sets the message, so quick
	 * successive messages overwrite one toast. Null or empty messages are ignored.
	 */
	private void showToast(String message) {
		// Display the toast
		if(message != null && message.length() > 0) {
			if(statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if(statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/**
	 * Exactly one of play and pause ends up visible: pause shows only when enable is true and the
	 * service holds this playlist. Callers pass audioService.isPlaying(). Both views are looked up
	 * lazily and cached.
	 */
	void updatePlayPauseButtons(boolean enable) {
		// Update the play/pause button state based on the playback state
		boolean playing = false;

		if(enable && isPlayingThisPlaylist()) {
			playing = true;
		}

		if(playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if(playButton != null) {
			if(playing) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if(pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if(pauseButton != null) {
			if(playing) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Expects updateList to have installed the adapter, because the item is read through
	 * getListAdapter(). It moves the playlist cursor, hands the playlist to the service with
	 * player type 3 and autostart off, then sends the play action with TRACK_INDEX. If the service
	 * is not bound yet, the same intent is used to bind it.
	 */
	void playTrack(int trackIndex) {
		if(playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		
		AudioItem item = (AudioItem)getListAdapter().getItem(trackIndex);
		if(item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			
			audioService.setPlayerType(3);
			audioService.setAutoStart(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", trackIndex);
			startService(intent);
			
			// updateNowPlaying sets the title only while this field is null, so clearing it makes
			// the next refresh show the new track's title.
			trackTitleView = null;

			// While a bind is pending, the connection callback takes over. When already bound, the
			// display is refreshed at once.
			if(!serviceBound){
				bindPending = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateNowPlaying();
			}
		}
	}

	/**
	 * Hand a newly loaded playlist to the audio service, keeping the
	 * current track selected if the service is already playing it.
	 */
	final void updateServicePlaylist(Playlist newPlaylist) {
		// If the service holds neither the current nor the new playlist, nothing changes. If it
		// holds the new one but not the current one, the track position is carried over before the
		// new playlist is installed. When the service has a playlist, its player state is always
		// copied into the new playlist. With no service playlist, the new playlist is installed
		// without any state.
		if(audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if(servicePlaylist != null) {
				Playlist.ensureInitialized();
				if(!servicePlaylist.isSamePlaylist(playlist)) {
					if(!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					// The service index is reused only while it still points at the item actually
					// playing. Example: index 4 now holds a different item, so the playing item is
					// searched for in the new list, first as an item and then by URI. If it is
					// found at 7, the new cursor becomes 7; -1 fails isValidIndex and leaves the
					// cursor unchanged.
					if(trackIndex == -1 || !AudioItem.areEqual(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if(currentItem != null) {
							trackIndex = newPlaylist.indexOf(currentItem);
							if(trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							trackIndex = -1;
						}
					}
					if(newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.setPlayerType(3);
		}
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty, and the file at the cache
	 * path exists. The existence check touches the file system on the calling thread.
	 */
	final boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getPath(uri)).exists();
	}
	
	/**
	 * Looks the time view up lazily. The text is silently dropped when the layout has no such
	 * view.
	 */
	void setTimeText(String timeText) {
		if(timeCurrentView == null) {
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}
		if(timeCurrentView != null) {
			timeCurrentView.setText(timeText);
		}
	}

	/**
	 * Puts the seek bar back to 0 and the clock back to "0:00". The bar is looked up lazily like
	 * the other cached views.
	 */
	final void resetProgress() {
		if(seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if(seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeText("0:00");
	}

	/**
	 * Starts progressTimer, which wraps PlayerBlinkRunnable.
	 */
	final void startBlinking() {
		if(progressTimer != null) {
			progressTimer.start();
		}
	}

	/**
	 * Does nothing until the time view has been looked up. After stopping, it forces the time view
	 * visible.
	 */
	final void stopBlinking() {
		if(progressTimer != null && timeCurrentView != null) {
			progressTimer.stop();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Maps the three RingtoneManager types to display names and throws IllegalArgumentException
	 * for any other value.
	 */
	private String getSoundTypeName(int soundType) {
		switch(soundType) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);
		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.alarm_sound);
		default:
			throw new IllegalArgumentException("Invalid type: " + soundType);
		}
	}

	/**
	 * Stores the text even when the view is missing, so the saved state still holds it.
	 */
	void setTrackTitle(String trackTitle) {
		statusText = trackTitle;
		if(trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if(trackTitleView != null) {
			trackTitleView.setText(trackTitle);
		}
	}

	/**
	 * Start the intent service that expands the playlist in a background thread.
	 * Receipt of PLAYLIST_EXPANDED and ERROR notifications
	 * will be handled by the playlist manager receiver.
	 */
	final void expandPlaylist() {
		// Hand a fresh playlist to the playlist manager to be expanded.
		Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio6736_PlaylistManager.class);
		PlaylistExpander expander = new PlaylistExpander(this);
		Playlist newPlaylist = expander.setPath("Radio6736/radio_playlist_179053_128364_6736").setAdvanceMode(AdvanceMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwnerClass(getClass().getName()).build();
		if(newPlaylist != null) {
			Radio6736_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", R.array.Radio6736_track_files);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio6736_track_titles);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio6736_track_descriptions);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio6736_track_types);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio6736_playlist.json");
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	/**
	 * Prefers the activity's playlist, then the service's order, and falls back to SEQUENTIAL when
	 * neither exists.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder playlistMode = null;
		if(playlistMode == null) {
			if(playlist != null) {
				playlistMode = playlist.getPlayOrder();
			} else if(audioService != null) {
				playlistMode = audioService.getPlayOrder();
			} else {
				playlistMode = PlayOrder.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	/**
	 * Records the first visible row and the pixel offset of its top, which is negative when the
	 * row is partly scrolled off. Example: row 5 scrolled 20 px up gives index 5 and top -20,
	 * which setSelectionFromTop restores. The player state and current index are written only when
	 * a playlist exists.
	 */
	private void savePlaybackState() {
		// Get the list position information
		int listIndex = getListView().getFirstVisiblePosition();
		View listItemView = getListView().getChildAt(0); 
		int listTop = 0;
		if(listItemView != null) { 
			listTop = listItemView.getTop();
		}
		
		// Save the list position information and current track.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putInt(LIST_INDEX_PREF, listIndex);
				editor.putInt(LIST_TOP_PREF, listTop);
				if(playlist != null) {
					editor.putString(PLAYER_STATE_PREF, playlist.getState().name());
					editor.putInt(CURRENT_TRACK_PREF, playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True whenever the service holds this playlist, whether or not audio is actually playing.
	 */
	final boolean isPlayingThisPlaylist() {
		// If the main playlist is playing, return true
		return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
	}
	
	/**
	 * A null TelephonyManager counts as a phone. Only PHONE_TYPE_NONE counts as no phone.
	 */
	private boolean isPhoneAvailable() {
		TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return telManager == null || telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ActivityHelper sees the back press before the default handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Message priority: first the service's now-playing text (unless it equals the no_track
	 * string), plus any URI label; otherwise the description of this playlist's current item;
	 * otherwise the app name. If the service has a track but yields empty text, the playlist
	 * branch is skipped and the app name is used.
	 */
	private Intent createShareIntent() {
		String message = "";
		if(audioService != null && audioService.hasTrack()) {
			String title = audioService.getNowPlayingText();
			if(title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				message = getString(R.string.listening_to, title);
			}
			AudioItem nextTrack = audioService.getCurrentItem();
			if(nextTrack != null && nextTrack.hasUriLabel()) {
				if(message.length() > 0) {
					message = message + " ";
				}
				message = message + nextTrack.getUri();
			}
		} else if(playlist != null && playlist.getCurrentIndex() != -1) {
			message = describeItem(playlist.getCurrentItem());
		}
		
		if(message.length() == 0) {
			message = getString(R.string.listening_to, ActionBarHelper.getAppName(this, actionBarTheme));
		}
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		return intent;
	}
	
	/**
	 * Play resumes at the playlist cursor, or at 0 without a playlist. Pause and stop need a bound
	 * service. Previous and next go to the service when it holds this playlist; otherwise only the
	 * local cursor moves and the rows are redrawn. Shuffle turns any order other than SEQUENTIAL
	 * back into SEQUENTIAL. Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and then OFF again.
	 */
	@Override
	public void onClick(View view) {
		if(view != null) {
			int viewId = view.getId();
			if (viewId == R.id.play) {
				if(audioService != null) {
					audioService.setPlaylist(playlist);
					
					audioService.setPlayerType(3);
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
			} else if (viewId == R.id.pause) {
				if(audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (viewId == R.id.stop) {
				if(audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (viewId == R.id.prev) {
				// Action depends on if our playlist is the current playlist.
				if(isPlayingThisPlaylist()) {
					// isPlayingThisPlaylist has already checked that audioService is non-null.
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else if(playlist != null) {
					playlist.previous();
					BaseAdapter audioListAdapter = (BaseAdapter) getListAdapter();
					if(audioListAdapter != null) {
						audioListAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.next) {
				// Action depends on if our playlist is the current playlist.
				if(isPlayingThisPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if(playlist != null) {
					playlist.advance(AdvanceTrigger.MANUAL);
					BaseAdapter audioListAdapter = (BaseAdapter) getListAdapter();
					if(audioListAdapter != null) {
						audioListAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.indicator_shuffle_box) {
				// Set shuffle mode (Action is independent of whether our playlist is the current one.)
				// If current mode is sequential, set it to shuffle mode.  Otherwise set it to sequential mode.
				PlayOrder playlistMode = getPlaylistMode();
				if(playlistMode == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, "Shuffle is on.");
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");
				}
			} else if (viewId == R.id.indicator_repeat_box) {
				// Switch repeat mode (Action is independent of whether our playlist is the current one.)
				RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
				switch(repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	/**
	 * The item id carries the adapter position and the group id carries the action, matching how
	 * onCreateContextMenu adds its entries. listOffset is added back to get the playlist index.
	 * Unknown groups and the id -1 fall through to super.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean consumed = false;
		int position = item.getItemId();
		if(position != -1) {
			consumed = true;
			position += listOffset;
			switch (item.getGroupId()) {
			case 1: // Set as ringtone
				if(ringtoneAllowed) {
					setItemAsSound(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2: // Set as notification sound
				if(notificationAllowed) {
					setItemAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3: // Set as alarm sound
				if(alarmAllowed) {
					setItemAsSound(position, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:	// Share
				if(shareAllowed) {
					Intent intent = null;
					if(playlist != null) {
						AudioItem selectedItem = playlist.getItem(position);
						if(selectedItem != null) {
							String message = describeItem(selectedItem);
							if(message.length() == 0) {
								message = getString(R.string.listening_to, ActionBarHelper.getAppName(this, actionBarTheme));
							}
							
							intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if(intent != null) {
						startActivity(intent);
					}
				}
				break;
			// Stores the item and shows the progress dialog. onPrepareDialog then starts the
			// matching fetch task.
			case 6: // Track info
				if(playlist != null) {
					AudioItem trackInfoItem = playlist.getItem(position);
					if(trackInfoItem != null) {
						this.trackInfoItem = trackInfoItem;
						showDialog(PROGRESS_DLG);
					}
				}
				break;
			// Only cacheable, non-live items are downloaded. A bound cache service is called
			// directly; otherwise a DOWNLOAD intent with FROM_URI and AUTOPLAY starts it. The last
			// download argument matches the AUTOPLAY extra.
			case 11: // Download to cache (autoplay)
				if(playlist != null) {
					AudioItem selectedItem = playlist.getItem(position);
					if(selectedItem != null && selectedItem.isCacheable() && !selectedItem.getSource().isLive()) {
						if(audioCacheService != null) {
							audioCacheService.download(selectedItem.getUri(), false, true);
						} else {
							Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", selectedItem.getUri());
							intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
			case 12: // Download to cache (no autoplay)
				if(playlist != null) {
					AudioItem selectedItem = playlist.getItem(position);
					if(selectedItem != null && selectedItem.isCacheable() && !selectedItem.getSource().isLive()) {
						if(audioCacheService != null) {
							audioCacheService.download(selectedItem.getUri(), false, false);
						} else {
							Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", selectedItem.getUri());
							intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			// A download can be cancelled only through a bound cache service; without one, nothing
			// happens.
			case 13: // Cancel download
				if(playlist != null && audioCacheService != null) {
					AudioItem selectedItem = playlist.getItem(position);
					if(selectedItem != null) {
						audioCacheService.cancelDownload(selectedItem.getUri());
					}
				}
				break;
			// Groups 14 and 15 both start the chosen track.
			case 14: // Play
				playTrack(position);
				break;
			case 15:
				playTrack(position);
				break;
			// Pause and stop act only on the row that is the service's current track in this
			// playlist. Any other row is ignored.
			case 16: // Pause
				if(audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
					audioService.setPlayerType(3);
					audioService.setAutoStart(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;
			case 17: // Stop
				if(audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
					audioService.setPlayerType(3);
					audioService.setAutoStart(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;
			// For the row now playing, the service seeks to 0 and any saved cache position is
			// cleared. For other rows, only the saved position is cleared, and only when the cache
			// service is bound. The rows are redrawn so the positions update.
			case 18: // Reset playback position to beginning
				if(audioService != null && playlist != null) {
					boolean updateList = false;
					if(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						audioService.setPlayerType(3);
						audioService.setAutoStart(false);
						audioService.seekTo(0);
						if(audioCacheService != null) {
							audioCacheService.setSavedPosition(playlist.getItemUri(position), 0);
						}
						updateList = true;
					} else if(audioCacheService != null) {
						audioCacheService.setSavedPosition(playlist.getItemUri(position), 0);
						updateList = true;
					}
					if(updateList) {
						BaseAdapter audioListAdapter = (BaseAdapter) getListAdapter();
						if( audioListAdapter != null) {
							audioListAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// Deletes the cached file directly when the cache service is bound, and otherwise
			// through a DELETE intent.
			case 19: // Delete download
				if(playlist != null) {
					AudioItem selectedItem = playlist.getItem(position);
					if(selectedItem != null) {
						if(audioCacheService != null) {
							audioCacheService.deleteCachedFile(selectedItem.getUri());
						} else {
							Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", selectedItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				consumed = super.onContextItemSelected(item);
			}
		} else {
			consumed = super.onContextItemSelected(item);
		}
		return consumed;
	}

	/**
	 * Inflates the layout and controls and wires play, pause and stop to onClick. It applies the
	 * theme and background and restores saved UI state. It then obtains the playlist: when the
	 * manager is idle, an expandable list is loaded from JSON and any other list is built from
	 * resources at once. When the manager is busy, its broadcast supplies the playlist later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate the main content.
		setContentView(R.layout.audio_list);

		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.radio_controls);
			// -1 equals View.NO_ID, so the inflated controls keep the id from their own layout.
			stub.setInflatedId(-1);
			View musicControlsView = stub.inflate();
			if (musicControlsView == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView trackTitleView = (TextView)musicControlsView.findViewById(R.id.track_title);
				if (trackTitleView != null) {
					// Set the title color.
					try {
						String color = "#bebebe";
						// A parse failure is ignored and the title keeps its layout colour.
						trackTitleView.setTextColor(ColorParser.parseHexColor(color));
					} catch(IllegalArgumentException ex) {
					}
				}
			}
		}
		

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if(playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if(pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton)findViewById(R.id.stop);
		}
		if(stopButton != null) {
			stopButton.setOnClickListener(this);
		}
		
		if(actionBarTheme == -1) {
			actionBarTheme = ActionBarHelper.getThemeId(this);
		}
		
		// Initialize our action bar

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			ActionBarHelper.setup(actionBar, false, adHelper.isListed(this, "list"));
	
			ActionBarHelper.applyTheme(actionBar, actionBarTheme);
		}

		ListView listView = this.getListView();
		registerForContextMenu(listView);
		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if(backgroundImage != null) {

		    ImageLoader.load(backgroundImage, getResources(), R.drawable.radio6736_background_image);
		}
		View backgroundFrosting = findViewById(R.id.background_frosting);
		if(backgroundFrosting != null) {
			// ARGB colour with alpha 0x7F, laid over the background image.
			backgroundFrosting.setBackgroundColor(0x7F333333);
		}
		
		boolean showOverlay = false;
		// Restores the track info fields, the status title and the refresh/progress flags written
		// by onSaveInstanceState.
		if(savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			if(trackInfoItem != null) {
				showOverlay = true;
			}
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
			
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
			
		}
		
		needsListRefresh = false;
		
		if(!Radio6736_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio6736_track_types, R.array.Radio6736_track_files);
			if(playlistExpandable) {
				needRefreshAction = true;
				// Passes 0 instead of one day (86,400,000 ms) when track info was showing or being
				// fetched.
				loadPlaylist(showingTrackInfo || showOverlay ? 0L : DateUtils.DAY_IN_MILLIS);
			} else {
				PlaylistExpander expander = new PlaylistExpander(this);
				playlist = expander.setPath("Radio6736/radio_playlist_179053_128364_6736").setResources(
						this, R.array.Radio6736_track_files, R.array.Radio6736_track_titles, R.array.Radio6736_track_descriptions, R.array.Radio6736_track_types).setAdvanceMode(AdvanceMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwnerClass(getClass().getName()).build();
				// A non-expandable list is ready at once, so the adapter is installed here instead
				// of waiting for a broadcast.
				updateList(listView);
			}
		} else {
			// The playlist manager is already busy; its receiver will pick up
			// the playlist when it's done.
			if(savedInstanceState == null) {
				// Expandability is computed only on a fresh start. After recreation, the restored
				// flags are kept.
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio6736_track_types, R.array.Radio6736_track_files);
				if(playlistExpandable) {
					needRefreshAction = true;
				}
			}
			// Restores the spinner when an expansion is still running.
			if(Radio6736_PlaylistManager.isExpanding(this)) {
				showProgress();
			}
		}

		// Android needs to know the desired playback stream type
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Recorded once; it is not refreshed on later rotations.
		ActivityHelper.onCreate(this);
		AdHelper.init(this);
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if(display != null) {
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast relies on the list being registered for context menus in onCreate. The menu
		// item id is the raw adapter position, and the offset is added again on selection.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + listOffset;
		// If the track at the requested position is selectable add context menu items
		if(playlist != null && playlist.isValidIndex(position)) {
			AudioItem selectedItem = playlist.getItem(position);
			if(selectedItem != null) {
				menu.setHeaderTitle(selectedItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry also needs telephony, matching the check in setItemAsSound.
			if(ringtoneAllowed && isPhoneAvailable()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if(notificationAllowed) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if(alarmAllowed) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if(shareAllowed) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are created once per id and then reused, so trackInfoView is inflated
		// once and onPrepareDialog refreshes its content on every show.
		Dialog dialog = null;
		switch (id) {
		case ERROR_DLG:
			dialog = DialogFactory.create(this);
			break;

		case 2: // Track info
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new Radio6736TrackInfoClose(this))
			.setOnCancelListener(new Radio6736TrackInfoCancel(this))
			.create();
			break;

		case PROGRESS_DLG:
			ProgressDialog progDialog = new ProgressDialog(this);
			dialog = progDialog;
			progDialog.setMessage(getString(R.string.getting_track_info));
			progDialog.setIndeterminate(true);
			progDialog.setOnCancelListener(new PlayerCancelTaskOnCancel(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share provider receives an intent built now, so it describes the track playing when
		// the menu was created. Without the refresh action, the refresh item is removed and its
		// field cleared, so showProgress then only records a pending request.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		if(shareHistoryEnabled) {
			// Set up the ShareActionProvider
			MenuItem shareItem = menu.findItem(R.id.share);
			if(shareItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
				shareProvider.setShareHistoryFileName("share_history.xml");
				shareProvider.setShareIntent(createShareIntent());
			}
		} else {
			menu.removeItem(R.id.share);
		}

		ActionBarHelper.addMenuItems(inflater, menu, false);

		if(needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			// Replays a spinner request that came in before this menu existed.
			if(progressPending) {
				showProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Cancels the info task with interruption, drops the service and item references, and
		// clears both drawables of the background image.
		ActivityHelper.onDestroy(this);
		super.onDestroy();
		// Clean up all the interesting objects we've been keeping references
		// to.
		AudioService oldService = audioService;
		if(trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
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
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Adds the offset and ignores any resulting negative position before playing the row.
		int trackPosition = position + listOffset;
		if(trackPosition >= 0) {
			playTrack(trackPosition);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if(audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			consumed = true;
			break;
		case R.id.refresh:
			// Saves the scroll and playback state first, so the list can be restored after the
			// expanded playlist arrives.
			savePlaybackState();
			expandPlaylist();
			consumed = true;
			break;
		case R.id.share:
			Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
			consumed = true;
			break;
		// The shuffle items leave consumed false, so ActionBarHelper and super also see the item.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;
		// The repeat items are consumed only when a playlist exists; otherwise they fall through
		// to the helpers.
		case R.id.repeat_mode_off:
			if(playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				consumed = true;
			}
			break;
		case R.id.repeat_mode_single:
			if(playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				consumed = true;
			}
			break;
		case R.id.repeat_mode_all:
			if(playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				consumed = true;
			}
			break;
		// In every case this shows the no_current_track toast and consumes the item.
		case R.id.goto_current_track:
			if(playlist != null) {
				AudioService currentService = audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			consumed = true;
			break;
		}
		return consumed || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		ActivityHelper.beforePause();
		ActivityHelper.onPause(this);
		super.onPause();
		// Saves on every pause, so updateList can restore the scroll when the list is shown again.
		savePlaybackState();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Id 2 is the track info dialog. It is filled only when showingTrackInfo is set and the
		// view has been inflated. Each optional field hides its heading, divider and text when it
		// is empty.
		if(id == 2) {
			if(showingTrackInfo && trackInfoView != null) {
				TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleTextView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleTextView.setText(trackInfoTitle);
					} else {
						titleTextView.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
				View artistLineView = trackInfoView.findViewById(R.id.artist_line);
				TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if(artistHeadingView != null) {
						artistHeadingView.setVisibility(View.VISIBLE);
					}
					if(artistLineView != null) {
						artistLineView.setVisibility(View.VISIBLE);
					}
					if(artistTextView != null) {
						artistTextView.setText(trackInfoArtist);
						artistTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if(artistHeadingView != null) {
						artistHeadingView.setVisibility(View.GONE);
					}
					if(artistLineView != null) {
						artistLineView.setVisibility(View.GONE);
					}
					if(artistTextView != null) {
						artistTextView.setVisibility(View.GONE);
					}
				}

				View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
				View albumLineView = trackInfoView.findViewById(R.id.album_line);
				TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if(albumHeadingView != null) {
						albumHeadingView.setVisibility(View.VISIBLE);
					}
					if(albumLineView != null) {
						albumLineView.setVisibility(View.VISIBLE);
					}
					if(albumTextView != null) {
						albumTextView.setText(trackInfoAlbum);
						albumTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if(albumHeadingView != null) {
						albumHeadingView.setVisibility(View.GONE);
					}
					if(albumLineView != null) {
						albumLineView.setVisibility(View.GONE);
					}
					if(albumTextView != null) {
						albumTextView.setVisibility(View.GONE);
					}
				}

				View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
				View yearLineView = trackInfoView.findViewById(R.id.year_line);
				TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if(yearHeadingView != null) {
						yearHeadingView.setVisibility(View.VISIBLE);
					}
					if(yearLineView != null) {
						yearLineView.setVisibility(View.VISIBLE);
					}
					if(yearTextView != null) {
						yearTextView.setText(trackInfoYear);
						yearTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if(yearHeadingView != null) {
						yearHeadingView.setVisibility(View.GONE);
					}
					if(yearLineView != null) {
						yearLineView.setVisibility(View.GONE);
					}
					if(yearTextView != null) {
						yearTextView.setVisibility(View.GONE);
					}
				}

				View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if(shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					}
					if(shoutcastLineView != null) {
						shoutcastLineView.setVisibility(View.VISIBLE);
					}
					if(shoutcastTextView != null) {
						shoutcastTextView.setText(trackInfoShoutcast);
						shoutcastTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if(shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.GONE);
					}
					if(shoutcastLineView != null) {
						shoutcastLineView.setVisibility(View.GONE);
					}
					if(shoutcastTextView != null) {
						shoutcastTextView.setVisibility(View.GONE);
					}
				}

				View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if(descriptionHeadingView != null) {
						descriptionHeadingView.setVisibility(View.VISIBLE);
					}
					if(descriptionLineView != null) {
						descriptionLineView.setVisibility(View.VISIBLE);
					}
					if(descriptionTextView != null) {
						descriptionTextView.setText(trackInfoDescription);
						descriptionTextView.setVisibility(View.VISIBLE);
		
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if(scrollView != null) {
							// Posting delays the scroll restore until the dialog has laid out its
							// content.
							scrollView.post(new PlayerScrollToPositionRunnable(this, scrollView));
						}
					}
				} else {
					if(descriptionHeadingView != null) {
						descriptionHeadingView.setVisibility(View.GONE);
					}
					if(descriptionLineView != null) {
						descriptionLineView.setVisibility(View.GONE);
					}
					if(descriptionTextView != null) {
						descriptionTextView.setVisibility(View.GONE);
					}
				}
			}
		} else if(id == PROGRESS_DLG) {
			AudioItem item = trackInfoItem;
			if(item != null) {
				boolean resourceNotOnDisk = item.getSource().isLive();
				if(resourceNotOnDisk) {
					// Read the info from the live stream.
					trackInfoItem = item;
					StreamInfoCallback callback = new StreamInfoCallback(this, item);
					StreamInfoTask streamInfoTask = new StreamInfoTask(callback);
					trackInfoTask = streamInfoTask;
					streamInfoTask.execute(new String[] { item.getUri() });
				} else {
					trackInfoItem = item;
					PlayerTrackInfoCallback callback = new PlayerTrackInfoCallback(this, item);
					if(item.isAsset()) {
						AssetLoadTask assetLoadTask = new AssetLoadTask(callback);
						trackInfoTask = assetLoadTask;
						try {
							String trackName = item.getUri();
							String parentFolder = playlist != null ? playlist.getFolder() : null;
							String trackPath = null;
							// Example: folder "music" and URI "a.mp3" give "music/a.mp3". A null
							// or empty folder uses "a.mp3" alone.
							if(parentFolder != null && !"".equals(parentFolder)) {
								trackPath = parentFolder + "/" + trackName;
							} else {
								trackPath = trackName;
							}
							// openFd throws an IOException subclass for assets it cannot open,
							// such as compressed ones. The catch clears the task and item and
							// posts the result runnable for the item.
							assetLoadTask.execute(new AssetFileDescriptor[] { getAssets().openFd(trackPath) });
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if(handler != null) {
								handler.post(new PlayerShowTrackInfoRunnable(this, item));
							}
						}
					} else {
						RemoteInfoTask remoteLoadTask = new RemoteInfoTask(callback);
						trackInfoTask = remoteLoadTask;
						remoteLoadTask.execute(new String[] { item.getUri() });
					}
				}
			} else {
				if(handler != null) {
					handler.post(new PlayerShowTrackInfoErrorRunnable(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Only expandable playlists are revisited. A status of EXPANDED triggers a fresh expansion,
	 * SAVED reloads with a one-day max age, and any other status does nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(playlistExpandable) {
			ActivityHelper.onRestart();
			PlaylistStatus playlistStatus = Radio6736_PlaylistManager.readStatus(this);
			if(playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if(playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onStart, so the stored state is applied later, in onResume.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
			
		// The state is applied once and then dropped, so later resumes keep the user's scroll.
		if (listState != null) {
			// Restore the list position
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks a configuration change in progress. onPause clears the flag.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Also kept in the field, so onResume reapplies it if the activity is not destroyed.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if(trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the dialog only while it is showing. Otherwise the last
		// stored value is not written.
		if(showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if(scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		// Save the progress and refresh action state so they survive a configuration change.
		outState.putBoolean("StartProgressWhenActionReady", progressPending);

		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds AudioService with the START action and player type 3 unless a bind exists or is
	 * pending. It then registers the service, ringtone and playlist-manager receivers, each only
	 * when its field is null; onStop nulls them, so each start/stop pair registers once. Finally
	 * it refreshes the display, which stays unchanged until the service is bound.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityHelper.onStart(this);

		ActionBarHelper.applyTheme(getSupportActionBar(), actionBarTheme);
				
		playbackMode = PodcastPreferences.getPlayMode(this);

		if (!serviceBound && !bindPending) {
			bindPending = true;
			Intent intent = new Intent("com.mivorio.dev128364.app179053.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 3);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioReceiver == null) {
			IntentFilter pendingUpdates = new IntentFilter("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED");
			pendingUpdates.addAction("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED");
			pendingUpdates.addAction("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED");
			pendingUpdates.addAction("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED");
			pendingUpdates.addAction("com.mivorio.dev128364.app179053.broadcast.ERROR");
			pendingUpdates.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio6736$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				this.registerReceiver(audioReceiver, pendingUpdates);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter pendingUpdates = new IntentFilter("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET");
			pendingUpdates.addAction("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR");
			pendingUpdates.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio6736$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				this.registerReceiver(ringtoneReceiver, pendingUpdates);
			}
		}
		
		// Hook up the playlist manager receiver
		if(playlistReceiver == null) {
			IntentFilter pendingUpdates = new IntentFilter("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_LOADED");
			pendingUpdates.addAction("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			pendingUpdates.addAction("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_SAVED");
			pendingUpdates.addAction("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			pendingUpdates.addAction("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.ERROR");
			pendingUpdates.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Radio6736$PlaylistManagerReceiver(this);
			if(playlistReceiver != null) {
				registerReceiver(playlistReceiver, pendingUpdates);
			}
		}
		
		updateNowPlaying();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Skips the save while the manager is already saving or expanding, since expansion saves
		// by itself.
		if(playlistExpandable && !Radio6736_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if(infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}

		// Unbinds for a pending bind as well, because bindService has already been called.
		if (serviceBound || bindPending) {
			unbindService(playerConnection);
			serviceBound = false;
			bindPending = false;
		}
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if(playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		// Drops the cached views so they are looked up again after restart. timeCurrentView is
		// kept.
		trackTitleView = null;
		seekBar = null;
		hideProgress();
		ActivityHelper.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
	}

	/**
	 * Shows the spinner at once when the refresh item exists; otherwise it records the request for
	 * onCreateOptionsMenu.
	 */
	private void showProgress() {
		if(refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/**
	 * Also clears any pending request, so a menu created later does not show a stale spinner.
	 */
	final void hideProgress() {
		if(refreshMenuItem != null) {
			refreshMenuItem.setActionView((View)null);
		}
		progressPending = false;
	}
	
	/**
	 * Acts only while the service holds this playlist. The title is set only while trackTitleView
	 * is null, and a position of -1 shows "0:00". While audio is playing, progressRunnable is
	 * posted on the time view one second later.
	 */
	final void updateNowPlaying() {
		if(audioService != null && isPlayingThisPlaylist()) {
			if (audioService.hasTrack()) {
				if(trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int position = audioService.getPosition();
				if(position != -1) {
					setTimeText(FormatUtils.formatTime(position));
				} else {
					setTimeText("0:00");
				}
				if (audioService.isPlaying() && timeCurrentView != null) {
					timeCurrentView.postDelayed(progressRunnable, 1000);
				}
			} else {
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * PlayerProgressUpdater posted by updateNowPlaying while playback runs.
	 */
	Runnable progressRunnable = new PlayerProgressUpdater(this);
	
	/**
	 * Start the intent service that saves the playlist in a background thread.
	 * Receipt of PLAYLIST_SAVED and ERROR notifications
	 * will be handled by the playlist manager receiver.
	 */
	final void savePlaylist() {
		// Hand the playlist to the playlist manager to be saved as JSON.
		Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.action.SAVE", null, this, Radio6736_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio6736_playlist.json");
		Radio6736_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
	/**
	 * Timer that startBlinking and stopBlinking start and stop. It wraps PlayerBlinkRunnable,
	 * which is bound to this activity.
	 */
	PlayerCallbacks progressTimer = new PlayerCallbacks(new PlayerBlinkRunnable(this));
}
