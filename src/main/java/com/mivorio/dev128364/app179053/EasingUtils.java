/*
 * Cubic ease-out from 0 to change: with t = time/duration - 1 the result is (t^3 + 1) * change, so
 * half the duration gives 0.875 * change.
 */
package com.mivorio.dev128364.app179053;

public final class EasingUtils {
    public static float easeOutCubic(float time, float change, float duration) {
        float t = time / duration - 1.0F;
        return (t * (t * t) + 1.0F) * change + 0.0F;
    }
}
