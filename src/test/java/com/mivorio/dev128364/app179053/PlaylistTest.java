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
		list.setPlayOrder(PlaylistChangeListener.SHUFFLE);
		Set<Integer> played = new HashSet<Integer>();
		played.add(list.getCurrentIndex());
		while (list.advance(AdvanceTrigger.AUTOMATIC)) {
			assertTrue(played.add(list.getCurrentIndex()));
		}
		assertEquals(3, played.size());
	}
}
