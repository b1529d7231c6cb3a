/*
 * Orders chooser entries, given a history of ComponentTimeWeight records.
 */
package com.mivorio.dev128364.app179053;

import java.util.List;

public interface ActivitySorter {
	public void sort(List<ActivityResolveInfo> activities, List<ComponentTimeWeight> history);
}
