/*
 * Starts Dashboard the way a launcher would and checks its list: one row per entry of the title
 * array, subtitles hidden when empty, and a thumbnail loaded off the main thread. It then clicks
 * every row and starts the screen each click asks for. The app's two audio services are bound to
 * real instances, so screens that bind them can start.
 */
package com.mivorio.dev128364.app179053;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	static Dashboard launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving the launch intent through the package manager also checks that the manifest
		// names Dashboard as the launcher activity.
		assertEquals(Dashboard.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(Dashboard.class, launcher).setup().get();
	}

	@Test
	public void listsEveryScreenWithTitleSubtitleAndThumbnail() throws Exception {
		Dashboard dashboard = launch();
		ListAdapter adapter = dashboard.getListAdapter();
		String[] titles = dashboard.getResources().getStringArray(R.array.activity_000_titles);
		String[] subtitles = dashboard.getResources().getStringArray(R.array.activity_000_subtitles);
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = adapter.getView(i, null, dashboard.getListView());
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.dashboard_title)).getText().toString());
			TextView subtitle = (TextView) row.findViewById(R.id.dashboard_subtitle);
			// An empty subtitle string hides its view; any other is shown.
			assertEquals(subtitles[i].isEmpty() ? View.GONE : View.VISIBLE, subtitle.getVisibility());
		}
		// the thumbnail comes from the loader's worker thread, posted back to the main thread
		ImageView thumbnail = (ImageView) adapter.getView(0, null, dashboard.getListView()).findViewById(R.id.dashboard_thumbnail);
		// Waits up to 100 rounds of 20 ms (about 2 s), idling the main looper, for the tag to
		// clear; the test expects it cleared once the image is set.
		for (int i = 0; i < 100 && thumbnail.getTag() != null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(thumbnail.getDrawable());
		assertNull(thumbnail.getTag());
	}

	@Test
	public void tappingARowOpensItsScreen() throws Exception {
		Dashboard dashboard = launch();
		// Class names relative to the package, in row order.
		String[] classes = dashboard.getClassNamesArray(dashboard);
		// the host binds the app's own services, as a device would
		Service audio = Robolectric.buildService(AudioService.class).create().get();
		Service cache = Robolectric.buildService(AudioCacheService.class).create().get();
		String prefix = dashboard.getPackageName() + ".";
		// bindService calls matching these intents get the binders of the instances created above.
		shadowOf(dashboard.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(prefix + "audio.action.START", null, dashboard, AudioService.class), new ComponentName(dashboard, AudioService.class), audio.onBind(null));
		shadowOf(dashboard.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(prefix + "AudioCache.action.START", null, dashboard, AudioCacheService.class), new ComponentName(dashboard, AudioCacheService.class), cache.onBind(null));
		for (int i = 0; i < classes.length; i++) {
			shadowOf(dashboard.getListView()).performItemClick(i);
			Intent started = shadowOf(dashboard).getNextStartedActivity();
			// Row i must start the activity named by the package, a dot and classes[i].
			assertEquals(dashboard.getPackageName() + "." + classes[i], started.getComponent().getClassName());
			// the screen itself starts from that intent
			Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
			// The class name is the assertion message, naming any screen that finished during
			// setup.
			assertFalse(classes[i], screen.isFinishing());
		}
	}
}
