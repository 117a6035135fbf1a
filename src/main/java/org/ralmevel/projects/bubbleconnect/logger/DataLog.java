/*
 * Captures one completed connection for logging: the level, the formation behavior, the grid
 * positions of the formation's points, the touch path, the grid state and the app version code.
 * DataDatabaseHelper turns it into JSON with Gson, so these fields are what gets stored.
 */
package org.ralmevel.projects.bubbleconnect.logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.ralmevel.projects.bubbleconnect.datatypes.TouchPath;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.gameelements.FormationBehavior;
import org.ralmevel.projects.bubbleconnect.gameelements.Point;
import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;

public class DataLog implements Serializable {
	private static final long serialVersionUID = 1;

	/**
	 * Gson writes this along with the other fields, so every stored entry carries format number 3.
	 */
	private int m_SerializationVersion = 3;
	private int m_AppVersionCode = 0;

	private int m_LevelNumber = 0;
	private int[][] m_Grid = null;  
	private ArrayList<Vector2> m_PointList = new ArrayList<Vector2>();
	private TouchPath m_TouchPath = null;
	private FormationBehavior m_FormationBehavior;

	public DataLog (int pLevelNumber, FormationBehavior pFormationBehavior, 
			ArrayList<Point> pPointList, TouchPath pTouchPath, int[][] pGrid) {
		m_LevelNumber = pLevelNumber;
		m_FormationBehavior = pFormationBehavior;
		// Only each point's grid position is kept, not the Point objects.
		for(Point position : pPointList) {
			m_PointList.add(position.getPositionGrid());
		}
		m_TouchPath = pTouchPath;
		// The grid array is kept by reference, so changes made to it before serialization show up
		// in the log.
		m_Grid = pGrid;
		// ContentManager must be set up before a DataLog is built.
		m_AppVersionCode = ContentManager.getInstance().getAppVersionCode();
	}
		
	public int[][] getGrid() {
		return m_Grid;
	}

	public FormationBehavior getFormationBehavior() {
		return m_FormationBehavior;
	}

	public ArrayList<Vector2> getPointList() {
		return m_PointList;
	}
	
	public int getLevelNumber() {
		return m_LevelNumber;
	}

	public int getAppVersionCode() {
		return m_AppVersionCode;
	}

	public TouchPath getTouchCollection() {
		return m_TouchPath;
	}
}
