package org.ralmevel.projects.bubbleconnect.gameelements;

import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;

public class Particle {


    private Vector2 m_Velocity;//2D Vekilin aldigi degerler velocityX ve velocityY bu deger asamalarda sürekli eklenecek fizikteki gibi yani
    private Vector2 m_Position;//2D Vekilin aldigi degerler posX ve posY lerdir yine velocity gibi increase gibi neticelenir
    private float m_Scale;
    private float m_Spin;
    private float m_Rotation;
    private float m_Lifetime;
    private float m_SizeRate;
    private float m_FadeInRate;
    private float m_FadeOutRate;
    private float m_Opacity;
    private float m_FadeOutThreshold;
    private float m_FadeInThreshold;
    private float m_SizeDamping;

    /**
     * The thresholds are compared against the remaining lifetime, which counts down. For lifetime
     * 2, fade-in 0.25 and fade-out 0.5, fade-in runs while more than 1.5 remains, at rate 2, so
     * opacity reaches 1 after 0.5. Fade-out starts below 1.0.
     */
    public Particle(int xPos, int yPos, Vector2 vel, float scale, float rotation, float spin, float sizeRate, float lifetime, float fadeInProportion, float fadeOutProportion) {
        m_Position = new Vector2(xPos, yPos);
        m_Velocity = vel;
        m_Scale = scale;
        m_Rotation = rotation;
        m_Spin = spin;
        m_SizeRate = sizeRate;
        m_Lifetime = lifetime;
        
        m_FadeInThreshold = lifetime - (lifetime * fadeInProportion);//fade in, ömrün ilk fadeInProportion kadarlik kisminda olur
        m_FadeOutThreshold = (lifetime * fadeOutProportion);//fade out, ömrün son fadeOutProportion kadarlik kisminda olur
        m_Opacity = 0;

        // A fade-in proportion of 0 starts the particle fully opaque.
        if (fadeInProportion > 0) {
            m_FadeInRate = 1.0f / (lifetime * fadeInProportion);
        } else {
            m_Opacity = 1;
        }
        // With a fade-out proportion of 0 the threshold is 0 and the rate stays 0, so the particle
        // never fades out.
        if (fadeOutProportion > 0) {
            m_FadeOutRate = 1.0f / (lifetime * fadeOutProportion);
        }
    }


    public void update(float delta, Vector2 drift, float velocityDamping, float spinDamping, float SizeDamping) {
        m_Lifetime -= delta;	//Deltadan ömrünü düsürdügümüz kisim.

        // Drift is added only for this step's movement and never builds up in the velocity.
        Vector2 deltaDist = Vector2.add(m_Velocity, drift);	// delta dist vekili atalım bir delta miktari kadar ne kadar ilerledigimizi gösterecek fizikteki gibi.
        deltaDist.scale(delta);	//deltaDist.X ve Y lik skalar bileşene yaptigimiz deltaz kadar poziyonumuzu arttırmak uzaklasmak icin
        m_Position.add(deltaDist);//Position vektörümüzü aldik velocitysindeki vektoru ekledik ve position a atadık

        //Burada ise rotation degerini aldık ve spindeki degeri pozisyondaki gibi ekliyoruz.
        m_Rotation += m_Spin * delta;
        m_Scale *= 1.0f + m_SizeRate * delta; //scale, sizeRate oraninda büyür ya da kücülür.

        // Each damping multiplies by 1 - damping*delta; damping 0.5 at delta 0.1 gives a factor of
        // 0.95, and damping 0 leaves the value unchanged.
        m_Velocity.scale(1 - velocityDamping * delta);
        m_Spin *= 1 - spinDamping * delta;
        m_SizeRate *= 1 - SizeDamping * delta;

        // Opacity is not clamped here; the fade phases only bound how long it rises or falls.
        if (m_Lifetime > m_FadeInThreshold) {
            m_Opacity += m_FadeInRate * delta;
        }
        if (m_Lifetime < m_FadeOutThreshold) {
            m_Opacity -= m_FadeOutRate * delta;
        }
    }


    /**
     * Alive while any lifetime remains.
     */
    public Boolean isAlive() {
        return (m_Lifetime > 0 ? true : false);
    }


    public Vector2 getPosition() {
        return m_Position;
    }


    public float getRotation() {
        return m_Rotation;
    }


    public float getScale() {
        return m_Scale;
    }


    public float getOpacity() {
        return m_Opacity;
    }


}
