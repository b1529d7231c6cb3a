package com.mivorio.dev128364.app179053;

/** The audio cache, under the name some screens give their cache field. */
public interface CacheSource extends AdapterListener {
}
