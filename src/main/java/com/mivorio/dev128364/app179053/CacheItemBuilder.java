/*
 * Mutable holder for CacheItem fields that can start empty or from an existing item, be changed,
 * then build a new CacheItem; path defaults to the empty string.
 */
package com.mivorio.dev128364.app179053;

public final class CacheItemBuilder {
    int position;
    CacheState state;
    boolean cached;
    String path = "";

    public CacheItemBuilder() {
    }

    public CacheItemBuilder(CacheItem item) {
        this.position = item.position;
        this.state = item.state;
        this.cached = item.cached;
        this.path = item.path;
    }

    public final CacheItem build() {
        return new CacheItem(this);
    }
}
