/*
 * Lists the app's screens and starts the one tapped, taking its class name from the string array
 * that the row index points into. The list adapter survives configuration changes. It is handed
 * over through onRetainNonConfigurationInstance and picked up again in onCreate, and it is
 * released only when an instance is destroyed while still holding it.
 */
package com.mivorio.dev128364.app179053;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/** The launcher screen: one row per screen of the app; a tap opens it. */
public class Dashboard extends SherlockListActivity implements ClassNamesProvider {

	private DashboardListAdapter adapter;

	@Override
	public String[] getClassNamesArray(Context context) {
		return context.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.setup(getSupportActionBar(), true, false);
		ActionBarHelper.applyTheme(getSupportActionBar(), ActionBarHelper.getThemeId(this));

		// After a rotation, the previous instance's adapter comes back here and is pointed at this
		// activity; on a fresh start it is null.
		adapter = (DashboardListAdapter) getLastNonConfigurationInstance();
		if (adapter == null) {
			adapter = new DashboardListAdapter(this);
		} else {
			adapter.attachContext(this);
		}
		setListAdapter(adapter);
		ActivityHelper.onCreate(this);
		AdHelper.init(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		DashboardListAdapter kept = adapter;
		// Nulling the field keeps this instance's onDestroy from releasing the adapter that the
		// next instance now uses.
		adapter = null;
		return kept;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The row position indexes the class array; the entry "Contact3705" yields the class
		// getPackageName() + ".Contact3705".
		startActivity(new Intent().setClassName(this, getPackageName() + "." + getClassNamesArray(this)[position]));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBarHelper.addMenuItems(getSupportMenuInflater(), menu, false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return id == 0 ? DialogFactory.create(this) : super.onCreateDialog(id);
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
		// Null when the adapter was handed on to a new instance.
		if (adapter != null) {
			adapter.release();
		}
		ActivityHelper.onDestroy(this);
		super.onDestroy();
	}
}
