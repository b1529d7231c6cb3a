/*
 * Shows a podcast episode list and lets the user play, stream, download, delete, share or rewind
 * each episode, or set it as a ringtone, notification or alarm sound. The playlist is either built
 * at once from resource arrays, or, when it is expandable, loaded, expanded and saved by
 * Podcast3865_PlaylistManager through intents, with its broadcasts caught by a receiver registered
 * in onStart. onStart binds AudioService for playback and AudioCacheService for downloads and
 * registers four broadcast receivers; onStop undoes all of it, so every bound or registered field
 * is valid only between those two calls. Buttons, options-menu items and context-menu items become
 * intents sent to the audio service, or direct calls on the cache service. Wherever a list row is
 * mapped to a track, the playlist index is the adapter position plus playlistOffset.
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

public class Podcast3865 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Static switch read by onCreateContextMenu; while it is false the download and
	 * download-and-play items are never offered.
	 */
	private static boolean downloadEnabled = true;

	/**
	 * -1 means the theme has not been read yet; onCreate fills it from ActionBarHelper, and it is
	 * then used both to theme the action bar and to get the app name used as the fallback share
	 * text.
	 */
	int themeId = -1;

	private static ThemeHelper themeHelper = new ThemeHelper();

	/**
	 * ListView state taken in onSaveInstanceState and read back in onRestoreInstanceState;
	 * onResume applies it once and then sets it to null, so a later resume does not jump back to
	 * an old scroll position.
	 */
	private Parcelable listState;

	/**
	 * Read from PodcastPreferences on every onStart, so a preference change takes effect when the
	 * page is shown again.
	 */
	private PlaybackMode playbackMode = PlaybackMode.STREAM;

	/**
	 * Non-null only while the options menu keeps its refresh item; showRefreshProgress and
	 * hideRefreshProgress swap this item's action view.
	 */
	private MenuItem refreshMenuItem;

	SeekBar seekBar;
	TextView timeCurrentView;
	private TextView trackTitleView;
	private ImageView imageView;

	/**
	 * One Toast is made lazily and reused by setRepeatMode, so toggling repeat several times
	 * updates the same toast rather than showing a new one each time.
	 */
	private Toast statusToast = null;

	Playlist playlist;
	/**
	 * When true, bindList restarts playback from track 0 once a playlist and the audio service are
	 * both present, and then clears the flag; onCreate resets it to false.
	 */
	boolean pendingRestore;

	AudioService audioService;
	/**
	 * serviceBound and serviceBinding together stop startAudioService from binding twice, and tell
	 * onStop that it must unbind.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;

	/**
	 * Context-menu groups 1, 2 and 3 call setAsSound only when the matching flag below is true;
	 * the item still counts as handled either way.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;

	/**
	 * Adds the Share item to every row's context menu and lets group 4 build and send the share
	 * intent.
	 */
	private boolean shareEnabled = true;

	/**
	 * When false, onCreateOptionsMenu removes the share action from the options menu.
	 */
	private boolean shareMenuEnabled = false;

	/**
	 * Decides whether the options menu keeps its refresh item; it is set when the playlist is
	 * expandable and saved in the instance bundle so a recreated page keeps it.
	 */
	private boolean needRefreshAction;

	private boolean playlistIsExpandable;
	/**
	 * Added to each adapter position to get a playlist index in the list click, context menu and
	 * context item handlers.
	 */
	private int playlistOffset;

	/**
	 * The track-info layout inflated by onCreateDialog for dialog 2; onPrepareDialog fills it and
	 * onSaveInstanceState reads its scroll offset.
	 */
	private View trackInfoView;
	boolean showingTrackInfo;
	/**
	 * Records a request to show the refresh spinner made before the options menu existed;
	 * onCreateOptionsMenu honours it once the refresh item is found.
	 */
	private boolean startProgressWhenActionReady;
	private String statusText;

	/**
	 * True from onRetainNonConfigurationInstance until the next onPause, which sets it back to
	 * false.
	 */
	private boolean retainingInstance;

	boolean unusedFlag = false;

	Runnable progressTask = new PlaylistProgressTask(this);
	private Podcast3865$AudioServiceReceiver audioReceiver;
	/**
	 * Connection used for both bindService calls on AudioService and for the unbindService call in
	 * onStop.
	 */
	private ServiceConnection playlistServiceConnection = new PlaylistServiceConnection(this);

	/**
	 * Created with the activity on the UI thread, so runnables posted to it run on the UI thread;
	 * onPrepareDialog posts its error runnables here.
	 */
	private final Handler handler = new Handler();

	private ServiceConnection playlistCacheConnection = new PlaylistCacheConnection(this);
	/**
	 * Separate connection for AudioCacheService, bound in onStart and unbound in onStop.
	 */
	private PlayerCallbacks callbackHandler = new PlayerCallbacks(new PlaylistBlinkTask(this));
	AudioCacheService audioCacheService;
	AdapterListener adapterListener;
	private Podcast3865$AudioCacheServiceReceiver audioCacheReceiver;
	/**
	 * audioCacheConnected and audioCacheBinding play the same role for the cache service that
	 * serviceBound and serviceBinding play for the audio service.
	 */
	boolean audioCacheConnected;
	private boolean audioCacheBinding;

	/**
	 * Track-info values shown by dialog 2; all of them, with the scroll offset below, are saved in
	 * the instance bundle so the dialog can be refilled after recreation.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;

	/**
	 * The item whose track info is being fetched or shown; it is saved in the bundle under
	 * GettingTrackInfo so a recreated page knows a fetch was pending.
	 */
	AudioItem trackInfoItem;
	/**
	 * The running track-info task; onPrepareDialog sets it when it starts a fetch and onDestroy
	 * cancels it.
	 */
	TrackInfoTask trackInfoTask;

	private Podcast3865$SetRingtoneReceiver ringtoneReceiver;
	private Podcast3865$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Started by startRefreshTask and cancelled and cleared in onStop.
	 */
	Podcast3865CacheRefreshTask refreshTask;
	/**
	 * Display rotation recorded at the end of onCreate; -1 until then or when no display was
	 * returned.
	 */
	private int displayRotation = -1;

	/**
	 * Builds the share text for one item: its title, then album, artist and formatted year in
	 * parentheses joined by ", ", then a space and the item URI, all passed through the
	 * listening_to string. For example, title "Ep 1", artist "Host", a year and no album give "Ep
	 * 1 (Host, <date>) <uri>". With no title only the URI is used, and with a null item the format
	 * string gets an empty string.
	 */
	private String buildShareText(AudioItem audioItem)
	{
		String trackTitle = "";
		if (audioItem != null)
		{
			String item = audioItem.getTitle();
			if (item != null && (item.length() > 0))
			{
				trackTitle = item;
				boolean hasAlbum = false;
				boolean hasArtist = false;
				boolean hasYear = false;
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String year = audioItem.getYear();
				// Each part counts as present only when it is non-null and non-empty, so an empty
				// album string leaves out both the album and its comma.
				if (album != null && album.length() > 0)
					hasAlbum = true;
				if (artist != null && artist.length() > 0)
					hasArtist = true;
				if (year != null && year.length() > 0)
					hasYear = true;
				if (hasAlbum || hasArtist || hasYear)
				{
					trackTitle = trackTitle + " (";
					if (hasAlbum)
					{
						trackTitle = trackTitle + album;
						if (hasArtist)
							trackTitle = trackTitle + ", " + artist;
						if (hasYear)
							trackTitle = trackTitle + ", " + DateUtils.formatDateTime(this,
									DateParser.parse(year).getTime(),
									DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
					}
					else if (hasArtist)
					{
						trackTitle = trackTitle + artist;
						if (hasYear)
							trackTitle = trackTitle + ", " + DateUtils.formatDateTime(this,
									DateParser.parse(year).getTime(),
									DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
					}
					else if (hasYear) trackTitle = trackTitle + DateUtils.formatDateTime(this,
							DateParser.parse(year).getTime(),
							DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					trackTitle = trackTitle + ")";
				}
				if (trackTitle.length() > 0) trackTitle = trackTitle + " ";
				trackTitle = trackTitle + audioItem.getUri();
			}
			else
			{
				// Without a title no metadata is added; the text is only the URI, or stays empty
				// when the URI is empty too.
				item = audioItem.getUri();
				if (item != null && item.length() > 0)
					trackTitle = audioItem.getUri();
			}
		}
		return getString(R.string.listening_to, trackTitle);
	}

	/**
	 * Hands a track to SetRingtoneService as a ringtone, notification or alarm sound; the result
	 * comes back as a RINGTONE_SET or ERROR broadcast caught by the receiver registered in
	 * onStart. Every failed precondition shows a toast instead: no mounted external storage, no
	 * playlist, an index outside the playlist, or a live stream that cannot be stored.
	 */
	private void setAsSound(int trackIndex, int soundType)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			Playlist currentPlaylist = playlist;
			if (currentPlaylist != null)
			{
				AudioItem audioItem = null;
				// The index is checked before getItem, so an out-of-range row leaves audioItem
				// null and shows the could-not-get-item toast.
				if (currentPlaylist.isValidIndex(trackIndex)) audioItem = currentPlaylist.getItem(trackIndex);
				if (audioItem != null)
				{
					if (audioItem.getSource().isLive())
					{
						Toast
								.makeText(
										this,
										getString(
												R.string.unable_to_set_live_stream,
												getSoundTypeLabel(soundType)),
										Toast.LENGTH_LONG)
								.show();
					}
					else
					{
						boolean setRingtone = true;
						// Only the ringtone type checks telephony: a device whose phone type is
						// PHONE_TYPE_NONE gets a toast and no service call, while notification and
						// alarm sounds skip this check.
						if (soundType == RingtoneManager.TYPE_RINGTONE)
						{
							TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
							if (telephonyManager != null
									&& telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
								setRingtone = false;
						}
						if (setRingtone)
						{
							Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
							// The service gets the item, the playlist folder and the
							// RingtoneManager type as extras, so the call does not depend on this
							// activity staying alive.
							ringtoneIntent.putExtra(
									"com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_ITEM",
									audioItem);
							ringtoneIntent.putExtra(
									"com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_FOLDER",
									currentPlaylist.getFolder());
							ringtoneIntent.putExtra(
									"com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_TYPE",
									soundType);
							startService(ringtoneIntent);
						}
						else
							Toast
									.makeText(
											this,
											R.string.unable_to_set_ringtone_on_wifi,
											Toast.LENGTH_LONG)
									.show();
					}
				}
				else
					Toast.makeText(
							this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG)
							.show();
			}
			else
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
		else
			Toast
					.makeText(
							this,
							getString(
									R.string.unable_to_set_no_external_storage,
									getSoundTypeLabel(soundType)),
							Toast.LENGTH_LONG)
					.show();
	}

	/**
	 * Maps a RingtoneManager type to its label for the toasts in setAsSound; any other value
	 * throws IllegalArgumentException, so callers must pass one of the three handled types.
	 */
	private String getSoundTypeLabel(int soundType)
	{
		String soundTypeLabel;
		switch (soundType)
		{
			case RingtoneManager.TYPE_ALARM:
				soundTypeLabel = getString(R.string.alarm_sound);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				soundTypeLabel = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_RINGTONE:
				soundTypeLabel = getString(R.string.ringtone);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + soundType);
		}
		return soundTypeLabel;
	}

	/**
	 * Asks Podcast3865_PlaylistManager to rebuild the playlist from the resource arrays and save
	 * it once built, and shows the refresh spinner. The template has a path, modes and owner class
	 * but no resources, so the resource array IDs travel as intent extras instead. If the template
	 * cannot be built, a toast is shown and the list is rebound to the current playlist.
	 */
	final void expandPlaylist()
	{
		Intent serviceIntent = new Intent(
				"com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.action.EXPAND",
				null,
				getApplicationContext(),
				Podcast3865_PlaylistManager.class);

		PlaylistExpander expander = new PlaylistExpander(this);
		// The path, the owner class and the Podcast3865_playlist.json file name are the same as in
		// onCreate, loadPlaylist and savePlaylist, so expansion, loading and saving all work on
		// one playlist file.
		Playlist templatePlaylist = expander
				.setPath("Podcast3865/podcast_playlist_179053_128364_3865")
				.setAdvanceMode(AdvanceMode.MANUAL)
				.setPlayOrder(getPlayOrder())
				.setRepeatMode(RepeatMode.OFF)
				.setOwnerClass("com.mivorio.dev128364.app179053.Podcast3865_Episode")
				.build();

		if (templatePlaylist != null)
		{
			// The playlist object is not put in the intent; it is passed through the manager's
			// static setter, so it is set before the service is started.
			Podcast3865_PlaylistManager.setPlaylist(templatePlaylist);
			serviceIntent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID",
					R.array.Podcast3865_track_files);
			serviceIntent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Podcast3865_track_titles);
			serviceIntent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Podcast3865_track_descriptions);
			serviceIntent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Podcast3865_track_types);
			serviceIntent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME",
					"Podcast3865_playlist.json");

			// Save the playlist once it has been expanded
			serviceIntent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);

			startService(serviceIntent);
			showRefreshProgress();
		}
		else
		{
			Toast.makeText(
					this,
					R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG)
					.show();
			bindList(getListView());
		}
	}

	/**
	 * Takes the play order from the page's playlist when there is one, else from the bound audio
	 * service, else SEQUENTIAL. Before the playlist loads but after the service connects, the
	 * service's order is returned.
	 */
	final PlayOrder getPlayOrder()
	{
		PlayOrder playOrder = null;
		if (playOrder == null)
		{
			if (playlist != null)
				playOrder = playlist.getPlayOrder();
			else if (audioService != null)
				playOrder = audioService.getPlayOrder();
			else playOrder = PlayOrder.SEQUENTIAL;
		}
		return playOrder;
	}

	/**
	 * Stores the first visible row and its top offset in this activity's private preferences,
	 * along with the player state name and current track when a playlist exists; bindList reads
	 * listIndex and listTop back.
	 */
	private void saveListState()
	{
		// Save scroll position
		int pos = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		// With an empty list there is no first child, so the offset is stored as 0.
		int top = view == null ? 0 : view.getTop();
		SharedPreferences listPrefs = getPreferences(MODE_PRIVATE);
		if (listPrefs != null)
		{
			SharedPreferences.Editor listEditor = listPrefs.edit();
			if (listEditor != null)
			{
				listEditor.putInt("listIndex", pos);
				listEditor.putInt("listTop", top);
				if (playlist != null)
				{
					listEditor.putString(
							"playerState",
							playlist.getState().name());
					listEditor.putInt(
							"currentTrack",
							playlist.getCurrentIndex());
				}
				// commit writes synchronously, so the values are stored before onPause or the
				// refresh action goes on.
				listEditor.commit();
			}
		}
	}

	/**
	 * Sends a SAVE request to the playlist manager; as in expandPlaylist, the playlist goes
	 * through the static setter and only the file name goes in the intent.
	 */
	final void savePlaylist()
	{
		Intent serviceIntent = new Intent(
				"com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.action.SAVE",
				null,
				this,
				Podcast3865_PlaylistManager.class);
		serviceIntent
				.putExtra(
						"com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME",
						"Podcast3865_playlist.json");
		Podcast3865_PlaylistManager.setPlaylist(playlist);
		startService(serviceIntent);
	}

	/**
	 * Sends a LOAD request for the playlist file with a maximum age in milliseconds; onCreate
	 * passes 24 hours or 0, and onRestart passes 24 hours.
	 */
	private void loadPlaylist(long refreshMaxAgeMillis)
	{
		Intent serviceIntent = new Intent(
				"com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.action.LOAD",
				null,
				this,
				Podcast3865_PlaylistManager.class);
		serviceIntent.putExtra(
				"com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME",
				"Podcast3865_playlist.json");
		serviceIntent.putExtra(
				"com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS",
				refreshMaxAgeMillis);
		startService(serviceIntent);
	}

	/**
	 * Attaches the playlist to the list: it creates the adapter the first time, otherwise it gives
	 * the existing adapter the new playlist. It then restores the saved scroll position and, if
	 * pendingRestore is set and both playlist and service exist, restarts track 0 when the service
	 * is stopped, or when it is paused on another playlist.
	 */
	void bindList(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
			{
				setListAdapter(new PodcastListAdapter(
						this,
						playlist,
						audioCacheService,
						com.mivorio.dev128364.app179053.R.layout.podcast_list_row_podcast3865));
			}
			else
			{
				PodcastListAdapter adapter = (PodcastListAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
					// The cache source is only replaced when the cache service is connected, so a
					// null service here does not clear it; onStop clears it before unbinding.
					if (audioCacheService != null) adapter.setCacheSource(audioCacheService);
				}
			}

			// Restore list position
			SharedPreferences listPrefs = getPreferences(MODE_PRIVATE);
			if (listPrefs != null)
			{
				int index = listPrefs.getInt("listIndex", 0);
				int top = listPrefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			// Restore current track
			if (pendingRestore && playlist != null && audioService != null)
			{
				boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isStopped())
				{
					playTrack(0);
				}
				else if (audioService.isPaused())
				{
					if (!isCurrentPlaylist) playTrack(0);
				}
				// The restore runs at most once per request, because the flag is cleared even when
				// neither playTrack branch ran.
				pendingRestore = false;
			}
		}
	}

	/**
	 * Applies a repeat mode to the service and the playlist and stores its name under REPEAT_MODE
	 * in the SoundBoardActivity preferences, which getRepeatMode reads back. A null or empty text
	 * shows no toast, which is how the options-menu repeat items stay silent.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String text)
	{
		// Update audio service
		if (audioService != null) audioService.setRepeatMode(repeatMode);

		// Update play list
		if (playlist != null) playlist.setRepeatMode(repeatMode);

		// Save mode to preferences
		SharedPreferences preferences = this.getSharedPreferences(
				"com.mivorio.dev128364.app179053.SoundBoardActivity",
				MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		// Show toast
		if (text != null && text.length() > 0)
		{
			if (text != null && text.length() > 0)
			{
				if (statusToast == null) statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				if (statusToast != null)
				{
					statusToast.setText(text);
					statusToast.show();
				}
			}
		}
	}

	/**
	 * Unlike the repeat mode, the play order is not written to preferences; it lives only in the
	 * service and the playlist.
	 */
	private void setPlayOrder(PlayOrder playOrder)
	{
		if (audioService != null) audioService.setPlayOrder(playOrder);
		if (playlist != null) playlist.setPlayOrder(playOrder);
	}

	/**
	 * The title view is looked up lazily and kept; playTrack and onStop set it back to null so the
	 * next call finds the current view again.
	 */
	private void setStatusText(String statusText)
	{
		this.statusText = statusText;
		if (trackTitleView == null)
			trackTitleView = (TextView)findViewById(com.mivorio.dev128364.app179053.R.id.track_title);
		if (trackTitleView != null) trackTitleView.setText(statusText);
	}

	/**
	 * Returns true if the given item has a cached file
	 */
	boolean isCachedFile(String fromUri)
	{
		// True only when the cache service is bound, the URI is non-empty and a file exists at the
		// path the cache service gives for that URI.
		return audioCacheService != null && fromUri != null && fromUri.length() > 0
				&& new File(audioCacheService.getPath(fromUri)).exists();
	}

	/**
	 * Hands a freshly loaded playlist to the audio service without losing its place. When the
	 * service is playing some third playlist that matches neither the page's old playlist nor the
	 * new one, it returns and leaves the service alone. Otherwise the new playlist takes the
	 * service's player state and becomes the service's playlist.
	 */
	void updateServicePlaylist(Playlist newPlaylist)
	{
		if (audioService != null && newPlaylist != null)
		{
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.ensureInitialized();
				if (!servicePlaylist.isSamePlaylist(playlist))
				{
					// The service is playing the new playlist rather than the page's old one, so
					// its current track has to be found again in the new list.
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) return;
					// Find the service's current track in the new playlist
					int trackIndex = servicePlaylist.getCurrentIndex();
					// The service's own index is kept only if it still points at the service's
					// current item. Otherwise the item is searched for by equality, then by URI;
					// for example, an item that moved from index 3 to index 5 in the refreshed
					// list is found at 5, and -1 means not found.
					if (trackIndex == -1
							|| !AudioItem.areEqual(
									servicePlaylist.getItem(trackIndex),
									audioService.getCurrentItem()))
					{
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null)
						{
							trackIndex = newPlaylist.indexOf(currentItem);
							if (trackIndex == -1) trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
						}
						else
							trackIndex = -1;
					}
					// A result of -1 fails isValidIndex, so the new playlist keeps whatever
					// current index it already had.
					if (newPlaylist.isValidIndex(trackIndex)) newPlaylist.setCurrentIndex(trackIndex);
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			// The same player type value 2 is passed wherever this page drives the service: here,
			// in playTrack, in onClick and in startAudioService.
			audioService.setPlayerType(2);
		}
	}

	/**
	 * Looks up the current-time view lazily and keeps it for later calls.
	 */
	void setTimeText(String text)
	{
		if (timeCurrentView == null)
			timeCurrentView = (TextView)findViewById(com.mivorio.dev128364.app179053.R.id.time_current);
		if (timeCurrentView != null) timeCurrentView.setText(text);
	}

	void startRefreshTask()
	{
		refreshTask = new Podcast3865CacheRefreshTask(this);
		if (refreshTask != null) refreshTask.execute();
	}

	/**
	 * Makes a track current and starts it: the playlist index is set, the service gets this
	 * playlist and autostart, and a play intent carries the track index plus a resume position
	 * from the cache when there is one. If the service is not connected yet, only the playlist
	 * index changes; if it is not bound, the same intent is used to bind it.
	 */
	final void playTrack(int trackIndex)
	{
		// Play selected item
		if (playlist != null) playlist.setCurrentIndex(trackIndex);
		// The item is taken from the adapter at the given index; when it is null nothing is
		// played, even though the playlist index was already changed.
		AudioItem audioItem = (AudioItem)getListAdapter().getItem(trackIndex);
		if (audioItem != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.setPlayerType(2);
				audioService.setAutoStart(true);
				Intent startIntent = new Intent(
						audioService.getPlayAction(),
						null,
						this,
						audioService.getClass());
				startIntent.putExtra(
						"com.mivorio.dev128364.app179053.extra.TRACK_INDEX",
						trackIndex);
				if (audioCacheService != null)
				{
					int seekTo = audioCacheService.getSavedPosition(audioItem.getUri());
					// A negative saved position means none is stored; 0 or more is sent as
					// SEEK_TO, so an episode stopped part way resumes from there.
					if (seekTo >= 0)
						startIntent.putExtra(
								"com.mivorio.dev128364.app179053.extra.SEEK_TO",
								seekTo);
				}
				startService(startIntent);
				trackTitleView = null;
				if (!serviceBound)
				{
					serviceBinding = true;
					bindService(
							startIntent,
							playlistServiceConnection,
							Context.BIND_AUTO_CREATE);
				}
			}
		}
	}

	/**
	 * Returns true if this page is currently playing from the playlist
	 */
	final boolean isPlayingFromPlaylist()
	{
		return (audioService != null && playlist != null && playlist
				.isSamePlaylist(audioService.getPlaylist()));
	}

	/**
	 * Binds AudioService without starting it, at most once until onStop unbinds. The binding flag
	 * is set before bindService, so a second call made before the connection callback does not
	 * bind again; BIND_AUTO_CREATE creates the service if it is not running.
	 */
	final void startAudioService()
	{
		if (!serviceBound && !serviceBinding)
		{
			serviceBinding = true;
			Intent playIntent = new Intent(
					"com.mivorio.dev128364.app179053.audio.action.START",
					null,
					this,
					AudioService.class);
			playIntent.putExtra(
					"com.mivorio.dev128364.app179053.extra.PLAYER_TYPE",
					2);
			bindService(
					playIntent,
					playlistServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Replaces the refresh item's action view with an indeterminate progress layout; if the menu
	 * is not built yet, it leaves a flag for onCreateOptionsMenu, and that flag is also saved in
	 * the instance bundle.
	 */
	private void showRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(com.mivorio.dev128364.app179053.R.layout.actionbar_indeterminate_progress);
			startProgressWhenActionReady = false;
		}
		else
			// Menu not loaded yet
			startProgressWhenActionReady = true;
	}

	final void hideRefreshProgress()
	{
		// The flag is cleared too, so a menu built later does not bring the spinner back.
		if (refreshMenuItem != null) refreshMenuItem.setActionView(null);
		startProgressWhenActionReady = false;
	}

	/**
	 * Builds a plain-text ACTION_SEND intent. When the service has a track, its now-playing text
	 * is wrapped in listening_to unless it is empty or equals the no_track string, and the current
	 * item's URI is appended. Otherwise the playlist's current item goes through buildShareText,
	 * and if the text is still empty it falls back to listening_to with the app name.
	 */
	private Intent buildShareIntent()
	{
		// Get currently playing track
		String trackTitle = "";
		if (this.audioService != null
				&& this.audioService.hasTrack())
		{
			trackTitle = this.audioService.getNowPlayingText();
			if (trackTitle != null
					&& trackTitle.length() > 0
					&& !trackTitle.equals(getString(R.string.no_track)))
			{
				trackTitle = getString(R.string.listening_to, trackTitle);
			}
			else
				trackTitle = "";
			AudioItem audioItem = this.audioService.getCurrentItem();
			if (audioItem != null)
			{
				if (trackTitle.length() > 0) trackTitle = trackTitle + " ";
				trackTitle = trackTitle + audioItem.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			trackTitle = buildShareText(playlist.getCurrentItem());
		}
		if (trackTitle.length() == 0)
			trackTitle = getString(
					R.string.listening_to,
					ActionBarHelper.getAppName(this, themeId));
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, trackTitle);
		return sendIntent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// The helper runs before the default back handling finishes the activity.
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Called when buttons are pressed
	 */
	@Override
	public void onClick(View v)
	{
		// Handles the player buttons: play, pause and stop become intents to the bound service and
		// do nothing while it is not bound. Previous and next go to the service only when it is
		// playing this playlist; otherwise they just move the playlist's own cursor and redraw the
		// rows. The two indicator boxes toggle shuffle and cycle the repeat mode.
		if (v != null)
		{
			int id = v.getId();
			if (id == R.id.play)
			{
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(2);
					Intent startIntent = new Intent(
							audioService.getPlayAction(),
							null,
							this,
							audioService.getClass());
					// Play resumes at the playlist's current index, or at 0 when no playlist is
					// loaded.
					startIntent.putExtra(
							"com.mivorio.dev128364.app179053.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex()
									: 0);
					startIntent.putExtra(
							"com.mivorio.dev128364.app179053.extra.PLAYER_TYPE",
							2);
					startService(startIntent);
				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
				{
					Intent startIntent = new Intent(audioService.getPauseAction(), null, this, audioService
							.getClass());
					startService(startIntent);
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent startIntent = new Intent(audioService.getStopAction(), null, this, audioService
							.getClass());
					startService(startIntent);
				}
			}
			else if (id == R.id.prev)
			{
				// Previous
				if (isPlayingFromPlaylist())
				{
					Intent startIntent = new Intent(audioService.getPreviousAction(), null, this, audioService
							.getClass());
					startService(startIntent);
				}
				else if (playlist != null)
				{
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) adapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			else if (id == R.id.next)
			{
				// Next
				if (isPlayingFromPlaylist())
				{
					Intent startIntent = new Intent(audioService.getNextAction(), null, this, audioService
							.getClass());
					startService(startIntent);
				}
				else if (playlist != null)
				{
					// A MANUAL advance trigger moves the cursor in the same way as a user pressing
					// next.
					playlist.advance(AdvanceTrigger.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) adapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// Toggle shuffle
				if (getPlayOrder() == PlayOrder.SEQUENTIAL)
				{
					PlayOrder playOrder = PlayOrder.SHUFFLE;
					setPlayOrder(playOrder);
				}
				else
				{
					PlayOrder playOrder = PlayOrder.SEQUENTIAL;
					setPlayOrder(playOrder);
				}
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// Toggle repeat
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode)
				{
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
				}
			}
		}
	}

	/**
	 * The menu item's ID is the adapter position and its group ID is the action, both set by
	 * onCreateContextMenu. Groups: 1 to 3 set a sound, 4 shares, 6 opens track info, 11 and 12
	 * download, 13 cancels a download, 14 and 15 play, 16 pauses, 17 stops, 18 rewinds and 19
	 * deletes the cached file. Any other group goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled = false;

		int adapterPosition = item.getItemId();
		if (adapterPosition != -1)
		{
			Intent intent = null;
			int trackIndex;

			// Get index in adapter
			adapterPosition = item.getItemId();

			// Convert to index in playlist
			trackIndex = adapterPosition + playlistOffset;

			switch (item.getGroupId())
			{
				case 1:
					if (ringtoneEnabled) setAsSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
					handled = true;
					break;
				case 2:
					if (notificationEnabled)
						setAsSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
					handled = true;
					break;
				case 3:
					if (alarmEnabled) setAsSound(trackIndex, RingtoneManager.TYPE_ALARM);
					handled = true;
					break;
				case 6:
					if (playlist != null)
					{
						// The item is kept in trackInfoItem, and showDialog(3) shows the progress
						// dialog whose onPrepareDialog starts the fetch for it.
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null)
						{
							audioItem.getSource().isLive();
							trackInfoItem = audioItem;
							showDialog(3);
						}
					}
					handled = true;
					break;
				case 15:
					playTrack(trackIndex);
					handled = true;
					break;
				case 14:
					playTrack(trackIndex);
					handled = true;
					break;
				case 4:
					if (shareEnabled)
					{
						if (playlist != null)
						{
							AudioItem audioItem = playlist.getItem(trackIndex);
							if (audioItem != null)
							{
								String trackTitle = buildShareText(audioItem);
								if (trackTitle
										.length() == 0)
									trackTitle = getString(
											R.string.listening_to,
											ActionBarHelper.getAppName(
													this,
													themeId));
								intent = new Intent(Intent.ACTION_SEND);
								intent
										.setType("text/plain");
								intent
										.putExtra(
												Intent.EXTRA_TEXT,
												trackTitle);
							}
							else
								Toast.makeText(
										this,
										R.string.error_could_not_get_selected_item,
										Toast.LENGTH_LONG)
										.show();
						}
						else
							Toast.makeText(
									this,
									R.string.error_no_playlist,
									Toast.LENGTH_LONG)
									.show();
						if (intent != null) startActivity(intent);
					}
					handled = true;
					break;
				case 19:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null)
						{
							// A bound cache service is called directly; otherwise a DELETE intent
							// with the URI starts the cache service to do the same.
							if (audioCacheService != null)
							{
								audioCacheService.deleteCachedFile(audioItem
										.getUri());
							}
							else
							{
								Intent cacheIntent = new Intent(
										"com.mivorio.dev128364.app179053.AudioCache.action.DELETE",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								cacheIntent
										.putExtra(
												"com.mivorio.dev128364.app179053.extra.FROM_URI",
												audioItem
														.getUri());
								startService(cacheIntent);
							}
						}
					}
					handled = true;
					break;
				case 11:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(trackIndex);
						// Only cacheable, non-live items are downloaded. Group 11 passes true
						// where group 12 passes false, mirroring the AUTOPLAY extra sent when the
						// cache service is not bound.
						if (audioItem != null && audioItem.isCacheable()
								&& !audioItem.getSource().isLive())
						{
							if (audioCacheService != null)
								audioCacheService.download(audioItem.getUri(), false, true);
							else
							{
								Intent cacheIntent = new Intent(
										"com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								cacheIntent
										.putExtra(
												"com.mivorio.dev128364.app179053.extra.FROM_URI",
												audioItem
														.getUri());
								cacheIntent
										.putExtra(
												"com.mivorio.dev128364.app179053.extra.AUTOPLAY",
												true);
								startService(cacheIntent);
							}
						}
					}
					handled = true;
					break;
				case 12:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null && audioItem.isCacheable()
								&& !audioItem.getSource().isLive())
						{
							if (audioCacheService != null)
								audioCacheService.download(audioItem.getUri(), false, false);
							else
							{
								Intent cacheIntent = new Intent(
										"com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								cacheIntent
										.putExtra(
												"com.mivorio.dev128364.app179053.extra.FROM_URI",
												audioItem
														.getUri());
								cacheIntent
										.putExtra(
												"com.mivorio.dev128364.app179053.extra.AUTOPLAY",
												false);
								startService(cacheIntent);
							}
						}
					}
					handled = true;
					break;
				case 13:
					// Cancelling needs a bound cache service; there is no intent fallback here.
					if (playlist != null && audioCacheService != null)
					{
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null)
						{
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					handled = true;
					break;
				case 17:
					if (this.audioService != null && this.playlist != null)
					{
						// Check that audio service is playing from the current playlist and track is the current track
						boolean isCurrentPlaylist = (this.playlist
								.isSamePlaylist(this.audioService.getPlaylist()))
								&& this.playlist
										.isCurrentIndex(trackIndex);
						// Stop and pause act only when the service is playing this playlist and
						// the selected row is its current index; for any other row the item is
						// swallowed.
						if (isCurrentPlaylist)
						{
							this.audioService.setPlayerType(2);
							this.audioService.setAutoStart(true);
							Intent startIntent = new Intent(
									this.audioService.getStopAction(),
									null,
									this,
									this.audioService.getClass());
							startService(startIntent);
						}
					}
					handled = true;
					break;
				case 16:
					if (this.audioService != null && this.playlist != null)
					{
						// Check that audio service is playing from the current playlist and track is the current track
						boolean isCurrentPlaylist = (this.playlist
								.isSamePlaylist(this.audioService.getPlaylist()))
								&& this.playlist
										.isCurrentIndex(trackIndex);
						if (isCurrentPlaylist)
						{
							this.audioService.setPlayerType(2);
							this.audioService.setAutoStart(true);
							Intent startIntent = new Intent(
									this.audioService.getPauseAction(),
									null,
									this,
									this.audioService.getClass());
							startService(startIntent);
						}
					}
					handled = true;
					break;
				case 18:
					if (this.audioService != null && this.playlist != null)
					{
						boolean rewoundCurrentTrack = false;
						// Check that audio service is playing from the current playlist and track is the current track
						boolean isCurrentPlaylist = (this.playlist
								.isSamePlaylist(this.audioService.getPlaylist()))
								&& this.playlist
										.isCurrentIndex(trackIndex);
						// Rewinding the row being played seeks the service to 0 and clears its
						// saved position; for any other row only the saved position is cleared, so
						// its next play starts at the beginning. The rows are then redrawn.
						if (isCurrentPlaylist)
						{
							this.audioService.setPlayerType(2);
							this.audioService.setAutoStart(true);
							this.audioService.seekTo(0);
							if (audioCacheService != null)
								audioCacheService.setSavedPosition(this.playlist.getItemUri(trackIndex), 0);
							rewoundCurrentTrack = true;
						}
						else if (audioCacheService != null)
						{
							// Clear track's most recently played position
							audioCacheService.setSavedPosition(this.playlist.getItemUri(trackIndex), 0);
							rewoundCurrentTrack = true;
						}
						if (rewoundCurrentTrack)
						{
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) adapter.notifyDataSetChanged();
						}
					}
					handled = true;
					break;
			}
		}

		// Only context items outside the listed groups reach the superclass.
		if (!handled) handled = super.onContextItemSelected(item);

		return handled;
	}

	/**
	 * Sets up the page and chooses how to get the playlist. If the manager is already loading or
	 * expanding, only flags are set, with a spinner when it is expanding. Otherwise an expandable
	 * playlist is loaded from its file and a plain one is built from the resource arrays and bound
	 * at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This static must be set before any getRepeatMode call, because the repeat button and
		// setRepeatMode both rely on these preferences.
		soundBoardPrefs = getSharedPreferences("com.mivorio.dev128364.app179053.SoundBoardActivity", MODE_PRIVATE);

		setContentView(R.layout.audio_list);

		// Get theme
		if (themeId == -1) themeId = ActionBarHelper.getThemeId(this);

		// Initialize the action bar
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setup(actionBar, false, themeHelper.isListed(this, "list"));
			ActionBarHelper.applyTheme(actionBar, themeId);
		}

		ListView listView = getListView();
		// Registering the list is what makes onCreateContextMenu receive AdapterContextMenuInfo
		// for its rows.
		registerForContextMenu(listView);
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) frostingView.setBackgroundColor(2134061875);

		// Restore activity state
		boolean needGetTrackInfo = false;
		// Restores the track-info dialog data, status text and refresh flags written by
		// onSaveInstanceState under the same keys.
		if (savedInstanceState != null)
		{
			// Show track info dialog?
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A saved trackInfoItem means a fetch was pending when the page was destroyed.
			if (trackInfoItem != null) needGetTrackInfo = true;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt(
					"TrackInfoScrollY",
					0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) setStatusText(statusText);

			// Playlist refresh
			startProgressWhenActionReady = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");

			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

			playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Load playlist from PlaylistManager
		pendingRestore = false;
		if (Podcast3865_PlaylistManager.isLoadingOrExpanding(this))
		{
			// Already loading or expanding
			if (savedInstanceState == null)
				needRefreshAction = playlistIsExpandable = Playlist
						.isExpandable(
								this,
								R.array.Podcast3865_track_types,
								R.array.Podcast3865_track_files);

			if (Podcast3865_PlaylistManager.isExpanding(this))
				// Make sure the progress action is displayed
				showRefreshProgress();
		}
		else
		{
			// Not loading or expanding
			playlistIsExpandable = Playlist
					.isExpandable(
							this,
							R.array.Podcast3865_track_types,
							R.array.Podcast3865_track_files);
			if (playlistIsExpandable)
			{
				// Playlist is expandable. Load playlist file.
				needRefreshAction = true;
				long cacheMaxAge = 86400000L; // 24 hours
				// When the track-info dialog was open or pending, the load asks for a maximum age
				// of 0 instead of 24 hours.
				if (showingTrackInfo || needGetTrackInfo) cacheMaxAge = 0;
				loadPlaylist(cacheMaxAge);
			}
			else
			{
				// Playlist is not expandable. Build it from the resources right now.
				PlaylistExpander expander = new PlaylistExpander(this);
				// Unlike the template in expandPlaylist, this builder gets the resource arrays
				// directly, so the playlist is complete as soon as build returns.
				playlist = expander
						.setPath("Podcast3865/podcast_playlist_179053_128364_3865")
						.setResources(
								this,
								R.array.Podcast3865_track_files,
								R.array.Podcast3865_track_titles,
								R.array.Podcast3865_track_descriptions,
								R.array.Podcast3865_track_types)
						.setAdvanceMode(AdvanceMode.MANUAL)
						.setPlayOrder(getPlayOrder())
						.setRepeatMode(RepeatMode.OFF)
						.setOwnerClass("com.mivorio.dev128364.app179053.Podcast3865_Episode")
						.build();
				bindList(listView);
			}
		}

		// Set volume control to media stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Set up content layout
		ActivityHelper
				.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		AdHelper.init(this);

		// Record display rotation
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) displayRotation = display.getRotation();
	}

	/**
	 * Builds a row's context menu; each added item uses the row's adapter position as its ID and
	 * the action number as its group. With a bound cache service, a remote, cacheable, uncached
	 * item gets download, cancel, stream, pause, stop and rewind choices by cache state, while any
	 * other item gets play, pause, stop, rewind and delete choices by player state. Share is added
	 * whenever enabled, so without the cache service the menu holds only Share.
	 */
	@Override
	public void onCreateContextMenu(
			ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// menuInfo is cast directly, so this relies on the menu coming from the ListView
		// registered in onCreate.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int adapterPosition = info.position;

		// Convert to index in playlist
		final int trackIndex = adapterPosition + playlistOffset;

		// Rows outside the playlist get no header and no items at all.
		if (playlist != null && playlist.isValidIndex(trackIndex))
		{
			// Get selected item
			AudioItem audioItem = playlist.getItem(trackIndex);
			if (audioItem != null) menu.setHeaderTitle(audioItem.getTitle());
			else menu.setHeaderTitle(R.string.audio_context_menu_title);
			if (audioCacheService != null)
			{
				// Audio cache is enabled
				if (audioItem != null && audioItem.isCacheable()
						&& !audioItem.isLocal()
						&& !audioCacheService.isCached(audioItem.getUri()))
				{
					// Downloadable item that is not cached
					if (downloadEnabled)
					{
						boolean shouldShowDownloadItems = false;
						String fromUri = audioItem.getUri();
						if (audioCacheService != null)
						{
							CacheState cacheState = audioCacheService.getState(fromUri);
							// Download choices appear only when the item is not queued,
							// downloading, downloaded or playing; download-and-play is also hidden
							// while the item is streaming.
							if (cacheState != CacheState.QUEUED
									&& cacheState != CacheState.DOWNLOADING
									&& cacheState != CacheState.DOWNLOADED
									&& cacheState != CacheState.PLAYING)
							{
								// Item is not queued, downloading, downloaded or playing
								shouldShowDownloadItems = true;
							}
						}
						if (shouldShowDownloadItems)
						{
							if (audioCacheService.getState(audioItem
									.getUri()) != CacheState.STREAMING)
							{
								menu.add(
										11,
										info.position,
										0,
										R.string.audio_context_menu_download_and_play);
							}
							menu.add(
									12,
									info.position,
									0,
									R.string.audio_context_menu_download);
						}
					}

					String fromUri = audioItem.getUri();
					boolean isDownloading = audioCacheService != null
							&& audioCacheService.getState(fromUri) == CacheState.DOWNLOADING;
					// Cancel appears only while the cache reports DOWNLOADING.
					if (isDownloading)
					{
						// Show cancel download menu
						menu.add(
								13,
								info.position,
								0,
								R.string.audio_context_menu_cancel_download);
					}

					fromUri = audioItem.getUri();
					boolean shouldShowPlayMenuItem = false;
					if (audioCacheService != null)
					{
						// Stream is offered only in states other than streaming, downloading,
						// downloaded and playing; for example, a DOWNLOADING item shows Cancel but
						// neither Stream nor the download choices.
						CacheState cacheState = audioCacheService.getState(fromUri);
						if (cacheState == CacheState.STREAMING
								|| cacheState == CacheState.DOWNLOADING
								|| cacheState == CacheState.DOWNLOADED
								|| cacheState == CacheState.PLAYING)
						{
							// Item is streaming, is being downloaded, has been downloaded, or is playing
							shouldShowPlayMenuItem = false;
						}
						else
							shouldShowPlayMenuItem = true;
					}
					if (shouldShowPlayMenuItem)
					{
						// Add Stream item
						menu.add(
								14,
								info.position,
								0,
								R.string.audio_context_menu_stream);
					}

					// Check that audio service is playing from the current playlist and track is the current track
					boolean isCurrentPlaylist = (this.audioService != null && playlist
							.isSamePlaylist(this.audioService.getPlaylist()))
							&& playlist.isCurrentIndex(trackIndex);
					// Pause needs the service to be playing this row of this playlist; stop needs
					// it to be playing or paused, and rewind additionally needs a position above
					// 0.
					if (isCurrentPlaylist && audioService.isPlaying())
					{
						menu.add(
								16,
								info.position,
								0,
								R.string.audio_context_menu_pause);
					}
					if (isCurrentPlaylist
							&& (audioService.isPlaying() || audioService.isPaused()))
					{
						menu.add(
								17,
								info.position,
								0,
								R.string.audio_context_menu_stop);
						if (audioService != null && audioService.getPosition() > 0)
							menu.add(
									18,
									info.position,
									0,
									R.string.audio_context_menu_rewind);
					}
					else if (audioCacheService.getSavedPosition(audioItem.getUri()) > 0)
					{
						// Cache knows this item has been played recently
						menu.add(
								18,
								info.position,
								0,
								R.string.audio_context_menu_rewind);
					}
				}
				else
				{
					// Check that audio service is playing from the current playlist and track is the current track
					boolean isCurrentPlaylist = (this.audioService != null && playlist
							.isSamePlaylist(this.audioService.getPlaylist()))
							&& playlist.isCurrentIndex(trackIndex);

					// Get current playing state
					PlayerState state = playlist.getState();

					// Add or remove Play option
					if (!isCurrentPlaylist || state != PlayerState.Playing)
						menu.add(
								15,
								info.position,
								0,
								R.string.audio_context_menu_play);

					// Add or remove Pause/Stop/Rewind options
					if (isCurrentPlaylist)
					{
						// Pause is also offered while the player is Preparing.
						if (state == PlayerState.Playing || state == PlayerState.Preparing)
							menu.add(
									16,
									info.position,
									0,
									R.string.audio_context_menu_pause);
						if (state != PlayerState.Stopped)
							menu.add(
									17,
									info.position,
									0,
									R.string.audio_context_menu_stop);
						if (this.audioService != null && this.audioService.getPosition() > 0)
							menu.add(
									18,
									info.position,
									0,
									R.string.audio_context_menu_rewind);
					}
					else if (audioCacheService.getSavedPosition(audioItem.getUri()) > 0)
					{
						// Cache knows this item has been played recently
						menu.add(
								18,
								info.position,
								0,
								R.string.audio_context_menu_rewind);
					}
					// Delete appears only when the cache reports the item as cached.
					if (audioItem != null && audioCacheService.isCached(audioItem.getUri()))
					{
						menu.add(
								19,
								info.position,
								0,
								R.string.audio_context_menu_delete);
					}
				}
			}
			if (shareEnabled)
			{
				menu.add(
						4,
						info.position,
						0,
						R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Called when dialog is to be shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		ProgressDialog progressDialog;
		switch (id)
		{
			case 0:
				dialog = DialogFactory.create(this);
				break;

			case 3:
				progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				String message = getString(R.string.getting_track_info);
				progressDialog.setMessage(message);
				progressDialog.setIndeterminate(true);
				progressDialog
						.setOnCancelListener(new CancelLoadTaskOnCancelListener(this));
				break;

			case 2:
				LayoutInflater inflater = LayoutInflater.from(this);
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.track_info_dialog_title);
				builder.setView(trackInfoView);
				builder.setPositiveButton(
						android.R.string.ok,
						new ClearLoadingOnClickListener(this));
				builder.setOnCancelListener(new ClearLoadingOnCancelListener(this));
				dialog = builder.create();
				break;

			default:
				// Default dialog
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * The share provider's intent is built when the menu is made, so it shares the track that was
	 * current at that time. The refresh item is kept only when needRefreshAction is set, and a
	 * spinner requested earlier is shown as soon as the item is found.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Define the options menu here.
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(com.mivorio.dev128364.app179053.R.menu.podcast_list_options_menu, menu);
		if (shareMenuEnabled)
		{
			MenuItem shareItem = menu.findItem(com.mivorio.dev128364.app179053.R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider provider = (ShareActionProvider)shareItem
						.getActionProvider();
				provider
						.setShareHistoryFileName("share_history.xml");
				Intent sendIntent = buildShareIntent();
				provider.setShareIntent(sendIntent);
			}
		}
		else
			menu.removeItem(com.mivorio.dev128364.app179053.R.id.share);

		// Theme the options menu here.
		ActionBarHelper.addMenuItems(menuInflater, menu, true);

		if (needRefreshAction)
		{
			refreshMenuItem = menu.findItem(com.mivorio.dev128364.app179053.R.id.refresh);
			if (startProgressWhenActionReady) showRefreshProgress();
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(com.mivorio.dev128364.app179053.R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a running track-info task and drops the service and image references; the service is
	 * unbound earlier, in onStop.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityHelper.onDestroy(this);
		super.onDestroy();
		if (audioService != null)
		{
			// Do nothing
		}
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		if (imageView != null)
		{
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
	}

	/**
	 * Opens the episode page for the playlist index of the tapped row; the playlist goes through
	 * the manager's static setter, and CLEAR_TOP closes any activities above an existing episode
	 * page in the task.
	 */
	@Override
	protected void onListItemClick(ListView list, View view, int adapterIndex, long id)
	{
		// Open the selected episode
		int trackIndex = adapterIndex + playlistOffset;
		if (trackIndex >= 0)
		{
			// Start detail activity
			Intent intent = new Intent(this, Podcast3865_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", trackIndex);

			// Hand the playlist to the playlist manager
			Podcast3865_PlaylistManager.setPlaylist(playlist);
			startActivity(intent);
		}
		super.onListItemClick(list, view, adapterIndex, id);
	}

	/**
	 * Handles the options menu; items not handled here go to ActionBarHelper and then to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		boolean handled = false;
		switch (id)
		{
			case com.mivorio.dev128364.app179053.R.id.preferences:
				Intent intent = new Intent(this, PodcastPreferences.class);
				startActivity(intent);
				handled = true;
				break;
			case com.mivorio.dev128364.app179053.R.id.goto_current_track:
				if (playlist != null && audioService != null)
				{
					boolean isCurrentPlaylist = playlist
							.isSamePlaylist(audioService
									.getPlaylist());
					int currentTrack = playlist.getCurrentIndex();
					if (!isCurrentPlaylist || currentTrack == -1)
					{
						Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
								.show();
					}
					else
					{
						Intent trackIntent = new Intent(this, Podcast3865_Episode.class);
						trackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						trackIntent.putExtra("TRACK_INDEX", currentTrack);
						Podcast3865_PlaylistManager.setPlaylist(playlist);
						startActivity(trackIntent);
					}
				}
				else
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			case com.mivorio.dev128364.app179053.R.id.refresh:
				// The scroll position is saved first, so the list can return to it when it is
				// rebound after expansion.
				saveListState();
				expandPlaylist();
				handled = true;
				break;
			case com.mivorio.dev128364.app179053.R.id.stop:
				if (audioService != null)
				{
					Intent startIntent = new Intent(audioService.getStopAction(), null, this, audioService
							.getClass());
					startService(startIntent);
				}
				handled = true;
				break;
			case com.mivorio.dev128364.app179053.R.id.shuffle_mode_on:
				{
					PlayOrder playOrder = PlayOrder.SHUFFLE;
					setPlayOrder(playOrder);
					handled = true;
				}
				break;
			case com.mivorio.dev128364.app179053.R.id.shuffle_mode_off:
				{
					PlayOrder playOrder = PlayOrder.SEQUENTIAL;
					setPlayOrder(playOrder);
					handled = true;
				}
				break;
			case com.mivorio.dev128364.app179053.R.id.repeat_mode_off:
				// The repeat items pass null text, so no toast is shown, and they count as handled
				// only when a playlist is loaded.
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
			case com.mivorio.dev128364.app179053.R.id.repeat_mode_single:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			case com.mivorio.dev128364.app179053.R.id.repeat_mode_all:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
			case com.mivorio.dev128364.app179053.R.id.share:
				Intent sendIntent = buildShareIntent();
				startActivity(sendIntent);
				handled = true;
				break;
		}
		return handled ? true : ActionBarHelper.handleOptionsItem(this, item) ? true : super
				.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		ActivityHelper.beforePause();
		ActivityHelper.onPause(this);
		super.onPause();

		// Save list position.
		saveListState();
		retainingInstance = false;
	}

	/**
	 * Fills dialog 2 from the stored track-info fields, and for dialog 3 starts the matching
	 * background fetch. Live streams get a StreamInfoTask on the URI; asset items open a file
	 * descriptor under the playlist folder for an AssetLoadTask; all other items get a
	 * RemoteInfoTask on the URI.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == 2)
		{
			if (showingTrackInfo && trackInfoView != null)
			{
				// Track title
				TextView textView = (TextView)trackInfoView
						.findViewById(com.mivorio.dev128364.app179053.R.id.title_text);
				if (textView != null)
				{
					// A missing title shows the track_has_no_title text instead of leaving the
					// title blank.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						textView.setText(trackInfoTitle);
					else
						textView.setText(getString(R.string.track_has_no_title));
				}

				// Track artist
				View headerView = trackInfoView.findViewById(R.id.artist_heading);
				View lineView = trackInfoView.findViewById(R.id.artist_line);
				TextView contentView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				// Each optional section hides its heading, rule and text together when its value
				// is null or empty, so no empty headings are left.
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (headerView != null) headerView.setVisibility(View.VISIBLE);
					if (lineView != null) lineView.setVisibility(View.VISIBLE);
					if (contentView != null)
					{
						contentView.setText(trackInfoArtist);
						contentView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (headerView != null) headerView.setVisibility(View.GONE);
					if (lineView != null) lineView.setVisibility(View.GONE);
					if (contentView != null) contentView.setVisibility(View.GONE);
				}

				// Track album
				headerView = trackInfoView.findViewById(R.id.album_heading);
				lineView = trackInfoView.findViewById(R.id.album_line);
				contentView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (headerView != null) headerView.setVisibility(View.VISIBLE);
					if (lineView != null) lineView.setVisibility(View.VISIBLE);
					if (contentView != null)
					{
						contentView.setText(trackInfoAlbum);
						contentView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (headerView != null) headerView.setVisibility(View.GONE);
					if (lineView != null) lineView.setVisibility(View.GONE);
					if (contentView != null) contentView.setVisibility(View.GONE);
				}

				// Track year
				headerView = trackInfoView.findViewById(R.id.year_heading);
				lineView = trackInfoView.findViewById(R.id.year_line);
				contentView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (headerView != null) headerView.setVisibility(View.VISIBLE);
					if (lineView != null) lineView.setVisibility(View.VISIBLE);
					if (contentView != null)
					{
						contentView.setText(trackInfoYear);
						contentView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (headerView != null) headerView.setVisibility(View.GONE);
					if (lineView != null) lineView.setVisibility(View.GONE);
					if (contentView != null) contentView.setVisibility(View.GONE);
				}

				// Track shoutcast category
				headerView = trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = trackInfoView.findViewById(R.id.shoutcast_line);
				contentView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (headerView != null) headerView.setVisibility(View.VISIBLE);
					if (lineView != null) lineView.setVisibility(View.VISIBLE);
					if (contentView != null)
					{
						contentView.setText(trackInfoShoutcast);
						contentView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (headerView != null) headerView.setVisibility(View.GONE);
					if (lineView != null) lineView.setVisibility(View.GONE);
					if (contentView != null) contentView.setVisibility(View.GONE);
				}

				// Track description
				headerView = trackInfoView.findViewById(R.id.description_heading);
				lineView = trackInfoView.findViewById(R.id.description_line);
				contentView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if (headerView != null) headerView.setVisibility(View.VISIBLE);
					if (lineView != null) lineView.setVisibility(View.VISIBLE);
					if (contentView != null)
					{
						contentView.setText(trackInfoDescription);
						contentView.setVisibility(View.VISIBLE);
						// Scroll to saved position
						ScrollView scrollView = (ScrollView)trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// The scroll is posted to run after the view is laid out, when the
							// saved offset can take effect.
							scrollView
									.post(new Podcast3865TrackInfoScroller(
											this,
											scrollView));
						}
					}
				}
				else
				{
					if (headerView != null) headerView.setVisibility(View.GONE);
					if (lineView != null) lineView.setVisibility(View.GONE);
					if (contentView != null) contentView.setVisibility(View.GONE);
				}
			}
		}
		else if (id == 3)
		{
			AudioItem audioItem = trackInfoItem;
			if (audioItem != null)
			{
				if (audioItem.getSource().isLive())
				{
					// Live stream. Get current metadata in the background.
					trackInfoItem = audioItem;
					Podcast3865StreamMetadataCallback callback = new Podcast3865StreamMetadataCallback(this, audioItem);
					StreamInfoTask task = new StreamInfoTask(callback);
					trackInfoTask = task;
					String fromUri = audioItem.getUri();
					task.execute(fromUri);
				}
				else
				{
					trackInfoItem = audioItem;
					PodcastTrackInfoCallback callback = new PodcastTrackInfoCallback(
							this,
							audioItem);
					boolean isAsset = audioItem.isAsset();
					if (isAsset)
					{
						// Asset stream. Get track info in the background.
						AssetLoadTask task = new AssetLoadTask(callback);
						trackInfoTask = task;
						try
						{
							String asset = audioItem.getUri();
							Playlist p = playlist;
							String pathname = p != null ? p.getFolder() : null;
							if (pathname != null && !"".equals(pathname))
							{
								// Assets are opened relative to the playlist folder when there is
								// one; for example, folder "a/b" and URI "ep.mp3" give
								// "a/b/ep.mp3".
								asset = pathname + "/" + asset;
							}
							AssetFileDescriptor afd = getAssets()
									.openFd(asset);
							task.execute(afd);
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null)
							{
								// When the asset cannot be opened, the task and item are cleared
								// and the fallback runnable is posted, so it runs after
								// onPrepareDialog returns.
								handler.post(new PodcastShowTrackRunnable(this, audioItem));
							}
						}
					}
					else
					{
						RemoteInfoTask task = new RemoteInfoTask(callback);
						trackInfoTask = task;
						String fromUri = audioItem.getUri();
						task.execute(fromUri);
					}
				}
			}
			else
			{
				// Could not get selected item
				if (handler != null) handler.post(new ShowTrackErrorRunnable(this));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem menuItem = menu.findItem(com.mivorio.dev128364.app179053.R.id.goto_current_track);
		if (menuItem != null)
		{
			boolean isCurrentPlaylist = false;
			int currentTrack = -1;
			if (playlist != null && audioService != null)
			{
				isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				currentTrack = playlist.getCurrentIndex();
			}
			// Go-to-current-track is shown only when the service is playing this playlist and the
			// playlist has a current index.
			menuItem.setVisible(playlist != null
					&& audioService != null
					&& isCurrentPlaylist
					&& currentTrack != -1);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// When the page comes back into view, the manager's status decides what happens: EXPANDED
		// starts another expansion, SAVED reloads the file with a 24-hour maximum age, and any
		// other status does nothing.
		if (playlistIsExpandable)
		{
			ActivityHelper.onRestart();
			PlaylistStatus playlistStatus = Podcast3865_PlaylistManager.readStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (playlistStatus == PlaylistStatus.SAVED)
			{
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (listState != null)
		{
			ListView listView = getListView();
			listView.onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// The flag stays true until the next onPause sets it back to false.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Writes under the keys that onCreate and onRestoreInstanceState read back; the track-info
		// scroll offset is taken from the live view only while the dialog is showing.
		super.onSaveInstanceState(outState);

		// Save list state
		ListView list = getListView();
		listState = list.onSaveInstanceState();
		outState.putParcelable("listState", listState);

		// Save track info task
		if (trackInfoItem != null)
		{
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}

		// Save track info
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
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

		// Playlist refresh
		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenActionReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);

		// Playlist is expandable
		outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);

		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds both services and registers the four receivers, each only when not already bound or
	 * registered; onStop releases each one, so the two methods must stay paired.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityHelper.onStart(this);

		// Update action bar for the theme
		ActionBarHelper.applyTheme(getSupportActionBar(), themeId);

		// Read play mode preference
		playbackMode = PodcastPreferences.getPlayMode(this);

		// Bind audio service
		startAudioService();

		// Connect cache service
		if (!audioCacheConnected && !audioCacheBinding)
		{
			// The binding flag is set before bindService, so a repeated onStart before the
			// connection callback does not bind the cache service twice.
			audioCacheBinding = true;
			Intent serviceIntent = new Intent(
					"com.mivorio.dev128364.app179053.AudioCache.action.START",
					null,
					this,
					AudioCacheService.class);
			bindService(
					serviceIntent,
					playlistCacheConnection,
					Context.BIND_AUTO_CREATE);
		}

		if (audioCacheReceiver == null)
		{
			// Cache broadcasts cover download finished, status change, already cached, deleted,
			// loaded, cancelled and error.
			IntentFilter cacheFilter = new IntentFilter(
					"com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED");
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR");
			cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheReceiver = new Podcast3865$AudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null) registerReceiver(audioCacheReceiver, cacheFilter);
		}

		// Initialize player events broadcast receiver
		if (audioReceiver == null)
		{
			// Player broadcasts cover state, now-playing text, position, track changes and errors.
			IntentFilter playerFilter = new IntentFilter("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED");
			playerFilter.addAction("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED");
			playerFilter.addAction("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED");
			playerFilter.addAction("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED");
			playerFilter.addAction("com.mivorio.dev128364.app179053.broadcast.ERROR");
			playerFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Podcast3865$AudioServiceReceiver(this);
			if (audioReceiver != null) registerReceiver(audioReceiver, playerFilter);
		}

		// Initialize set ringtone broadcast receiver
		if (ringtoneReceiver == null)
		{
			IntentFilter ringtoneFilter = new IntentFilter(
					"com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Podcast3865$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, ringtoneFilter);
			}
		}

		// Initialize playlist manager broadcast receiver
		if (playlistManagerReceiver == null)
		{
			// Playlist manager broadcasts report load, save and expansion results and errors for
			// this playlist.
			IntentFilter playlistManagerFilter = new IntentFilter(
					"com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistManagerFilter.addAction(
					"com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistManagerFilter.addAction(
					"com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistManagerFilter.addAction(
					"com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistManagerFilter.addAction(
					"com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.ERROR");
			playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Podcast3865$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, playlistManagerFilter);
			}
		}
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding it, cancels
	 * the refresh task, unbinds both services, unregisters all receivers and drops cached views.
	 * The adapter loses its cache source before the cache service is unbound.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		// Save playlist in background
		if (playlistIsExpandable)
		{
			if (!Podcast3865_PlaylistManager.isSavingOrExpanding(this))
				// Save changes
				savePlaylist();
		}
		if (refreshTask != null)
		{
			refreshTask.cancel(true);
			refreshTask = null;
		}
		// Unbinding is done even while a bind is only pending, so the connection cannot arrive
		// after the page has stopped.
		if (serviceBound || serviceBinding)
		{
			unbindService(playlistServiceConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		PodcastListAdapter adapter = (PodcastListAdapter)getListAdapter();
		if (adapter != null) adapter.setCacheSource(null);
		if (audioCacheConnected || audioCacheBinding)
		{
			unbindService(playlistCacheConnection);
			audioCacheConnected = false;
			audioCacheBinding = false;
		}
		if (audioCacheReceiver != null)
		{
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		if (audioReceiver != null)
		{
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistManagerReceiver != null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		trackTitleView = null;
		seekBar = null;

		hideRefreshProgress();

		ActivityHelper.onStop();
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService currentService = audioService;
	}

	// Members the receivers, connections and runnables call
	static void restorePlayback(Podcast3865 podcast)
	{
		if (podcast.audioService.isStopped() || podcast.audioService.isPaused() && !podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()))
			podcast.playTrack(0);
	}

	static String getTag()
	{
		return "Podcast3865";
	}

	/**
	 * Set in onCreate from the same preferences file that setRepeatMode writes.
	 */
	private static SharedPreferences soundBoardPrefs;

	/**
	 * Defaults to OFF when nothing is stored; valueOf throws IllegalArgumentException if the
	 * stored name is not a RepeatMode constant, and the method fails if called before onCreate
	 * sets soundBoardPrefs.
	 */
	static RepeatMode getRepeatMode()
	{
		return RepeatMode.valueOf(soundBoardPrefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
	}

	/**
	 * Shows the message as a long toast on the given page.
	 */
	static void showAudioServiceError(Podcast3865 podcast, String message)
	{
		Toast.makeText(podcast, message, Toast.LENGTH_LONG).show();
	}
}
