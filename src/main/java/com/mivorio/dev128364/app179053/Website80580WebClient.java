/*
 * Drives the Website80580 screen's progress indicator from the WebView's page-start and
 * page-finish callbacks, and decides by URL prefix which links the WebView loads and which go to
 * IntentHelper.
 */
package com.mivorio.dev128364.app179053;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class Website80580WebClient extends WebViewClient {
    final Website80580 site;

    Website80580WebClient(Website80580 aSite) {
        super();
        site = aSite;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        site.showProgressOnCreate = true;
        site.showActionProgress();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        site.showProgressOnCreate = false;
        site.hideActionProgress();
    }

    // Web pages stay in the WebView; tel:, mailto:, geo:, market: and the like go to the apps that handle them.
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
            return false;
        }
        IntentHelper.openUrlOrTell(site, url);
        // True tells the WebView the link was dealt with here, so it does not load it.
        return true;
    }
}
