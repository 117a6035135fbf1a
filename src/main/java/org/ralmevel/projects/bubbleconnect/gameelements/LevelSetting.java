/*
 * Holds the concrete values rolled for one level: duration, spawn timing, the number of formations
 * that must be finished, and the formation IDs and colours. Level reads them to set up its
 * countdowns and PointManager.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

public class LevelSetting {
    private final float m_Duration;
    private final float m_SpawnRate;
    private final float m_SpawnShiftRate;
    private final int m_FormationsToFinishCount;
    private final int[] m_Colors;
    private final String[] m_FormationIDs;

    /**
     * Parameter order is duration, formation count, spawn rate, shift rate, which differs from the
     * field order; callers must match it.
     */
    public LevelSetting(float pDuration, int pNumberOfFormations , float pSpawnRate, float pSpawnShiftRate, String[] pFormationIDs, int[] pColors) {
        m_Duration = pDuration;
        m_FormationsToFinishCount = pNumberOfFormations;
        m_SpawnRate = pSpawnRate;
        m_SpawnShiftRate = pSpawnShiftRate;
        m_FormationIDs = pFormationIDs;
        m_Colors = pColors;
    }

    public float getDuration(){
        return m_Duration;
    }

    public int[] getColors() {
        // Returns the stored array itself, which is the same array held by the generator that
        // created this setting.
        return m_Colors;
    }

    public float getSpawnRate() {
        return m_SpawnRate;
    }

    public String[] getFormationIDs() {
        return m_FormationIDs;
    }

    public int getFormationsToFinishCount() {
        return m_FormationsToFinishCount;
    }

    public float getSpawnShiftRate() {
        return m_SpawnShiftRate;
    }
}
