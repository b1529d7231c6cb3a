/*
 * Checks that Custompage185785 loads its HTML string resource into its WebView with
 * loadDataWithBaseURL and sets a PageChromeClient on it.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomPageTest {

	@Test
	public void showsItsHtmlWithItsChromeClient() {
		Custompage185785 page = Robolectric.buildActivity(Custompage185785.class).setup().get();
		ShadowWebView web = WebsiteTest.web(page);
		// The last loadDataWithBaseURL call carries exactly the resource text.
		assertEquals(page.getString(R.string.Custompage185785_content), web.getLastLoadDataWithBaseURL().data);
		assertTrue(web.getWebChromeClient() instanceof PageChromeClient);
	}
}
