package com.mivorio.dev128364.app179053;

import android.content.pm.ResolveInfo;

/**
 * An app offered by the chooser and its weight; AppRanker sorts them, the heaviest first.
 */
final class ActivityResolveInfo implements Comparable<ActivityResolveInfo>
{
	final ResolveInfo resolveInfo;
	float weight;

	ActivityResolveInfo(ResolveInfo resolveInfo)
	{
		this.resolveInfo = resolveInfo;
	}

	@Override
	public final int compareTo(ActivityResolveInfo other)
	{
		// The arguments are reversed, so a higher weight sorts first.
		return Float.compare(other.weight, weight);
	}
}
