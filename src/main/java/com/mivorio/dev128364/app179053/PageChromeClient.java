/*
 * Web chrome client for a custom page that raises storage quotas and answers location permission
 * prompts.
 */
package com.mivorio.dev128364.app179053;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class PageChromeClient extends WebChromeClient {

    final Custompage185785 page;

    PageChromeClient(Custompage185785 page) {
        this.page = page;
    }

    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size, so an estimate of 1,000,000 bytes yields a
        // 2,000,000-byte quota.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants location to this origin only when the page enables geolocation; retain false
        // keeps the grant from being remembered.
        if (page.geolocationEnabled) {
            callback.invoke(origin, true, false);
        }
    }
}
