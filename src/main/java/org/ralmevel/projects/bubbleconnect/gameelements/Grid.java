/*
 * Keeps the playing field as one shared instance: a columns-by-rows grid with two occupancy
 * layers, one for connectors and one for points, each cell holding the occupying object's UUID or
 * null. It converts between cell indices and pixel positions using the field size and a pixel
 * offset. Placement checks read both layers: fitsAtPosition requires every shifted formation point
 * to be free, and isCombinationPossible copies the layers into a 0/1 map and runs A* between
 * consecutive points, blocking each found path for the next search. initInstance has to run before
 * getInstance returns anything.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import android.util.Log;

import java.util.List;
import java.util.UUID;

import org.ralmevel.projects.bubbleconnect.algo.AStarFinder;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.Constants.OccupiedState;

public class Grid
{

  /**
   * Log tag, set to the class's full name.
   */
  final public String            TAG = this.getClass().getName();

  /**
   * Null until initInstance; each call replaces the instance and drops all occupancy.
   */
  private static Grid            m_Instance;
  
  private int                    m_Columns;
  private int                    m_Rows;
  private final int              m_FieldSizeX;
  private final int              m_FieldSizeY;

  /**
   * Both layers are indexed [column][row], that is [x][y], and a null entry means free.
   */
  private final UUID[][]         m_OccupiedConnectors;
  private final UUID[][]         m_OccupiedPoints;
  
  /**
   * Filled by resetNotes so that each cell holds its own coordinates.
   */
  private final Vector2[][] m_Notes;

  private Vector2                m_Offset;

  private Grid ( int pColumns, int pRows, int pFieldSizeX, int pFieldSizeY, Vector2 pOffset )
  {
    m_Columns = pColumns;
    m_Rows = pRows;
    m_FieldSizeX = pFieldSizeX;
    m_FieldSizeY = pFieldSizeY;
    m_Offset = pOffset;
    m_OccupiedConnectors = new UUID[pColumns][pRows];
    m_OccupiedPoints = new UUID[pColumns][pRows];
    
    m_Notes = new Vector2[pColumns][pRows];
    
    resetOccupationConnectors();
    resetOccupationPoints();
    
    resetNotes();
  }

  /**
   * Initializes the Gamegrid
   * @param pColumns
   * @param pRows
   * @param pFieldSizeX
   * @param pFieldSizeY
   * @param pOffset
   */
  public static void initInstance( int pColumns, int pRows, int pFieldSizeX, int pFieldSizeY,
      Vector2 pOffset )
  {
    m_Instance = new Grid(pColumns, pRows, pFieldSizeX, pFieldSizeY, pOffset);
  }

  /**
   * Returns existing Instance
   * @return gamegrid
   */
  public static Grid getInstance()
  {
      return m_Instance;
  }

  /**
   * Transforms grid coordinates to scaled pixel coordinates
   * @param xGrid
   * @param yGrid
   * @return point in pixel coordinates
   */
  public Vector2 transformToPixelCoordinates( int xGrid, int yGrid, boolean centered )
  {
    // Only allow coordinates inside the bounds of the grid
    if( ( xGrid >= m_Columns ) || ( yGrid >= m_Rows ) || ( xGrid < 0 ) || ( yGrid < 0 ) )
    {
      return null;
    }
    else
    {
      // Centred gives the cell's middle, otherwise its bottom-right corner; e.g. field size 40,
      // offset (10,20) and cell (2,1) give (110,80) centred and (130,100) otherwise. Half the
      // field size uses integer division, so 41 becomes 20.
      if( centered )
        return new Vector2( ( m_FieldSizeX * xGrid + m_Offset.getX() + ( m_FieldSizeX / 2 ) ),
            ( m_FieldSizeY * yGrid + m_Offset.getY() + ( m_FieldSizeY / 2 ) ) );
      else
        return new Vector2( ( m_FieldSizeX * xGrid + m_Offset.getX() + m_FieldSizeX ),
            ( m_FieldSizeY * yGrid + m_Offset.getY() + m_FieldSizeY ) );
    }
  }
  
  
  /**
   * Transforms grid coordinates to scaled pixel coordinates
   * @param gridPosition
   * @return point in pixel coordinates
   */
  public Vector2 transformToPixelCoordinates( Vector2 gridPosition, boolean centered )
  {
    return transformToPixelCoordinates( (int)gridPosition.getX(), (int)gridPosition.getY(), centered );
  }

  /**
   * Transforms pixel coordinates to grid coordinates
   * @param x
   * @param y
   * @return point in grid coordinates
   */
  private Vector2 transformToGridCoordinates( double x, double y )
  {
    // Division is truncated, so with field size 40 and offset x 10, pixel 110 gives (110-10)/40 =
    // 2.5 and column 2; results outside the grid become null.
    int xGrid = (int) ( (x - m_Offset.getX()) / m_FieldSizeX);
    int yGrid = (int) ( (y - m_Offset.getY()) / m_FieldSizeY);

    if( ( xGrid >= m_Columns ) || ( yGrid >= m_Rows ) || ( xGrid < 0 ) || ( yGrid < 0 ) )
      return null;
    else
      return new Vector2( xGrid, yGrid );
  }

  /**
   * Transforms pixel coordinates to grid coordinates
   * @param pixelCoordinates
   * @return point in grid coordinates
   */
  public Vector2 transformToGridCoordinates( Vector2 pixelCoordinates )
  {
    return transformToGridCoordinates( pixelCoordinates.getX(), pixelCoordinates.getY() );
  }

  /**
   * return the count of rows
   * @return
   */
  public int getRowCount()
  {
    return m_Rows;
  }
  
  /**
   * return the count of cols
   * @return
   */
  public int getColumnCount()
  {
    return m_Columns;
  } 

  /**
   * return the width of one field
   * @return
   */
  public int getFieldSizeX()
  {
    return m_FieldSizeX;
  }

  /**
   * return the height of one field
   * @return
   */
  public int getFieldSizeY()
  {
    return m_FieldSizeY;
  }
  
  /**
   * return if the grid has an even number of rows
   * @return
   */
  public boolean hasEvenRowCount()
  {
    return(m_Rows % 2 ) == 0;
  }
  
  /**
   * return if the grid has an even number of columns
   * @return
   */
  public boolean hasEvenColumnCount()
  {
    return(m_Columns % 2 ) == 0;
  }

  /**
   * Cells outside the grid report OCCUPIED, so the edges act like walls. The id is compared by
   * reference, so SELF needs the very UUID object that was stored.
   */
  public OccupiedState isOccupiedConnectors ( Vector2 pPosition, UUID pId )
  {
    int x = (int)pPosition.getX();
    int y = (int)pPosition.getY();

    if(x >= m_Columns)
      return OccupiedState.OCCUPIED;

    if(y >= m_Rows)
      return OccupiedState.OCCUPIED;

    if(x < 0)
      return OccupiedState.OCCUPIED;

    if(y < 0)
      return OccupiedState.OCCUPIED;

    // SELF when the field is occupied by the given id
    if(m_OccupiedConnectors[x][y] == pId && pId != null)
      return OccupiedState.SELF;
    
    return m_OccupiedConnectors[x][y] == null ? OccupiedState.FREE : OccupiedState.OCCUPIED;
  }
  
  /**
   * No bounds check: the caller must pass x and y inside the grid, or the array access throws.
   */
  public OccupiedState isOccupiedConnectors( int x, int y )
  {
    return m_OccupiedConnectors[x][y] == null ? OccupiedState.FREE : OccupiedState.OCCUPIED;
  }
  
  public OccupiedState isOccupiedPoints ( Vector2 position, UUID pId )
  {
    int x = (int) position.getX();
    int y = (int) position.getY();

    if(x >= m_Columns)
      return OccupiedState.OCCUPIED;

    if(y >= m_Rows)
      return OccupiedState.OCCUPIED;

    if(x < 0)
      return OccupiedState.OCCUPIED;

    if(y < 0)
      return OccupiedState.OCCUPIED;

    // SELF when the field is occupied by the given id
    if(m_OccupiedPoints[x][y] == pId && pId != null)
      return OccupiedState.SELF;
    
    return m_OccupiedPoints[x][y] == null ? OccupiedState.FREE : OccupiedState.OCCUPIED;
  }
  
  /**
   * Works like the connector overload, with no bounds check and no SELF result.
   */
  public OccupiedState isOccupiedPoints( int x, int y )
  {
    return m_OccupiedPoints[x][y] == null ? OccupiedState.FREE : OccupiedState.OCCUPIED;
  }

  /**
   * Checks bounds on the raw coordinates before truncating them; out-of-range positions are only
   * logged.
   */
  public void releaseConnectors ( Vector2 position )
  {

    if((position.getX() >= m_Columns) || (position.getY() >= m_Rows) || (position.getX() < 0) ||(position.getY() < 0))
    {
      Log.e(TAG, "Out of Bounds Grid: releaseConnectors (int pGridX, int pGridY)");
      return;
    }

    m_OccupiedConnectors[(int)position.getX()][(int)position.getY()] = null;
  }

  public void releasePoints( Vector2 position )
  {
    if((position.getX() >= m_Columns) || (position.getY() >= m_Rows) || (position.getX() < 0) ||(position.getY() < 0))
    {
      Log.e(TAG, "Out of Bounds Grid: releasePoints (int pGridX, int pGridY)");
      return;
    }

    m_OccupiedPoints[(int)position.getX()][(int)position.getY()] = null;
  }

  /**
   * Overwrites whatever id held the cell; out-of-range cells are logged and ignored.
   */
  public void occupyConnectors ( Vector2 position, UUID pId )
  {
    int x = (int) position.getX();
    int y = (int) position.getY();

    if(( x >= m_Columns ) || ( y >= m_Rows ) || ( x < 0 ) || ( y < 0 ))
    {
      Log.e(TAG, "Out of Bounds Grid: occupyConnectors (int " + x + ", int " + y + ")");
      return;
    }

    m_OccupiedConnectors[x][y] = pId;
  }

  public void occupyPoints ( Vector2 position, UUID pId )
  {
    int x = (int) position.getX();
    int y = (int) position.getY();

    if(( x >= m_Columns ) || ( y >= m_Rows ) || ( x < 0 ) || ( y < 0 ))
    {
      Log.e(TAG, "Out of Bounds Grid: occupyPoints (int " + x  + ", int " + y + ")");
      return;
    }

    m_OccupiedPoints[x][y] = pId;
  }

  public void resetOccupationConnectors()
  {
    for( int x = 0; x < m_Columns; ++x )
    {
      for( int y = 0; y < m_Rows; ++y )
      {
        m_OccupiedConnectors[x][y] = null;
      }
    }
  }
  
  /**
   * Frees every connector cell whose stored id is the same object as pId; passing null changes
   * nothing, because free cells already hold null.
   */
  public void releaseOccupationConnectors( UUID pId )
  {
    for( int x = 0; x < m_Columns; ++x )
    {
      for( int y = 0; y < m_Rows; ++y )
      {
        if( m_OccupiedConnectors[x][y] == pId )
        {
          m_OccupiedConnectors[x][y] = null;
        }
      }
    }
  }

  public void resetOccupationPoints()
  {
    for( int x = 0; x < m_Columns; ++x )
    {
      for( int y = 0; y < m_Rows; ++y )
      {
        m_OccupiedPoints[x][y] = null;
      }
    }
  }

  public void releaseOccupationPoints( UUID pId )
  {
    for( int x = 0; x < m_Columns; ++x )
    {
      for( int y = 0; y < m_Rows; ++y )
      {
        if( m_OccupiedPoints[x][y] == pId )
        {
          m_OccupiedPoints[x][y] = null;
        }
      }
    }
    
  }
  
  private void resetNotes()
  {
    for( int x = 0; x < m_Columns; ++x )
    {
      for( int y = 0; y < m_Rows; ++y )
      {
        m_Notes[x][y] = new Vector2( x,y );
      }
    }
  }

  @Override
  public String toString()
  {
    String output = "";

    // Only the connector layer is drawn, one text line per row from top to bottom.
    for( int y = 0; y < m_Rows; ++y )
    {
      output += "|";
      for( int x = 0; x < m_Columns; ++x )
      {
        if( m_OccupiedConnectors[x][y] != null )
          output += "X";
        else
          output += " ";
        output += "|";
      }
      output += "\n";
    }

    return output;
  }

  /**
   * Every formation point, shifted by (x,y), must be free in both layers, and the first blocked
   * cell ends the check. Shifted points must stay inside the grid, because the int overloads do
   * not check bounds.
   */
  public boolean fitsAtPosition(int x, int y, FormationDefinition pFormationDef)
  {
    boolean fits = true;
    for( Vector2 v : pFormationDef.getPointPositions() )
    {
      if( isOccupiedConnectors((int)v.getX() + x, (int)v.getY() + y ) != OccupiedState.FREE || isOccupiedPoints((int)v.getX() + x, (int)v.getY() + y ) != OccupiedState.FREE )
      {
        fits = false;
        break;
      }
    }
    return fits;
  }

  public boolean isCombinationPossible(int x, int y, FormationDefinition pFormationDef)
    {
    // Works on a fresh copy, so the grid's own occupancy stays unchanged.
    int[][] map = createMap();

    // Connects consecutive points in definition order; a formation with one point or none skips
    // the loop and counts as possible.
    for( int i = 0; i < pFormationDef.getPointPositions().size() - 1; i++ )
    {
      Vector2 v1 = pFormationDef.getPointPositions().get( i );
      Vector2 v2 = pFormationDef.getPointPositions().get( i + 1 );

      List<Vector2> path = AStarFinder.find( map, new Vector2( (int) v1.getX() + x, (int) v1.getY() + y ), new Vector2(
          (int) v2.getX() + x, (int) v2.getY() + y ) );

      // If two points have no route between them, the whole formation cannot be connected.
      if( path == null )
        return false;

      // Marks every path cell except the last as 1, so later searches see those cells as occupied.
      for( int j = 0; j < path.size() - 1; j++ )
      {
        map[path.get( j ).x()][path.get( j ).y()] = 1;
      }
    }
    return true;
  }

  /**
   * Sets 1 where either layer is occupied and 0 where both are free, indexed [x][y].
   */
  public int[][] createMap()
  {
    int[][] map = new int[m_Columns][m_Rows];

    for( int y = 0; y < m_Rows; ++y )
    {
      for( int x = 0; x < m_Columns; ++x )
      {
        if( m_OccupiedConnectors[x][y] != null || m_OccupiedPoints[x][y] != null )
          map[x][y] = 1;
        else
          map[x][y] = 0;
      }
    }

    return map;
  }
  
  /**
   * Encodes 0 for free, 1 for a connector and 2 for a point; a cell holding both reports 2,
   * because the point check runs last.
   */
  public int[][] getCurrentState()
  {
    int[][] ret = new int[m_Columns][m_Rows];

    for( int y = 0; y < m_Rows; ++y )
    {
      for( int x = 0; x < m_Columns; ++x )
      {
        if(m_OccupiedConnectors[x][y] == null && m_OccupiedPoints[x][y] == null)
          ret[x][y] = 0;
          
        if(m_OccupiedConnectors[x][y] != null)
          ret[x][y] = 1;
        
        if(m_OccupiedPoints[x][y] != null)
          ret[x][y] = 2;
      }
    }

    return ret;
  }
}
