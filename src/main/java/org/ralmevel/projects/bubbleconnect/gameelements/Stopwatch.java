package org.ralmevel.projects.bubbleconnect.gameelements;

/**
 * Measures the time a game runs. Time counts only between start or resume and the next pause or
 * stop.
 */
public class Stopwatch {
    private long m_ElapsedNanos = 0;
    private long m_RunningSince = 0;
    private boolean m_Running = false;

    public void start() {
        m_ElapsedNanos = 0;
        resume();
    }

    public void pause() {
        if (m_Running) {
            m_ElapsedNanos += System.nanoTime() - m_RunningSince;
            m_Running = false;
        }
    }

    public void resume() {
        if (!m_Running) {
            m_RunningSince = System.nanoTime();
            m_Running = true;
        }
    }

    public void stop() {
        pause();
    }

    /**
     * @return The whole seconds counted while running.
     */
    public long getTimeInSecsAfterStop() {
        long elapsed = m_ElapsedNanos;
        if (m_Running)
            elapsed += System.nanoTime() - m_RunningSince;
        return elapsed / 1000000000L;
    }
}
