package org.ralmevel.projects.bubbleconnect.gameelements;

import java.io.Serializable;

import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.MathHelper;

/**
 * Holds the motion, growth and fade parameters of a text effect. TextEffect keeps a reference and
 * reads the damping values on every update.
 */
public class TextEffectDefinition implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * (Initial) velocity blob is affected with.
     * Direction is velocity direction times value of this.
     */
    private Vector2 m_velocity;
    /**
     * How much the velocity decays each time unit. Bounded from -1 to 1.
     */
    private float m_velocityDamping;
    
    /**
     * Speed at which the size grows. Value in relation to size of 
     * text effect.
     */
    private float m_sizeRate;
    /**
     * How fast the growing slows down over time. Bounded from -1 to 1.
     */
    private float m_sizeDamping;
    
    /**
     * These are fractions of the lifetime. A value of 0 disables that fade. They are not bounded
     * here.
     */
    private float m_fadeInProportion;
    private float m_fadeOutProportion;
    
    public TextEffectDefinition(Vector2 velocity, float velocityDamping,
            float sizeRate, float sizeDamping,
            float fadeInProportion, float fadeOutProportion) {
        // The vector is stored as passed in, not copied.
        m_velocity = velocity;
        // MathHelper.getValueBounded is called with bounds -1 and 1. A negative value makes
        // TextEffect's damping factor greater than 1.
        m_velocityDamping = MathHelper.getValueBounded(velocityDamping, -1.0f, 1.0f);
        m_sizeRate = sizeRate;
        m_sizeDamping = MathHelper.getValueBounded(sizeDamping, -1.0f, 1.0f);
        m_fadeInProportion = fadeInProportion;
        m_fadeOutProportion = fadeOutProportion;
    }
    
    /**
     * Creates a new instance of a TextEffectDefinition object with
     * exactly the same fields as the given one. 
     * 
     * @return the copy
     */
    @Override
    protected TextEffectDefinition clone() {
        // The copy shares the same Vector2 instance as this object. Only the float fields are
        // independent.
        return new TextEffectDefinition(m_velocity,
                m_velocityDamping,
                m_sizeRate, m_sizeDamping,
                m_fadeInProportion,
                m_fadeOutProportion);
    }
    
    public Vector2 getVelocity() {
        return m_velocity;
    }
    
    public float getDampingVelocity() {
        return m_velocityDamping;
    }
    
    public float getSizeRate() {
        return m_sizeRate;
    }
    
    public float getDampingSize() {
        return m_sizeDamping;
    }
    
    public float getFadeInProportion() {
        return m_fadeInProportion;
    }
    
    public float getFadeOutProportion() {
        return m_fadeOutProportion;
    }
}
