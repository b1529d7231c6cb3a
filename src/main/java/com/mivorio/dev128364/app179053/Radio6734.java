/*
 * Runs the radio station screen: it shows a list of stations, starts and controls playback through
 * a bound audio service, and keeps the play, pause, time and title views in step with that
 * service. The playlist is either built directly from string-array resources or, when it is
 * expandable, loaded, expanded and saved by a separate playlist manager service that reports back
 * through broadcasts. Lifecycle methods pair up: onStart binds the service and registers three
 * receivers, and onStop saves the playlist, unbinds and unregisters them. Track details are
 * fetched by background tasks chosen by item source and then shown in a dialog whose state
 * survives recreation through the saved instance bundle.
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
 * List activity that also handles clicks on the play, pause, stop, previous, next, shuffle and
 * repeat controls inflated into the music controls stub.
 */
public class Radio6734 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Broadcast actions from the audio service; onStart registers a single receiver for all five
	 * of them, and onStop unregisters it.
	 */
	private static final String BROADCAST_POSITION_CHANGED = "com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED";
	private static final String BROADCAST_TRACK_CHANGED = "com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED";
	private static final String BROADCAST_STATE_CHANGED = "com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED";
	private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED";
	private static final String BROADCAST_ERROR = "com.mivorio.dev128364.app179053.broadcast.ERROR";

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_CHANGE_LOG = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Context menu group ids. onCreateContextMenu puts the list row position in the item id, so
	 * onContextItemSelected switches on the group and rebuilds the playlist index from the item id
	 * plus listOffset.
	 */
	private static final int MENU_RINGTONE = 1;
	private static final int MENU_NOTIFICATION_SOUND = 2;
	private static final int MENU_ALARM_SOUND = 3;
	private static final int MENU_SHARE = 4;
	private static final int MENU_TRACK_INFO = 6;
	private static final int MENU_PLAY_CACHED = 11;
	private static final int MENU_DOWNLOAD = 12;
	private static final int MENU_CANCEL_DL = 13;
	private static final int MENU_PLAY = 14;
	private static final int MENU_PLAY_STREAM = 15;
	private static final int MENU_PAUSE = 16;
	private static final int MENU_STOP = 17;
	private static final int MENU_RESET = 18;
	private static final int MENU_DELETE = 19;

	/**
	 * Shared by all instances; onCreate asks it whether the "list" layout is listed, and that
	 * answer configures the action bar.
	 */
	private static ThemeHelper sLayoutHelper = new ThemeHelper();

	/**
	 * Stays -1 until onCreate resolves the theme from ActionBarHelper; onStart then applies the
	 * same id to the action bar on every start.
	 */
	int themeId = -1;

	private ImageView backgroundImage;
	/**
	 * Set when the activity hands over a non-configuration instance and cleared again in onPause.
	 */
	private boolean retainingConfig;
	/**
	 * List scroll state read in onRestoreInstanceState and applied once in onResume, which then
	 * clears it so it is not applied again.
	 */
	private Parcelable listState;
	/**
	 * Added to every list position before it is used as a playlist index, both in the context menu
	 * handlers and in onListItemClick.
	 */
	private int listOffset;

	private Radio6734$PlaylistManagerReceiver playlistManagerReceiver;
	Playlist playlist;

	// Playback mode
	private PlaybackMode playbackMode = PlaybackMode.STREAM;

	private Toast toast = null;
	/**
	 * True when the track resources describe a playlist that must go through the playlist manager;
	 * this value decides whether onStop saves and onRestart reloads.
	 */
	private boolean playlistExpandable;
	/**
	 * When set, the next updateListAdapter may restart playback at track 0 and then clears the
	 * flag; onCreate resets it to false.
	 */
	boolean playlistNeedsRestore;

	// Status text shown in the track title view
	String statusText;
	private TextView trackTitleView;

	// Seek Bar
	SeekBar seekBar;
	TextView currentTimeView;

	// Player Service
	AudioService audioService;
	/**
	 * serviceBound and serviceBinding together stop onStart and playTrack from binding twice;
	 * onStop unbinds if either one is set.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	private Radio6734$AudioServiceReceiver audioServiceReceiver;
	boolean playerActive;
	/**
	 * Gates for the context menu entries. Only shareEnabled starts out true, so by default the
	 * long-press menu offers track info and share.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the share action instead of wiring up its
	 * ShareActionProvider.
	 */
	private boolean shareMenuEnabled = false;

	private View trackInfoView;
	/**
	 * True while the track info dialog is up. onCreate passes a max age of zero to loadPlaylist
	 * when this flag is set or a track info fetch is pending.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	boolean showTimeOnBlink = false;
	/**
	 * Scroll offset of the track info dialog, saved in onSaveInstanceState so the dialog can be
	 * scrolled back to it after recreation.
	 */
	int trackInfoScrollY;

	// Track info
	AudioItem trackInfoItem;
	/**
	 * Background fetch for trackInfoItem started in onPrepareDialog; onDestroy cancels it.
	 */
	TrackInfoTask trackInfoTask;
	
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;

	// Audio cache
	AudioCacheService audioCacheService;
	private Radio6734CacheRefreshTask pendingTask;
	/**
	 * Set when showProgressIndicator runs before the refresh menu item exists, so
	 * onCreateOptionsMenu can show the spinner once the item is created.
	 */
	private boolean refreshInProgress;
	/**
	 * Decides whether the options menu keeps the refresh item; it is only set when the playlist is
	 * expandable.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshMenuItem;

	AdapterListener loadTask;

	private Radio6734$SetRingtoneReceiver setRingtoneReceiver;
	/**
	 * Runs the track info and error runnables that onPrepareDialog posts from the main thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Stays -1 until onCreate reads the default display's rotation.
	 */
	private int screenRotation = -1;

	/**
	 * Builds the share text for an item as title, then any artist, album and year in brackets,
	 * then the uri when the item has a uri label. For example, title "Song", artist "A", no album
	 * and year "1999" gives "Song (A, 1999)", which is then passed into the listening_to format
	 * string. If the title is empty, the uri alone stands in for it and the bracket and label
	 * steps are skipped. A null item formats an empty string.
	 */
	private String buildNowPlayingText(AudioItem item) {
		String text = "";
		if (item != null) {
			text = item.getTitle();
			if (text == null || text.length() <= 0) {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0)
					text = item.getUri();
				else
					text = "";
			} else {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				// Only the fields that are present are joined with ", ", so no empty parts or
				// stray commas appear inside the brackets.
				if (hasArtist || hasAlbum || hasYear) {
					text += " (";
					if (hasArtist) {
						text += artist;
						if (hasAlbum) {
							text += ", " + album;
						}
						if (hasYear) {
							text += ", " + year;
						}
					}
					else if (hasAlbum) {
						text += album;
						if (hasYear) {
							text += ", " + year;
						}
					}
					else if (hasYear) {
						text += year;
					}
					text += ")";
				}
				if (item.hasUriLabel()) {
					if (text.length() > 0)
						text += " ";
					text += item.getUri();
				}
			}
		}
		// Even an empty text goes through the format string, so callers get the format's fixed
		// wording around it.
		text = getString(R.string.listening_to, text);
		return text;
	}

	/**
	 * Checks run in this order: external storage is mounted, a playlist exists, the index is valid
	 * and holds an item, the item is not a live stream, and ringtone requests are only made on a
	 * device with a phone. Each failed check shows its own toast. When every check passes,
	 * SetRingtoneService does the work, and its result broadcasts reach setRingtoneReceiver.
	 */
	private void setAsSound(int position, int type) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				// An invalid index gives null here, so it ends up in the same "could not get
				// selected item" toast as a missing item.
				AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
				if (item != null) {
					if (item.getSource().isLive()) {
						String soundType = getSoundTypeName(type);
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, soundType), Toast.LENGTH_LONG).show();
					}
					else if (!hasPhone() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else {
						final Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_ITEM", item);
						// The playlist folder travels with the item, which lets the service
						// resolve the item's uri relative to that folder.
						intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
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
			String soundType = getSoundTypeName(type);
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, soundType), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved JSON playlist; maxAge is in milliseconds. The
	 * result comes back as a broadcast to playlistManagerReceiver, not as a return value.
	 */
	private void loadPlaylist(long maxAge) {
		final Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.action.LOAD", null, this, Radio6734_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio6734_playlist.json");
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * Binds the current playlist to the list. The first call creates the adapter, and later calls
	 * swap the playlist into the existing adapter so the list view keeps its adapter. After that
	 * it restores the scroll position stored by saveListPosition and, if a restore is pending,
	 * decides whether playback should restart.
	 */
	void updateListAdapter(ListView listView) {
		if (listView != null) {
			ListAdapter adapter = getListAdapter();
			if (adapter == null) {
				// Create and assign a new list adapter
				adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio6734);
				this.setListAdapter(adapter);
			} else {
				// Just update the list adapter with a new Playlist object
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) adapter;
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}

			// Restore list position
			final SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				// The stored index and the pixel offset of the first row go back together. For
				// example, index 5 and top -20 show row 5 scrolled up by 20 pixels, as it was when
				// saved.
				getListView().setSelectionFromTop(index, top);
			}

			// Playback restarts at track 0 when the service is only prepared, or when it is
			// started on a different playlist. In either case the flag is cleared, so this runs at
			// most once for each restore.
			if (playlistNeedsRestore && playlist != null && audioService != null) {
				final boolean sameAs = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isPrepared() || (audioService.isStarted() && !sameAs)) {
					playTrack(0);
				}
				playlistNeedsRestore = false;
			}
		}
	}

	// Whether the audio cache holds a downloaded file for the given uri
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	// Hands a playlist to the audio service, carrying over its current track and repeat mode
	void applyPlaylistToService(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.ensureInitialized();
				if (!servicePlaylist.isSamePlaylist(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.areEqual(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index of -1 from a failed lookup is not valid, so the new playlist keeps
					// its own current index.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Repeat mode is copied from the service whenever the service already had a
				// playlist, even when no index carries over.
				newPlaylist.setRepeatMode(audioService.getRepeatMode());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.setPlayerType(3);
		}
	}

	/**
	 * Both blink methods do nothing until progressUpdater is initialised, which happens with the
	 * field initialisers at the end of the class.
	 */
	void startTimeBlink() {
		if (progressUpdater != null) {
			progressUpdater.start();
		}
	}

	void stopTimeBlink() {
		if (progressUpdater != null && currentTimeView != null) {
			progressUpdater.stop();
			// After stopping, the time view is made visible, whatever state the blinking left it
			// in.
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The seek bar is looked up lazily because onStop sets the field to null.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			final int viewId = view.getId();
			if (viewId == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(3);

					final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					int index = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", index);
					intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
			} else if (viewId == R.id.pause) {
				if (audioService != null) {
					final Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (viewId == R.id.stop) {
				if (audioService != null) {
					final Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (viewId == R.id.prev) {
				if (isCurrentPlaylistPlaying()) {
					final Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.next) {
				if (isCurrentPlaylistPlaying()) {
					final Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					// MANUAL is passed because this advance comes from the user pressing next, not
					// from a track ending.
					playlist.advance(AdvanceTrigger.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.indicator_shuffle_box) {

				// Switch from SHUFFLE to SEQUENTIAL, or from SEQUENTIAL to SHUFFLE
				final PlayOrder mode = getPlaylistMode();
				if (mode == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, "Shuffle is on.");
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");
				}
			} else if (viewId == R.id.indicator_repeat_box) {

				// Switch from REPEAT_ONE to REPEAT_ALL, from REPEAT_ALL to REPEAT_OFF,
				// or from REPEAT_OFF to REPEAT_ONE
				RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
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
	 * Applies the mode to both the service and the local playlist, then stores its enum name under
	 * REPEAT_MODE. commit writes synchronously, so the value is on disk before the toast is shown.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null)
			audioService.setRepeatMode(mode);
		if (playlist != null)
			playlist.setRepeatMode(mode);

		SharedPreferences settings = getSharedPreferences("com.mivorio.dev128364.app179053.AudioActivity", 0);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Sets the order on both the local playlist and the service's playlist, since these may be
	 * different objects, and stores the enum name under PLAYLIST_MODE in the same preferences file
	 * as the repeat mode.
	 */
	private void setPlaylistMode(PlayOrder mode, String message) {
		if (playlist != null)
			playlist.setPlayOrder(mode);

		AudioService audioService = this.audioService;
		Playlist audioServicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (audioServicePlaylist != null)
			audioServicePlaylist.setPlayOrder(mode);

		SharedPreferences settings = getSharedPreferences("com.mivorio.dev128364.app179053.AudioActivity", 0);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Reuses a single Toast, so quick toggles replace the visible message instead of queueing
	 * several toasts.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		final int itemId = item.getItemId();
		boolean handled;
		if (itemId != -1) {
			int index = listOffset + itemId;
			switch (item.getGroupId()) {
			case MENU_RINGTONE:
				if (ringtoneEnabled) {
					setAsSound(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case MENU_NOTIFICATION_SOUND:
				if (notificationEnabled) {
					setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case MENU_ALARM_SOUND:
				if (alarmEnabled) {
					setAsSound(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case MENU_SHARE:
				if (shareEnabled) {
					Intent shareIntent;
					if (playlist != null) {
						AudioItem selectedItem = playlist.getItem(index);
						if (selectedItem != null) {
							String nowPlaying = buildNowPlayingText(selectedItem);
							// Falls back to the app name when the built text is empty, the same
							// fallback createShareIntent uses.
							if (nowPlaying.length() == 0) {
								nowPlaying = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
						}
						else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							shareIntent = null;
						}
					}
					else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						shareIntent = null;
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			case MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null) {
						trackInfoItem = selectedItem;
						// The fetch itself starts in onPrepareDialog, which reads trackInfoItem
						// when this progress dialog is shown.
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case MENU_PLAY_CACHED:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					// Caching needs an item that is cacheable and not a live stream. With the
					// cache service connected, the download is requested directly; otherwise an
					// intent starts the service with the same uri and autoplay flag.
					if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getSource().isLive()) {
						if (audioCacheService != null) {
							audioCacheService.download(selectedItem.getUri(), false, true);
						}
						else {
							final Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", selectedItem.getUri());
							intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
			case MENU_DOWNLOAD:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getSource().isLive()) {
						if (audioCacheService != null) {
							audioCacheService.download(selectedItem.getUri(), false, false);
						}
						else {
							final Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", selectedItem.getUri());
							intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			case MENU_CANCEL_DL:
				if (playlist != null && audioCacheService != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null) {
						audioCacheService.cancelDownload(selectedItem.getUri());
					}
				}
				break;
			case MENU_PLAY:
				playTrack(index);
				break;
			case MENU_PLAY_STREAM:
				playTrack(index);
				break;
			case MENU_PAUSE:
				if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.setPlayerType(3);
					audioService.setAutoStart(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;
			case MENU_STOP:
				if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.setPlayerType(3);
					audioService.setAutoStart(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;
			case MENU_RESET:
				if (audioService != null && playlist != null) {
					boolean changed;
					// On the track currently playing from this playlist, it seeks the player to 0
					// and clears the saved position. On any other track, it clears only the saved
					// position, and only when the cache service is connected. The list is redrawn
					// only if something changed.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.setPlayerType(3);
						audioService.setAutoStart(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setSavedPosition(playlist.getItemUri(index), 0);
						}
						changed = true;
					}
					else if (audioCacheService != null) {
						audioCacheService.setSavedPosition(playlist.getItemUri(index), 0);
						changed = true;
					}
					else {
						changed = false;
					}
					if (changed) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
				break;
			case MENU_DELETE:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(selectedItem.getUri());
						}
						else {
							final Intent intent = new Intent("com.mivorio.dev128364.app179053.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", selectedItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			handled = true;
		}
		else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.radio_controls);
			// -1 is View.NO_ID, so the inflated layout keeps its own id instead of taking the
			// stub's.
			stub.setInflatedId(-1);
			View stubView = stub.inflate();
			if (stubView == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView trackTitle = (TextView) stubView.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						// If the hex colour cannot be parsed, the title keeps the colour from its
						// layout.
						trackTitle.setTextColor(ColorParser.parseHexColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						// Use default color
					}
				}
			}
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
		
		if (themeId == -1)
			themeId = ActionBarHelper.getThemeId(this);

		// Style the ActionBar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, sLayoutHelper.isListed(this, "list"));
			ActionBarHelper.applyTheme(actionBar, themeId);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.load(backgroundImage, getResources(), R.drawable.radio6734_background_image);
		}

		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) {
			// ARGB value with alpha 0x7f, a half-transparent dark grey laid over the background
			// image.
			frostingView.setBackgroundColor(0x7f333333);
		}
		 
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
				setTrackTitle(statusText);

			refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		playlistNeedsRestore = false;
		if (!Radio6734_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio6734_track_types, R.array.Radio6734_track_files);
			// An expandable playlist is only shown after the manager's load broadcast arrives, so
			// nothing is bound to the list here. Track info being shown or fetched forces a max
			// age of zero.
			if (playlistExpandable) {
				needRefreshAction = true;
				// Use a max age of zero while track info is shown or being fetched
				loadPlaylist(showingTrackInfo || trackInfoItem != null ? 0 : 86400000L);
			}
			else {
				// Builds the playlist at once from the four parallel resource arrays, using the
				// saved play order (sequential when nothing is known yet) and no repeat.
				playlist = new PlaylistExpander(this)
						.setPath("Radio6734/radio_playlist_179053_128364_6734")
								.setResources(this, R.array.Radio6734_track_files, R.array.Radio6734_track_titles, R.array.Radio6734_track_descriptions, R.array.Radio6734_track_types)
								.setAdvanceMode(AdvanceMode.AUTOMATIC)
								.setPlayOrder(getPlaylistMode())
								.setRepeatMode(RepeatMode.OFF)
								.setOwnerClass(getClass().getName())
								.build();

				updateListAdapter(listView);
			}
		}
		else {
			// When the activity is recreated, these flags have already been restored from the
			// saved bundle above.
			if (savedInstanceState == null) {
				// Only set this when starting from a fresh state, not when re-created
				playlistExpandable = needRefreshAction = Playlist.isExpandable(this, R.array.Radio6734_track_types, R.array.Radio6734_track_files);
			}
			if (Radio6734_PlaylistManager.isExpanding(this)) {
				showProgressIndicator();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityHelper.onCreate(this);
		AdHelper.init(this);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
			screenRotation = display.getRotation();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		// Assumes the menu was registered on an AdapterView, which onCreate does for the list
		// view.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + listOffset;

		if (playlist != null && playlist.isValidIndex(index)) {

			AudioItem selectedItem = playlist.getItem(index);
			if (selectedItem != null) {
				menu.setHeaderTitle(selectedItem.getTitle());
				menu.add(MENU_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && hasPhone()) {
				menu.add(MENU_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(MENU_NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(MENU_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_CHANGE_LOG:
			dialog = DialogFactory.create(this);
			break;
		case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);
			// The inflated view is kept in a field so that onPrepareDialog and onSaveInstanceState
			// can reach its child views.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new Radio6734TrackInfoClose(this))
			.setOnCancelListener(new Radio6734TrackInfoCancel(this))
			.create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			// Cancelling the progress dialog triggers CancelTaskOnCancel, which is given this
			// activity.
			progressDialog.setOnCancelListener(new CancelTaskOnCancel(this));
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

		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider actionProvider = (ShareActionProvider)item.getActionProvider();
				actionProvider.setShareHistoryFileName("share_history.xml");
				actionProvider.setShareIntent(createShareIntent());
			}
		}
		else {
			menu.removeItem(R.id.share);
		}

		ActionBarHelper.addMenuItems(inflater, menu, false);

		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshInProgress) {
				showProgressIndicator();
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

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;

		this.audioService = null;

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// Positions are shifted by listOffset before use; a negative result does not start a track
		// but is still passed to super.
		int index = position + listOffset;
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(listView, view, position, id);
	}

	/**
	 * Builds a playlist holding only settings, without resources, and registers it with the
	 * manager, which fills it from the resource ids in the intent, expands it and saves it to the
	 * JSON file. The spinner stays up until the manager reports back. If the build returns null,
	 * the current list is rebound instead.
	 */
	final void expandPlaylist() {
		final Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio6734_PlaylistManager.class);
		Playlist playlist = new PlaylistExpander(this)
				.setPath("Radio6734/radio_playlist_179053_128364_6734")
						.setAdvanceMode(AdvanceMode.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwnerClass(getClass().getName())
						.build();
		if (playlist != null) {
			Radio6734_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", R.array.Radio6734_track_files);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio6734_track_titles);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio6734_track_descriptions);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio6734_track_types);
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio6734_playlist.json");
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgressIndicator();			
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}
	
	/**
	 * Prefers the local playlist's order, then the service's, then SEQUENTIAL, so a fresh start
	 * with no service defaults to sequential play.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder mode = null;
		if (mode == null) {
			if (playlist != null)
				mode = playlist.getPlayOrder();
			else if (audioService != null)
				mode = audioService.getPlayOrder();
			else
				mode = PlayOrder.SEQUENTIAL;
		}
		return mode;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		final int itemId = item.getItemId();
		switch (itemId) {
		case R.id.stop:
			if (audioService != null) {
				final Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;
		case R.id.refresh:
			// The scroll position is saved first, so the list can return to the same row once the
			// expanded playlist is bound.
			saveListPosition();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}
		return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		ActivityHelper.beforePause();
		ActivityHelper.onPause(this);
		super.onPause();
		// Saving here keeps the list position and the playlist state current even if the process
		// is killed after this pause.
		saveListPosition();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView;
				View headerView;
				View dividerView;
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					// An empty or missing title is replaced by the "no title" string, while the
					// other fields are hidden when empty.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						titleText.setText(trackInfoTitle);
					else
						titleText.setText(getString(R.string.track_has_no_title));
				}
				headerView = (View) trackInfoView.findViewById(R.id.artist_heading);
				dividerView = (View) trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (headerView != null)
						headerView.setVisibility(View.VISIBLE);
					if (dividerView != null)
						dividerView.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headerView != null)
						headerView.setVisibility(View.GONE);
					if (dividerView != null)
						dividerView.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				headerView = (View) trackInfoView.findViewById(R.id.album_heading);
				dividerView = (View) trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (headerView != null)
						headerView.setVisibility(View.VISIBLE);
					if (dividerView != null)
						dividerView.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headerView != null)
						headerView.setVisibility(View.GONE);
					if (dividerView != null)
						dividerView.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				headerView = (View) trackInfoView.findViewById(R.id.year_heading);
				dividerView = (View) trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (headerView != null)
						headerView.setVisibility(View.VISIBLE);
					if (dividerView != null)
						dividerView.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headerView != null)
						headerView.setVisibility(View.GONE);
					if (dividerView != null)
						dividerView.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				headerView = (View) trackInfoView.findViewById(R.id.shoutcast_heading);
				dividerView = (View) trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (headerView != null)
						headerView.setVisibility(View.VISIBLE);
					if (dividerView != null)
						dividerView.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headerView != null)
						headerView.setVisibility(View.GONE);
					if (dividerView != null)
						dividerView.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				headerView = (View) trackInfoView.findViewById(R.id.description_heading);
				dividerView = (View) trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (headerView != null)
						headerView.setVisibility(View.VISIBLE);
					if (dividerView != null)
						dividerView.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						// Scroll the track info once it has been laid out
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
							scrollView.post(new Radio6734TrackInfoScroll(this, scrollView));
					}
				} else {
					if (headerView != null)
						headerView.setVisibility(View.GONE);
					if (dividerView != null)
						dividerView.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			AudioItem item = trackInfoItem;
			if (item != null) {
				if (item.getSource().isLive()) {
					trackInfoItem = item;
					Radio6734StreamInfoCallback callback = new Radio6734StreamInfoCallback(this, item);
					StreamInfoTask task = new StreamInfoTask(callback);
					trackInfoTask = task;
					task.execute(new String[] { item.getUri() });
				} else {
					trackInfoItem = item;
					Radio6734TrackInfoCallback callback = new Radio6734TrackInfoCallback(this, item);
					if (item.isAsset()) {
						AssetLoadTask task = new AssetLoadTask(callback);
						trackInfoTask = task;
						String filename;
						try {
							filename = item.getUri();
							// Asset uris are relative to the playlist folder. For example, folder
							// "a" and uri "b.mp3" open "a/b.mp3", while an empty folder opens the
							// uri as it is.
							String folder = playlist != null ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder)) {
								filename = folder + "/" + filename;
							}

							AssetFileDescriptor afd = getAssets().openFd(filename);
							task.execute(new AssetFileDescriptor[] { afd });
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							// When the asset cannot be opened, the fetch is abandoned and the
							// dialog is shown for the item without any fetched details.
							trackInfoItem = null;
							if (handler != null)
								handler.post(new Radio6734TrackInfoShow(this, item));
						}
					} else {
						RemoteInfoTask task = new RemoteInfoTask(callback);
						trackInfoTask = task;
						task.execute(new String[] { item.getUri() });
					}
				}
			} else {
				// Without an item there is nothing to fetch, so an error runnable is posted
				// instead of starting a task.
				if (handler != null)
					handler.post(new ShowTrackInfoErrorRunnable(this));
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

		if (playlistExpandable) {
			ActivityHelper.onRestart();
			PlaylistStatus status = Radio6734_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied here rather than in onRestoreInstanceState, then cleared so later resumes do not
		// jump back to the old position.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null)
			outState.putParcelable("GettingTrackInfo", trackInfoItem);

		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View view = (View) trackInfoView.findViewById(R.id.scrollview);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		// Saving refreshInProgress lets a recreated activity show the spinner as soon as its
		// refresh menu item exists.
		outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityHelper.onStart(this);
		ActionBarHelper.applyTheme(getSupportActionBar(), themeId);
		playbackMode = PodcastPreferences.getPlayMode(this);

		// Bind the audio service
		if (!serviceBound && !serviceBinding) {
			// Set before bindService so that a playTrack call before the connection completes does
			// not bind again.
			serviceBinding = true;
			final Intent intent = new Intent("com.mivorio.dev128364.app179053.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 3);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			final IntentFilter filter = new IntentFilter(BROADCAST_STATE_CHANGED);
			filter.addAction(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
			filter.addAction(BROADCAST_POSITION_CHANGED);
			filter.addAction(BROADCAST_TRACK_CHANGED);
			filter.addAction(BROADCAST_ERROR);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio6734$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}

		if (setRingtoneReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio6734$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
				registerReceiver(setRingtoneReceiver, filter);
		}

		if (playlistManagerReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio6734$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
				registerReceiver(playlistManagerReceiver, filter);
		}

		updatePlaybackUi();
}

	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable && !Radio6734_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}

		if (serviceBound || serviceBinding) {
			unbindService(audioServiceConnection);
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

		trackTitleView = null;
		seekBar = null;
		
		hideProgressIndicator();

		ActivityHelper.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
	}

	/**
	 * Selects the index in the local playlist, then asks the service to play it, but only if the
	 * adapter has an item there and the service is connected. The title view field is cleared so
	 * that updatePlaybackUi sets the title again from the service.
	 */
	private void playTrack(int index) {
		if (playlist != null)
			playlist.setCurrentIndex(index);
		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.setPlayerType(3);
			audioService.setAutoStart(false);
			final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", index);
			startService(intent);
			// Force the track title to be refreshed on the next UI update
			trackTitleView = null;
			if (!serviceBound) {
				serviceBinding = true;
				// Binding with the same play intent reconnects the service. Once connected, the
				// connection object is what updates the UI, so the immediate update is only done
				// when already bound.
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				updatePlaybackUi();
			}
		}
	}

	/**
	 * Stores the first visible row and its pixel offset, which may be negative when that row is
	 * partly scrolled off, together with the playlist's state and current track.
	 */
	private void saveListPosition() {
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = view == null ? 0 : view.getTop();
		final SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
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
	 * True whenever the service holds this same playlist, whether or not it is actually playing at
	 * the moment.
	 */
	final boolean isCurrentPlaylistPlaying() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	/**
	 * A missing TelephonyManager counts as having a phone, so only a device that reports
	 * PHONE_TYPE_NONE is treated as phoneless.
	 */
	private boolean hasPhone() {
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
			return true;
		return false;
	}

	/**
	 * Uses the service's now-playing text unless it is empty or equals the "no track" string, then
	 * appends the uri when the current item has a uri label. With no service track, the playlist's
	 * current item is used instead, and the app name is the final fallback.
	 */
	private Intent createShareIntent() {
		String nowPlaying = "";
		if (audioService != null && audioService.hasTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				nowPlaying = getString(R.string.listening_to, title);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.hasUriLabel()) {
				if (nowPlaying.length() > 0)
					nowPlaying += " ";
				nowPlaying += item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			nowPlaying = buildNowPlayingText(playlist.getCurrentItem());
		}
		if (nowPlaying.length() == 0) {
			// Fall back to the station name when nothing is playing
			nowPlaying = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
		return shareIntent;
	}

	/**
	 * Accepts only the three RingtoneManager types used by setAsSound; any other value throws
	 * IllegalArgumentException.
	 */
	private String getSoundTypeName(int type) {
		String name;
		switch (type) {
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
			throw new IllegalArgumentException("Invalid type: " +  type);
		}
		return name;
	}

	/**
	 * If the refresh item does not exist yet, the request is remembered in refreshInProgress and
	 * onCreateOptionsMenu calls this again once the item is there.
	 */
	private void showProgressIndicator() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshInProgress = false;
		}
		else
			refreshInProgress = true;
	}

	final void hideProgressIndicator() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshInProgress = false;
	}
	
	/**
	 * Only acts while the service holds this playlist. The title is set only when the title view
	 * field was cleared, and a position of -1 shows "0:00". While playing, progressRunnable is
	 * posted for one second later.
	 */
	final void updatePlaybackUi() {
		if (audioService != null && isCurrentPlaylistPlaying()) {
			if (audioService.hasTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				final int position = audioService.getPosition();
				if (position != -1) {
					setCurrentTimeText(FormatUtils.formatTime(position));
				}
				else {
					setCurrentTimeText("0:00");
				}
	
				if (audioService.isPlaying() && currentTimeView != null) {
					currentTimeView.postDelayed(progressRunnable, 1000);
				}
			}
			else {
				setCurrentTimeText("0:00");
			}

			updatePlayPauseButtons(audioService.isPlaying());
		}
	}
	
	/**
	 * The playlist reaches the manager through its static setter, not through the intent, so the
	 * setter must be called before the service starts.
	 */
	final void savePlaylist() {
		final Intent intent = new Intent("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.action.SAVE", null, this, Radio6734_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", "Radio6734_playlist.json");
		Radio6734_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	void updatePlayPauseButtons(boolean isPlaying) {
		// Play and pause are shown as opposites: pause is visible only while this activity's
		// playlist is the one playing.
		boolean playing = isPlaying && isCurrentPlaylistPlaying();
		
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playing) {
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
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The view is looked up lazily because onCreate does not store it.
	 */
	void setCurrentTimeText(String text) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) this.findViewById(R.id.time_current);
		}
		if (currentTimeView != null)
			currentTimeView.setText(text);
	}
	void setTrackTitle(String text) {
		// statusText is recorded even when the title view cannot be found, so the text still
		// survives recreation.
		statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView) this.findViewById(R.id.track_title);
		}
		if (trackTitleView != null)
			trackTitleView.setText(text);
	}

	/**
	 * Field initialisers run before onCreate, so these callback objects exist before any binding
	 * or blinking starts.
	 */
	private final ServiceConnection audioServiceConnection = new RadioServiceConnection(this);

	private ServiceConnection audioCacheConnection = new RadioCacheConnection(this);

	PlayerCallbacks progressUpdater = new PlayerCallbacks(new Radio6734TimeBlink(this));

	Runnable progressRunnable = new Radio6734ProgressUpdater(this);
}
