package com.mivorio.dev128364.app179053;

import android.text.Html;
import android.view.View;

final class ContactHtmlClickListener implements View.OnClickListener {
    final Contact3705 contact;
    final String plainText;
    final String htmlText;
    final String address;

    ContactHtmlClickListener(Contact3705 contact, String plainText, String htmlText, String address) {
        this.contact = contact;
        this.plainText = plainText;
        this.htmlText = htmlText;
        this.address = address;
    }

    @Override
    public final void onClick(View view) {
        String evalText;

        if (plainText.equals("")) {
            evalText = Html.fromHtml(htmlText).toString();
        } else {
            evalText = plainText;
        }

        if (!address.equals("")) {
            IntentHelper.showMapLocation(contact, address, evalText);
        } else {
            IntentHelper.showMapQuery(contact, Html.fromHtml(htmlText).toString(), evalText);
        }
    }
}
