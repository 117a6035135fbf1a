/*
 * Holds one animation frame: its sprite, the time at which it ends, and a starting opacity with a
 * change rate per time unit; clone shares the same Sprite object.
 */
package org.ralmevel.projects.bubbleconnect.datatypes;

public class Frame implements Cloneable {
    private Sprite m_Sprite;
    /**
     * Measured from the animation's start, since SpriteAnimation passes its running total here.
     */
    private float m_EndTime;
    private float m_OpacityStart;
    /**
     * For example, fading from 1 to 0 over 0.5 gives a rate of -2.
     */
    private float m_OpacityRate;

    public Frame(Sprite sprite, float endTime, float opacityStart,
            float opacityRate) {
        m_Sprite = sprite;
        m_EndTime = endTime;
        m_OpacityStart = opacityStart;
        m_OpacityRate = opacityRate;
    }

    @Override
    public Frame clone() {
        return new Frame(m_Sprite, m_EndTime, m_OpacityStart, m_OpacityRate);
    }

    public Sprite getSprite() {
        return m_Sprite;
    }

    public float getEndTime() {
        return m_EndTime;
    }

    public float getOpacityStart() {
        return m_OpacityStart;
    }

    public float getOpacityRate() {
        return m_OpacityRate;
    }
}
