/*
 * Raises web storage quotas and settles location prompts for one site.
 */
package com.mivorio.dev128364.app179053;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class Website80580ChromeClient extends WebChromeClient {
    final Website80580 site;

    Website80580ChromeClient(Website80580 aSite){
        super();
        site = aSite;
    }

    @Override
    public final void onExceededDatabaseQuota(String databaseIdentifier, String databaseName, long currentQuota, long estimatedSize, long currentOrigin, WebStorage.QuotaUpdater quotaUpdater) {
        // Doubles the estimated size as the new quota, e.g. an 8 MB estimate yields 16 MB.
        quotaUpdater.updateQuota(2L * estimatedSize);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (site.geolocationEnabled) {
            // Permits location for this origin only for now, not retained; when the site's flag is
            // false the callback is left uncalled.
            callback.invoke(origin, true, false);
        }

    }
}
