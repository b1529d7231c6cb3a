package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
	public void nextAndPreviousStopAtTheEndsUnlessRepeatingAll() {
		Playlist list = threeTracks(RepeatMode.OFF);
		assertEquals(0, list.getCurrentIndex());
		assertFalse(list.previous());
		assertEquals(0, list.getCurrentIndex());
		list.setCurrentIndex(2);
		assertFalse(list.advance(AdvanceTrigger.AUTOMATIC));
		assertFalse(list.advance(AdvanceTrigger.MANUAL));
		assertEquals(2, list.getCurrentIndex());

		list.setRepeatMode(RepeatMode.ALL_TRACKS);
		assertTrue(list.advance(AdvanceTrigger.MANUAL));
		assertEquals(0, list.getCurrentIndex());
		assertTrue(list.previous());
		assertEquals(2, list.getCurrentIndex());
	}

	@Test
	public void repeatingOneTrackRepeatsItAtItsEndButTheUserCanMoveOn() {
		Playlist list = threeTracks(RepeatMode.ONE_TRACK);
		list.setCurrentIndex(1);
		assertTrue(list.advance(AdvanceTrigger.AUTOMATIC));
		assertEquals(1, list.getCurrentIndex());
		assertTrue(list.advance(AdvanceTrigger.MANUAL));
		assertEquals(2, list.getCurrentIndex());
	}

	@Test
	public void shufflePlaysEveryTrackOnceThenEnds() {
		Playlist list = threeTracks(RepeatMode.OFF);
		list.setPlayOrder(PlaylistChangeListener.SHUFFLE);
		Set<Integer> played = new HashSet<Integer>();
		played.add(list.getCurrentIndex());
		while (list.advance(AdvanceTrigger.AUTOMATIC)) {
			assertTrue(played.add(list.getCurrentIndex()));
		}
		assertEquals(3, played.size());
	}
}
