package com.mivorio.dev128364.app179053;

import android.webkit.DownloadListener;

final class Website121629DownloadListener implements DownloadListener {
    final Website121629 site;

    Website121629DownloadListener(Website121629 aSite) {
        site = aSite;
    }

    // A file the page links to is handed to the app that opens it.
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is passed on; the other download details go unused.
        IntentHelper.openUrlOrTell(site, url);
    }
}
