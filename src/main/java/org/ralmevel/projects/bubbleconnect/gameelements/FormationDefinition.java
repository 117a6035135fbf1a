/*
 * Holds a formation shape as an ordered list of integer point offsets, read from a Formation XML
 * element, with (0,0) as its upper-left corner. loadXMLEntry fills the list and then calls
 * calculateDimensions, which derives the bounding box that rotation, comparison, hashing and
 * console printing read, so the box has to be recomputed whenever the points change.
 * rotateLeft90Degree, invert and clone transform or copy the shape, and isSymmetrical combines
 * them. getNewInstance shifts the offsets to a grid position and wraps them as numbered Points in
 * one Formation.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import android.content.res.XmlResourceParser;
import android.graphics.Rect;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.xmlpull.v1.XmlPullParserException;

public class FormationDefinition implements Serializable, Cloneable
{

	private static final long				serialVersionUID	= 1L;

	/**
	 * Order matters: getNewInstance numbers points by index, invert reverses the list and equals
	 * compares index by index.
	 */
	protected ArrayList<Vector2>		m_PointPositions	= new ArrayList<Vector2>();
	protected String								m_Id							= "";
	/**
	 * Excluded from serialization; left and top stay 0, while right and bottom hold the largest x
	 * and y as set by calculateDimensions.
	 */
	protected transient Rect				m_Dimensions			= new Rect( 0, 0, 0, 0 );

	/**
	 * A null behavior gives an empty list; otherwise each offset is shifted by the formation
	 * position and labelled from "1" upward, e.g. offset (1,2) at (3,4) becomes point "1" at
	 * (4,6), and the list holds exactly one Formation.
	 */
	public ArrayList<Formation> getNewInstance( int pLevelNumber, int formationX, int formationY, FormationBehavior pColor )
	{
		ArrayList<Point> pointList = new ArrayList<Point>();
		ArrayList<Formation> formationList = new ArrayList<Formation>();

		if( pColor != null )
		{
			for( int i = 0; i < m_PointPositions.size(); i++ )
			{
				Vector2 currentPosition = m_PointPositions.get( i );
				int xPos = (int) ( currentPosition.getX() + formationX );
				int yPos = (int) ( currentPosition.getY() + formationY );
				pointList.add( new Point( new Vector2( xPos, yPos ), pColor.getColor(), String.valueOf( i + 1 ) ) );
			}
			formationList.add( new Formation( pLevelNumber, pointList, pColor ) );
			return formationList;
		}
		else
		{
			return formationList;
		}
	}

	/**
	 * Expects the parser on the Formation start tag and reads up to the matching end tag,
	 * appending each Point's OffsetX/OffsetY (0 when absent) to the existing list before
	 * recomputing the bounds.
	 */
	public void loadXMLEntry( XmlResourceParser reader ) throws XmlPullParserException, IOException
	{
		int eventType = reader.next();

		while( !( ( eventType == XmlResourceParser.END_TAG ) && reader.getName().equals( "Formation" ) ) )
		{
			if( ( eventType == XmlResourceParser.START_TAG ) && reader.getName().equals( "Point" ) )
			{
				int OffsetX = reader.getAttributeIntValue( null, "OffsetX", 0 );
				int OffsetY = reader.getAttributeIntValue( null, "OffsetY", 0 );
				m_PointPositions.add( new Vector2( OffsetX, OffsetY ) );
			}
			eventType = reader.next();
		}

		calculateDimensions();

	}

	/**
	 * Parses the same way as loadXMLEntry, but checks the start position, returns a fresh list and
	 * leaves this object untouched.
	 */
	public static final ArrayList<Vector2> readXMLEntry( XmlResourceParser reader ) throws XmlPullParserException, IOException
	{
		if( !reader.getName().equals( "Formation" ) )
			throw new RuntimeException( "Reader must point to a formation" );
		ArrayList<Vector2> points = new ArrayList<Vector2>();
		int eventType = reader.next();

		while( !( ( eventType == XmlResourceParser.END_TAG ) && reader.getName().equals( "Formation" ) ) )
		{
			if( ( eventType == XmlResourceParser.START_TAG ) && reader.getName().equals( "Point" ) )
			{
				int OffsetX = reader.getAttributeIntValue( null, "OffsetX", 0 );
				int OffsetY = reader.getAttributeIntValue( null, "OffsetY", 0 );
				points.add( new Vector2( OffsetX, OffsetY ) );
			}
			eventType = reader.next();
		}

		return points;
	}

	/**
	 * Maps (x,y) to (y,-x), which makes every y zero or negative, then shifts y by the old maximum
	 * x so (0,0) is again the upper-left corner; e.g. with right 2, (2,0) becomes (0,0) and (0,1)
	 * becomes (1,2).
	 */
	public void rotateLeft90Degree()
	{
		for( Vector2 v : m_PointPositions )
		{
			double oldX = v.getX();
			v.setX( v.getY() );
			v.setY( -oldX );
		}
		// Reads the bounds from before the rotation, so calculateDimensions must run only after
		// this shift.
		for( Vector2 v : m_PointPositions )
		{
			v.setY( v.getY() + m_Dimensions.right );
		}
		calculateDimensions();
	}

	public void invert()
	{
		Collections.reverse( m_PointPositions );
	}

	/**
	 * Two left rotations give a 180 degree turn; the shape counts as symmetrical when that turn
	 * equals the reversed point list under the equals overload, and working on clones keeps this
	 * object unchanged.
	 */
	public boolean isSymmetrical()
	{
		FormationDefinition TempRot = this.clone();
		FormationDefinition TempInv = this.clone();
		TempRot.rotateLeft90Degree();
		TempRot.rotateLeft90Degree();
		TempInv.invert();
		return TempRot.equals( TempInv );
	}

	/**
	 * Coordinates are truncated to int, and an empty list leaves a zero rect. A negative
	 * coordinate throws, even though the maximums may already have been updated.
	 */
	public void calculateDimensions()
	{
		m_Dimensions = new Rect( 0, 0, 0, 0 );
		if( m_PointPositions.isEmpty() )
			return;
		for( Vector2 pointPos : m_PointPositions )
		{
			m_Dimensions.right = Math.max( m_Dimensions.right, (int) pointPos.getX() );
			m_Dimensions.bottom = Math.max( m_Dimensions.bottom, (int) pointPos.getY() );

			if( pointPos.getX() < 0 || pointPos.getY() < 0 )
				throw new RuntimeException( "False definition of formation in " + "formations.xml. Beware that (0,0) needs to be the upper left point" );
		}
	}

	/**
	 * Overloads rather than overrides Object.equals, so collections never call it. Points are
	 * compared index by index once the bounds and the point counts agree.
	 */
	public boolean equals( FormationDefinition fd )
	{
		boolean equal = false;

		if( m_Dimensions.right != fd.getDimensions().right || m_Dimensions.bottom != fd.getDimensions().bottom
				|| m_PointPositions.size() != fd.getPointPositions().size() )
		{
			return equal;
		}
		else
		{
			equal = true;
			for( int i = 0; i < m_PointPositions.size(); i++ )
			{
				if( !m_PointPositions.get( i ).equals( fd.getPointPositions().get( i ) ) )
					equal = false;
			}
		}
		return equal;
	}

	/**
	 * Mixes right, bottom and each point's hash in list order, multiplying by 37 before each
	 * addition.
	 */
	@Override
	public int hashCode()
	{
		int hc = 629;
		int hashMultiplier = 37;
		hc = hc + m_Dimensions.right;
		hc = hc * hashMultiplier;
		hc = hc + m_Dimensions.bottom;
		for( int i = 0; i < m_PointPositions.size(); i++ )
		{
			hc = hc * hashMultiplier;
			hc = hc + m_PointPositions.get( i ).hashCode();
		}
		return hc;
	}

	/**
	 * Deep copy with a new rect and a clone of every point, so rotating the copy leaves this
	 * formation unchanged.
	 */
	@Override
	public FormationDefinition clone()
	{
		FormationDefinition c = new FormationDefinition();
		c.m_Id = this.m_Id;
		c.m_Dimensions = new Rect( this.m_Dimensions.left, this.m_Dimensions.top, this.m_Dimensions.right, this.m_Dimensions.bottom );
		c.m_PointPositions = new ArrayList<Vector2>();
		for( Vector2 v : this.m_PointPositions )
		{
			c.m_PointPositions.add( v.clone() );
		}
		return c;
	}

	public ArrayList<Vector2> getPointPositions()
	{
		return m_PointPositions;
	}

	/**
	 * Does not recompute the bounds; call calculateDimensions afterwards.
	 */
	public void setPointPositions( ArrayList<Vector2> pointPositions )
	{
		m_PointPositions = pointPositions;
	}

	public Rect getDimensions()
	{
		return m_Dimensions;
	}

	public void setDimensions( Rect dimensions )
	{
		m_Dimensions = dimensions;
	}

	/**
	 * Prints a character grid one cell wider and taller than the bounds, because right and bottom
	 * are inclusive coordinates; rows run top to bottom and X marks a point.
	 */
	public void showInConsole()
	{
		int[] dims = { m_Dimensions.width() + 1, m_Dimensions.height() + 1 };
		boolean[][] pointPositionArray = new boolean[dims[0]][dims[1]];

		for( int x = 0; x <= m_Dimensions.width(); x++ )
		{
			for( int y = 0; y <= m_Dimensions.height(); y++ )
			{
				pointPositionArray[x][y] = false;
			}
		}

		for( Vector2 v : m_PointPositions )
		{
			pointPositionArray[(int) v.getX()][(int) v.getY()] = true;
		}

		System.out.println( "---- FORMATIONDEF ANFANG ---" );
		for( int y = 0; y <= m_Dimensions.height(); y++ )
		{
			System.out.print( "|" );
			for( int x = 0; x <= m_Dimensions.width(); x++ )
			{
				if( pointPositionArray[x][y] == true )
					System.out.print( "X" );
				else
					System.out.print( " " );
				System.out.print( "|" );
			}
			System.out.println( " " );
		}
		System.out.println( " " );
		System.out.println( " " );
	}

	public String getId()
	{
		return m_Id;
	}
}
