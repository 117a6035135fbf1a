package org.ralmevel.projects.bubbleconnect.datatypes;

import android.content.res.XmlResourceParser;

import org.ralmevel.projects.bubbleconnect.implementation.MathHelper;

/**
 * Datatype represents a value range.
 */
public class MinMax {
    /**
     * Minimal value of range.
     */
    private float m_Min;
    /**
     * Maximal value of range.
     */
    private float m_Max;

    /**
     * Constructor of the MinMax class. Initializes the range.
     *
     * @param pMin
     *            Minimum range value.
     * @param pMax
     *            Maximum range value.
     */
    public MinMax(final float pMin, final float pMax) {
        m_Min = pMin;
        m_Max = pMax;
    }

    /**
     * Returns a random value out of the provided range.
     *
     * @return Random value.
     */
    public float getRandomValue() {
        // Bounds are passed through as read; nothing here ensures min is not above max.
        return MathHelper.getRandomNumber(m_Min, m_Max);
    }

    /**
     * Static method. Retrieves the elements of the current XML node and
     * initializes a MinMax object from them.
     *
     * @param reader
     *            XML File reader.
     * @return MinMax object from XML data.
     */
    public static MinMax readXMLEntry(final XmlResourceParser reader) {
        float min = 0.0f;
        float max = 0.0f;
        // Tries a float parse first and falls back to an int parse if that throws. A missing
        // attribute reads as 0, so a node without both attributes yields the range 0 to 0.
        try {
            min = reader.getAttributeFloatValue(null, "min", 0.0f);
            max = reader.getAttributeFloatValue(null, "max", 0.0f);
        } catch (final Exception e) {
            min = reader.getAttributeIntValue(null, "min", 0);
            max = reader.getAttributeIntValue(null, "max", 0);
        }
        return new MinMax(min, max);
    }

    public float getMin() {
        return m_Min;
    }

    public float getMax() {
        return m_Max;
    }
}
