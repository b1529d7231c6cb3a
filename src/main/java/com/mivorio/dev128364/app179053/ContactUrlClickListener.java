/*
 * Click handler that opens the stored URL through IntentHelper, using the contact screen as the
 * context.
 */
package com.mivorio.dev128364.app179053;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

final class ContactUrlClickListener implements View.OnClickListener {
    final Contact3705 contact;
    final String value;

    ContactUrlClickListener(Contact3705 contact, String value) {
        this.contact = contact;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        // When no installed activity can handle the URL, a short toast tells the user instead of
        // letting the exception end the click.
        try {
            IntentHelper.openUrl(contact, value);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(contact, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        }
    }
}
