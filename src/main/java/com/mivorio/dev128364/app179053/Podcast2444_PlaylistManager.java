/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome as a broadcast. Every step writes a PlaylistStatus both to a field and to a
 * private SharedPreferences entry, so the static readStatus helpers can report progress from any
 * context without binding. A loaded or expanded playlist is stored in the static currentPlaylist
 * before the success broadcast is sent, so receivers fetch it through getCurrentPlaylist. CANCEL
 * is handled in onStartCommand on the main thread, which flags the running PlaylistFile and
 * PlaylistExpander so the worker can notice and report the cancellation.
 */
package com.mivorio.dev128364.app179053;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast2444_PlaylistManager extends IntentService {

	/**
	 * Shared by all instances and callers; it is replaced only after a successful load or
	 * expansion, or through setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist = null;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns UNKNOWN when no status has been written yet; otherwise the stored name is mapped
	 * back to the enum, so the names written by writeStatus must match PlaylistStatus constants.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager",
				MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusName);
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * runs on the worker thread, and both sides read and replace these references.
	 */
	private volatile PlaylistExpander expander;
	private volatile PlaylistFile playlistFile;

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled = false;

	public Podcast2444_PlaylistManager() {
		super("Podcast2444_PlaylistManager");
	}

	/**
	 * The STATUS extra carries whichever status was written last, such as ERROR_SAVING or
	 * CANCELLED_LOADING, so a receiver can tell which step failed; filename and playlist id are
	 * added only when known.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", this.status.name());
		if (filename != null) {
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		this.sendBroadcast(intent);
	}

	/**
	 * Returns null unless the file opens, is neither cancelled nor failed, and is young enough.
	 * maxAge is in milliseconds, and 0 or less disables the age check. With the default of
	 * 86,400,000 (one day), a file stamped 90,000,000 ms ago is marked STALE and not read; a
	 * timestamp later than now also counts as STALE.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist result = null;
		// The field is replaced before opening so that onDestroy and a CANCEL request can flag
		// this read.
		if ((this.playlistFile = new PlaylistFile()) != null) {
			try {
				// Taken before open so that time spent opening does not count toward the file's
				// age.
				long now = System.currentTimeMillis();
				this.playlistFile.open(this, filename);
				if (!this.playlistFile.isCancelled() && !this.playlistFile.isFailed()) {
					long duration = now - this.playlistFile.timestamp;
					if (maxAge > 0 && (duration < 0 || duration > maxAge)) {
						this.writeStatus(PlaylistStatus.STALE);
					} else {
						result = this.playlistFile.read(this);
						this.writeStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException ex) {
				this.writeStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ex) {
				ex.printStackTrace();
				this.writeStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A save in progress is left to finish so the file on disk is not cut short, while a read
		// or write from a load is flagged as cancelled.
		if (this.status != PlaylistStatus.SAVING) {
			if (this.playlistFile != null) {
				if (this.playlistFile.isReading()) {
					this.playlistFile.cancelState = CancelState.CANCELLED;
				} else if (this.playlistFile.isWriting()) {
					this.playlistFile.cancelState = CancelState.CANCELLED;
				}
			}
		}
		if (this.expander != null) {
			if (this.expander.isStarted() || this.expander.isRunning()) {
				this.expander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.action.LOAD".equals(action)) {
				// LOADING is persisted first so isLoadingOrExpanding reports true for the whole
				// request.
				this.writeStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
				final long maxAge = intent.getLongExtra(
						"com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", 1000 * 60 * 60 * 24);
				if (filename == null || "".equals(filename)) {
					this.writeStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(filename, null);
				} else {
					Playlist newPlaylist = this.loadPlaylist(filename, maxAge);
					// Cancellation is checked before the result, so a playlist read just before a
					// CANCEL is dropped and reported as CANCELLED_LOADING.
					if (this.cancelled || (this.playlistFile != null && this.playlistFile.isCancelled())
							|| (this.expander != null && this.expander.isCancelled())) {
						this.writeStatus(PlaylistStatus.CANCELLED_LOADING);
						this.broadcastError(filename, null);
					} else if (newPlaylist != null) {
						if (newPlaylist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent
									.setAction("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast so receivers calling getCurrentPlaylist
							// see the new playlist.
							currentPlaylist = newPlaylist;
							broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
							this.sendBroadcast(broadcastIntent);
						}
					} else {
						// Reached when the file was missing, stale or failed to load; the STATUS
						// extra tells the receiver which, for example STALE when the file exceeded
						// maxAge.
						Intent broadcastIntent = new Intent();
						broadcastIntent
								.setAction("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", this.status.name());
						broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
						this.sendBroadcast(broadcastIntent);
					}
				}
			} else if ("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.action.EXPAND".equals(action)) {
				this.writeStatus(PlaylistStatus.EXPANDING);
				Playlist newPlaylist = null;
				// Expansion rebuilds the current playlist from resource string arrays, keeping its
				// id, name, index, repeat mode, play order and position.
				final Playlist oldPlaylist = currentPlaylist;
				// Kept outside the branch so the error broadcasts below can name the playlist, or
				// pass null when there was none.
				String playlistErrorId = null;
				if (oldPlaylist != null) {
					playlistErrorId = oldPlaylist.getId();
					// Read resource identifiers and save option from the
					// parameters.
					int filesResId = intent.getIntExtra(
							"com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra(
							"com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra(
							"com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra(
							"com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;
					// A null filename also passes this test; savePlaylist then reports
					// ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(
								"com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}

					// A CANCEL that arrived before this point skips loading the arrays entirely.
					if (this.cancelled) {
						this.writeStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, oldPlaylist.getId());
					} else {
						// Load the arrays from the given resource identifiers
						// and expand the
						// given representation of the playlist.
						String[] files = null;
						String[] titles = null;
						String[] descriptions = null;
						String[] trackTypes = null;
						if (oldPlaylist != null) {
							Resources rsrcs = this.getResources();
							if (rsrcs == null) {
								newPlaylist = null;
							} else {
								// Stored in the field before building so a CANCEL or onDestroy
								// during the build can reach it.
								this.expander = new PlaylistExpander(oldPlaylist.getId(), oldPlaylist.getName());
								if (this.expander == null) {
									newPlaylist = null;
								} else {
									files = rsrcs.getStringArray(filesResId);
									titles = rsrcs.getStringArray(titlesResId);
									descriptions = rsrcs.getStringArray(descriptionsResId);
									trackTypes = rsrcs.getStringArray(trackTypesResId);
									// Position state from the old playlist is passed along with
									// the four arrays before build() produces the new playlist.
									newPlaylist = this.expander.setCurrentIndex(oldPlaylist.getCurrentIndex())
											.setRepeatMode(oldPlaylist.getRepeatMode())
											.setPlayOrder(oldPlaylist.getPlayOrder()).setPosition(oldPlaylist.getPosition())
											.setTracks(files, titles, descriptions, trackTypes).build();
								}
							}
						}
					}
					// The order matters: a cancelled expander reports CANCELLED_EXPANDING here,
					// while a cancel caught before building was already reported above and is
					// skipped so it is not broadcast twice.
					if (this.expander != null && this.expander.isCancelled()) {
						this.writeStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, playlistErrorId);
					} else if (this.cancelled) {
						// the cancel was answered above
					} else if (newPlaylist == null) {
						this.writeStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, playlistErrorId);
					} else {
						// The status then moves on to SAVING, and to SAVED or ERROR_SAVING, when a
						// save follows.
						this.writeStatus(PlaylistStatus.EXPANDED);
						if (newPlaylist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent
									.setAction("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = newPlaylist;
							broadcastIntent.putExtra(
									"com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID",
									newPlaylist.getId());
							this.sendBroadcast(broadcastIntent);
						}
						// Runs on the same worker thread after the broadcast, so receivers hear
						// about the expansion before the save finishes.
						if (saveAfterExpanding) {
							this.savePlaylist(newPlaylist, filename);
						}
					}
				} else {
					// There is no current playlist to expand, so the error broadcast carries no
					// playlist id.
					this.writeStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, playlistErrorId);
				}
			} else if ("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.action.SAVE".equals(action)) {
				this.writeStatus(PlaylistStatus.SAVING);

				// Saves whatever playlist is current when the request is handled; a null playlist
				// yields ERROR_SAVING.
				final Playlist oldPlaylist = currentPlaylist;
				final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
				this.savePlaylist(oldPlaylist, filename);
			} else if ("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.action.CANCEL".equals(action)) {
				// Do nothing here.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// CANCEL must be caught here on the main thread, because onHandleIntent runs queued
			// intents one by one and would reach a CANCEL only after the work it is meant to stop.
			if ("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.action.CANCEL".equals(action)) {
				this.cancelled = true;
				if (this.playlistFile != null) {
					this.playlistFile.cancelState = CancelState.CANCELLED;
				}
				if (this.expander != null) {
					this.expander.cancel();
				}
				// Asks the service to stop; the intent is still passed to super below, and
				// onHandleIntent does nothing for CANCEL.
				this.stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Rejects a null playlist or a null or empty filename with ERROR_SAVING. On success it writes
	 * SAVED and broadcasts PLAYLIST_SAVED with the filename; an IOException yields ERROR_SAVING
	 * and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			this.writeStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(filename, null);
		} else {
			// SAVING is written again because this is also reached from EXPAND, where the status
			// was EXPANDED; onDestroy relies on this field to let the save finish.
			this.writeStatus(PlaylistStatus.SAVING);
			// A new PlaylistFile wrapping the playlist replaces the field so a CANCEL can flag
			// this write.
			this.playlistFile = new PlaylistFile(playlist);
			if (this.playlistFile == null) {
				return;
			}
			try {
				this.playlistFile.save(this, filename);
				this.writeStatus(PlaylistStatus.SAVED);
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
				this.sendBroadcast(broadcastIntent);
			} catch (IOException ex) {
				ex.printStackTrace();
				this.writeStatus(PlaylistStatus.ERROR_SAVING);
				this.broadcastError(filename, null);
			}
		}
	}

	/**
	 * Updates the field for onDestroy and broadcastError, then persists the name under STATUS.
	 * commit writes synchronously, so readStatus in another component sees the value as soon as
	 * this returns.
	 */
	private void writeStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager",
				MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
}
