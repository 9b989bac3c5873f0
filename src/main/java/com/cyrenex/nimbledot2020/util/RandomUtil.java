/*
 * Shares one Random across all callers. nextInt throws IllegalArgumentException when bound is 0 or
 * negative.
 */
package com.cyrenex.nimbledot2020.util;

import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * A random int from 0 to bound - 1.
     */
    public static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
