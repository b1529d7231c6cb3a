/*
 * Immutable value holding a component name, a long timestamp and a float weight. equals and
 * hashCode are defined over all three fields, so instances can be compared and used as hash keys.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ComponentTimeWeight {

	public ComponentTimeWeight(final ComponentName p_activity, final long p_timestamp, final float p_weight) {
		this.activity = p_activity;
		this.time = p_timestamp;
		this.weight = p_weight;
	}

	/**
	 * unflattenFromString returns null for a string without a slash, which leaves activity null;
	 * equals and hashCode both handle that.
	 */
	public ComponentTimeWeight(final String p_flatComponent, final long p_timestamp, final float p_weight) {
		this(ComponentName.unflattenFromString(p_flatComponent), p_timestamp, p_weight);
	}

	@Override
	public final boolean equals(final Object p_obj) {
		if (this == p_obj) {
			return true;
		}
		if (p_obj == null) {
			return false;
		}
		if (getClass() != p_obj.getClass()) {
			return false;
		}
		ComponentTimeWeight element = ComponentTimeWeight.class.cast(p_obj);
		if (this.activity == null) {
			if (element.activity != null) {
				return false;
			}
		} else if (!this.activity.equals(element.activity)) {
			return false;
		}
		if (this.time != element.time) {
			return false;
		}
		// Weights are compared by bit pattern, so NaN equals NaN and 0.0f differs from -0.0f,
		// which keeps equals consistent with hashCode.
		if (Float.floatToIntBits(this.weight) != Float.floatToIntBits(element.weight)) {
			return false;
		}
		
		return true;
	}

	@Override
	public final int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + ((this.activity == null) ? 0 : this.activity.hashCode());
		// Folds the 64-bit time into 32 bits by XOR of its high and low halves.
		result = prime * result + (int) (this.time ^ (this.time >>> 32));
		result = prime * result + Float.floatToIntBits(this.weight);
		return result;
	}

	@Override
	public final String toString() {
		final StringBuilder str = new StringBuilder();
		str.append("[").append("; activity:").append(this.activity);
		// BigDecimal prints the float's exact binary value. For example, 0.1f appears as
		// 0.100000001490116119384765625.
		str.append("; time:").append(this.time).append("; weight:").append(new BigDecimal(this.weight)).append("]");
		return str.toString();
	}

	public final ComponentName activity;
	public final long time;
	public final float weight;
}
