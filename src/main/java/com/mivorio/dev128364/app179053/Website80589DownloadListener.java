package com.mivorio.dev128364.app179053;

import android.webkit.DownloadListener;

final class Website80589DownloadListener implements DownloadListener {
    final Website80589 site;

    Website80589DownloadListener(Website80589 aSite) {
        site = aSite;
    }

    // A file the page links to is handed to the app that opens it.
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is passed on; the other download details go unused.
        IntentHelper.openUrlOrTell(site, url);
    }
}
