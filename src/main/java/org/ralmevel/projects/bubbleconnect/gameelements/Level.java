/*
 * Runs one level of play. The constructor picks the configured level-setting entry for the level
 * number, rolls a concrete LevelSetting from it, and builds the PointManager and two countdowns
 * from its values. Each update drives the formations through the PointManager and spawns new
 * formations on the spawn timer or when every formation is connected. It also moves the level
 * through two end states: finished, then finished-and-emptied. pause and resume act on both
 * countdowns together, and getNextLevel closes the current PointManager before building the
 * following level.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import android.util.SparseArray;

import java.util.UUID;

import org.ralmevel.projects.bubbleconnect.datatypes.SpriteFont;
import org.ralmevel.projects.bubbleconnect.datatypes.TouchPath;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.Constants;
import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;
import org.ralmevel.projects.bubbleconnect.implementation.Graphics;
import org.ralmevel.projects.bubbleconnect.implementation.PointManager;
import org.ralmevel.projects.bubbleconnect.implementation.TextEffectManager;
import org.ralmevel.projects.bubbleconnect.implementation.TouchHandler;

/**
 * Level class manages the spawning and count of Formations in a Level, based on the Level settings provided by a LevelSetting instance
 */
public class Level {

    public final String TAG = this.getClass().getName();
    /**
     * Loaded when the class is first initialised, so ContentManager must already hold this font
     * before any Level is touched.
     */
    private static final SpriteFont m_LevelLabelFont = ContentManager.getInstance().getSpriteFont("LevelLabel");
    /**
     * Computed once at class initialisation and shared by every Level.
     */
    private static final Vector2 m_LevelLabelPosition = Constants.getScaled(new Vector2(400.0, 240.0));
    private CountDown m_LevelDuration;
    private CountDown m_SpawnTimer;
    private int m_LevelNumber;
    private PointManager m_PointManager;
    private LevelSetting m_LevelSetting = null;
    private boolean m_Finished = false;
    private boolean m_FinishedAndEmptied = false;
    /**
     * Never changed in the code shown, so every formation gets a lifetime shift of 1.
     */
    private float m_FormationTimeShift = 1f;

    public Level(int levelNumber) {
        m_LevelNumber = levelNumber;
        int levelIndex = 0;

        // The loop stops at the first entry whose level number exceeds the requested one. With
        // entries ordered 1, 5, 10 and level 7, it leaves index 1 (level 5). A level below every
        // entry keeps index 0, and an empty list makes the get below throw.
        for (int i = 0; (i < ContentManager.getInstance().getLevelSettingList().size() && ContentManager.getInstance().getLevelSettingList().get(i).getLevelNumber() <= m_LevelNumber); i++) {
            levelIndex = i;
        }

        m_LevelSetting = ContentManager.getInstance().getLevelSettingList().get(levelIndex).createInstance();
        m_PointManager = new PointManager(m_LevelNumber, m_LevelSetting.getFormationIDs(), m_LevelSetting.getColors());
        m_LevelDuration = new CountDown(m_LevelSetting.getDuration());
        m_SpawnTimer = new CountDown(m_LevelSetting.getSpawnRate());
        // Expiring the timer and then adding 1 makes the first spawn wait on that added time
        // rather than on a full spawn-rate period.
        m_SpawnTimer.expire();
        m_SpawnTimer.addTime(1);
        TextEffectManager.newInstance("LEVEL " + Integer.toString(levelNumber), m_LevelLabelFont, m_LevelLabelPosition, 1f, -1, TextEffectManager.SETTING_GROWING_OUTWARD);
    }

    public void update(float pDelta, SparseArray<TouchPath> pTouchCollection) {
        // Once emptied, update does nothing, so formations and timers are no longer advanced.
        if (!m_FinishedAndEmptied) {
            // Update the formations
            m_PointManager.updateFormations(pDelta, pTouchCollection);

            // Update the timer even after the level is finished, but spawning below only happens while the level is not finished
            m_SpawnTimer.update(pDelta * m_LevelSetting.getSpawnShiftRate());

            // Spawning and the finish check run only before m_Finished is set; after that, the
            // level only waits for its remaining formations to go away.
            if (!m_Finished) {
                // Create a new formation if the spawn timer is expired or all formations are connected, and no finger is on the screen
                if ((m_SpawnTimer.isExpired() || m_PointManager.allFormationsConnected()) && !TouchHandler.getInstance().getFingerOnScreen()) {
                    createFormationInstance();
                    // Restarting after any spawn, including one triggered by all formations being
                    // connected, also resets the timed interval.
                    m_SpawnTimer.restart();
                }

                // Mark the level as finished if the target formation count has been reached and the level duration has expired
                if (m_LevelSetting.getFormationsToFinishCount() - m_PointManager.getFinishedFormationCount() <= 0 && m_LevelDuration.isExpired()) {
                    // Needs both the remaining count to reach zero or below (for example target 10
                    // with 10 or more finished) and the duration countdown to report expiry.
                    m_Finished = true;
                }

            } else if (m_PointManager.getFormationList().size() <= 0) {
                // Set only after m_Finished and once the formation list is empty, so leftover
                // formations keep being updated and drawn until they leave.
                m_FinishedAndEmptied = true;
            }
        }
    }

    public void draw(Graphics pGraphics) {
        m_PointManager.drawFormations(pGraphics);
    }

    private void createFormationInstance() {
        m_PointManager.createFormationInstance();

        // Applied to every formation in the list after each spawn, not only the new one.
        for(Formation f : m_PointManager.getFormationList())
            f.setLifetimeShift(m_FormationTimeShift);
    }

    public void pause() {
        m_LevelDuration.pause();
        m_SpawnTimer.pause();
    }

    public void resume() {
        m_LevelDuration.resume();
        m_SpawnTimer.resume();
    }

    public Level getNextLevel() {
        // Called on the old PointManager before the next Level is built; the new Level gets its
        // own PointManager and shows its own level label.
        m_PointManager.setLevelOver();
        return new Level(m_LevelNumber + 1);
    }

    public boolean isFinished() {
        return m_Finished;
    }

    public boolean isFinishedAndEmptied() {
        return m_FinishedAndEmptied;
    }

    public int getLevelNumber() {
        return m_LevelNumber;
    }

    public int getFinishedFormationCount() {
        return m_PointManager.getFinishedFormationCount();
    }

    public int getScore() {
        return m_PointManager.getScore();
    }

    public int getConnectedPointsCount() {
        return m_PointManager.getConnectedPointsCount();
    }

    public Formation getFormationWithTouchUUIDAndConnected(UUID pId) {
        return (m_PointManager != null ? m_PointManager.getFormationWithTouchUUIDAndConnected(pId) : null);
    }
}
