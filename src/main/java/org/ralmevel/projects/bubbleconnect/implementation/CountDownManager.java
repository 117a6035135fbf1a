package org.ralmevel.projects.bubbleconnect.implementation;

import java.util.ArrayList;

import org.ralmevel.projects.bubbleconnect.gameelements.CountDown;

/**
 * This singleton handles all the count downs of the game. It supplies function
 * to change the status of all count downs at the same time.
 *
 */
public class CountDownManager {
    private static CountDownManager m_Instance = null;
    private final ArrayList<CountDown> m_CounterList;

    /**
     * The constructor is public, so separate managers can exist next to the shared one from
     * getInstance. Count downs are never removed.
     */
    public CountDownManager() {
        m_CounterList = new ArrayList<CountDown>();
    }

    public static CountDownManager getInstance() {
        if (m_Instance == null)
            m_Instance = new CountDownManager();

        return m_Instance;
    }

    /**
     * Adds an count down to this count down manager.
     *
     * @param pCountDown The count down to add.
     */
    public void addCountDown(CountDown pCountDown) {
        m_CounterList.add(pCountDown);
    }

    /**
     * Updates all count downs which are managed from this manager class.
     *
     * @param delta The time elapsed since the last cycle.
     */
    public void updateAll(float delta) {
        // A CountDown that adds another count down during update causes a
        // ConcurrentModificationException.
        for (CountDown c : m_CounterList) {
            c.update(delta);
        }
    }

    /**
     * Resets all count downs
     */
    public void resetAll() {
        for (CountDown c : m_CounterList) {
            c.reset();
        }
    }
}
