/*
 * An Android list screen for a radio playlist. It turns button, list and menu actions into intents
 * for a bound audio service, and shows the service's title, elapsed time and play or pause state.
 * The playlist is built directly from resource arrays, or, when it is expandable, it is loaded,
 * expanded and saved by a separate playlist manager service whose results come back through
 * broadcast receivers. onStart binds the service and registers the receivers, and onStop undoes
 * both. Track details are fetched through two chained dialogs: a progress dialog starts a
 * background task, and the task's callback fills the trackInfo fields and opens the details
 * dialog. Dialog text, flags and list scroll state are kept across recreation, and list position
 * and play modes are stored in preferences.
 */
package com.mivorio.dev128364.app179053;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.IBinder;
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
 * Receives clicks from the play, pause and stop buttons through View.OnClickListener. The list
 * rows and context menu act on playlist indexes, which are list positions plus positionOffset.
 */
public class Radio6733
	extends SherlockListActivity
	implements View.OnClickListener {

	/**
	 * -1 means the theme is not resolved yet; onCreate asks ActionBarHelper for it only while it
	 * is still -1, so a value set earlier is kept.
	 */
	int themeId = -1;
	Playlist playlist;
	/**
	 * True when the playlist goes through the playlist manager. Then onStop saves it, onRestart
	 * reloads or re-expands it, and the refresh menu action is offered.
	 */
	private boolean playlistExpandable;
	/**
	 * Set by onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean retainingInstance;
	/**
	 * Carries the list view's saved scroll state from onRestoreInstanceState to onResume, where it
	 * is applied once and cleared.
	 */
	private Parcelable listState;
	/**
	 * The same file name goes to the manager's load and save requests, so a later load reads what
	 * an earlier save wrote.
	 */
	private static final String SAVED_PLAYLIST_FILENAME = "Radio6733_playlist.json";
	AudioService audioService;
	/**
	 * Each of the three receivers is created and registered in onStart only while null, then
	 * unregistered and nulled in onStop, so registrations stay paired.
	 */
	private Radio6733$AudioServiceReceiver audioServiceReceiver;
	private Radio6733$SetRingtoneReceiver ringtoneReceiver;
	private Radio6733$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Re-read from preferences on every onStart.
	 */
	private PlaybackMode streamMode = PlaybackMode.STREAM;
	/**
	 * A single Toast is reused by showToast, so quick mode changes replace the shown text instead
	 * of queueing more toasts.
	 */
	private Toast toast = null;
	/**
	 * serviceBound turns true only when onServiceConnected receives an AudioBinder.
	 * bindingRequested covers the gap between bindService and that callback, so onStart does not
	 * bind twice. onStop unbinds if either flag is set.
	 */
	boolean serviceStarted;
	boolean serviceBound = false;
	private boolean bindingRequested = false;
	/**
	 * Cleared in onCreate; updateList may start track 0 only while this is true and then clears
	 * it.
	 */
	boolean restorePending;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;
	/**
	 * Records a spinner request made before the refresh menu item existed; onCreateOptionsMenu
	 * applies it once the item is found.
	 */
	private boolean progressPending;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; it is saved and restored with
	 * the instance state.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshMenuItem;
	/**
	 * Added to adapter positions to turn list rows into playlist indexes in onListItemClick,
	 * onCreateContextMenu and onContextItemSelected.
	 */
	private int positionOffset;
	/**
	 * True while the track-details dialog is up. It is saved so the dialog content can be rebuilt
	 * after recreation, and it makes onCreate load the playlist with a max age of 0.
	 */
	boolean showingTrackInfo;
	private View trackInfoView;
	/**
	 * Text for the track-details dialog. The info task callback fills these fields,
	 * onPrepareDialog reads them, and they travel through the saved instance state.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Vertical scroll of the details text. It is read from the live scroll view in
	 * onSaveInstanceState and reapplied after layout in onPrepareDialog.
	 */
	int trackInfoScrollY;
	/**
	 * The item whose details are being fetched. Non-null means a fetch is pending. It is saved so
	 * the fetch can start again after recreation, and it is cleared on completion, failure, cancel
	 * or destroy.
	 */
	AudioItem trackInfoItem;
	private TrackInfoTask trackInfoTask;
	boolean playRequested = false;
	/**
	 * Lets a dialog be dismissed after onPrepareDialog for that same dialog has returned.
	 */
	private final Handler handler = new Handler();
	private ImageView backgroundImage;
	TextView currentTimeView;
	private TextView trackTitleView;
	String statusText;
	SeekBar seekBar;
	AdapterListener pendingTask;
	/**
	 * The running info task; the progress dialog's cancel listener and onDestroy cancel it.
	 */
	TrackInfoTask currentTask;
	/**
	 * Display rotation seen at creation, or -1 if no display was available.
	 */
	private int displayRotation = -1;
	AudioCacheService audioCacheService;
	private static ThemeHelper helper = new ThemeHelper();
	private static boolean autoConfigFlag = true;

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
	 * Sends each control to the audio service as an intent aimed at the service's own class and
	 * its action strings. The prev and next buttons fall back to moving the local playlist when
	 * the service holds a different playlist.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				// The activity's playlist is handed to the service before the play intent, so the
				// track index in the extra refers to this playlist. With no playlist the index
				// sent is 0.
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(3);
					Intent intent = new Intent(
							audioService.getPlayAction(),
							null,
							this,
							audioService.getClass()
					);
					intent.putExtra(
							"com.mivorio.dev128364.app179053.extra.TRACK_INDEX",
							playlist != null
									? playlist.getCurrentIndex()
									: 0
					);
					intent.putExtra(
							"com.mivorio.dev128364.app179053.extra.PLAYER_TYPE",
							3
					);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(
							new Intent(
									audioService.getPauseAction(),
									null,
									this,
									audioService.getClass()
							)
					);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(
							new Intent(
									audioService.getStopAction(),
									null,
									this,
									audioService.getClass()
							)
					);
				}
			} else if (id == R.id.prev) {
				// The service moves only when it holds this same playlist. Otherwise just the
				// local current index moves, and the adapter is redrawn so the highlighted row
				// follows.
				if (isPlayingPlaylist()) {
					startService(
							new Intent(
									audioService.getPreviousAction(),
									null,
									this,
									audioService.getClass()
							)
					);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {

					Toast.makeText(
							this,
							R.string.error_no_playlist,
							Toast.LENGTH_LONG
					)
							.show();

				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					startService(
							new Intent(
									audioService.getNextAction(),
									null,
									this,
									audioService.getClass()
							)
					);
				} else if (playlist != null) {
					playlist.advance(AdvanceTrigger.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(
							this,
							R.string.error_no_playlist,
							Toast.LENGTH_LONG
					)
							.show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Toggles between the two orders; any order other than SEQUENTIAL is switched to
				// SEQUENTIAL.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(
							PlayOrder.SHUFFLE,
							"Shuffle is on."
					);
				} else {
					setPlaylistMode(
							PlayOrder.SEQUENTIAL,
							"Shuffle is off."
					);
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF. A missing
				// playlist counts as OFF, so the first tap selects ONE_TRACK.
				RepeatMode mode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
				switch (mode) {
					case ALL_TRACKS:
						setRepeatMode(
								RepeatMode.OFF,
								getString(R.string.repeat_is_off)
						);
						break;
					case OFF:
						setRepeatMode(
								RepeatMode.ONE_TRACK,
								getString(R.string.repeating_current_song)
						);
						break;
					case ONE_TRACK:
						setRepeatMode(
								RepeatMode.ALL_TRACKS,
								getString(R.string.repeating_all_songs)
						);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * The menu item id carries the adapter row (as set in onCreateContextMenu) and the group id
	 * picks the action. For example, row 3 with offset 0 acts on playlist index 3. An id of -1 and
	 * any unknown group are left to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean processed;

		int position = item.getItemId();
		if (position != -1) {
			position += positionOffset;
			int group = item.getGroupId();
			switch (group) {
				// Groups 1 to 3 set the item as ringtone, notification or alarm sound; each
				// re-checks its enable flag before starting the ringtone service.
				case 1:
					if (ringtoneEnabled) {
						setItemAsRingtone(
								position,
								RingtoneManager.TYPE_RINGTONE
						);
					}
					break;
				case 2:
					if (notificationEnabled) {
						setItemAsRingtone(
								position,
								RingtoneManager.TYPE_NOTIFICATION
						);
					}
					break;
				case 3:
					if (alarmEnabled) {
						setItemAsRingtone(
								position,
								RingtoneManager.TYPE_ALARM
						);
					}
					break;
				// Shares a plain-text description of the row's item. If the description is empty,
				// it falls back to the "listening to" text with the app name. A missing item or
				// playlist shows an error toast and starts nothing.
				case 4:
					if (shareEnabled) {
						Intent intent = null;
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null) {
								String subject = describeItem(audioItem);
								if (subject.length() == 0) {
									subject =
											getString(
													R.string.listening_to,
													ActionBarHelper.getAppName(
															this,
															themeId
													)
											);
								}
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(
										Intent.EXTRA_TEXT,
										subject
								);
							} else {
								Toast.makeText(
										this,
										R.string.error_could_not_get_selected_item,
										Toast.LENGTH_LONG
								)
										.show();
							}
						} else {
							Toast.makeText(
									this,
									R.string.error_no_playlist,
									Toast.LENGTH_LONG
							)
									.show();
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				// Only stores the item and opens the progress dialog; onPrepareDialog for that
				// dialog picks up trackInfoItem and starts the fetch.
				case 6:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							trackInfoItem = audioItem;
							showDialog(
									DIALOG_GETTING_TRACK_INFO
							);
						}
					}
					break;
				// Downloads with autoplay. Live and non-cacheable items are skipped. A bound cache
				// service is called directly; otherwise the cache service is started with a
				// DOWNLOAD intent whose extras carry the same URI and autoplay flag.
				case 11:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null &&
								audioItem.isCacheable() &&
								!audioItem.getSource().isLive()) {

							if (audioCacheService != null) {
								audioCacheService.download(
										audioItem.getUri(),
										false,
										true
								);
							} else {
								Intent intent =
										new Intent(
												"com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD",
												null,
												getApplicationContext(),
												AudioCacheService.class
										);
								intent.putExtra(
										"com.mivorio.dev128364.app179053.extra.FROM_URI",
										audioItem.getUri()
								);
								intent.putExtra(
										"com.mivorio.dev128364.app179053.extra.AUTOPLAY",
										true
								);
								startService(intent);
							}
						}
					}
					break;
				// Same as the autoplay download above, except autoplay is false in both the direct
				// call and the intent extra.
				case 12:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null &&
								audioItem.isCacheable() &&
								!audioItem.getSource().isLive()) {

							if (audioCacheService != null) {
								audioCacheService.download(
										audioItem.getUri(),
										false,
										false
								);
							} else {
								Intent intent =
										new Intent(
												"com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD",
												null,
												getApplicationContext(),
												AudioCacheService.class
										);
								intent.putExtra(
										"com.mivorio.dev128364.app179053.extra.FROM_URI",
										audioItem.getUri()

								);
								intent.putExtra(
										"com.mivorio.dev128364.app179053.extra.AUTOPLAY",
										false
								);
								startService(intent);
							}
						}
					}
					break;
				case 13:
					// Deleting here needs a bound cache service; group 19 also works without one
					// by sending a DELETE intent.
					if (playlist != null && audioCacheService != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							audioCacheService.deleteCachedFile(audioItem.getUri());
						}
					}
					break;
				case 14:
					playTrack(position);
					break;
				case 15:
					playTrack(position);
					break;
				// Pause and stop act only when this row is the current track of the playlist the
				// service holds; other rows are ignored.
				case 16:
					if (audioService != null) {
						boolean isCurrent =
								playlist != null &&
										playlist.isSamePlaylist(
												audioService.getPlaylist()
										) &&
										playlist.isCurrentIndex(position);

						if (isCurrent) {
							audioService.setPlayerType(3);
							audioService.setAutoStart(false);
							startService(
									new Intent(
											audioService.getPauseAction(),
											null,
											this,
											audioService.getClass()
									)
							);
						}
					}
					break;
				case 17:
					if (audioService != null) {
						boolean isCurrent =
								playlist != null &&
										playlist.isSamePlaylist(
												audioService.getPlaylist()
										) &&
										playlist.isCurrentIndex(position);

						if (isCurrent) {
							audioService.setPlayerType(3);
							audioService.setAutoStart(false);
							startService(
									new Intent(
											audioService.getStopAction(),
											null,
											this,
											audioService.getClass()
									)
							);
						}
					}
					break;
				// Rewind. For the current track it seeks the player to 0 and clears the cached
				// saved position. For another row it only clears the saved position, which needs
				// the cache service. The list is redrawn only when something changed.
				case 18:
					if (audioService != null && playlist != null) {
						boolean isCurrent =
								playlist.isSamePlaylist(
										audioService.getPlaylist()
								) &&
										playlist.isCurrentIndex(position);

						boolean refresh = false;
						if (isCurrent) {
							audioService.setPlayerType(3);
							audioService.setAutoStart(false);
							audioService.seekTo(0);
							if (audioCacheService != null) {
								audioCacheService.setSavedPosition(
										playlist.getItemUri(position),
										0
								);
							}
							refresh = true;
						} else if (audioCacheService != null) {
							audioCacheService.setSavedPosition(
									playlist.getItemUri(position),
									0
							);
							refresh = true;
						}
						if (refresh) {
							BaseAdapter adapter =
									(BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				// Deletes the cached file, either directly or by starting the cache service with a
				// DELETE intent.
				case 19:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteCachedFile(
										audioItem.getUri()
								);
							} else {
								Intent intent =
										new Intent(
												"com.mivorio.dev128364.app179053.AudioCache.action.DELETE",
												null,
												getApplicationContext(),
												AudioCacheService.class
										);
								intent.putExtra(
										"com.mivorio.dev128364.app179053.extra.FROM_URI",
										audioItem.getUri()
								);
								startService(intent);
							}
						}
					}
					break;
				default:
					// Returns at once, so processed is set to true only for the groups handled
					// above.
					return super.onContextItemSelected(item);
			}
			processed = true;
		} else {
			processed = super.onContextItemSelected(item);
		}
		return processed;
	}

	/**
	 * Ids used with showDialog, removeDialog and onCreateDialog.
	 */
	private static final int DIALOG_PROGRESS = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Order matters: controls and listeners are wired first, then the theme and list, then saved
	 * dialog state is restored. The state must come first because it decides how old a saved
	 * playlist may be when loading it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		View bottomContainer = null;
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.radio_controls);
			// -1 is View.NO_ID, so the inflated control layout keeps its own root id rather than
			// being given a new one.
			stub.setInflatedId(-1);
			bottomContainer = stub.inflate();
			if (bottomContainer != null) {
				TextView titleView =
						(TextView)bottomContainer.findViewById(
								R.id.track_title
						);
				if (titleView != null) {
					// If the color string is rejected, the title keeps its layout color.
					try {
						titleView.setTextColor(
								ColorParser.parseHexColor("#bebebe")
						);
					} catch (IllegalArgumentException e) {
					}
				}
			} else {
				stub.setVisibility(View.GONE);
			}
		}

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		if (stopButton == null) {
			stopButton = (ImageButton)findViewById(R.id.stop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(
					actionBar,
					false,
					helper.isListed(this, "list")
			);
			ActionBarHelper.applyTheme(actionBar, themeId);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		backgroundImage =
				(ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.load(
					backgroundImage,
					getResources(),
					R.drawable.radio6733_background_image
			);
		}

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			// ARGB value with a partial alpha, so the background image shows through the frosting.
			frosting.setBackgroundColor(0x7F333333);
		}

		// Set when a details dialog was showing or a fetch was pending. In that case the playlist
		// load asks for a max age of 0 instead of one day.
		boolean isCancelling = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(
					"ShowingTrackInfo"
			);
			if (showingTrackInfo) {
				isCancelling = true;
			}
			trackInfoItem =
					savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null) {
				isCancelling = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString(
					"TrackInfoArtist"
			);
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString(
					"TrackInfoShoutcast"
			);
			trackInfoDescription = savedInstanceState.getString(
					"TrackInfoDescription"
			);
			trackInfoScrollY = savedInstanceState.getInt(
					"TrackInfoScrollY",
					0
			);
			statusText =
					savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState.getBoolean(
					"StartProgressWhenActionReady"
			);
			needRefreshAction = savedInstanceState.getBoolean(
					"NeedRefreshAction"
			);
			playlistExpandable = savedInstanceState.getBoolean(
					"PlaylistIsExpandable"
			);
		}

		restorePending = false;
		// While the manager is idle this activity decides how to get the playlist. Expandable
		// playlists are loaded from the saved file, accepting 86,400,000 ms (24 hours) of age, and
		// arrive later through the manager receiver. Other playlists are built here synchronously.
		if (!Radio6733_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(
					this,
					R.array.Radio6733_track_types,
					R.array.Radio6733_track_files
			);
			if (playlistExpandable) {
				needRefreshAction = true;
				loadPlaylist(
						!showingTrackInfo && !isCancelling
								? 86400000L
								: 0L
				);
			} else {
				// Built straight from the resource arrays, using the current play order with
				// repeat off, and shown at once through updateList.
				playlist = new PlaylistExpander(this)
						.setPath(
								"Radio6733/radio_playlist_179053_128364_6733"
						)
						.setResources(
								this,
								R.array.Radio6733_track_files,
								R.array.Radio6733_track_titles,
								R.array.Radio6733_track_descriptions,
								R.array.Radio6733_track_types
						)
						.setAdvanceMode(AdvanceMode.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwnerClass(getClass().getName())
						.build();
				updateList(listView);
			}
		} else {
			// The manager is already busy, so no new request is sent. On a fresh start the
			// expandable flag is recomputed, and a spinner is shown if an expand is running; the
			// result comes through the receiver.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(
						this,
						R.array.Radio6733_track_types,
						R.array.Radio6733_track_files
				);
				needRefreshAction = playlistExpandable;
			}
			if (Radio6733_PlaylistManager.isExpanding(this)) {
				showProgress();
			}
		}

		// Lets the volume keys change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityHelper.onCreate(this);
		AdHelper.init(this);

		Display display =
				((WindowManager)getSystemService(
						WINDOW_SERVICE
				)).getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}

	}

	/**
	 * Offers only groups 6, 1, 2, 3 and 4, and only for a valid playlist index. The item id is the
	 * raw adapter row, and onContextItemSelected adds positionOffset once.
	 */
	@Override
	public void onCreateContextMenu(
			ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo)menuInfo;

		int position = info.position + positionOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(
						6,
						info.position,
						0,
						R.string.audio_context_menu_track_info
				);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry needs a phone radio; the notification and alarm entries do not.
			if (ringtoneEnabled &&
					hasTelephony()) {

				menu.add(
						1,
						info.position,
						0,
						R.string.audio_context_menu_ringtone
				);
			}

			if (notificationEnabled) {
				menu.add(
						2,
						info.position,
						0,
						R.string.audio_context_menu_notification_sound
				);
			}

			if (alarmEnabled) {
				menu.add(
						3,
						info.position,
						0,
						R.string.audio_context_menu_alarm_sound
				);
			}

			if (shareEnabled) {
				menu.add(
						4,
						info.position,
						0,
						R.string.audio_context_menu_share
				);
			}
		}

	}

	/**
	 * Builds the three dialogs. The details dialog is removed, not just dismissed, on OK or
	 * cancel, so its view is inflated again next time and trackInfoView stays current.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			case DIALOG_PROGRESS:
				dialog = DialogFactory.create(this);

				break;
			case DIALOG_TRACK_INFO:
				LayoutInflater inflater = LayoutInflater.from(this);
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				dialog = builder.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							// Removing drops the cached dialog, so the next showDialog rebuilds
							// it.
							public void onClick(DialogInterface dialog, int which) {
								removeDialog(DIALOG_TRACK_INFO);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener(){
							public void onCancel(DialogInterface dialog) {
								removeDialog(DIALOG_TRACK_INFO);
							}
						}).create();
				break;
			case DIALOG_GETTING_TRACK_INFO:
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Cancelling the progress dialog stops the fetch and clears trackInfoItem, so
					// a later save does not restart it.
					public void onCancel(DialogInterface dialog) {
						if (currentTask != null) {
							currentTask.cancel(true);
							currentTask = null;
						}
						trackInfoItem = null;
					}
				});
				break;
			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * The share provider gets an intent built when the menu is created. The refresh item stays
	 * only for expandable playlists, and a pending spinner request is applied once the item is
	 * found.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);

		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider provider =
						(ShareActionProvider)item.getActionProvider();
				provider.setShareHistoryFileName("share_history.xml");
				provider.setShareIntent(
						createShareIntent()
				);
			}
		} else {
			menu.removeItem(R.id.share);
		}

		ActionBarHelper.addMenuItems(inflater, menu, false);

		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any running info task and drops the background image's drawables so the bitmap is
	 * not held past destruction.
	 */
	@Override
	protected void onDestroy() {
		ActivityHelper.onDestroy(this);
		super.onDestroy();
		AudioService service = audioService;
		if (currentTask != null) {
			currentTask.cancel(true);
			currentTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Maps the row to a playlist index; a negative result, for example from a header row, plays
	 * nothing.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int offset = position + positionOffset;
		if (offset >= 0) {
			playTrack(offset);
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * The shuffle items leave processed false, so after switching they still pass to
	 * ActionBarHelper and the superclass. The repeat items count as handled only when a playlist
	 * exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;

		switch (item.getItemId()) {
			case R.id.share:
				startActivity(
						createShareIntent()
				);
				processed = true;
				break;
			case R.id.stop:
				if (audioService != null) {
					startService(
							new Intent(
									audioService.getStopAction(),
									null,
									this,
									audioService.getClass()
							)
					);
				}
				processed = true;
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
					processed = true;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					processed = true;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					processed = true;
				}
				break;
			case R.id.goto_current_track:
				if (playlist != null) {
					AudioService service = audioService;
				}
				Toast.makeText(
						this,
						R.string.no_current_track,
						Toast.LENGTH_LONG
				)
						.show();
				processed = true;
				break;
			// Saves the scroll position before expanding, so updateList can restore it when the
			// expanded list arrives.
			case R.id.refresh:
				savePosition();
				expandPlaylist();
				processed = true;
				break;
		}

		if (!processed) {
			boolean done = ActionBarHelper.handleOptionsItem(this, item);
			if (!done) {
				done = super.onOptionsItemSelected(item);
			}
			processed = done;
		}
		return processed;
	}

	/**
	 * Saves the list position on every pause, so a later updateList can return to the same row.
	 */
	@Override
	protected void onPause() {
		ActivityHelper.beforePause();

		ActivityHelper.onPause(this);
		super.onPause();

		savePosition();
		retainingInstance = false;
	}

	/**
	 * Fills the dialogs just before they are shown. For track details, each optional field's
	 * heading, divider and text are shown together when the field is non-empty and hidden together
	 * otherwise. For the progress dialog, the matching info task is started here.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleView != null) {
					if (trackInfoTitle != null &&
							trackInfoTitle.length() > 0) {

						titleView.setText(trackInfoTitle);
					} else {
						titleView.setText(
								getString(R.string.track_has_no_title)
						);
					}
				}
				View artistHeading =
						trackInfoView.findViewById(R.id.artist_heading);
				View artistLine =
						trackInfoView.findViewById(R.id.artist_line);
				TextView artistView =
						(TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null &&
						trackInfoArtist.length() > 0) {

					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}
				View albumHeading =
						trackInfoView.findViewById(R.id.album_heading);
				View albumLine =
						trackInfoView.findViewById(R.id.album_line);
				TextView albumView =
						(TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null &&
						trackInfoAlbum.length() > 0) {

					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumView != null) {
						albumView.setText(trackInfoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumView != null) {
						albumView.setVisibility(View.GONE);
					}
				}
				View yearHeading =
						trackInfoView.findViewById(R.id.year_heading);
				View yearLine =
						trackInfoView.findViewById(R.id.year_line);
				TextView yearView =
						(TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null &&
						trackInfoYear.length() > 0) {

					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearView != null) {
						yearView.setText(trackInfoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearView != null) {
						yearView.setVisibility(View.GONE);
					}
				}
				View shoutcastHeading =
						trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine =
						trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastView =
						(TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null &&
						trackInfoShoutcast.length() > 0) {

					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastView != null) {
						shoutcastView.setText(trackInfoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastView != null) {
						shoutcastView.setVisibility(View.GONE);
					}
				}
				View descriptionHeading =
						trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine =
						trackInfoView.findViewById(R.id.description_line);
				TextView descriptionView =
						(TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null &&
						trackInfoDescription.length() > 0) {

					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionView != null) {
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						final ScrollView scrollView =
								(ScrollView)trackInfoView.findViewById(
										R.id.scrollview
								);
						if (scrollView != null) {
							// Posted so the scroll runs after the newly set text has been laid
							// out; scrolling earlier would be clamped to the old height.
							scrollView.post(new Runnable() {
								public void run() {
									scrollView.scrollTo(0, trackInfoScrollY);
								}
							});
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionView != null) {
						descriptionView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// Chooses the task by item kind: live streams use StreamInfoTask with the URI, assets
			// use AssetLoadTask with an opened file descriptor, and anything else uses
			// RemoteInfoTask. Every callback sets only the title and clears the other fields.
			final AudioItem audioItem = trackInfoItem;
			if (audioItem != null) {
				if (audioItem.getSource().isLive()) {
					trackInfoItem = audioItem;
					StreamInfoTask task =
							new StreamInfoTask(
									new AdapterListener() {
										public void workCompleted(String title) {
											if (title != null &&
													title.length() > 0) {

												trackInfoTitle = title;
											} else {
												trackInfoTitle =
														getString(
																R.string.track_has_no_title
														);
											}
											trackInfoArtist = "";
											trackInfoAlbum = "";
											trackInfoYear = "";
											trackInfoShoutcast = "";
											trackInfoDescription = "";
											trackInfoScrollY = 0;
											currentTask = null;
											trackInfoItem = null;
											// The progress dialog is dismissed and removed before
											// the details dialog opens. An
											// IllegalArgumentException, thrown when that dialog is
											// no longer showing, is ignored.
											if (!isFinishing()) {
												try {
													dismissDialog(DIALOG_GETTING_TRACK_INFO);
													removeDialog(DIALOG_GETTING_TRACK_INFO);
													showingTrackInfo = true;
													showDialog(
															DIALOG_TRACK_INFO
													);
												} catch (IllegalArgumentException ignore) {
												}
											}
										}
									}
							);
					currentTask = task;
					task.execute(new String[]{audioItem.getUri()});
				} else {
					trackInfoItem = audioItem;
					AdapterListener listener = new AdapterListener() {
						public void workCompleted(String title) {
							if (title != null &&
									title.length() > 0) {

								trackInfoTitle = title;
							} else {
								trackInfoTitle =
										getString(
												R.string.track_has_no_title
										);
							}
							trackInfoArtist = "";
							trackInfoAlbum = "";
							trackInfoYear = "";
							trackInfoShoutcast = "";
							trackInfoDescription = "";
							trackInfoScrollY = 0;
							currentTask = null;
							trackInfoItem = null;
							if (!isFinishing()) {
								try {
									dismissDialog(DIALOG_GETTING_TRACK_INFO);
									removeDialog(DIALOG_GETTING_TRACK_INFO);
									showingTrackInfo = true;
									showDialog(
											DIALOG_TRACK_INFO
									);
								} catch (IllegalArgumentException ignore) {
								}
							}
						}
					};
					if (audioItem.isAsset()) {
						AssetLoadTask task = new AssetLoadTask(listener);
						currentTask = task;
						try {
							String file = audioItem.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							// Asset paths are prefixed with the playlist folder: folder "music"
							// and file "a.mp3" give "music/a.mp3", and a null or empty folder
							// leaves "a.mp3".
							String path = folder != null && !"".equals(folder)
									? folder + "/" + file
									: file;
							task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
						} catch (IOException e) {
							e.printStackTrace();
							currentTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(
										new Runnable() {
											public void run() {
												try {
													dismissDialog(
															DIALOG_GETTING_TRACK_INFO
													);
													removeDialog(
															DIALOG_GETTING_TRACK_INFO
													);
												} catch (IllegalArgumentException ignore) {
												}
											}
										}
								);
							}
						}
					} else {
						RemoteInfoTask task = new RemoteInfoTask(listener);
						currentTask = task;
						task.execute(new String[]{audioItem.getUri()});
					}
				}
			} else {
				// No item to look up, for example after a cancel, so the progress dialog is closed
				// right after it is prepared.
				if (handler != null) {
					handler.post(
							new Runnable() {
								public void run() {
									try {
										dismissDialog(
												DIALOG_GETTING_TRACK_INFO
										);
										removeDialog(
												DIALOG_GETTING_TRACK_INFO
										);
									} catch (IllegalArgumentException ignore) {
									}
								}
							}
					);
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For expandable playlists, reacts to the manager's stored status: EXPANDED triggers a new
	 * expand, and SAVED reloads with a 24-hour limit (86400 * 1000 ms). Other statuses do nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistExpandable) {
				ActivityHelper.onRestart();
				PlaylistStatus status = Radio6733_PlaylistManager.readStatus(this);

				if (status == PlaylistStatus.EXPANDED) {
					expandPlaylist();
				} else if (status == PlaylistStatus.SAVED) {
					loadPlaylist(86400 * 1000);
				}

		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Held until onResume, once the list adapter may be in place.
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

	/**
	 * Saves list scroll, details dialog text and flags, the pending fetch item, the status text
	 * and the menu flags. onCreate reads them back under the same keys.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the live view only while the dialog is showing; otherwise
		// no offset is written and onCreate falls back to 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView =
					trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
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
		outState.putBoolean(
				"StartProgressWhenActionReady",
				progressPending
		);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds the audio service (not started here) with a START intent and player type 3. It then
	 * registers the receivers for service, ringtone and playlist-manager broadcasts, and finally
	 * draws the current playback state.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActivityHelper.onStart(this);
		ActionBar actionBar = getSupportActionBar();
		ActionBarHelper.applyTheme(actionBar, themeId);

		streamMode = PodcastPreferences.getPlayMode(this);

		if (!serviceBound && !bindingRequested) {
			bindingRequested = true;
			Intent intent = new Intent(
					"com.mivorio.dev128364.app179053.audio.action.START",
					null,
					this,
					AudioService.class
			);
			intent.putExtra(
					"com.mivorio.dev128364.app179053.extra.PLAYER_TYPE",
					3
			);
			bindService(
					intent,
					serviceConnection,
					Context.BIND_AUTO_CREATE
			);
		}

		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED"
			);
			filter.addAction(
					"com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED"
			);
			filter.addAction(
					"com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED"
			);
			filter.addAction(
					"com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED"
			);
			filter.addAction(
					"com.mivorio.dev128364.app179053.broadcast.ERROR"
			);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio6733$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET"
			);
			filter.addAction(
					"com.mivorio.dev128364.app179053.SetRingtoneService.ERROR"
			);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio6733$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_LOADED"
			);
			filter.addAction(
					"com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
			);
			filter.addAction(
					"com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_SAVED"
			);
			filter.addAction(
					"com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
			);
			filter.addAction(
					"com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.ERROR"
			);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio6733$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// Covers a service that was already connected, since onServiceConnected may not run again.
		refreshPlaybackUi();
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding. It also
	 * unbinds, unregisters and drops the cached title view and seek bar, so the next start looks
	 * them up again and resets the title.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable &&
				!Radio6733_PlaylistManager.isSavingOrExpanding(this)) {

			savePlaylist();
		}

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		if (serviceBound || bindingRequested) {
			unbindService(serviceConnection);
			serviceBound = false;
			bindingRequested = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// refreshPlaybackUi sets the title only while this is null, so clearing it makes the next
		// start show fresh now-playing text.
		trackTitleView = null;
		seekBar = null;

		hideProgress();

		ActivityHelper.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
	}

	/**
	 * Builds the "listening to" text. Title "Song" with artist "A" and album "B" gives "Song (A,
	 * B)". A URI label is appended after a space. With no title, the URI alone is used, and with
	 * neither, an empty label is wrapped.
	 */
	private String describeItem(AudioItem audioItem) {
		String label = "";
		if (audioItem != null) {
			String title = audioItem.getTitle();
			if (title != null &&
					title.length() > 0) {

				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist ||
						hasAlbum ||
						hasYear) {

					title += " (";
					if (hasArtist) {
						title += artist;
						if (hasAlbum) {
							title += ", " + album;
						}
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasAlbum) {
						title += album;
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasYear) {
						title += year;
					}
					title += ")";
				}
				if (audioItem.hasUriLabel()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += audioItem.getUri();
				}
				label = title;
			} else {
				String uri = audioItem.getUri();
				if (uri != null && uri.length() > 0) {
					label = audioItem.getUri();
				}
			}
		}
		return getString(R.string.listening_to, label);
	}

	/**
	 * Needs mounted external storage, a valid item and a non-live source. Ringtones also need a
	 * phone radio, while alarm and notification sounds do not. The item, folder and type go to
	 * SetRingtoneService, whose result comes back through ringtoneReceiver.
	 */
	private void setItemAsRingtone(int position, int ringtoneType) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(position)) {
					audioItem = playlist.getItem(position);
				}
				if (audioItem != null) {
					if (!audioItem.getSource().isLive()) {
						boolean hasTelephony =
								hasTelephony();
						if (hasTelephony ||
								ringtoneType == RingtoneManager.TYPE_ALARM ||
								ringtoneType == RingtoneManager.TYPE_NOTIFICATION) {

							Intent intent =
									new Intent(
											Radio6733.this,
											SetRingtoneService.class
									);
							intent.putExtra(
									"com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_ITEM",
									audioItem
							);
							intent.putExtra(
									"com.mivorio.dev128364.app179053.SetRingtoneService.AUDIO_FOLDER",
									playlist.getFolder()
							);
							intent.putExtra(
									"com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_TYPE",
									ringtoneType
							);
							startService(intent);
						} else {
							Toast.makeText(
									this,
									R.string.unable_to_set_ringtone_on_wifi,
									Toast.LENGTH_LONG
							)
									.show();
						}
					} else {
						String typeString =
								getRingtoneTypeName(ringtoneType);
						Toast.makeText(
								this,
								getString(
										R.string.unable_to_set_live_stream,
										typeString
								),
								Toast.LENGTH_LONG
						)
								.show();
					}
				} else {
					Toast.makeText(
							this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG
					)
							.show();
				}
			} else {
				Toast.makeText(
						this,
						R.string.error_no_playlist,
						Toast.LENGTH_LONG
				)
						.show();
			}
		} else {
			String typeString = getRingtoneTypeName(ringtoneType);
			Toast.makeText(
					this,
					getString(
							R.string.unable_to_set_no_external_storage,
							typeString
					),
					Toast.LENGTH_LONG
			)
					.show();
		}
	}

	/**
	 * Asks the manager to read the saved playlist file. maxAge is in milliseconds, and the outcome
	 * arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
	 */
	private void loadPlaylist(long maxAge) {
		Intent intent = new Intent(
				"com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.action.LOAD",
				null,
				this,
				Radio6733_PlaylistManager.class
		);
		intent.putExtra(
				"com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME",
				SAVED_PLAYLIST_FILENAME
		);
		intent.putExtra(
				"com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAge
		);
		startService(intent);
	}

	/**
	 * Creates the adapter the first time and otherwise swaps in the new playlist. It then restores
	 * the saved row and pixel offset.
	 */
	void updateList(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(
						this,
						playlist,
						R.layout.audio_list_row_radio6733
				));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				int index = preferences.getInt("listIndex", 0);
				int top = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			// One-shot restore after loading. It plays index 0 when the service reports a track,
			// or when it is paused on a different playlist, then clears the flag.
			if (restorePending &&
					playlist != null &&
					audioService != null) {

				boolean match =
						playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.hasTrack() ||
						(audioService.isPaused() &&
								!match)) {

					playTrack(0);
				}
				restorePending = false;
			}
		}
	}

	/**
	 * Chooses the share text in order: the service's now-playing text (skipping the no-track
	 * placeholder) plus any URI label, then the playlist's current item, then the app name.
	 */
	private Intent createShareIntent() {
		String subject = "";
		if (audioService != null && audioService.hasTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null &&
					title.length() > 0 &&
					!title.equals(
							getString(R.string.no_track))) {

				subject =
						getString(
								R.string.listening_to,
								title
						);
			}
			AudioItem audioItem =
					audioService.getCurrentItem();
			if (audioItem != null &&
					audioItem.hasUriLabel()) {

				if (subject.length() > 0) {
					subject += " ";
				}
				subject += audioItem.getUri();
			}
		} else if (playlist != null &&
				playlist.getCurrentIndex() != -1) {
			subject =
					describeItem(
							playlist.getCurrentItem()
					);
		}
		if (subject.length() == 0) {
			subject =
					getString(
							R.string.listening_to,
							ActionBarHelper.getAppName(
									this,
									themeId
							)
					);
		}
		Intent result = new Intent(Intent.ACTION_SEND);
		result.setType("text/plain");
		result.putExtra(Intent.EXTRA_TEXT, subject);

		return result;
	}

	/**
	 * Swaps the refresh item for a spinner. If the menu is not built yet, it only sets
	 * progressPending for onCreateOptionsMenu to apply.
	 */
	private void showProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(
					R.layout.actionbar_indeterminate_progress
			);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/**
	 * Moves the local index, then hands the playlist to the service and sends play with that
	 * index. It binds if not yet bound; otherwise it refreshes the controls at once.
	 */
	private void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		if ((AudioItem)getListAdapter().getItem(index) != null &&
				audioService != null) {

			audioService.setPlaylist(playlist);
			audioService.setPlayerType(3);
			audioService.setAutoStart(false);
			Intent intent = new Intent(
					audioService.getPlayAction(),
					null,
					this,
					audioService.getClass()
			);
			intent.putExtra(
					"com.mivorio.dev128364.app179053.extra.TRACK_INDEX",
					index
			);
			startService(intent);
			// Cleared so the next refresh writes the new track's title.
			trackTitleView = null;
			if (!serviceBound) {
				bindingRequested = true;
				bindService(
						intent,
						serviceConnection,
						Context.BIND_AUTO_CREATE
				);
			} else {
				refreshPlaybackUi();
			}
		}
	}

	/**
	 * True only with a bound cache service, a non-empty URI and an existing file at the cache path
	 * for that URI.
	 */
	private boolean isCached(String uri) {
		return audioCacheService != null &&
				uri != null &&
				uri.length() > 0 &&
				new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Hands a newly loaded playlist to the service while keeping its current track. If the
	 * service's playlist is neither this activity's nor the loaded one, nothing changes. Otherwise
	 * the loaded playlist takes the service's repeat mode and replaces the service's playlist.
	 */
	void syncPlaylist(Playlist loaded) {
		if (audioService != null && loaded != null) {
			Playlist current = audioService.getPlaylist();
			if (current != null) {
				Playlist.ensureInitialized();
				if (!current.isSamePlaylist(playlist)) {
					if (!current.isSamePlaylist(loaded)) {
						return;
					}
					// The service's index is kept if it still points at the service's current
					// item. Otherwise the item is searched for in the loaded list by equality,
					// then by URI. If it stays at -1 (or is otherwise invalid), the loaded list's
					// own index is left as it is.
					int index = current.getCurrentIndex();
					if (index == -1 ||
							!AudioItem.areEqual(
									current.getItem(index),
									audioService.getCurrentItem()
							)) {

						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = loaded.indexOf(item);
							if (index == -1) {
								index = loaded.indexOfUri(item.getUri());
							}
						} else {
							index = -1;
						}
					}
					if (loaded.isValidIndex(index)) {
						loaded.setCurrentIndex(index);
					}
				}
				loaded.setRepeatMode(audioService.getRepeatMode());
			}
			audioService.setPlaylist(loaded);
			audioService.setPlayerType(3);
		}
	}

	/**
	 * Leaves the time text visible after the timer stops.
	 */
	void stopPositionTimer() {
		if (positionTimer != null && currentTimeView != null) {
			positionTimer.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	void startPositionTimer() {
		if (positionTimer != null) {
			positionTimer.start();
		}
	}

	void resetPosition() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	/**
	 * Builds a playlist with only path and modes and passes it to the manager through its static
	 * cache, with the resource array ids in the intent. The manager expands it, saves it under the
	 * shared file name, and reports through the receiver.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.action.EXPAND",
				null,
				getApplicationContext(),
				Radio6733_PlaylistManager.class
		);
		PlaylistExpander expander = new PlaylistExpander(this);
		Playlist p = expander
				.setPath("Radio6733/radio_playlist_179053_128364_6733")
				.setAdvanceMode(AdvanceMode.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwnerClass(getClass().getName())
				.build();
		if (p != null) {
			Radio6733_PlaylistManager.setCachedPlaylist(p);
			intent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio6733_track_files
			);
			intent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio6733_track_titles
			);
			intent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio6733_track_descriptions
			);
			intent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio6733_track_types
			);
			intent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME",
					SAVED_PLAYLIST_FILENAME
			);
			intent.putExtra(
					"com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true
			);
			startService(intent);
			showProgress();
		} else {
			// The build failed, so the error is shown and the current playlist is shown again.
			Toast.makeText(
					this,
					R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG
			)
					.show();
			updateList(getListView());
		}
	}

	/**
	 * The playlist reaches the manager through its static cache, not the intent, so it is set
	 * before the service is started.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.action.SAVE",
				null,
				this,
				Radio6733_PlaylistManager.class
		);
		intent.putExtra(
				"com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME",
				SAVED_PLAYLIST_FILENAME
		);
		Radio6733_PlaylistManager.setCachedPlaylist(playlist);
		startService(intent);
	}

	final void hideProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * Order of precedence: the local playlist, then the service, then SEQUENTIAL.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder mode = null;
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlayOrder();
			} else if (audioService != null) {
				mode = audioService.getPlayOrder();
			} else {
				mode = PlayOrder.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Stores the first visible row and its top pixel offset. For example, row 5 with top -20 means
	 * row 5 is scrolled 20 px up, which setSelectionFromTop in updateList reproduces. Also stores
	 * the playlist state name and current index.
	 */
	private void savePosition() {
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = view == null ? 0 : view.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState",
							playlist.getState().name()
					);
					editor.putInt(
							"currentTrack",
							playlist.getCurrentIndex()
					);
				}
				editor.commit();
			}
		}
	}

	/**
	 * Applies the order to the local playlist and to the service's playlist, which can be a
	 * different object. It persists the order under PLAYLIST_MODE and shows a toast only for a
	 * non-empty message. mode must be non-null because its name is stored.
	 */
	private void setPlaylistMode(PlayOrder mode, String msg) {
		if (playlist != null) {
			playlist.setPlayOrder(mode);
		}
		Playlist p = null;
		if (audioService != null) {
			p = audioService.getPlaylist();
		}
		if (p != null) {
			p.setPlayOrder(mode);
		}
		SharedPreferences appPreferences =
				getSharedPreferences(
						"com.mivorio.dev128364.app179053.AudioActivity",
						MODE_PRIVATE
				);
		if (appPreferences != null) {
			SharedPreferences.Editor editor = appPreferences.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (msg != null && msg.length() > 0) {
			showToast(msg);
		}
	}

	/**
	 * Same pattern as setPlaylistMode: service, local playlist and the REPEAT_MODE preference are
	 * all updated.
	 */
	private void setRepeatMode(RepeatMode mode, String msg) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences appPreferences =
				getSharedPreferences(
						"com.mivorio.dev128364.app179053.AudioActivity",
						MODE_PRIVATE
				);
		if (appPreferences != null) {
			SharedPreferences.Editor editor = appPreferences.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (msg != null && msg.length() > 0) {
			showToast(msg);
		}
	}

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
	 * Pause is shown only when the service is playing and holds this playlist; otherwise play is
	 * shown. Exactly one of the two found buttons is visible.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		boolean playing = isPlaying && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton)
					findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playing) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)
					findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True when the service holds this same playlist, whether or not audio is actually playing.
	 */
	final boolean isPlayingPlaylist() {
		boolean result = false;
		result =
				audioService != null &&
						playlist != null &&
						playlist.isSamePlaylist(audioService.getPlaylist());
		return result;
	}

	/**
	 * The text is also kept in statusText so onSaveInstanceState can save it and onCreate can show
	 * it again.
	 */
	void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView)
					findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	void setCurrentTimeText(String text) {
		if (currentTimeView == null) {
			currentTimeView =
					(TextView)findViewById(
							R.id.time_current
					);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(text);
		}
	}

	/**
	 * Assumes a phone radio when no TelephonyManager is returned; only PHONE_TYPE_NONE counts as
	 * none.
	 */
	private boolean hasTelephony() {
		boolean result = true;
		TelephonyManager manager =
				(TelephonyManager)getSystemService(
						TELEPHONY_SERVICE
				);
		if (manager != null) {
			int phoneType = manager.getPhoneType();
			result = phoneType != TelephonyManager.PHONE_TYPE_NONE;
		}
		return result;
	}

	/**
	 * Gives the display name for the three RingtoneManager types and throws for any other value.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String typeString;
		switch (ringtoneType) {
			case RingtoneManager.TYPE_ALARM:
				typeString = getString(R.string.alarm_sound);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				typeString = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_RINGTONE:
				typeString = getString(R.string.ringtone);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return typeString;
	}

	/**
	 * Acts only while the service holds this playlist. A position of -1 shows "0:00". While
	 * playing, it starts the once-a-second position updater.
	 */
	final void refreshPlaybackUi() {
		if (audioService != null &&
				isPlayingPlaylist()) {

			if (audioService.hasTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int position = audioService.getPosition();
				if (position != -1) {
					setCurrentTimeText(FormatUtils.formatTime(position));
				} else {
					setCurrentTimeText("0:00");
				}
				if (audioService.isPlaying() &&
						currentTimeView != null) {

					currentTimeView.postDelayed(positionUpdater, 1000L);
				}
			} else {
				setCurrentTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * Reposts itself every 1000 ms while the service is playing this playlist and the time view
	 * exists; it stops by simply not reposting.
	 */
	Runnable positionUpdater = new Runnable() {
		public void run() {
			if (audioService != null && isPlayingPlaylist()) {
				int position = audioService.getPosition();
				if (position != -1) {
					setCurrentTimeText(FormatUtils.formatTime(position));
				} else {
					setCurrentTimeText("0:00");
				}
				if (audioService.isPlaying() &&
						currentTimeView != null) {

					currentTimeView.postDelayed(positionUpdater, 1000L);
				}
			}
		}
	};

	private ServiceConnection serviceConnection =
			new ServiceConnection() {

				// Binders of other types are ignored, leaving serviceBound false.
				public void onServiceConnected(ComponentName className, IBinder binder) {
					if (binder instanceof AudioService.AudioBinder) {
						serviceBound = true;
						audioService =
								((AudioService.AudioBinder)binder)
										.getService();
						if (audioService != null) {
							refreshPlaybackUi();
						}
					}
				}
				public void onServiceDisconnected(ComponentName name) {
					audioService = null;
				}
			};

	private ServiceConnection secondServiceConnection =
			new ServiceConnection() {

				public void onServiceConnected(
						ComponentName className,
						IBinder binder) {

					// Gives the context menu's download, rewind and delete actions a direct handle
					// on the cache service while connected.
					audioCacheService =
							((AudioCacheService.AudioCacheBinder)
									binder).getService();
				}

				public void onServiceDisconnected(ComponentName className) {
					audioCacheService = null;
				}
			};

	/**
	 * Tick handler that updates the time text and seek bar from a playback position.
	 */
	PlayerCallbacks positionTimer = new PlayerCallbacks(
			new PlayerEventListener() {

				public void run() {
					tick(audioService != null ? audioService.getPosition() : 0);
				}

				// Progress uses a 0 to 10000 scale: position 30000 of duration 120000 gives 2500.
				// The long cast stops overflow once position times 10000 passes the int range
				// (about 214,748 ms). A duration of 0 or less gives 0.
				public void tick(int position) {
					if (currentTimeView == null) {
						currentTimeView =
								(TextView)findViewById(
										R.id.time_current
								);
					}

					if (currentTimeView != null) {
						String currentTime =
								FormatUtils.formatTime(position);
						currentTimeView.setText(currentTime);
					}

					if (seekBar != null && audioService != null) {
						int duration = audioService.getDuration();
						if (duration > 0) {
							seekBar.setProgress(

									(int)((long)position * 10000 / duration)
							);
						} else {
							seekBar.setProgress(0);
						}
					}
				}
			}
	);

}
