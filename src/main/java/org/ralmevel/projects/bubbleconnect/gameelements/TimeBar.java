/*
 * Counts down from a start value and draws it as a bar whose width tracks the time left. The
 * constructor fixes the bracket positions and the scale at which the bar image spans pLength
 * pixels. Each update runs CountDown's update and then shrinks the horizontal scale in proportion
 * to the time remaining; draw uses that scale to place the end caps.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import org.ralmevel.projects.bubbleconnect.datatypes.Sprite;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;
import org.ralmevel.projects.bubbleconnect.implementation.Graphics;

/**
 * Class for counting and displaying time left of a running game.
 * 
 * 
 */
public class TimeBar extends CountDown {

	private Sprite m_TimeBarImage = ContentManager.getInstance().getSprite(
			"timeBar");
	private Sprite m_BracketLeftImage = ContentManager.getInstance().getSprite(
			"timeBarBracketLeft");
	private Sprite m_BracketRightImage = ContentManager.getInstance()
			.getSprite("timeBarBracketRight");
	private Sprite m_TimeBarEndLeftImage = ContentManager.getInstance()
			.getSprite("timeBarEndLeft");
	private Sprite m_TimeBarEndRightImage = ContentManager.getInstance()
			.getSprite("timeBarEndRight");

	private Vector2 m_Position;
	private Vector2 m_TimeBarEndLeftPosition;
	private Vector2 m_TimeBarEndRightPosition;

	private final float m_LengthScale;
	private Vector2 m_ImageScale;

	public TimeBar(Vector2 pPosition, int pLength, float pStartValue) {
		super(pStartValue);

		m_Position = pPosition;

		// The brackets sit one end-cap width beyond each half of the length; for example x 400,
		// length 300 and cap width 20 give 230 and 570.
		m_TimeBarEndLeftPosition = new Vector2(pPosition.getX() - pLength / 2
				- m_TimeBarEndLeftImage.getImage().getWidth(), pPosition.getY());
		m_TimeBarEndRightPosition = new Vector2(pPosition.getX() + pLength / 2
				+ m_TimeBarEndRightImage.getImage().getWidth(),
				pPosition.getY());

		// For example, length 300 over an image width of 100 gives a full-time scale of 3.0.
		m_LengthScale = (float) pLength
				/ (float) m_TimeBarImage.getImage().getWidth();
		m_ImageScale = new Vector2(m_LengthScale, 1);
	}

	public void draw(Graphics pGraphics) {
		// The end caps follow the current scaled bar edges, so they move inward as time runs out
		// while the brackets stay fixed.
		pGraphics.draw(
				m_TimeBarEndLeftImage,
				m_Position.getX() - m_TimeBarImage.getImage().getWidth() / 2
						* m_ImageScale.getX()
						- m_TimeBarEndLeftImage.getImage().getWidth() / 2,
				m_Position.getY());
		pGraphics.draw(
				m_TimeBarEndRightImage,
				m_Position.getX() + m_TimeBarImage.getImage().getWidth() / 2
						* m_ImageScale.getX()
						+ m_TimeBarEndRightImage.getImage().getWidth() / 2,
				m_Position.getY());
		pGraphics.draw(m_TimeBarImage, m_Position, 0, m_ImageScale.getX(),
				m_ImageScale.getY(), -1, 1);

		pGraphics.draw(m_BracketLeftImage, m_TimeBarEndLeftPosition);
		pGraphics.draw(m_BracketRightImage, m_TimeBarEndRightPosition);
	}

	/**
	 * Updates the Bar.
	 * 
	 * @param pDelta
	 *            time since last update
	 */
	@Override
	public void update(float pDelta) {
		super.update(pDelta);

		// For example, 15 of 30 left at scale 3.0 gives 1.5, so the bar spans 150 pixels.
		m_ImageScale.setX(getTimeLeft() / getStartValue() * m_LengthScale);
	}
}
