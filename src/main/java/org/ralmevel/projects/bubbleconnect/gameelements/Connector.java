/*
 * Represents a link between two grid cells: a tinted connector sprite drawn midway between their
 * pixel positions and rotated to point from the start cell toward the target cell. The constructor
 * fixes the position, colour, direction and rotation. initialize must load the sprite before draw
 * uses it.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;
import org.ralmevel.projects.bubbleconnect.implementation.Graphics;

public class Connector extends GameObject {

  protected static final Vector2[] Directions =
      {new Vector2(1, 0), new Vector2(0, 1), new Vector2(-1, 0), new Vector2(0, -1)};

  public final transient String TAG = getClass().getName();

  protected Vector2 m_Direction;
  protected double m_ScaleX = 1D;
  protected double m_ScaleY = 1D;

  protected int m_Color;

  public Connector(Vector2 pStartPosition, Vector2 pTargetPosition, int pColor) {
    super(pStartPosition);

    this.m_Color = pColor;

    Vector2 v1 = Grid.getInstance().transformToPixelCoordinates(pStartPosition, true);
    Vector2 v2 = Grid.getInstance().transformToPixelCoordinates(pTargetPosition, true);

    // set position in between the two cells
    m_PositionPixel = new Vector2((v1.getX() + v2.getX()) / 2d, (v1.getY() + v2.getY()) / 2d);


    // Picks the axis direction whose dot product with the cell offset is largest and positive.
    // Ties keep the earlier entry, so offset (1, 1) gives (1, 0). A zero offset leaves the
    // direction null and sets no rotation here.
    Vector2 startToEnd = Vector2.subtract(pTargetPosition, pStartPosition);

    // determine direction
    Vector2 bestDirection = null;
    double bestDot = 0;

    for (Vector2 v : Directions) {
      final double currentDot = Vector2.dot(v, startToEnd);
      if (currentDot > bestDot) {
        bestDot = currentDot;
        bestDirection = v;
      }
    }

    m_Direction = bestDirection;

    // determine sprite rotation
    for (Vector2 v : Directions) {
      // Matching by reference works because bestDirection is always taken from this same array.
      if (v == bestDirection)
        m_Rotation = v.angle();
    }
  }

  @Override
  public void initialize() {
    m_DefaultImage = ContentManager.getInstance().getSprite("connector");
  }

  @Override
  public void draw(Graphics g) {
    g.draw(m_DefaultImage, m_PositionPixel, m_Rotation, m_ScaleX, m_ScaleY, m_Color, m_Opacity);
  }

  @Override
  public void update(double delta) {
    super.update(delta);
  }

  public Vector2 getDirection() {
    return m_Direction;
  }
}
