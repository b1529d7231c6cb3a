/*
 * Opens the Contact3705 screen and checks that each row's click starts the intent built from that
 * row's string resource: dial, email, web link and map.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	/**
	 * JUnit makes a new test instance per method, so each test gets a freshly set-up activity.
	 */
	Contact3705 contact = Robolectric.buildActivity(Contact3705.class).setup().get();

	Intent click(int row) {
		contact.findViewById(row).performClick();
		// Takes the intent the click started off the shadow's queue.
		return shadowOf(contact).getNextStartedActivity();
	}

	@Test
	public void rowsDialEmailOpenTheLinkAndShowTheMap() {
		int[] phones = {R.id.contact_phone1, R.id.contact_phone2, R.id.contact_phone3, R.id.contact_phone4};
		int[] numbers = {R.string.Contact3705_phone1, R.string.Contact3705_phone2, R.string.Contact3705_phone3, R.string.Contact3705_phone4};
		for (int i = 0; i < phones.length; i++) {
			Intent dial = click(phones[i]);
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + contact.getString(numbers[i]), dial.getData().toString());
		}
		Intent email = click(R.id.contact_email);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:" + contact.getString(R.string.Contact3705_email), email.getDataString());
		Intent url = click(R.id.contact_url);
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals(contact.getString(R.string.Contact3705_url), url.getDataString());
		Intent map = click(R.id.contact_address);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// Compared through the decoded scheme-specific part, so characters the Uri encodes in the
		// address still match the raw strings.
		assertEquals("geo:0,0?q=" + contact.getString(R.string.Contact3705_address) + "(" + contact.getString(R.string.Contact3705_address_label) + ")",
				map.getData().getScheme() + ":" + map.getData().getSchemeSpecificPart());
	}

	@Test
	public void urlWithNoBrowserTellsTheUser() {
		// With activity checking on, nothing resolves the VIEW intent, so startActivity fails and
		// the screen is expected to show the toast instead.
		shadowOf(contact.getApplication()).checkActivities(true);
		contact.findViewById(R.id.contact_url).performClick();
		assertEquals(contact.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
	}
}
