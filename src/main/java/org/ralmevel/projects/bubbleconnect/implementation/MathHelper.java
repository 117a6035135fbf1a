package org.ralmevel.projects.bubbleconnect.implementation;

import java.util.Random;

/**
 * Bounding and random numbers for the game logic.
 */
public final class MathHelper {
    private static final Random m_Random = new Random();

    /**
     * Prevent object instantiation
     */
    private MathHelper() {
    }

    /**
     * @return The value moved into the range [pMin; pMax].
     */
    public static float getValueBounded(float pValue, float pMin, float pMax) {
        return Math.max(pMin, Math.min(pMax, pValue));
    }

    /**
     * @return The value moved into the range [pMin; pMax].
     */
    public static int getValueBounded(int pValue, int pMin, int pMax) {
        return Math.max(pMin, Math.min(pMax, pValue));
    }

    /**
     * @return A random number in the range [pMin; pMax).
     */
    public static float getRandomNumber(float pMin, float pMax) {
        return pMin + m_Random.nextFloat() * (pMax - pMin);
    }

    /**
     * @return A random number in the range [pMin; pMax], both ends included.
     * @throws IllegalArgumentException if pMax is less than pMin
     */
    public static int getRandomNumber(int pMin, int pMax) {
        return pMin + m_Random.nextInt(pMax - pMin + 1);
    }
}
