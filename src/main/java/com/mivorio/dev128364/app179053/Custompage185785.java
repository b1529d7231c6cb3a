/*
 * Shows builder-written HTML in a WebView with JavaScript on and a chrome client tied to this
 * screen. It also themes the action bar and passes lifecycle, menu and dialog 0 to the shared
 * helpers, in the same order as the contact screen.
 */
package com.mivorio.dev128364.app179053;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/** The custom page: HTML written in the app builder (R.string.Custompage185785_content) shown in a WebView. */
public class Custompage185785 extends SherlockActivity
{
	WebView webView;
	private static ThemeHelper helper = new ThemeHelper();

	/**
	 * Read only in onCreate, before the page loads; geolocation is enabled only when this is true
	 * at that moment.
	 */
	boolean geolocationEnabled = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage185785);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, helper.isListed(this, "list"));
			ActionBarHelper.applyTheme(actionBar, ActionBarHelper.getThemeId(this));
		}

		webView = (WebView) findViewById(R.id.webView1);
		// Set before the page loads, so the client is in place for the page's first events.
		webView.setWebChromeClient(new PageChromeClient(this));
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		// JavaScript is turned on before loadDataWithBaseURL, so scripts in the content run on
		// first load; the lint warning for this is suppressed above.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadDataWithBaseURL("file:///android_asset/", getString(R.string.Custompage185785_content), "text/html", "utf-8", null);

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
		if (ActionBarHelper.handleOptionsItem(this, item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0)
			return DialogFactory.create(this);
		return super.onCreateDialog(id);
	}
}
