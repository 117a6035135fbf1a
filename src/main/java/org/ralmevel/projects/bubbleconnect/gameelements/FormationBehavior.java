/*
 * Immutable per-formation settings: Formation starts its countdown from the lifetime, uses it as
 * the fade-in reference, colors points, connectors and effects with the color, and multiplies the
 * score value by its point count in getScoreValue.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import java.io.Serializable;

/**
 * Holds the color, lifetime, finishing time and score value of a formation.
 */
public class FormationBehavior implements Serializable {
	private static final long serialVersionUID = 6763652803641565148L;

	private final int m_Color;
	private final float m_Lifetime;
	private final float m_FinishingTime;
	private final int m_ScoreValue;

	public FormationBehavior(int pColor, float pLifetime, float pFinishingTime, int pScoreValue){
		this.m_Color = pColor;
		this.m_Lifetime = pLifetime;
		this.m_FinishingTime = pFinishingTime;
		this.m_ScoreValue = pScoreValue;
	}
	
	public int getColor() {
		return m_Color;
	}
	public float getLifetime() {
		return m_Lifetime;
	}
	public float getFinishingTime() {
		return m_FinishingTime;
	}
	public int getScoreValue() {
		return m_ScoreValue;
	}
}
