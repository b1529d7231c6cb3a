/*
 * Shows a podcast's episodes as a list and lets the user play, download, share and inspect them
 * through two bound services: an audio playback service and an audio cache service. The playlist
 * is either built at once from resource arrays or loaded and expanded by a separate playlist
 * manager service, whose results come back as broadcasts. Four broadcast receivers are registered
 * in onStart and unregistered in onStop, and the two service bindings follow the same start/stop
 * pairing. Per-track actions travel through the context menu: each entry's group id names the
 * action and its item id carries the list position. Track metadata is fetched through a progress
 * dialog, then shown in an info dialog. Scroll position, repeat mode and dialog contents survive
 * restarts through preferences and the saved-instance bundle.
 */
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
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
import android.widget.ListAdapter;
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
 * List activity that also receives the transport buttons' clicks; many package-private fields and
 * final methods are there so its connections, receivers and runnables can read and update the same
 * state.
 */
public class Podcast3866 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance; when false, onCreateContextMenu leaves out the
	 * two download entries.
	 */
	private static boolean showCacheActions = true;
	/**
	 * Added to a list position wherever a position is turned into a playlist index, in the context
	 * menu, the item click and the context-menu handler.
	 */
	private int listOffset;
	/**
	 * Current playlist; null until it is built in onCreate or set from outside this method set,
	 * and each use below tests it first.
	 */
	Playlist playlist = null;
	SeekBar seekBar;
	TextView currentTimeView;
	AdapterListener playlistListener;
	/**
	 * Null until the service connection supplies it, and cleared again in onDestroy, so callers
	 * test it before sending commands.
	 */
	AudioService audioService;
	private Podcast3866$AudioServiceReceiver audioServiceReceiver;
	AudioCacheService audioCacheService;
	/**
	 * Together with audioCacheConnecting it lets onStart bind the cache service only once and lets
	 * onStop unbind a binding that is still pending as well as one that has completed.
	 */
	boolean audioCacheBound;
	private Podcast3866$AudioCacheServiceReceiver audioCacheReceiver;
	private boolean audioCacheConnecting;
	private Podcast3866$SetRingtoneReceiver ringtoneReceiver;
	private Podcast3866$PlaylistManagerReceiver playlistReceiver;
	/**
	 * Saved in the bundle; when set at creation, onCreate asks for a playlist no older than zero
	 * milliseconds, forcing a fresh load.
	 */
	boolean showingTrackInfo;
	/**
	 * -1 means not yet resolved; onCreate fills it from the action bar helper, and onStart
	 * reapplies it to the action bar.
	 */
	int themeId = -1;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; it is only turned on for
	 * playlists that can be expanded.
	 */
	private boolean needRefreshAction;
	private TextView trackTitleView;
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * When true, populateList starts track 0 once both the playlist and the audio service are
	 * present; onCreate resets it to false.
	 */
	boolean listLoadPending;
	/**
	 * Refreshed from preferences on every onStart.
	 */
	private PlaybackMode playbackMode = PlaybackMode.STREAM;
	/**
	 * Track whose metadata is being fetched; kept in the bundle so a rotation during the fetch
	 * restarts it.
	 */
	AudioItem trackInfoItem;
	/**
	 * The trackInfo strings hold what DIALOG_TRACK_INFO displays; a null or empty one hides that
	 * field's heading, line and text.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Running metadata loader, kept so onDestroy can cancel it.
	 */
	TrackInfoTask infoLoader;
	/**
	 * Cache sync task started by startCacheSync and cancelled in onStop.
	 */
	CacheSyncTask infoTask;
	private View trackInfoView;
	/**
	 * True from onRetainNonConfigurationInstance until the next onPause.
	 */
	private boolean retainingInstance;
	/**
	 * A single toast is reused so that quick repeat-mode changes replace the shown text rather
	 * than stacking toasts.
	 */
	private Toast toast = null;
	/**
	 * The bound/binding pair works like the cache flags: binding is set before bindService, and
	 * onStop unbinds when either is set.
	 */
	boolean audioServiceBound = false;
	private boolean audioServiceBinding = false;
	/**
	 * List scroll state taken from the bundle in onRestoreInstanceState and applied once in
	 * onResume.
	 */
	private Parcelable listState;
	private boolean playlistExpandable;
	/**
	 * Vertical scroll of the info dialog, captured on save and restored in onCreate.
	 */
	int trackInfoScrollY;
	boolean pendingLoad = false;
	/**
	 * Records a request to show the refresh spinner made before the refresh menu item exists;
	 * onCreateOptionsMenu honours it.
	 */
	private boolean startProgressWhenReady;
	private MenuItem refreshMenuItem;
	/**
	 * Each of these three flags must be true for its ringtone group (1, 2 or 3) to act in
	 * onContextItemSelected.
	 */
	private boolean playlistMenuGroupOne = false;
	private boolean playlistMenuGroupTwo = false;
	private boolean playlistMenuGroupThree = false;
	/**
	 * Gates both the share entry in the context menu and the action taken for group 4.
	 */
	private boolean shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the share item altogether.
	 */
	private boolean shareMenuVisible = false;
	/**
	 * Last text given to setStatusText, saved in the bundle and put back on recreation.
	 */
	private String statusText;
	/**
	 * Created on the thread that builds the activity, so runnables posted to it run on that thread
	 * after the current callback returns.
	 */
	private final Handler uiHandler = new Handler();
	private ImageView backgroundView;
	/**
	 * Display rotation read at the end of onCreate.
	 */
	private int lastRotation = -1;
	private ServiceConnection audioServiceConnection = new StreamAudioServiceConnection(this);
	private ServiceConnection audioCacheConnection = new StreamCacheServiceConnection(this);
	/**
	 * Wraps a runnable built from this activity in player callbacks.
	 */
	private PlayerCallbacks adapterWrapper = new PlayerCallbacks(new StreamToggleVisibilityRunnable(this));
	Runnable postedRunnable = new StreamProgressRunnable(this);

	/**
	 * Builds the share and status text for one track. With a title, the album, artist and year
	 * that are present go in parentheses, then the URI follows after a space; without a title only
	 * the URI is used. For example, title "Ep 1", artist "Bob" and no album or year gives "Ep 1
	 * (Bob) uri". The result is always passed through the listening_to format string, with an
	 * empty argument for a null item.
	 */
	private String getTrackDescription(AudioItem audioItem) {
		String trackAlbum = "";
		if (audioItem != null) {
			String trackTitle = audioItem.getTitle();
			if (trackTitle != null && trackTitle.length() > 0) {
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String year = audioItem.getYear();
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasArtist = (artist != null && artist.length() > 0) ;
				boolean hasYear = (year != null && year.length() > 0);
				if (hasAlbum || hasArtist || hasYear) {
					trackTitle += " (";
					// The album comes first when present; the artist and the date then follow it,
					// each after a comma.
					if (hasAlbum) {
						trackTitle += album;
						if (hasArtist) {
							trackTitle += ", " + artist;
						}
						if (hasYear) {
							// The year string is parsed by DateParser and shown as an abbreviated
							// date, not as the raw text.
							trackTitle += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					}
					else if (hasArtist) {
						trackTitle += artist;
						if (hasYear) {
							trackTitle += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					}
					else if (hasYear) {
						trackTitle += DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					}
					trackTitle += ")";
				}
				if (trackTitle.length() > 0) {
					trackAlbum = trackTitle + " ";
				}
				trackAlbum = trackAlbum + audioItem.getUri();
			}
			else {
				String trackFileName = audioItem.getUri();
				if (trackFileName != null && trackFileName.length() > 0) {
					trackAlbum = audioItem.getUri();
				}
			}
		}
		return getString(R.string.listening_to, trackAlbum);
	}

	/**
	 * Runs its checks in order: external storage mounted, a playlist present, a valid index, the
	 * item not a live stream, and for the plain ringtone type a device with telephony. Each failed
	 * check shows a long toast naming the problem. Only when all pass does it start
	 * SetRingtoneService with the item, the playlist folder and the type. The result comes back on
	 * the RINGTONE_SET or ERROR actions that onStart's ringtone filter listens for.
	 */
	private void setRingtone(int trackIndex, int ringtoneType) {
		final String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(trackIndex)) {
					audioItem= playlist.getItem(trackIndex);
				}
				if (audioItem != null) {
					if (audioItem.getSource().isLive()) {
						String msg = this.getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType));
						Toast.makeText(this, msg, Toast.LENGTH_LONG)
								.show();
					}
					else {
						TelephonyManager tel = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
						// Only a telephony manager that exists and reports PHONE_TYPE_NONE blocks
						// the action; a null manager counts as able. Notification and alarm sounds
						// are never blocked by this check.
						boolean canSetRingtone = !(tel != null && tel.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
						if (!canSetRingtone && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
							int resId = R.string.unable_to_set_ringtone_on_wifi;
							Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
						}
						else {
							Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
							setRingtoneIntent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_ITEM", audioItem);
							setRingtoneIntent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							setRingtoneIntent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
							startService(setRingtoneIntent);
						}
					}
				}
				else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else {
			String msg = this.getString(R.string.unable_to_set_no_external_storage, this.getRingtoneTypeName(ringtoneType));
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load the saved JSON playlist, accepting a copy no older
	 * than maxAgeMillisecs. The outcome arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED on the
	 * playlist filter registered in onStart. onCreate passes 0 when track info is pending and one
	 * day otherwise.
	 */
	private void loadPlaylist(long maxAgeMillisecs) {
		Intent loadPlaylistIntent = new Intent("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.action.LOAD", null, this,
				Podcast3866_PlaylistManager.class);
		loadPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Podcast3866_playlist.json");
		loadPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
		startService(loadPlaylistIntent);
	}

	/**
	 * Applies the mode to the service and the playlist, whichever exist, then stores its name
	 * under REPEAT_MODE in the same preference file getRepeatMode reads, so the choice outlasts
	 * both. A null or empty msg shows no toast, which is how the options menu calls it.
	 */
	private void setRepeatMode(RepeatMode mode, String msg) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		// commit writes synchronously, so the new value can be read back at once by getRepeatMode.
		final SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev128364.app179053.SoundBoardActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (msg != null && msg.length() > 0) {
			if (msg != null && msg.length() > 0) {
				if (toast == null) {
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if (toast != null) {
					toast.setText(msg);
					toast.show();
				}
			}
		}
	}

	/**
	 * Unlike the repeat mode, the play order is not persisted here; getPlayOrder reads it back
	 * from the playlist first.
	 */
	private void setPlayOrder(PlayOrder playOrder) {
		if (audioService != null) {
			audioService.setPlayOrder(playOrder);
		}
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
		}
	}

	/**
	 * Maps the three RingtoneManager type constants to display names; any other value throws
	 * IllegalArgumentException, and the callers here pass only those three.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String ringtoneTypeName;
		switch (ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE: {
				ringtoneTypeName = this.getString(R.string.ringtone);
				break;
			}
			case RingtoneManager.TYPE_NOTIFICATION: {
				ringtoneTypeName = this.getString(R.string.notification_sound);
				break;
			}
			case RingtoneManager.TYPE_ALARM: {
				ringtoneTypeName = this.getString(R.string.alarm_sound);
				break;
			}
			default: {
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
			}
		}
		return ringtoneTypeName;
	}

	/**
	 * Looks the title view up lazily and caches it; playTrack and onStop clear the cache so the
	 * next call finds the view again.
	 */
	private void setStatusText(String text) {
		statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	// True when the cache holds a file for the given track URI
	final boolean isDownloaded(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	// Points the audio service at the given playlist, keeping its current track where possible
	final void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.ensureInitialized();
				// When the service already holds this activity's playlist, the index search is
				// skipped and only the repeat mode and playlist hand-off follow.
				if (!servicePlaylist.isSamePlaylist(playlist)) {
					// The service is playing some other playlist, so it is left alone and nothing
					// is changed.
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					// The service playlist's own index is trusted only when the item there is the
					// one the service reports as current. Otherwise the current item is searched
					// for in the new playlist, first by equality and then by URI. For example,
					// with the service at index 4 but its current item sitting at 6 in the new
					// list, the result is 6.
					if (trackIndex == -1 || !AudioItem.areEqual(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							trackIndex = newPlaylist.indexOf(currentItem);
							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else {
							trackIndex = -1;
						}
					}
					// An index of -1, or one outside the new list, leaves the new playlist's
					// current index as it was.
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				// Copied from the service so the hand-off does not reset the repeat mode.
				newPlaylist.setRepeatMode(audioService.getRepeatMode());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.setPlayerType(2);
		}
	}

	/**
	 * Looks the view up lazily, like setStatusText.
	 */
	final void setCurrentTimeText(String text) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(text);
		}
	}

	/**
	 * Builds a new task on every call and keeps it so onStop can cancel it.
	 */
	final void startCacheSync() {
		infoTask = new CacheSyncTask(this);
		if (infoTask != null) {
			infoTask.execute(new Void[0]);
		}
	}

	/**
	 * Marks the index as current in the playlist before anything else, so the index changes even
	 * when no item or service is available. Then it hands the playlist to the service with
	 * auto-start and sends the play action with TRACK_INDEX. The item is read from the list
	 * adapter at trackIndex directly, without subtracting listOffset.
	 */
	final void playTrack(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		AudioItem item = (AudioItem)getListAdapter().getItem(trackIndex);
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.setPlayerType(2);
				audioService.setAutoStart(true);
				Intent playIntent = new Intent(audioService.getPlayAction(), null, this,
						audioService.getClass());
				playIntent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", trackIndex);
				// A saved position of 0 or more is sent as SEEK_TO so playback resumes where the
				// cache service last recorded it; a negative value means none was saved.
				if (audioCacheService != null) {
					int savedPos = audioCacheService.getSavedPosition(item.getUri());
					if (savedPos >= 0) {
						playIntent.putExtra("com.mivorio.dev128364.app179053.extra.SEEK_TO", savedPos);
					}
				}
				// The service is started before it is bound, so it keeps running after this
				// activity unbinds in onStop.
				startService(playIntent);
				trackTitleView = null;
				if (!audioServiceBound) {
					audioServiceBinding = true;
					bindService(playIntent, audioServiceConnection,
							Context.BIND_AUTO_CREATE);
				}
			}
		}
	}

	/**
	 * Creates the list adapter on the first call; later calls only swap in the current playlist
	 * and, if bound, the cache service. Then it restores the scroll position that savePlayerState
	 * stored, defaulting to row 0 with offset 0.
	 */
	void populateList(ListView l) {
		if (l != null) {
			if (getListAdapter() == null) {
				ListAdapter adapter = new PodcastListAdapter(
						this,
						playlist,
						audioCacheService,
						R.layout.podcast_list_row_podcast3866);
				setListAdapter(adapter);
			}
			else {
				PodcastListAdapter adapter = (PodcastListAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
					if (audioCacheService != null) {
						adapter.setCacheSource(audioCacheService);
					}
				}
			}
			final SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			// The flag is cleared only once both the playlist and the service exist, so a call
			// made before the service connects leaves the auto-start pending for a later call.
			if (listLoadPending) {
				if (playlist != null && audioService != null) {
					boolean playlistPlaying =
							playlist.isSamePlaylist(audioService.getPlaylist());
					// Starts from the top only when the service is stopped, or paused on a
					// different playlist; a pause on this same playlist is left for the user to
					// resume.
					if (audioService.isStopped() || (audioService.isPaused() && !playlistPlaying)) {
						playTrack(0);
					}
					listLoadPending = false;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The helper runs before super, which may finish the activity.
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int m = v.getId();
			if (m == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(2);
					Intent playIntent = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					// Uses the playlist's current index, or 0 when there is no playlist.
					int trackIndex = (playlist != null) ? playlist.getCurrentIndex() : 0;
					playIntent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", trackIndex);
					playIntent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);
					startService(playIntent);
				}
			}
			else if (m == R.id.pause) {
				if (audioService != null) {
					final Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this,
							audioService.getClass());
					startService(pauseIntent);
				}
			}
			else if (m == R.id.stop) {
				if (audioService != null) {
					final Intent stopIntent = new Intent(audioService.getStopAction(), null, this,
							audioService.getClass());
					startService(stopIntent);
				}
			}
			else if (m == R.id.prev) {
				if (isCurrentPlaylistPlaying()) {
					final Intent prevIntent = new Intent(audioService.getPreviousAction(), null, this,
							audioService.getClass());
					startService(prevIntent);
				}
				else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (m == R.id.next) {
				if (isCurrentPlaylistPlaying()) {
					final Intent nextIntent = new Intent(audioService.getNextAction(), null, this,
							audioService.getClass());
					startService(nextIntent);
				}
				else if (playlist != null) {
					playlist.advance(AdvanceTrigger.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (m == R.id.indicator_shuffle_box) {
				PlayOrder playOrder = getPlayOrder();
				// Toggles: SEQUENTIAL becomes SHUFFLE, and any other order becomes SEQUENTIAL.
				playOrder = (playOrder == PlayOrder.SEQUENTIAL) ? PlayOrder.SHUFFLE : PlayOrder.SEQUENTIAL;
				setPlayOrder(playOrder);
			}
			else if (m == R.id.indicator_repeat_box) {
				RepeatMode mode = getRepeatMode();
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast naming the
				// new mode.
				switch (mode) {
					case OFF: {
						setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
						break;
					}
					case ONE_TRACK: {
						setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
						break;
					}
					case ALL_TRACKS: {
						setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
						break;
					}
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean isContextMenuSelectionHandled;
		Intent shareIntent = null;
		boolean doSuperMenuSelectedCheck = false;
		int itemId = item.getItemId();
		if (itemId == -1) {
			doSuperMenuSelectedCheck = true;
		}
		if (doSuperMenuSelectedCheck) {
			isContextMenuSelectionHandled = super.onContextItemSelected(item);
		}
		else {
			isContextMenuSelectionHandled = true;
			int trackIndex = item.getItemId() + listOffset;
			final int groupId = item.getGroupId();
			if (groupId == 1) {
				if (playlistMenuGroupOne) {
					setRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
				}
			}
			else if (groupId == 2) {
				if (playlistMenuGroupTwo) {
					setRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
			}
			else if (groupId == 3) {
				if (playlistMenuGroupThree) {
					setRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
				}
			}
			else if (groupId == 4) {
				// Builds a plain-text ACTION_SEND with the track description; if that description
				// were empty it falls back to the app name.
				if (shareEnabled) {
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null) {
							String trackDescription = getTrackDescription(audioItem);
							if (trackDescription.length() == 0) {
								trackDescription = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, trackDescription);
						}
						else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
			}
			else if (groupId == 6) {
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						audioItem.getSource().isLive();
						// Stores the item for onPrepareDialog, which starts the metadata loader
						// when the progress dialog is shown.
						trackInfoItem = audioItem;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
			}
			else if (groupId == 11) {
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						// Live streams and items that are not cacheable are ignored for download
						// requests.
						if (!audioItem.isCacheable() || audioItem.getSource().isLive()) {
							// Shouldn't be cacheable
						}
						else if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, true);
						}
						else {
							final Intent cacheAndPlayIntent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(),
									AudioCacheService.class);
							cacheAndPlayIntent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", audioItem.getUri());
							cacheAndPlayIntent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", true);
							startService(cacheAndPlayIntent);
						}
					}
				}
			}
			else if (groupId == 12) {
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						if (!audioItem.isCacheable() || audioItem.getSource().isLive()) {
							// Shouldn't be cacheable
						}
						else if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, false);
						}
						else {
							final Intent cacheIntent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(),
									AudioCacheService.class);
							cacheIntent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", audioItem.getUri());
							cacheIntent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false);
							startService(cacheIntent);
						}
					}
				}
			}
			else if (groupId == 13) {
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
			}
			else if (groupId == 14) {
				// Groups 14 (stream) and 15 (play) both go through playTrack.
				playTrack(trackIndex);
			}
			else if (groupId == 15) {
				playTrack(trackIndex);
			}
			else if (groupId == 16) {
				if (audioService != null) {
					// Pause and stop act only when the service holds this playlist and the chosen
					// track is its current one; for any other track the entry does nothing.
					if (playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
						audioService.setPlayerType(2);
						audioService.setAutoStart(true);
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
				}
			}
			else if (groupId == 17) {
				if (audioService != null) {
					if (playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
						audioService.setPlayerType(2);
						audioService.setAutoStart(true);
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
				}
			}
			else if (groupId == 18) {
				if (audioService != null && playlist != null) {
					boolean recenter = false;
					// For the current track, seeks to 0 and clears the saved position. For any
					// other track only the saved position is cleared. Either way the list is
					// redrawn so row state refreshes.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
						audioService.setPlayerType(2);
						audioService.setAutoStart(true);
						audioService.seekTo(0);
						recenter = true;
						if (audioCacheService != null) {
							String name = playlist.getItemUri(trackIndex);
							audioCacheService.setSavedPosition(name, 0);
						}
					}
					else if (audioCacheService != null) {
						String name = playlist.getItemUri(trackIndex);
						audioCacheService.setSavedPosition(name, 0);
						recenter = true;
					}
					if (recenter) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			else if (groupId == 19) {
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						// Deletes through the bound service, or starts the service with a DELETE
						// intent when it is not bound.
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(audioItem.getUri());
						}
						else {
							Intent deleteIntent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DELETE", null,
									this.getApplicationContext(), AudioCacheService.class);
							deleteIntent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", audioItem.getUri());
							startService(deleteIntent);
						}
					}
				}
			}
			else {
				isContextMenuSelectionHandled = super.onContextItemSelected(item);
			}
		}
		return isContextMenuSelectionHandled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, themeHelper.isListed(this, "list"));
			ActionBarHelper.applyTheme(actionBar, themeId);
		}
		boolean postLoadGettingTrackInfo = false;
		ListView listView = getListView();
		registerForContextMenu(listView);
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7F333333);
		}
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			// A track-info fetch saved in the bundle means the fetch must resume, which is one of
			// the cases that forces a fresh playlist load below.
			postLoadGettingTrackInfo = trackInfoItem != null;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setStatusText(statusText);
			}
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		listLoadPending = false;
		// When the manager is idle, an expandable playlist is loaded through the manager and also
		// gets the refresh action. Any other playlist is built at once from the resource arrays
		// and shown.
		if (!(Podcast3866_PlaylistManager.isLoadingOrExpanding(this))) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Podcast3866_track_types,
					R.array.Podcast3866_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// 0 demands a freshly loaded playlist while track info is involved; otherwise a
				// copy up to a day old is accepted.
				long maxAge = (showingTrackInfo || postLoadGettingTrackInfo) ? 0 : DateUtils.DAY_IN_MILLIS;
				loadPlaylist(maxAge);
			}
			else {
				PlaylistExpander expander = new PlaylistExpander(this);
				playlist = expander.setId("Podcast3866/podcast_playlist_179053_128364_3866")
					.setResources(this, R.array.Podcast3866_track_files, R.array.Podcast3866_track_titles,
							R.array.Podcast3866_track_descriptions, R.array.Podcast3866_track_types)
					.setAdvanceMode(AdvanceMode.MANUAL)
					.setPlayOrder(getPlayOrder())
					.setRepeatMode(RepeatMode.OFF)
					.setOwnerClass("com.mivorio.dev128364.app179053.Podcast3866_Episode")
					.build();
				populateList(listView);
			}
		}
		else {
			// The manager is already busy, so no new request is sent; its results come through the
			// playlist filter registered in onStart. On a fresh start the expandable flag is
			// computed here, because there is no bundle to read it from.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Podcast3866_track_types,
						R.array.Podcast3866_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Podcast3866_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.contentLayout);
		ActivityHelper.onCreate(this, layout);
		AdHelper.init(this);
		WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int trackIndex = info.position + listOffset;
		AudioItem audioItem = null;
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			audioItem = playlist.getItem(trackIndex);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (audioCacheService != null) {
				if ((audioItem != null) && (audioItem.isCacheable()) && (!audioItem.isLocal())
						&& (!audioCacheService.isCached(audioItem.getUri()))) {
					if (showCacheActions) {
						boolean startDownload = false;
						String trackUrl = audioItem.getUri();
						if (audioCacheService != null) {
							CacheState state = audioCacheService.getState(trackUrl);
							// Download entries are offered only when the track is not queued,
							// downloading, downloaded or playing; download-and-play is also left
							// out while it is streaming.
							if (state != CacheState.QUEUED && state != CacheState.DOWNLOADING &&
									state != CacheState.DOWNLOADED && state != CacheState.PLAYING) {
								startDownload = true;
							}
						}
						if (startDownload) {
							String streamUrl = audioItem == null ? null : audioItem.getUri();
							CacheState cacheState = audioCacheService.getState(streamUrl);
							if (cacheState != CacheState.STREAMING) {
								menu.add(11, info.position, 0, R.string.audio_context_menu_download_and_play);
							}
							menu.add(12, info.position, 0, R.string.audio_context_menu_download);
						}
					}
					String trackUrl = audioItem.getUri();
					boolean startDownload = false;
					if (audioCacheService != null) {
						CacheState state = audioCacheService.getState(trackUrl);
						if (state == CacheState.DOWNLOADING) {
							startDownload = true;
						}
					}
					if (startDownload) {
						menu.add(13, info.position, 0, R.string.audio_context_menu_cancel_download);
					}
					startDownload = false;
					String streamUrl = audioItem == null ? null : audioItem.getUri();
					if (audioCacheService != null) {
						CacheState state = audioCacheService.getState(streamUrl);
						// Stream is offered only when the track is not already streaming,
						// downloading, downloaded or playing.
						if (state != CacheState.STREAMING && state != CacheState.DOWNLOADING &&
								state != CacheState.DOWNLOADED && state != CacheState.PLAYING) {
							startDownload = true;
						}
					}
					if (startDownload) {
						menu.add(14, info.position, 0, R.string.audio_context_menu_stream);
					}
					boolean playlistIsPlaying = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist());
					boolean isCurrentTrack = playlistIsPlaying && playlist.isCurrentIndex(trackIndex);
					if (playlistIsPlaying && isCurrentTrack) {
						if (audioService.isPlaying()) {
							menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
						}
					}
					// Stop, and rewind when the position is past 0, need the service to be playing
					// or paused on this track; otherwise rewind appears only when the cache holds
					// a saved position above 0.
					if (playlistIsPlaying && isCurrentTrack && (audioService.isPlaying() || audioService.isPaused())) {
						menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
						if (audioService != null && audioService.getPosition() > 0) {
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
						}
					}
					else {
						int position = audioCacheService.getSavedPosition(audioItem.getUri());
						if (position > 0) {
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
						}
					}
				}
				else {
					boolean playlistIsPlaying = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist());
					boolean isCurrentTrack = playlistIsPlaying && playlist.isCurrentIndex(trackIndex);
					// This branch reads the playlist's own state, not the service's, to decide
					// play, pause and stop.
					PlayerState playerState = playlist.getState();
					// Play is hidden only when this is the service's current track and the state
					// is Playing.
					if (!(playlistIsPlaying && isCurrentTrack) || playerState != PlayerState.Playing) {
						menu.add(15, info.position, 0, R.string.audio_context_menu_play);
					}
					if (playlistIsPlaying && isCurrentTrack) {
						if (playerState == PlayerState.Playing || playerState == PlayerState.Preparing) {
							menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
						}
						if (playerState != PlayerState.Stopped) {
							menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
						}
						if (audioService != null && audioService.getPosition() > 0) {
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
						}
					}
					else {
						int position = audioCacheService.getSavedPosition(audioItem.getUri());
						if (position > 0) {
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
						}
					}
					if ((audioItem != null) && audioCacheService.isCached(audioItem.getUri())) {
						menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
					}
				}
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Dialog ids for showDialog: the progress dialog shown while metadata loads, and the dialog
	 * that displays it.
	 */
	protected static final int DIALOG_GETTING_TRACK_INFO = 3;

	protected static final int DIALOG_TRACK_INFO = 2;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 0: {
				dialog = DialogFactory.create(this);
				break;
			}
			case DIALOG_GETTING_TRACK_INFO: {
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(this.getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				// Cancelling the progress dialog is handed to CancelLoadListener built on this
				// activity.
				progressDialog.setOnCancelListener(new CancelLoadListener(this));
				break;
			}
			case DIALOG_TRACK_INFO: {
				LayoutInflater factory = LayoutInflater.from(this);
				// Kept in a field because onPrepareDialog and onSaveInstanceState look up its
				// child views.
				trackInfoView = factory.inflate(R.layout.audio_track_info, null);
				DialogInterface.OnClickListener resetListener = new ResetOnClickListener(this);
				DialogInterface.OnCancelListener dismissListener = new DismissCancelListener(this);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, resetListener)
						.setOnCancelListener(dismissListener)
						.create();
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater menuInflater = this.getSupportMenuInflater();
		menuInflater.inflate(R.menu.podcast_list_options_menu, menu);
		if (shareMenuVisible) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider shareActionProvider =
						(ShareActionProvider)shareMenuItem.getActionProvider();
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				shareActionProvider.setShareIntent(createShareIntent());
			}
		}
		else {
			menu.removeItem(R.id.share);
		}
		ActionBarHelper.addMenuItems(menuInflater, menu, true);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady) {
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
		// Cancels the metadata loader and drops references to the service, the item and the
		// background image so they are not held after destruction.
		ActivityHelper.onDestroy(this);
		super.onDestroy();
		AudioService service = audioService;
		if (infoLoader != null) {
			infoLoader.cancel(true);
			infoLoader = null;
		}
		trackInfoItem = null;
		audioService = null;
		if (backgroundView != null) {
			backgroundView.setImageDrawable(null);
			backgroundView.setBackgroundDrawable(null);
			backgroundView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View view, int position, long id) {
		int trackIndex = position + listOffset;
		if (trackIndex >= 0) {
			final Intent intent = new Intent(this, Podcast3866_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", trackIndex);
			Podcast3866_PlaylistManager.setCurrentPlaylist(playlist);
			startActivity(intent);
		}
		super.onListItemClick(l, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean isOptionsItemSelected = false;
		switch (item.getItemId()) {
			case R.id.preferences:
				startActivity(new Intent(this, PodcastPreferences.class));
				isOptionsItemSelected = true;
				break;
			case R.id.refresh:
				// Stores scroll and player state first so the list can return to the same place
				// after the expanded playlist arrives.
				savePlayerState();
				expandPlaylist();
				isOptionsItemSelected = true;
				break;
			case R.id.stop:
				if (audioService != null) {
					final Intent stopIntent = new Intent(audioService.getStopAction(), null, this,
							audioService.getClass());
					startService(stopIntent);
				}
				isOptionsItemSelected = true;
				break;
			case R.id.share:
				startActivity(createShareIntent());
				isOptionsItemSelected = true;
				break;
			case R.id.goto_current_track: {
				if (playlist != null && audioService != null) {
					boolean playlistIsPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
					int currentTrack = playlist.getCurrentIndex();
					// The same test onPrepareOptionsMenu uses to show this item, checked again
					// here because the state may have changed since.
					if (!playlistIsPlaying || currentTrack == -1) {
						Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
					}
					else {
						final Intent intent = new Intent(this, Podcast3866_Episode.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("TRACK_INDEX", currentTrack);
						Podcast3866_PlaylistManager.setCurrentPlaylist(playlist);
						startActivity(intent);
					}
				}
				else {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
				isOptionsItemSelected = true;
				break;
			}
			case R.id.shuffle_mode_on:
				PlayOrder playOrder = PlayOrder.SHUFFLE;
				setPlayOrder(playOrder);
				isOptionsItemSelected = true;
				break;
			case R.id.shuffle_mode_off:
				playOrder = PlayOrder.SEQUENTIAL;
				setPlayOrder(playOrder);
				isOptionsItemSelected = true;
				break;
			case R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					isOptionsItemSelected = true;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					isOptionsItemSelected = true;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					isOptionsItemSelected = true;
				}
				break;
		}
		isOptionsItemSelected = isOptionsItemSelected
				|| ActionBarHelper.handleOptionsItem(this, item)
				|| super.onOptionsItemSelected(item);
		return isOptionsItemSelected;
	}

	@Override
	protected void onPause() {
		ActivityHelper.beforePause();
		ActivityHelper.onPause(this);
		super.onPause();
		savePlayerState();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					// Set title
					TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (textView != null) {
						final String title;
						if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
							title = getString(R.string.track_has_no_title);
						}
						else {
							title = trackInfoTitle;
						}
						textView.setText(title);
					}
					// Set artist
					View artistApRedundable = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
						if (artistApRedundable != null) {
							artistApRedundable.setVisibility(View.GONE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}
					else {
						if (artistApRedundable != null) {
							artistApRedundable.setVisibility(View.VISIBLE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoArtist);
							textView.setVisibility(View.VISIBLE);
						}
					}
					// Set album
					View albumApRedundable = trackInfoView.findViewById(R.id.album_heading);
					View albumLine = trackInfoView.findViewById(R.id.album_line);
					textView = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
						if (albumApRedundable != null) {
							albumApRedundable.setVisibility(View.GONE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}
					else {
						if (albumApRedundable != null) {
							albumApRedundable.setVisibility(View.VISIBLE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoAlbum);
							textView.setVisibility(View.VISIBLE);
						}
					}
					// Set year
					View yearApRedundable = trackInfoView.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					textView = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear == null || trackInfoYear.length() <= 0) {
						if (yearApRedundable != null) {
							yearApRedundable.setVisibility(View.GONE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}
					else {
						if (yearApRedundable != null) {
							yearApRedundable.setVisibility(View.VISIBLE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoYear);
							textView.setVisibility(View.VISIBLE);
						}
					}
					// Set shoutcast
					View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.GONE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}
					else {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.VISIBLE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoShoutcast);
							textView.setVisibility(View.VISIBLE);
						}
					}
					// Set description
					View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					textView = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.GONE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}
					else {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.VISIBLE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoDescription);
							textView.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// Posted rather than run at once, so it runs only after the scroll
								// view has been laid out with its new text.
								scrollView.post(new Podcast3866TrackInfoScroller(this, scrollView));
							}
						}
					}
				}
			}
		}
		else if (id == DIALOG_GETTING_TRACK_INFO) {
			final AudioItem audioItem = trackInfoItem;
			if (audioItem != null) {
				// Live streams use StreamInfoTask, asset files use AssetLoadTask on an opened
				// descriptor, and other items use RemoteInfoTask, each given the item's URI or
				// descriptor.
				if (audioItem.getSource().isLive()) {
					trackInfoItem = audioItem;
					Podcast3866StreamMetadataCallback callback = new Podcast3866StreamMetadataCallback(this, audioItem);
					StreamInfoTask loadTask = new StreamInfoTask(callback);
					infoLoader = loadTask;
					loadTask.execute(new String[] { audioItem.getUri() });
				}
				else {
					trackInfoItem = audioItem;
					StreamTrackInfoCallback callback = new StreamTrackInfoCallback(this, audioItem);
					if (audioItem.isAsset()) {
						AssetLoadTask loadTask = new AssetLoadTask(callback);
						infoLoader = loadTask;
						AssetFileDescriptor fd = null;
						try {
							String fileName = audioItem.getUri();
							String path = playlist != null ? playlist.getFolder() : null;
							// The asset path is the playlist folder, a slash and the URI, for
							// example "audio" and "ep1.mp3" give "audio/ep1.mp3"; without a folder
							// the URI is used as is.
							if (path != null && !"".equals(path)) {
								fileName = path + "/" + fileName;
							}
							AssetManager assets = this.getAssets();
							fd = assets.openFd(fileName);
							loadTask.execute(new AssetFileDescriptor[] { fd });
						}
						catch (IOException e) {
							e.printStackTrace();
							infoLoader = null;
							trackInfoItem = null;
							if (uiHandler != null) {
								uiHandler.post(new StreamShowTrackRunnable(this, audioItem));
							}
						}
					}
					else {
						RemoteInfoTask loadTask = new RemoteInfoTask(callback);
						infoLoader = loadTask;
						loadTask.execute(new String[] { audioItem.getUri() });
					}
				}
			}
			else {
				// With no item to describe, TrackInfoErrorTask is posted in place of a loader.
				if (uiHandler != null) {
					uiHandler.post(new TrackInfoErrorTask(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu m) {
		MenuItem goToNowPlayingItem = m.findItem(R.id.goto_current_track);
		if (goToNowPlayingItem != null) {
			if (playlist != null && audioService != null) {
				boolean playlistIsPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
				int currentTrack = playlist.getCurrentIndex();
				boolean canGotoNowPlaying = (playlistIsPlaying && currentTrack != -1);
				goToNowPlayingItem.setVisible(canGotoNowPlaying);
			}
			else {
				goToNowPlayingItem.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(m);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityHelper.onRestart();
			PlaylistStatus playlistStatus = Podcast3866_PlaylistManager.readStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Kept until onResume, after the list has been set up, then applied once and dropped so
		// later resumes do not jump back.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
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
		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHelper.onStart(this);
		ActionBarHelper.applyTheme(this.getSupportActionBar(), themeId);
		playbackMode = PodcastPreferences.getPlayMode(this);
		startAudioService();
		if (!audioCacheBound && !audioCacheConnecting) {
			audioCacheConnecting = true;
			Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.START", null, this,
					AudioCacheService.class);
			bindService(intent, audioCacheConnection, Context.BIND_AUTO_CREATE);
		}
		if (audioCacheReceiver == null) {
			IntentFilter cacheFilter = new IntentFilter("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR");
			// Adding CATEGORY_DEFAULT means broadcasts must carry that category to match each of
			// these filters.
			cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheReceiver = new Podcast3866$AudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null) {
				this.registerReceiver(audioCacheReceiver, cacheFilter);
			}
		}
		if (audioServiceReceiver == null) {
			IntentFilter serviceFilter = new IntentFilter("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED");
			serviceFilter.addAction("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED");
			serviceFilter.addAction("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED");
			serviceFilter.addAction("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED");
			serviceFilter.addAction("com.mivorio.dev128364.app179053.broadcast.ERROR");
			serviceFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Podcast3866$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				this.registerReceiver(audioServiceReceiver, serviceFilter);
			}
		}
		if (ringtoneReceiver == null) {
			IntentFilter ringtoneFilter = new IntentFilter("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Podcast3866$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				this.registerReceiver(ringtoneReceiver, ringtoneFilter);
			}
		}
		if (playlistReceiver == null) {
			IntentFilter playlistFilter = new IntentFilter("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistFilter.addAction("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistFilter.addAction("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistFilter.addAction("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistFilter.addAction("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.ERROR");
			playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Podcast3866$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				this.registerReceiver(playlistReceiver, playlistFilter);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (playlistExpandable && !Podcast3866_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		if (audioServiceBound || audioServiceBinding) {
			unbindService(audioServiceConnection);
			audioServiceBound = false;
			audioServiceBinding = false;
		}
		// The adapter's cache source is detached before the cache service is unbound, so the list
		// does not use a service it no longer holds.
		PodcastListAdapter adapter = (PodcastListAdapter)getListAdapter();
		if (adapter != null) {
			adapter.setCacheSource(null);
		}
		if (audioCacheBound || audioCacheConnecting) {
			unbindService(audioCacheConnection);
			audioCacheBound = false;
			audioCacheConnecting = false;
		}
		if (audioCacheReceiver != null) {
			this.unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		if (audioServiceReceiver != null) {
			this.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null) {
			this.unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			this.unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityHelper.onStop();
	}

	/**
	 * Picks the text to share in order. First, the service's now-playing text wrapped in
	 * listening_to, unless it equals the no_track string, followed by the current item's URI.
	 * Next, the description of the playlist's current item. Last, the app name in listening_to.
	 * For example, with now-playing "Ep 1" and URI "u", the text is listening_to("Ep 1") + " u".
	 */
	private Intent createShareIntent() {
		String shareText = "";
		if (audioService != null && audioService.hasTrack()) {
			String streamNowPlayingText = audioService.getNowPlayingText();
			if (streamNowPlayingText != null && streamNowPlayingText.length() > 0 &&
					!streamNowPlayingText.equals(getString(R.string.no_track))) {
				streamNowPlayingText = getString(R.string.listening_to, streamNowPlayingText);
			}
			else {
				streamNowPlayingText = "";
			}
			shareText = streamNowPlayingText;
			AudioItem nowPlaying = audioService.getCurrentItem();
			if (nowPlaying != null) {
				String trackTitle = nowPlaying.getUri();
				if (shareText.length() > 0) {
					shareText += " ";
				}
				shareText += trackTitle;
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			shareText = getTrackDescription(playlist.getCurrentItem());
		}
		if (shareText.length() == 0) {
			shareText = getString(R.string.listening_to, 
					ActionBarHelper.getAppName(this, themeId));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}

	/**
	 * If the refresh item does not exist yet, only the request is remembered, and
	 * onCreateOptionsMenu starts the spinner later.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		}
		else {
			startProgressWhenReady = true;
		}
	}

	/**
	 * Builds a playlist shell with this list's id and modes but no track resources, passes it
	 * through the manager's static setter, and sends EXPAND with the resource array ids and the
	 * file name, asking the manager to save afterwards. If the shell cannot be built, a toast is
	 * shown and the existing playlist is redisplayed.
	 */
	final void expandPlaylist() {
		Intent expandPlaylistIntent = new Intent("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.action.EXPAND", null,
				this.getApplicationContext(), Podcast3866_PlaylistManager.class);
		PlaylistExpander expander = new PlaylistExpander(this);
		Playlist newPlaylist = expander.setId("Podcast3866/podcast_playlist_179053_128364_3866")
			.setAdvanceMode(AdvanceMode.MANUAL)
			.setPlayOrder(this.getPlayOrder())
			.setRepeatMode(RepeatMode.OFF)
			.setOwnerClass("com.mivorio.dev128364.app179053.Podcast3866_Episode")
			.build();
		if (newPlaylist != null) {
			Podcast3866_PlaylistManager.setCurrentPlaylist(newPlaylist);
			expandPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast3866_track_files);
			expandPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast3866_track_titles);
			expandPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast3866_track_descriptions);
			expandPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast3866_track_types);
			expandPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Podcast3866_playlist.json");
			expandPlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandPlaylistIntent);
			showRefreshProgress();
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			populateList(getListView());
		}
	}

	/**
	 * Also clears a spinner request still waiting for the menu.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	/**
	 * The playlist to save is handed over through the static setter right before the SAVE intent
	 * is sent.
	 */
	final void savePlaylist() {
		Intent savePlaylistIntent = new Intent("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.action.SAVE",
				null, this, Podcast3866_PlaylistManager.class);
		savePlaylistIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Podcast3866_playlist.json");
		Podcast3866_PlaylistManager.setCurrentPlaylist(playlist);
		startService(savePlaylistIntent);
	}

	/**
	 * The binding flag is set before bindService, so a second call during a pending bind is
	 * ignored; BIND_AUTO_CREATE creates the service if it is not running.
	 */
	final void startAudioService() {
		if (!audioServiceBound && !audioServiceBinding) {
			audioServiceBinding = true;
			Intent startSvcIntent = new Intent("com.mivorio.dev128364.app179053.audio.action.START",
					null, this, AudioService.class);
			startSvcIntent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);
			this.bindService(startSvcIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Prefers the playlist's order, then the service's, and falls back to SEQUENTIAL when neither
	 * exists.
	 */
	final PlayOrder getPlayOrder() {
		PlayOrder playOrder = null;
		if (playOrder == null) {
			if (playlist != null) {
				playOrder = playlist.getPlayOrder();
			}
			else if (audioService != null) {
				playOrder = audioService.getPlayOrder();
			}
			else {
				playOrder = PlayOrder.SEQUENTIAL;
			}
		}
		return playOrder;
	}

	/**
	 * Records the first visible row and its top offset in pixels, for example row 12 scrolled 40
	 * pixels off the top gives index 12 and top -40. With a playlist it also records the
	 * playlist's state name and current index. These are the values populateList reads back.
	 */
	private void savePlayerState() {
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		final SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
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
	 * Tests only that the service holds this playlist, not whether it is actually playing.
	 */
	final boolean isCurrentPlaylistPlaying() {
		return (audioService != null && playlist != null &&
				playlist.isSamePlaylist(audioService.getPlaylist()));
	}
	
	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}

	// Members the receivers, connections and runnables call
	final String getPlayerName() {
		return "Podcast3866";
	}

	/**
	 * Reads the same file and key setRepeatMode writes, defaulting to OFF; valueOf throws
	 * IllegalArgumentException if the stored name is not a RepeatMode constant.
	 */
	final RepeatMode getRepeatMode() {
		return RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev128364.app179053.SoundBoardActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
	}

	final void showAudioServiceError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
