/*
 * Click handler that calls IntentHelper.sendEmail with the contact screen, the stored value and
 * two empty strings.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class ContactEmailClickListener implements View.OnClickListener {
    final Contact3705 contact;
    final String value;

    ContactEmailClickListener(Contact3705 contact, String value) {
        this.contact = contact;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        IntentHelper.sendEmail(contact, value, "", "");
    }
}
