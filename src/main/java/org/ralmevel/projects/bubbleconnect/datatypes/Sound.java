package org.ralmevel.projects.bubbleconnect.datatypes;

import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;

/**
 * Container Class for a sound. Stores the needed attributes for the
 * SoundPool.
 */
public class Sound {
    /**
     * Sound Priority. Defines the priority in sound Queue.
     */
    private int m_Priority = 0;
    /**
     * Loop count of the sound. 0 no loop, -1 infinite loop.
     */
    private int m_Loop = 0;
    /**
     * Playback rate of the sound.
     */
    private float m_Rate = 1;
    /**
     * Reference to the SoundPool Object of the sound.
     */
    private int m_SoundId;
    /**
     * Volume of the sound.
     */
    private float m_Volume;

    /**
     * Constructor for the Sound class. Initializes a new sound. Doesn't
     * initialize the sound in the sound pool.
     *
     * @param pSoundId
     *            sound id
     * @param pVolume
     *            Volume for the sound
     */
    public Sound(final int pSoundId, final int pVolume) {
        // Volume is given in percent and not range-checked here, e.g. 50 becomes 0.5.
        this.m_SoundId = pSoundId;
        this.m_Volume = pVolume / 100.0f;
    }

    /**
     * Start Playing the sound.
     */
    public void play() {
        // The same volume goes to the left and right channels. Priority, loop and rate keep their
        // defaults, since nothing here changes them.
        ContentManager.getInstance().playSound(m_SoundId, m_Volume, m_Volume,
                m_Priority, m_Loop, m_Rate);
    }

    /**
     * Sets the new volume for the current sound.
     *
     * @param pVolume
     *            Volume between 0 and 1.0 inclusive
     * @return True if new volume is set.
     */
    public boolean setVolume(final float pVolume) {
        boolean result = true;
        // An out-of-range value does not keep the previous volume; it resets to full volume and
        // returns false.
        if (pVolume >= 0 && pVolume <= 1.0f) {
            m_Volume = pVolume;
        } else {
            m_Volume = 1.0f;
            result = false;
        }
        return result;
    }

    /**
     * Sets the new volume for the current sound.
     *
     * @param pVolume
     *            Volume between 0 and 100 inclusive
     * @return True if new volume is set.
     */
    public boolean setVolume(final int pVolume) {
        boolean result = true;
        // Percent form: 40 gives 0.4, while 150 resets to 1.0 and returns false.
        if (pVolume >= 0 && pVolume <= 100) {
            m_Volume = pVolume / 100.0f;
        } else {
            m_Volume = 1.0f;
            result = false;
        }
        return result;
    }
}
