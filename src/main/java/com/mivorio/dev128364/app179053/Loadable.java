/*
 * Contract for an object that reports whether it is loaded and can load itself.
 */
package com.mivorio.dev128364.app179053;

public interface Loadable {
    boolean isLoaded();

    void load();
}
