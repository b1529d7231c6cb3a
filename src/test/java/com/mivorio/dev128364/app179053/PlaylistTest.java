/*
 * Tests how Playlist.advance moves through three tracks in shuffle order, once with repeat off and
 * once with repeat over all tracks, by recording each current index in a set.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	static Playlist threeTracks(RepeatMode repeat) {
		Playlist list = AudioServiceTest.playlist(RuntimeEnvironment.getApplication(), "A", "B", "C");
		list.setRepeatMode(repeat);
		return list;
	}

	@Test
	public void shufflePlaysEveryTrackOnceThenEnds() {
		Playlist list = threeTracks(RepeatMode.OFF);
		list.setPlayOrder(PlayOrder.SHUFFLE);
		Set<Integer> played = new HashSet<Integer>();
		played.add(list.getCurrentIndex());
		// With repeat off, advance returns false once the round is over. HashSet.add returns false
		// on a repeat, so the assertion fails if a track comes up twice.
		while (list.advance(AdvanceTrigger.AUTOMATIC)) {
			assertTrue(played.add(list.getCurrentIndex()));
		}
		assertEquals(3, played.size());
	}

	@Test
	public void shuffleWithRepeatAllStartsANewRoundWithAnotherTrack() {
		Playlist list = threeTracks(RepeatMode.ALL_TRACKS);
		list.setPlayOrder(PlayOrder.SHUFFLE);
		// The starting track and two advances make up the first round of three, which leaves last
		// on its final track.
		list.advance(AdvanceTrigger.AUTOMATIC);
		list.advance(AdvanceTrigger.AUTOMATIC);
		int last = list.getCurrentIndex();
		Set<Integer> played = new HashSet<Integer>();
		for (int i = 0; i < 3; i++) {
			assertTrue(list.advance(AdvanceTrigger.AUTOMATIC));
			played.add(list.getCurrentIndex());
			// Only the first track of the new round must differ from the last one played. For i >
			// 0 the check always passes.
			assertTrue(i > 0 || list.getCurrentIndex() != last);
		}
		// Three distinct indexes from three advances show that the new round also plays each track
		// once.
		assertEquals(3, played.size());
	}
}
