package com.mivorio.dev128364.app179053;

/** Commands a player may or may not support at a given moment. */
public enum PlayerCommand {
	PAUSE,
	SEEK_TO
}
