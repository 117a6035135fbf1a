/*
 * Holds value ranges for one level number and rolls a fresh LevelSetting from them on each
 * createInstance call. Two Levels built for the same number can therefore differ in duration,
 * spawn timing and formation target, while formation IDs and colours pass through unchanged.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import java.io.Serializable;

import org.ralmevel.projects.bubbleconnect.datatypes.MinMax;

/**
 * Config entry with value ranges for one level number; each createInstance call rolls a new
 * LevelSetting from these ranges.
 */
public class LevelSettingGenerator implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private int m_LevelNumber;
    private MinMax m_Duration;
    private MinMax m_SpawnRate;
    private MinMax m_SpawnShiftRate;
    private MinMax m_NumberOfFormations;
    private String[] m_FormationIDs;
    private int[] m_Colors;

    public LevelSettingGenerator(int levelNumber, MinMax duration, MinMax numberOfFormations, MinMax spawnRate, MinMax spawnShiftRate, String[] formationIDs, int[] colors) {
        m_LevelNumber = levelNumber;
        m_Duration = duration;
        m_NumberOfFormations = numberOfFormations;
        m_SpawnRate = spawnRate;
        m_SpawnShiftRate = spawnShiftRate;
        m_FormationIDs = formationIDs;
        m_Colors = colors;
    }

    @Override
    protected LevelSettingGenerator clone(){
        // Shallow copy: the clone shares the same MinMax ranges and arrays with this generator.
        return new LevelSettingGenerator(m_LevelNumber, m_Duration, m_NumberOfFormations, m_SpawnRate, m_SpawnShiftRate, m_FormationIDs,  m_Colors);
    }

    public LevelSetting createInstance(){
        // The formation count is sampled as a number and truncated toward zero, so a roll of 7.9
        // gives a target of 7.
        return new LevelSetting(m_Duration.getRandomValue(), (int)m_NumberOfFormations.getRandomValue(), m_SpawnRate.getRandomValue(), m_SpawnShiftRate.getRandomValue(), m_FormationIDs, m_Colors);
    }

    public int getLevelNumber() {
        return m_LevelNumber;
    }
}
