/*
 * Describes one kind of particle burst. It holds ranges that ParticleGroup samples once per burst
 * or once per particle, plus fixed damping, drift and fade values passed unchanged to every
 * Particle update. The class only stores and returns these values; all sampling and motion happen
 * in ParticleGroup and Particle.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import java.io.Serializable;

import org.ralmevel.projects.bubbleconnect.datatypes.MinMax;
import org.ralmevel.projects.bubbleconnect.datatypes.Sprite;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;

public class ParticleEffectDefintion implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * Count is sampled once per group and truncated. The other ranges are sampled per particle,
     * with spawn radius drawn separately for the x and y offsets, and both offsets and velocity
     * multiplied by the world scale.
     */
    private MinMax m_particleCount,                            //Kac tane parcacık olacak
            m_particleLifetime,//Ömrü nekadar olacak
            m_particleSpawnRadius,
            m_particleScale,

    m_xVel,
    m_yVel,
    m_spin,
    m_sizeRate;

    private Sprite m_image;
    /**
     * Added to each particle's velocity on every update without world scaling, so it pushes all
     * particles of a group the same way.
     */
    private Vector2 m_drift;

    /**
     * Damping acts per unit of delta: velocity, spin and size rate are each multiplied by one
     * minus damping times delta, so a damping of 0.5 with delta 0.1 keeps 95 percent. Fade
     * proportions are fractions of a particle's lifetime; lifetime 2 with fade-in 0.25 raises
     * opacity at 2 per unit over the first 0.5.
     */
    private float m_spinDamping,
            m_velocityDamping,
            m_sizeDamping,
            m_fadeInProportion,
            m_fadeOutProportion;

    public ParticleEffectDefintion(MinMax pCount,
                                   MinMax pLifetime,
                                   MinMax pSpawnRadius,
                                   MinMax pScale,
                                   MinMax pVelX,
                                   MinMax pVelY,
                                   Sprite pImage,
                                   float pDampingSpin,
                                   float pDampingVelocity,
                                   float pDampingSize,
                                   Vector2 pDrift,
                                   MinMax pSpin,
                                   float pFadeInProportion,
                                   float pFadeOutProportion,
                                   MinMax pSizeRate) {


        m_particleCount = pCount;
        m_particleLifetime = pLifetime;
        m_particleSpawnRadius = pSpawnRadius;
        m_particleScale = pScale;
        m_xVel = pVelX;
        m_yVel = pVelY;
        m_image = pImage;
        m_spinDamping = pDampingSpin;
        m_velocityDamping = pDampingVelocity;
        m_sizeDamping = pDampingSize;
        m_drift = pDrift;
        m_spin = pSpin;
        m_fadeInProportion = pFadeInProportion;
        m_fadeOutProportion = pFadeOutProportion;
        m_sizeRate = pSizeRate;
    }


    public MinMax getCount() {
        return m_particleCount;
    }

    public MinMax getLifetime() {
        return m_particleLifetime;
    }

    public MinMax getSpawnRadius() {
        return m_particleSpawnRadius;
    }

    public MinMax getScale() {
        return m_particleScale;
    }

    public MinMax getVelX() {
        return m_xVel;
    }

    public MinMax getVelY() {
        return m_yVel;
    }

    public Sprite getImage() {
        return m_image;
    }

    public float getDampingSpin() {
        return m_spinDamping;
    }

    public float getDampingVelocity() {
        return m_velocityDamping;
    }

    public float getDampingSize() {
        return m_sizeDamping;
    }

    public Vector2 getDrift() {
        return m_drift;
    }

    public MinMax getSpin() {
        return m_spin;
    }

    public float getFadeInProportion() {
        return m_fadeInProportion;
    }

    public float getFadeOutProportion() {
        return m_fadeOutProportion;
    }

    public MinMax getSizeRate() {
        return m_sizeRate;
    }
}
