/*
 * Opens a map for the contact address. A plain address is shown as a location; otherwise the HTML
 * address, stripped to text, is sent as a search query.
 */
package com.mivorio.dev128364.app179053;

import android.text.Html;
import android.view.View;

final class ContactAddressClickListener implements View.OnClickListener {
    final Contact3705 contact;
    final String label;
    final String addressHtml;
    final String address;

    ContactAddressClickListener(Contact3705 contact, String label, String addressHtml, String address) {
        this.contact = contact;
        this.label = label;
        this.addressHtml = addressHtml;
        this.address = address;
    }

    @Override
    public final void onClick(View view) {
        String shownLabel;

        // With no label, the address text stands in; for example, label "" and HTML "<b>Main
        // St</b>" give the label "Main St".
        if (label.equals("")) {
            shownLabel = Html.fromHtml(addressHtml).toString();
        } else {
            shownLabel = label;
        }

        if (!address.equals("")) {
            IntentHelper.showMapLocation(contact, address, shownLabel);
        } else {
            IntentHelper.showMapQuery(contact, Html.fromHtml(addressHtml).toString(), shownLabel);
        }
    }
}
