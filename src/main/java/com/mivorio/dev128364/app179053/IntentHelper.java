package com.mivorio.dev128364.app179053;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** Hands phone numbers, emails, links and places to the apps that handle them. */
final class IntentHelper {

    private IntentHelper() {
    }

    static void dialNumber(Context context, String number) {
        // Opens the dialer with the number filled in; no call is placed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        // subject and body must not be null; empty ones are left out.
        if (!subject.equals("")) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!body.equals("")) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        context.startActivity(intent);
    }

    /** Throws ActivityNotFoundException when no app opens the url: the caller tells the user. */
    static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** openUrl for the web screens' links and downloads: a toast when no app opens the url. */
    static void openUrlOrTell(Context context, String url) {
        try {
            openUrl(context, url);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        }
    }

    static void showMapLocation(Context context, String address, String label) {
        // Gives "geo:0,0?q=<address>(<label>)", both parts encoded, so the map shows the label at
        // the place.
        openUrl(context, "geo:0,0?q=" + Uri.encode(address) + "(" + Uri.encode(label) + ")");
    }

    static void showMapQuery(Context context, String query, String label) {
        openUrl(context, "geo:0,0?q=" + Uri.encode(query));
    }
}
