/*
 * Random true/false draws from one shared Random.
 */
package com.albeno.global.utils;

import java.util.Random;

public final class PossibilityUtils {
    private static final Random random = new Random();

    /**
     * 以 possibility (0~1) 的概率返回 true
     */
    public static boolean hit(float possibility) {
        // nextFloat lies in [0,1), so 0 never hits and 1 always hits; 0.3 hits about 30% of draws.
        return random.nextFloat() < possibility;
    }
}
