/*
 * Launches the Dashboard through DashboardTest.launch and prints its title and each list row as
 * numbered lines to standard output. It asserts nothing, so it fails only if launching or building
 * a row throws.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start in its host: launches the launcher activity under Robolectric and prints the rows it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Dashboard dashboard = DashboardTest.launch();
		ListAdapter adapter = dashboard.getListAdapter();
		System.out.println("== " + dashboard.getTitle() + " ==");
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no view to recycle.
			View row = adapter.getView(i, null, dashboard.getListView());
			String title = ((TextView) row.findViewById(R.id.dashboard_title)).getText().toString();
			String subtitle = ((TextView) row.findViewById(R.id.dashboard_subtitle)).getText().toString();
			// Rows with an empty subtitle are printed without the dash.
			System.out.println((i + 1) + ". " + title + (subtitle.isEmpty() ? "" : " - " + subtitle));
		}
	}
}
