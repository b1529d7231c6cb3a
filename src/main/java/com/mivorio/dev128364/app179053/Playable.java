/*
 * Lets an object report whether it can be played.
 */
package com.mivorio.dev128364.app179053;

public interface Playable {
	boolean isPlayable();
}
