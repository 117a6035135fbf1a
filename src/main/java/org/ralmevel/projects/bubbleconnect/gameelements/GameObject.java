/*
 * Base for drawable objects placed on the grid: the grid-position constructor turns the cell into
 * its pixel centre through the Grid singleton and then calls the subclass initialize(). After
 * that, update moves the pixel position by velocity and the rotation by spin each frame, and draw
 * renders the default sprite at that position when one is set.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import java.util.UUID;

import org.ralmevel.projects.bubbleconnect.datatypes.Sprite;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.Graphics;

public abstract class GameObject implements Cloneable
{
  protected double            m_Rotation;
  protected double            m_Spin;
  /**
   * A fresh random id for each instance, excluded from serialization.
   */
  protected transient UUID    m_Id       = UUID.randomUUID();
  protected Vector2           m_Velocity = new Vector2( 0, 0 );
  protected double            m_Opacity  = 1;
  protected Sprite            m_DefaultImage = null;
 
 
  protected Vector2 m_PositionGrid;
  protected Vector2 m_PositionPixel;
 
  protected GameObject ()
  {  
  }
 
  public GameObject(int pPosX, int pPosY)
  {
    
  }

  public GameObject( Vector2 pGridPosition )
  {
   m_PositionGrid = pGridPosition;
   // Grid.initInstance must have run first. An out-of-range grid cell leaves the pixel position
   // null.
   m_PositionPixel = Grid.getInstance().transformToPixelCoordinates( m_PositionGrid, true );

   // Runs inside the base constructor, so a subclass override runs before the subclass's own field
   // initializers have been applied.
   initialize();
  }
 
  public void draw ( Graphics g )
  {
    if(m_DefaultImage != null)
    {
      g.draw( m_DefaultImage, m_PositionPixel  );
    }
    
  }
 
  /**
   * Scales velocity and spin by the elapsed time pDelta; the pixel position must be non-null, and
   * the other two constructors leave it null.
   */
  public void update ( double pDelta )
  {
    m_PositionPixel.add( Vector2.scale( m_Velocity, pDelta ) );
    m_Rotation += m_Spin * pDelta;
  }


  public Vector2 getPosition ()
  {
    return m_PositionPixel;
  }

  public Vector2 getPositionGrid()
  {
    return m_PositionGrid;
  }
  
  public Vector2 getVelocity ()
  {
    return m_Velocity;
  }

  public void setVelocity ( Vector2 velocity )
  {
    this.m_Velocity = velocity;
  }

 
  public double getRotation ()
  {
    return m_Rotation;
  }

 
  public void setRotation ( double rotation )
  {
    this.m_Rotation = rotation;
  }

 
  public double getSpin ()
  {
    return m_Spin;
  }

  public void setSpin ( double spin )
  {
    this.m_Spin = spin;
  }

  public double getOpacity ()
  {
    return m_Opacity;
  }

  public void setOpacity ( double opacity )
  {
    this.m_Opacity = opacity;
  }

 
  public UUID getId ()
  {
    return m_Id;
  }
  
  public abstract void initialize();
}
