/*
 * Spawns one burst of particles at a position from a ParticleEffectDefintion, then updates and
 * draws them as a unit. The constructor samples each particle's values once. update advances the
 * living particles with the definition's drift and damping and drops the dead ones. The group
 * counts as alive until its list is empty.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import java.util.ArrayList;
import java.util.List;

import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.Constants;
import org.ralmevel.projects.bubbleconnect.implementation.Graphics;
import org.ralmevel.projects.bubbleconnect.implementation.MathHelper;

public class ParticleGroup {
    private final List<Particle> m_ParticleList = new ArrayList<Particle>();
    private int m_ColorTint, m_PosX, m_PosY;
    private ParticleEffectDefintion m_ParticleEffectDefinition;

    public ParticleGroup(ParticleEffectDefintion def, int pPosX, int pPosY, int colorTint) {
        m_ParticleEffectDefinition = def;
        m_ColorTint = colorTint;
        m_PosX = pPosX;
        m_PosY = pPosY;

        // Truncated to int, so a count range below 1 yields an empty group that is dead at once.
        final int count = (int) def.getCount().getRandomValue();
        for (int i = 0; i < count; i++) {
            // X and y offsets come from separate samples, so particles land in a rectangle around
            // the position rather than in a circle.
            int particleXPos = m_PosX + (int) (def.getSpawnRadius().getRandomValue() * Constants.getWorldScaleX());
            int particleYPos = m_PosY + (int) (def.getSpawnRadius().getRandomValue() * Constants.getWorldScaleY());

            Vector2 particleVelocity = new Vector2(def.getVelX().getRandomValue() * Constants.getWorldScaleX(), def.getVelY().getRandomValue() * Constants.getWorldScaleY());

            float particleScale = def.getScale().getRandomValue();
            float particleSpin = def.getSpin().getRandomValue();
            float particleSizeRate = def.getSizeRate().getRandomValue();
            float particleLifetime = def.getLifetime().getRandomValue();

            // Start rotation is drawn between 0 and 2π and does not come from the definition.
            float particleRotation = MathHelper.getRandomNumber(0, (float) (2 * Math.PI));

            m_ParticleList.add(new Particle(particleXPos, particleYPos, particleVelocity, particleScale, particleRotation, particleSpin, particleSizeRate, particleLifetime, def.getFadeInProportion(), def.getFadeOutProportion()));
        }

    }


    public void draw(Graphics g) {
        for (Particle p : m_ParticleList) {
            g.draw(m_ParticleEffectDefinition.getImage(),
                    p.getPosition(),//Particle posizyonundan
                    p.getRotation(),//particle rotationundan
                    p.getScale(),//particle scaleinden
                    p.getScale(),//..
                    m_ColorTint,
                    p.getOpacity());//particle opacitysinden
        }

    }

    public void update(float delta) {
        // A particle whose lifetime has run out is removed on the next update after it dies, so it
        // can still be drawn once in between.
        for (int i = 0; i < m_ParticleList.size(); i++) {
            Particle p = m_ParticleList.get(i);

            if (p.isAlive()) {
                p.update(delta,
                        m_ParticleEffectDefinition.getDrift(),
                        m_ParticleEffectDefinition.getDampingVelocity(),
                        m_ParticleEffectDefinition.getDampingSpin(),
                        m_ParticleEffectDefinition.getDampingSize());
            } else {
                m_ParticleList.remove(p);
                // Stepping the index back after removal keeps the element that shifted into this
                // slot from being skipped.
                i--;
            }
        }
    }


    public Boolean isAlive() {
        return (m_ParticleList.size() > 0 ? true : false);
    }
}
