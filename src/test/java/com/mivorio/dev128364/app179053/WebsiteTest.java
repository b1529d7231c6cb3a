/*
 * Checks the four Website activities, plus Custompage185785 for the chrome client, under
 * Robolectric. Each screen is built by open, which runs the lifecycle up to a visible activity,
 * and its webView1 is inspected through web. Menu items come from createMenu, which fills a
 * RoboMenu the way the framework does, so items can be found by id and passed to
 * onMenuItemSelected. The tests cover page loading, saved state, navigation extras, refresh, back,
 * up, the about dialog, links handed to other apps, and the geolocation and quota callbacks.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

	/**
	 * A null intent is accepted; setup carries the activity through create, start and resume.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static ShadowWebView web(Activity site) {
		return shadowOf((WebView) site.findViewById(R.id.webView1));
	}

	/**
	 * Filling the menu through onCreatePanelMenu also lets an activity hold on to its items, as
	 * the refresh tests rely on.
	 */
	static RoboMenu createMenu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	@Test
	public void eachWebsiteLoadsItsPageWithItsClients() throws Exception {
		Class<?>[] sites = {Website80580.class, Website80589.class, Website128446.class, Website121629.class};
		for (Class<?> cls : sites) {
			Activity site = open(cls.asSubclass(Activity.class), null);
			String name = cls.getSimpleName();
			// The page is found by a naming rule, a string resource named after the class plus
			// _webview_content; a missing one gives id 0 and getString would throw.
			int content = site.getResources().getIdentifier(name + "_webview_content", "string", site.getPackageName());
			ShadowWebView web = web(site);
			assertEquals(site.getString(content), web.getLastLoadedUrl());
			assertTrue(((WebView) site.findViewById(R.id.webView1)).getSettings().getJavaScriptEnabled());
			// The client classes must be named after the activity with these suffixes.
			assertEquals(name + "WebClient", web.getWebViewClient().getClass().getSimpleName());
			assertEquals(name + "DownloadListener", web.getDownloadListener().getClass().getSimpleName());
			assertNotNull(web.getWebChromeClient());
		}
	}

	@Test
	public void eachWebsiteKeepsItsWindowStateForARecreate() {
		Class<?>[] sites = {Website80580.class, Website80589.class, Website128446.class, Website121629.class};
		for (Class<?> cls : sites) {
			Bundle state = new Bundle();
			Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().saveInstanceState(state);
			// Activity saves its views' state under this key, so a non-null bundle shows the view
			// hierarchy was saved.
			assertNotNull(cls.getSimpleName(), state.getBundle("android:viewHierarchyState"));
		}
	}

	@Test
	public void navigationPageOpensInsideTheSite() {
		Intent intent = new Intent().putExtra("com.mivorio.dev128364.app179053.NAVIGATION_PAGE", "/p.html");
		// The relative page is joined to the site's own asset folder.
		assertEquals("file:///android_asset/Website80580/p.html", web(open(Website80580.class, intent)).getLastLoadedUrl());
	}

	@Test
	public void refreshReloadsThePage() {
		Website80589 site = open(Website80589.class, null);
		RoboMenu menu = createMenu(site);
		site.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.refresh));
		assertEquals(1, web(site).getReloadInvocations());
	}

	@Test
	public void pageLoadingShowsOnTheRefreshItem() {
		Website128446 site = open(Website128446.class, null);
		WebView webView = site.webView;
		RoboMenu menu = createMenu(site);
		WebViewClient client = web(site).getWebViewClient();
		// A started page puts an action view on the refresh item, and a finished page removes it.
		client.onPageStarted(webView, "http://127.0.0.1/", null);
		assertNotNull(menu.findItem(R.id.refresh).getActionView());
		client.onPageFinished(webView, "http://127.0.0.1/");
		assertNull(menu.findItem(R.id.refresh).getActionView());

		// a page that starts before the menu exists shows its progress once the menu is made
		Website121629 other = open(Website121629.class, null);
		web(other).getWebViewClient().onPageStarted(other.webView, "http://127.0.0.1/", null);
		// The loading state is kept and applied to the refresh item when the menu is created
		// later.
		assertNotNull(createMenu(other).findItem(R.id.refresh).getActionView());
	}

	@Test
	public void backWalksTheWebHistoryThenLeaves() {
		Website80580 site = open(Website80580.class, null);
		web(site).setCanGoBack(true);
		// With history available, the back key is consumed and goes back one page instead of
		// leaving.
		assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web(site).getGoBackInvocations());
		assertFalse(site.isFinishing());
		web(site).setCanGoBack(false);
		// With no history left, back finishes the activity.
		site.onBackPressed();
		assertTrue(site.isFinishing());
	}

	@Test
	public void otherLinksAndDownloadsGoToOtherApps() {
		Website80580 site = open(Website80580.class, null);
		WebViewClient client = web(site).getWebViewClient();
		// The https link returns false, so the WebView loads it itself and no activity is started.
		assertFalse(client.shouldOverrideUrlLoading(site.webView, "https://127.0.0.1/page"));
		assertNull(shadowOf(site).getNextStartedActivity());
		// The tel: link is consumed and handed to a VIEW intent with the same URI.
		assertTrue(client.shouldOverrideUrlLoading(site.webView, "tel:123"));
		Intent dial = shadowOf(site).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:123", dial.getDataString());
		// A download opens its URL in another activity.
		web(site).getDownloadListener().onDownloadStart("http://127.0.0.1/f.pdf", "ua", "", "application/pdf", 10);
		assertEquals("http://127.0.0.1/f.pdf", shadowOf(site).getNextStartedActivity().getDataString());
	}

	@Test
	public void upReturnsToTheDashboard() {
		Website80589 site = open(Website80589.class, null);
		assertTrue((site.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// The home item opens the Dashboard with CLEAR_TOP, reusing an existing instance rather
		// than stacking a new one.
		site.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		Intent up = shadowOf(site).getNextStartedActivity();
		assertEquals(Dashboard.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void aboutShowsDialogZero() {
		Website128446 site = open(Website128446.class, null);
		site.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, createMenu(site).findItem(R.id.about));
		// About shows the dialog with id 0.
		assertEquals(Integer.valueOf(0), shadowOf(site).getLastShownDialogId());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void chromeClientsAskForLocationOnlyWhenEnabledAndDoubleTheQuota() throws Exception {
		Class<?>[] screens = {Website80580.class, Website80589.class, Website128446.class, Website121629.class, Custompage185785.class};
		for (Class<?> cls : screens) {
			Activity screen = open(cls.asSubclass(Activity.class), null);
			WebChromeClient chrome = web(screen).getWebChromeClient();
			String[] granted = new String[1];
			// The callback records origin, allow and retain joined together, so the expected
			// string means allowed and not retained.
			GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted[0] = origin + allow + retain;
			chrome.onGeolocationPermissionsShowPrompt("http://o", callback);
			// While geolocation is disabled the prompt is never answered.
			assertNull(granted[0]);
			// The flag is set directly on the field declared by each screen class.
			cls.getDeclaredField("geolocationEnabled").setBoolean(screen, true);
			chrome.onGeolocationPermissionsShowPrompt("http://o", callback);
			assertEquals("http://otruefalse", granted[0]);
			long[] quota = new long[1];
			// The arguments are the current quota 100, estimated size 300 and total quota 1000;
			// the expected 600 is twice the estimated size.
			chrome.onExceededDatabaseQuota("http://o", "db", 100, 300, 1000, q -> quota[0] = q);
			assertEquals(600, quota[0]);
		}
	}
}
