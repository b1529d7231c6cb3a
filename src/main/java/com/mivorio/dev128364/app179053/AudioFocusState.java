/*
 * Audio focus held, lost with ducking allowed, or lost entirely.
 */
package com.mivorio.dev128364.app179053;

public enum AudioFocusState {
	NoFocusNoDuck,
	NoFocusCanDuck,
	Focused
}
