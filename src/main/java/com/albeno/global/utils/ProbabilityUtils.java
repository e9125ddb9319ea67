/*
 * Makes the same draw as PossibilityUtils.hit, under a different name.
 */
package com.albeno.global.utils;

public final class ProbabilityUtils {
    public static boolean hit(float probability) {
        return PossibilityUtils.hit(probability);
    }
}
