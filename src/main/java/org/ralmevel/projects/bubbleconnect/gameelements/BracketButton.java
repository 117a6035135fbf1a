/*
 * Draws a label sprite at a centre point, optionally flanked by left and right bracket sprites,
 * and reports whether a touch is inside the label, playing a click sound when one is. Both
 * constructors load the shared bracket and sound content, store the position and label, then call
 * init to place the brackets from the label width. draw and isTouched then work from that fixed
 * layout.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import android.content.Context;
import android.util.SparseArray;
import android.widget.ImageButton;

import org.ralmevel.projects.bubbleconnect.datatypes.Sound;
import org.ralmevel.projects.bubbleconnect.datatypes.Sprite;
import org.ralmevel.projects.bubbleconnect.datatypes.TouchLocation;
import org.ralmevel.projects.bubbleconnect.datatypes.TouchPath;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;
import org.ralmevel.projects.bubbleconnect.implementation.Graphics;

public class BracketButton extends ImageButton {

  public final String TAG = getClass().getName();

  // Content
  private Sprite m_BracketLeft;
  private Sprite m_BracketRight;
  private Sound m_TouchedSound;

  // State-Dependency
  private Vector2 m_Position;
  private Sprite m_Label;
  private boolean m_ShowBrackets;
  private Vector2 m_BracketRightCenterPosition = null;
  private Vector2 m_BracketLeftCenterPosition = null;

  public BracketButton(Context pContext, Vector2 position, Sprite label) {
    super(pContext);
    m_BracketLeft = ContentManager.getInstance().getSprite("buttonBracketLeft");
    m_BracketRight = ContentManager.getInstance().getSprite("buttonBracketRight");
    m_TouchedSound = ContentManager.getInstance().getSound("buttonClicked");
    this.m_Position = position;
    this.m_Label = label;
    this.m_ShowBrackets = true;
    init();
  }

  /**
   * Like the other constructor, but the caller chooses whether brackets are drawn; the Boolean is
   * unboxed, so it must not be null.
   */
  public BracketButton(Context pContext, Vector2 position, Sprite label, Boolean pShowBrackets) {
    super(pContext);
    m_BracketLeft = ContentManager.getInstance().getSprite("buttonBracketLeft");
    m_BracketRight = ContentManager.getInstance().getSprite("buttonBracketRight");
    m_TouchedSound = ContentManager.getInstance().getSound("buttonClicked");
    this.m_Position = position;
    this.m_Label = label;
    this.m_ShowBrackets = pShowBrackets;
    init();
  }

  /**
   * Centres each bracket half the label bitmap's width to the left or right of the button centre,
   * at the same height. For example, position (200, 100) and width 120 give (140, 100) and (260,
   * 100). This runs only from the constructors.
   */
  private void init() {
    m_BracketLeftCenterPosition =
        new Vector2(m_Position.getX() - m_Label.getImage().getBitmap().getWidth() / 2,
            m_Position.getY());

    m_BracketRightCenterPosition =
        new Vector2(m_Position.getX() + m_Label.getImage().getBitmap().getWidth() / 2,
            m_Position.getY());
  }

  public void draw(Graphics g) {
    if (m_ShowBrackets) {
      g.draw(m_BracketLeft, m_BracketLeftCenterPosition);
      g.draw(m_BracketRight, m_BracketRightCenterPosition);
    }
    g.draw(m_Label, m_Position);
  }


  /**
   * Returns true as soon as any touch path's latest point is strictly inside the label's
   * width-by-height box around m_Position, so points on the edge do not count. Each true result
   * plays the sound again.
   */
  public boolean isTouched(SparseArray<TouchPath> touchCollection) {
    boolean touched = false;

    for (int i = 0; i < touchCollection.size(); i++) {
      TouchPath p = touchCollection.get(touchCollection.keyAt(i));
      // Only the most recent location of each path is tested, so every path must hold at least one
      // location.
      TouchLocation tl = p.getTouchList().get(p.getTouchList().size() - 1);
      Vector2 touchPosition = tl.getPosition();

      if (touchPosition.getX() > m_Position.getX() - m_Label.getImage().getWidth() / 2
          && touchPosition.getX() < m_Position.getX() + m_Label.getImage().getWidth() / 2
          && touchPosition.getY() > m_Position.getY() - m_Label.getImage().getHeight() / 2
          && touchPosition.getY() < m_Position.getY() + m_Label.getImage().getHeight() / 2) {
        touched = true;
        break;
      }
    }
    if (touched) {
      m_TouchedSound.play();
    }
    return touched;
  }
}
