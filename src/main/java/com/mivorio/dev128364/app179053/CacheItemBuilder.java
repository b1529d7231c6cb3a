package com.mivorio.dev128364.app179053;

public final class CacheItemBuilder {
    int position;
    CacheState payload;
    boolean flagged;
    String label = "";

    public CacheItemBuilder() {
    }

    public CacheItemBuilder(CacheItem item) {
        this.position = item.position;
        this.payload = item.payload;
        this.flagged = item.flagged;
        this.label = item.label;
    }

    public final CacheItem build() {
        return new CacheItem(this, (byte) 0);
    }
}
