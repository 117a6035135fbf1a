package org.ralmevel.projects.bubbleconnect.gameelements;

import org.ralmevel.projects.bubbleconnect.datatypes.SpriteFont;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.Graphics;

/**
 * This class represents the visual sign for the numbers in connections.
 *
 */
public class TextEffect
{

    // Text
    private SpriteFont m_Font;
    private String     m_Text;
    private Vector2    m_Position;

    // Visual fields
    private int        m_Color;

    // Scale
    private float      m_Scale;
    private float      m_ScaleRate;

    // Movement
    private float      m_Lifetime;
    private Vector2    m_Velocity;

    // Settings
    private TextEffectDefinition m_Setting;

    // Opacity
    private float m_FadeInThreshold;
    private float m_FadeOutThreshold;

    private float m_Opacity;
    private float m_FadeInRate;
    private float m_FadeOutRate;

    /**
     * Constructor, creates a new text feedback object
     * 
     * @param pPosition
     *            Position of the text feedback
     * @param pFont
     *            Font associated to this text feedback
     * @param pText
     *            Text to display
     * @param pLifetime
     *            Lifetime of this object
     */
    public TextEffect(String pText, SpriteFont pFont, Vector2 pPosition, float pLifetime, int pColor, TextEffectDefinition setting)
    {
        m_Font = pFont;
        m_Text = pText;
        m_Position = pPosition;
        m_Color = pColor;
        
        m_Scale = 1.0f;
        // The scale rate is added once per update call, not multiplied by delta. For example,
        // sizeRate 20, font size 40 and lifetime 2 give 20 / 40 / 2 = 0.25 per call.
        m_ScaleRate = setting.getSizeRate() / pFont.getSize() / pLifetime;
        m_Lifetime = pLifetime;
        // The scaling below is applied to the result of clone(), not to the vector the definition
        // holds.
        m_Velocity = setting.getVelocity().clone();
        // The velocity is also added once per call. For example, (0, -60) with lifetime 2 moves
        // (0, -30) per call.
        m_Velocity.scale(1.0f / pLifetime);
        
        m_Setting = setting;
        
        // m_Lifetime still equals pLifetime here, so the threshold is the remaining time at which
        // fade-in ends. For example, lifetime 2 and proportion 0.25 give 1.5, so the text fades in
        // during the first 0.5.
        m_FadeInThreshold = m_Lifetime - pLifetime * setting.getFadeInProportion();
        // Fade-out runs while the remaining time is below this. For example, lifetime 2 and
        // proportion 0.5 start fading at 1.0. A proportion of 0 gives 0, so fade-out never starts.
        m_FadeOutThreshold = pLifetime * setting.getFadeOutProportion();
        
        m_Opacity = 0.0f;
        // With no fade-in the text starts fully opaque. Otherwise the rate adds up to about 1 over
        // the fade-in window.
        if ( setting.getFadeInProportion() > 0.0f )
            m_FadeInRate = 1.0f / (m_Lifetime * setting.getFadeInProportion());
        else
            m_Opacity = 1.0f;
        
        // When the proportion is 0, m_FadeOutRate stays 0.
        if ( setting.getFadeOutProportion() > 0.0f )
          m_FadeOutRate = 1.0f / (m_Lifetime * setting.getFadeOutProportion());
    }

    /**
     * Draw the text
     * 
     * @param g
     *            Graphics to draw on
     */
    public void draw(Graphics g)
    {
        g.drawText(m_Text, m_Position, m_Font, m_Scale, m_Color, m_Opacity);
    }

    /**
     * Update the text feedback
     * 
     * @param delta
     *            Time since its last update
     */
    public void update(float delta)
    {
        // This is the remaining time. Both fade thresholds are compared against it.
        m_Lifetime -= delta;
        
        // Movement
        m_Position.add(m_Velocity);
        m_Scale += m_ScaleRate;
        // Slow down
        m_Velocity.scale(1.0f - m_Setting.getDampingVelocity() * delta);
        // Damping scales by (1 - d * delta). For example, d 0.5 and delta 0.1 multiply by 0.95. A
        // negative d makes the factor above 1, so growth speeds up.
        m_ScaleRate *= 1.0f - m_Setting.getDampingSize() * delta;
        
        // Fade in first, if applicable.
        if ( m_Lifetime > m_FadeInThreshold ) 
            m_Opacity += m_FadeInRate * delta;
        
        // Fade out at the end of the lifetime.
        if ( m_Lifetime < m_FadeOutThreshold )
            m_Opacity -= m_FadeOutRate * delta;
    }

    /**
     * Returns whether the text feedback is still visible
     * 
     * @return True if still visible, false otherwise
     */
    public Boolean isAlive()
    {
        // A remaining time of exactly 0 already counts as dead.
        return m_Lifetime > 0 ? true : false;
    }
}
