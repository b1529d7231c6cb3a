/*
 * Answers storage-quota and geolocation prompts for a single site's web content.
 */
package com.mivorio.dev128364.app179053;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class Website128446ChromeClient extends WebChromeClient {
    final Website128446 site;

    Website128446ChromeClient(Website128446 aSite) {
        super();
        site = aSite;
    }

    @Override
    final public void onExceededDatabaseQuota(String databaseIdentifier, String databaseName, long currentQuota, long estimatedSize, long currentOrigin, WebStorage.QuotaUpdater quotaUpdater) {
        // The new quota is double the estimate, e.g. 3 MB estimated becomes 6 MB allowed.
        quotaUpdater.updateQuota(2L * estimatedSize);
    }

    @Override
    final public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (site.geolocationEnabled) {
            // Location is allowed but not remembered, so each prompt asks again; if
            // geolocationEnabled is false no answer is given.
            callback.invoke(origin, true, false);
        }
    }
}
