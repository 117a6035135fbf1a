package org.ralmevel.projects.bubbleconnect.datatypes;

import java.io.Serializable;

/**
 * A two dimensional vector of doubles, used for pixel positions, grid cells and directions. The
 * instance methods add and scale change the vector itself, the static ones return a new vector.
 * Two vectors are equal when both values are equal, so a vector can be a hash key.
 */
public class Vector2 implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The null vector. It is shared, so it must not be changed.
     */
    public static final Vector2 ZERO = new Vector2(0, 0);

    private double m_X;
    private double m_Y;

    public Vector2(final double pX, final double pY) {
        m_X = pX;
        m_Y = pY;
    }

    public Vector2(final int pX, final int pY) {
        this((double) pX, (double) pY);
    }

    public Vector2(final float pX, final float pY) {
        this((double) pX, (double) pY);
    }

    public double getX() {
        return m_X;
    }

    public double getY() {
        return m_Y;
    }

    /**
     * @return The x value as int, e.g. a grid column. The fraction is dropped.
     */
    public int x() {
        return (int) m_X;
    }

    /**
     * @return The y value as int, e.g. a grid row. The fraction is dropped.
     */
    public int y() {
        return (int) m_Y;
    }

    public void setX(final double pX) {
        m_X = pX;
    }

    public void setY(final double pY) {
        m_Y = pY;
    }

    /**
     * Adds the given vector to this one.
     */
    public void add(final Vector2 pVector) {
        m_X += pVector.m_X;
        m_Y += pVector.m_Y;
    }

    /**
     * Multiplies both values of this vector by the factor.
     */
    public void scale(final double pFactor) {
        m_X *= pFactor;
        m_Y *= pFactor;
    }

    /**
     * @return The angle of this vector against the x axis in radians, e.g. (0,1) gives PI/2.
     */
    public double angle() {
        return Math.atan2(m_Y, m_X);
    }

    public static Vector2 add(final Vector2 pFirst, final Vector2 pSecond) {
        return new Vector2(pFirst.m_X + pSecond.m_X, pFirst.m_Y + pSecond.m_Y);
    }

    public static Vector2 subtract(final Vector2 pFirst, final Vector2 pSecond) {
        return new Vector2(pFirst.m_X - pSecond.m_X, pFirst.m_Y - pSecond.m_Y);
    }

    public static Vector2 scale(final Vector2 pVector, final double pFactor) {
        return new Vector2(pVector.m_X * pFactor, pVector.m_Y * pFactor);
    }

    public static double dot(final Vector2 pFirst, final Vector2 pSecond) {
        return pFirst.m_X * pSecond.m_X + pFirst.m_Y * pSecond.m_Y;
    }

    @Override
    public Vector2 clone() {
        return new Vector2(m_X, m_Y);
    }

    @Override
    public boolean equals(final Object pOther) {
        if (!(pOther instanceof Vector2))
            return false;
        final Vector2 other = (Vector2) pOther;
        return m_X == other.m_X && m_Y == other.m_Y;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(m_X) + Double.hashCode(m_Y);
    }
}
