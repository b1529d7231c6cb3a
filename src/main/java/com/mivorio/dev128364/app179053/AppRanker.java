package com.mivorio.dev128364.app179053;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppRanker implements TrackListCallback
{
	final ChooserModel host;
	private final Map<String, Track> scores;

	private AppRanker(ChooserModel host)
	{
		this.host = host;
		scores = new HashMap<String, Track>();
	}

	AppRanker(ChooserModel model, byte b)
	{
		this(model);
	}

	@Override
	public final void onItemsLoaded(List<Track> apps, List<ComponentTimeWeight> times)
	{
		ComponentTimeWeight item = null;
		float weight = 1.0F;
		Track run = null;
		List<Track> finalApps = apps;
		List<ComponentTimeWeight> finalItems = times;
		Map<String, Track> map = scores;
		map.clear();
		int i = 0;
		for (int s = finalApps.size(); i < s; i++)
		{
			run = finalApps.get(i);
			run.weight = 0.0F;
			map.put(run.resolveInfo.activityInfo.packageName, run);
		}
		i = finalItems.size() - 1;
		while (i >= 0)
		{
			item = finalItems.get(i);
			run = map.get(item.activity.getPackageName());
			if (run != null)
			{
				run.weight += (weight * item.weight);
				// Each older record counts 5% less than the one after it
				weight *= 0.95f;
			}
			i--;
		}
		Collections.sort(finalApps);
	}
}
