/*
 * Ranks candidate activities by recent use: each app's weight is reset to zero, weights are summed
 * from history records whose package matches, with a factor that shrinks after each match, and the
 * list is then sorted by the apps' natural ordering.
 */
package com.mivorio.dev128364.app179053;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppRanker implements ActivitySorter
{
	final ChooserModel host;
	/**
	 * Keyed by package name, so when two apps share a package only the later one in the list
	 * collects weight.
	 */
	private final Map<String, ActivityResolveInfo> scores;

	AppRanker(ChooserModel host)
	{
		this.host = host;
		scores = new HashMap<String, ActivityResolveInfo>();
	}

	@Override
	public final void sort(List<ActivityResolveInfo> apps, List<ComponentTimeWeight> history)
	{
		ComponentTimeWeight record = null;
		float weight = 1.0F;
		ActivityResolveInfo app = null;
		scores.clear();
		int i = 0;
		for (int s = apps.size(); i < s; i++)
		{
			app = apps.get(i);
			app.weight = 0.0F;
			scores.put(app.resolveInfo.activityInfo.packageName, app);
		}
		// History is walked from its end, so with three matching records the last adds its weight
		// times 1, the one before times 0.95, and the next times 0.9025.
		i = history.size() - 1;
		while (i >= 0)
		{
			record = history.get(i);
			app = scores.get(record.activity.getPackageName());
			if (app != null)
			{
				app.weight += (weight * record.weight);
				// Each older record counts 5% less than the one after it
				weight *= 0.95f;
			}
			i--;
		}
		Collections.sort(apps);
	}
}
