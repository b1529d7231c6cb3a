package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * An ordered list of AudioItems with a current entry, a play order (sequential or
 * shuffled), a repeat mode and the state of the player that plays it (for the list markers).
 * Built by PlaylistExpander, stored by PlaylistFile.
 */
public class Playlist {
	/**
	 * One Random shared by all playlists.
	 */
	private static final Random random = new Random();

	String id;
	String name;
	String folder;
	String owner;
	final List<AudioItem> items = new ArrayList<AudioItem>();
	/**
	 * -1 for no current entry; setCurrentIndex never stores an out-of-range index.
	 */
	int currentIndex = -1;
	RepeatMode repeatMode = RepeatMode.OFF;
	PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	AdvanceMode advanceMode = AdvanceMode.AUTOMATIC;
	PlayerState state = PlayerState.Stopped;
	int mode;
	int position;
	/** Descriptive values carried through expansion and saving (description, author, imageUrl...). */
	final Map<String, String> info = new HashMap<String, String>();
	/** Shuffled play order: indexes into items. */
	private List<Integer> shuffled;

	Playlist(String id, String name) {
		// Never null after construction, so isSamePlaylist compares ids directly.
		this.id = id != null ? id : "";
		this.name = name != null ? name : "";
	}

	/** True when an entry of the track arrays must be expanded (a .pls/.m3u playlist or a feed). */
	public static boolean isExpandable(Context context, int typesResId, int filesResId) {
		Resources res = context.getResources();
		String[] types = res.getStringArray(typesResId);
		String[] files = res.getStringArray(filesResId);
		for (int i = 0; i < files.length; i++) {
			if (TrackType.of(i < types.length ? types[i] : null, files[i]).isExpandable()) {
				return true;
			}
		}
		return false;
	}

	/** Playlists need no set-up before they are compared; callers call this first anyway. */
	public static void ensureInitialized() {
	}

	// ---- entries

	public int size() {
		return items.size();
	}

	public AudioItem getItem(int index) {
		return isValidIndex(index) ? items.get(index) : null;
	}

	public AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	/** -1 when no entry is current. */
	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		// Out-of-range indexes are ignored and the current entry is kept.
		if (isValidIndex(index)) {
			currentIndex = index;
		}
	}

	public boolean isValidIndex(int index) {
		return index >= 0 && index < items.size();
	}

	public boolean isCurrentIndex(int index) {
		// isCurrentIndex(-1) is false even when no entry is current.
		return index != -1 && index == currentIndex;
	}

	public String getItemUri(int index) {
		AudioItem item = getItem(index);
		return item != null ? item.getUri() : null;
	}

	public int indexOf(AudioItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (AudioItem.areEqual(items.get(i), item)) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfUri(String uri) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getUri().equals(uri)) {
				return i;
			}
		}
		return -1;
	}

	// ---- identity: two playlists are the same when they have the same id

	public boolean isSamePlaylist(Object other) {
		return other instanceof Playlist && id.equals(((Playlist)other).id);
	}

	// ---- moving through the list

	/**
	 * Moves to the next entry in play order. A track's own end (AUTOMATIC) repeats it under
	 * ONE_TRACK; past the last entry the list wraps only under ALL_TRACKS.
	 * @return false when there is no next entry (the current one is kept)
	 */
	public boolean advance(AdvanceTrigger trigger) {
		if (items.isEmpty()) {
			return false;
		}
		// ONE_TRACK repeats only on the track's own end; a user skip still moves on.
		if (trigger == AdvanceTrigger.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && currentIndex != -1) {
			return true;
		}
		List<Integer> order = getOrder();
		// -1 when no entry is current, so the next one is the first in order.
		int at = order.indexOf(currentIndex);
		if (at + 1 < order.size()) {
			currentIndex = order.get(at + 1);
			return true;
		}
		if (repeatMode == RepeatMode.ALL_TRACKS) {
			if (playOrder == PlayOrder.SHUFFLE) {
				// Drops the cached order to draw a new one; getOrder hands back the cached list,
				// so the move below changes the stored order: [2,0,1] with 2 just played becomes
				// [0,1,2].
				shuffled = null;
				order = getOrder();
				order.add(order.remove(0)); // a new round: the entry just played comes last
			}
			currentIndex = order.get(0);
			return true;
		}
		return false;
	}

	/**
	 * Moves to the previous entry in play order; before the first it wraps only under ALL_TRACKS.
	 * @return false when there is no previous entry (the current one is kept)
	 */
	public boolean previous() {
		if (items.isEmpty()) {
			return false;
		}
		List<Integer> order = getOrder();
		int at = order.indexOf(currentIndex);
		if (at > 0) {
			currentIndex = order.get(at - 1);
			return true;
		}
		// No current entry: previous goes to the first in order.
		if (at == -1) {
			currentIndex = order.get(0);
			return true;
		}
		if (repeatMode == RepeatMode.ALL_TRACKS) {
			currentIndex = order.get(order.size() - 1);
			return true;
		}
		return false;
	}

	/** Indexes in play order; a shuffled order starts with the current entry. */
	private List<Integer> getOrder() {
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			order.add(i);
		}
		if (playOrder != PlayOrder.SHUFFLE) {
			return order;
		}
		// Also reshuffles when items were added or removed since the last draw.
		if (shuffled == null || shuffled.size() != items.size()) {
			Collections.shuffle(order, random);
			if (currentIndex != -1) {
				// Integer.valueOf removes by value, not by position; the current entry then leads
				// the new order.
				order.remove(Integer.valueOf(currentIndex));
				order.add(0, currentIndex);
			}
			shuffled = order;
		}
		return shuffled;
	}

	public PlayOrder getPlayOrder() {
		return playOrder;
	}

	public void setPlayOrder(PlayOrder order) {
		// A null or unchanged order is ignored; a change drops the cached shuffle.
		if (order != null && order != playOrder) {
			playOrder = order;
			shuffled = null;
		}
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(RepeatMode mode) {
		if (mode != null) {
			repeatMode = mode;
		}
	}

	public AdvanceMode getAdvanceMode() {
		return advanceMode;
	}

	// ---- state of the player playing this list (the list's markers show it)

	public PlayerState getState() {
		return state;
	}

	public void setPlayerState(PlayerState state) {
		if (state != null) {
			this.state = state;
		}
	}

	// ---- description

	/** Asset folder of the entries (passed to SetRingtoneService as AUDIO_FOLDER). */
	public String getFolder() {
		return folder;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Class name of the screen that plays this list (an expanded list keeps it as its id). */
	public String getOwnerClass() {
		// An owner left null falls back to the id.
		return owner != null ? owner : id;
	}

	public int getMode() {
		return mode;
	}

	public int getPosition() {
		return position;
	}

	public String getSource() {
		return info.get("source");
	}

	public String getAttributes() {
		return info.get("attributes");
	}

	public String getSettings() {
		return info.get("settings");
	}

	public String getOptions() {
		return info.get("options");
	}

	public String getDescription() {
		return info.get("description");
	}

	public String getAuthor() {
		return info.get("author");
	}

	public String getImageUrl() {
		return info.get("imageUrl");
	}

	public String getInfoUrl() {
		return info.get("infoUrl");
	}

	public String getCategory() {
		return info.get("category");
	}

}
