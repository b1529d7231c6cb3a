/*
 * Three repeat choices: off, one track, or all tracks.
 */
package com.mivorio.dev128364.app179053;

public enum RepeatMode {
	OFF,
	ONE_TRACK,
	ALL_TRACKS
}
