/*
 * Sets up the contact screen by theming the action bar and giving each row a click listener that
 * carries its string from resources. It forwards every lifecycle step, the menu and dialog 0 to
 * the shared helpers. ActivityHelper is called after super on start, resume and stop, but before
 * super on pause, destroy and back.
 */
package com.mivorio.dev128364.app179053;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/** The contact page: a tap on a row dials, writes an email, opens the web link or shows the address on a map. */
public class Contact3705 extends SherlockActivity
{
	/**
	 * Static, so every instance of this screen shares one ThemeHelper.
	 */
	private static ThemeHelper helper = new ThemeHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact3705);

		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar can return null, for example under a theme without an action bar;
		// then setup and theming are skipped.
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, helper.isListed(this, "list"));
			ActionBarHelper.applyTheme(actionBar, ActionBarHelper.getThemeId(this));
		}

		// Each phone row gets its own listener holding its own number, so the four rows can dial
		// different numbers.
		findViewById(R.id.contact_phone1).setOnClickListener(new ContactPhoneClickListener(this, getString(R.string.Contact3705_phone1)));
		findViewById(R.id.contact_phone2).setOnClickListener(new ContactPhoneClickListener(this, getString(R.string.Contact3705_phone2)));
		findViewById(R.id.contact_phone3).setOnClickListener(new ContactPhoneClickListener(this, getString(R.string.Contact3705_phone3)));
		findViewById(R.id.contact_phone4).setOnClickListener(new ContactPhoneClickListener(this, getString(R.string.Contact3705_phone4)));
		findViewById(R.id.contact_email).setOnClickListener(new ContactEmailClickListener(this, getString(R.string.Contact3705_email)));
		findViewById(R.id.contact_url).setOnClickListener(new ContactUrlClickListener(this, getString(R.string.Contact3705_url)));
		// The address listener gets the label, the HTML address and the plain address, and decides
		// at tap time which to show and which to search.
		findViewById(R.id.contact_address).setOnClickListener(new ContactAddressClickListener(this,
				getString(R.string.Contact3705_address_label), getString(R.string.Contact3705_address_html), getString(R.string.Contact3705_address)));

		ActivityHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHelper.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		// beforePause runs first, and both helper calls come before super.onPause.
		ActivityHelper.beforePause();
		ActivityHelper.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBarHelper.addMenuItems(getSupportMenuInflater(), menu, false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ActionBarHelper gets the first chance at the item; true from it means handled, so the
		// framework never sees it.
		if (ActionBarHelper.handleOptionsItem(this, item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the shared About dialog; any other id goes to the framework.
		if (id == 0)
			return DialogFactory.create(this);
		return super.onCreateDialog(id);
	}
}
