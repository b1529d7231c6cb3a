package com.mivorio.dev128364.app179053;

/** A running track-info task, as Radio6733 holds it. */
interface TrackInfoLoader extends TrackInfoTask {
}
