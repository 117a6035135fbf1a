/*
 * A pausable timer that registers itself with CountDownManager when it is created. Each update
 * subtracts delta from the remaining time, which never falls below zero.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import org.ralmevel.projects.bubbleconnect.implementation.CountDownManager;

public class CountDown {

  private float m_StartValue;
  private float m_OriginalStartValue;
  private float m_TimeLeft;

  private boolean m_Paused;

  public CountDown(float startValue) {
    this.m_StartValue = startValue;
    this.m_OriginalStartValue = startValue;
    this.m_TimeLeft = startValue;
    this.m_Paused = false;

    CountDownManager.getInstance().addCountDown(this);
  }

  public void update(float delta) {
    if (!m_Paused) {
      m_TimeLeft = Math.max(0, m_TimeLeft - delta);
    }
  }

  public boolean isExpired() {
    return m_TimeLeft <= 0;
  }

  /**
   * Restores the constructor's start value and refills the timer to it, but leaves the paused flag
   * unchanged. restart instead refills to the current start value and unpauses. For example, after
   * creating with 10 and calling increaseStartValue(5), restart gives 15 and reset gives 10.
   */
  public void reset() {
    this.m_StartValue = m_OriginalStartValue;
    this.m_TimeLeft = m_StartValue;
  }

  public void restart() {
    this.m_TimeLeft = m_StartValue;
    this.m_Paused = false;
  }

  public float getStartValue() {
    return m_StartValue;
  }

  public void setStartValue(float startValue) {
    this.m_StartValue = startValue;
  }

  public void increaseStartValue(float delta) {
    m_StartValue += delta;
  }

  public float getTimeLeft() {
    return m_TimeLeft;
  }

  /**
   * Caps the result at the current start value: with a start of 10 and 8 left, addTime(5) leaves
   * 10.
   */
  public void addTime(float delta) {
    m_TimeLeft = Math.min(m_StartValue, m_TimeLeft + delta);
  }


  public boolean isPaused() {
    return m_Paused;
  }

  public void pause() {
    this.m_Paused = true;
  }

  public void resume() {
    this.m_Paused = false;
  }

  public void expire() {
    this.m_TimeLeft = 0;
  }
}
