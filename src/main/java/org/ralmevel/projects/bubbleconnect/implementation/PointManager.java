package org.ralmevel.projects.bubbleconnect.implementation;

import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.ralmevel.projects.bubbleconnect.algo.AStarFinder;
import org.ralmevel.projects.bubbleconnect.datatypes.TouchPath;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.gameelements.CountDown;
import org.ralmevel.projects.bubbleconnect.gameelements.Formation;
import org.ralmevel.projects.bubbleconnect.gameelements.FormationBehavior;
import org.ralmevel.projects.bubbleconnect.gameelements.FormationDefinition;
import org.ralmevel.projects.bubbleconnect.gameelements.Grid;

/**
 * Holds the formations of one level, counts finished formations, connected points and score, and
 * searches the grid for places where a new formation's points can all still be joined.
 */
public class PointManager {
	public final String TAG = this.getClass().getName();
	
	private final ArrayList<Formation> m_FormationList = new ArrayList<Formation>();
	private int m_FinishedFormationCount = 0;
	private int m_ConnectedPointsCount = 0;
	
	private int m_Score = 0;
	
	private final ArrayList<FormationBehavior> m_FormationBehaviorList = new ArrayList<FormationBehavior>();
	private final List<FormationDefinition> m_FormationDefinition = new ArrayList<FormationDefinition>();
	
	// Level information
	private int m_LevelNumber = 0;
	
	/**
	 * 
	 * 
	 * @param pLevelNumber
	 * @param pFormationIdList a list of the names of the formation definitions that are allowed for this level
	 * @param pPointColors the point colors that can be used for this level
	 */
	public PointManager(int pLevelNumber, String[] pFormationIdList, int[] pPointColors) {
		m_LevelNumber = pLevelNumber;
		
		// Get the point colors which are available for this level
		for(int tPointColor : pPointColors){
			m_FormationBehaviorList.add(ContentManager.getInstance().getPointColor(tPointColor));
		}
		for(String FormationId : pFormationIdList) {
			
			// Get Formation definition from database
			for(Map.Entry<String, FormationDefinition> entry : ContentManager.getInstance().getFormationDefinitionList().entrySet()) {
				// contains, not equals: an id adds every definition whose key includes it, so one
				// id can add several definitions.
				if(entry.getKey().contains(FormationId)) {
					m_FormationDefinition.add(entry.getValue());
				}
			}
		}
	}

	public void drawFormations(Graphics g) {
		// Draw all formations
		for(Formation f : m_FormationList) {
			f.draw(g);
		}
	}
	
	public void updateFormations(float pDelta, SparseArray<TouchPath> pTouchCollection) {
		for(int i = 0; i < m_FormationList.size(); i++) {
			Formation f = m_FormationList.get(i);
			if(f.isAlive()) {
				if(f.isFinished() && 
						f.isHandled() == false) {
					CountDown tGameTimer = BubbleConnect.getTimeLeftCountDown();
					// Each point of a finished formation adds one twentieth of the timer's start
					// value. With a start of 60 and 4 points, 12 is added.
					tGameTimer.addTime(f.getPointList().size() * (tGameTimer.getStartValue() / Constants.TIMEBAR_FULL_POINTS));
				
					m_FinishedFormationCount++;
					m_ConnectedPointsCount+=f.getPointList().size();
					// The handled flag makes the bonus and the counters apply only once per
					// formation.
					f.setHandled(true);
				}
				f.update(pDelta, pTouchCollection);
			} else {
				// Only handled, that is finished, formations add their score when they die.
				if(f.isHandled()) m_Score += f.getScoreValue();
					m_FormationList.remove(f);
					i--;
			}
		}
	}

	/**
	 * 
	 * Tries to create a formation instance with a random formation. If it's not possible it will try different positions
	 * for the available formations
	 * 
	 * @return whether or not a formation could be created
	 */
	public boolean createFormationInstance() {
		// Shuffle formation definitions so that the order is random
		long seed = System.nanoTime();
		// Shuffles the member list in place, so its order carries over between calls.
		Collections.shuffle(m_FormationDefinition, new Random(seed));
		
		// Create a new formation and try at all positions
		for(int i = 0; i < m_FormationDefinition.size(); i++) {
			if(createFormationInstance(m_FormationDefinition.get(i))) {
				return true;
			}
		}
		Log.w(TAG, "No Possible Formation List Size : " + m_FormationDefinition.size());
		return false;
	}
	
	private boolean createFormationInstance(FormationDefinition pFormationDef) {
		
		boolean positionFound = false;
		
		// 2 dimensiol array which tracks if the map position has been tested already
		int[] gridSize = new int[] {Grid.getInstance().getColumnCount(), Grid.getInstance().getRowCount()};
		// Indexed [column][row], matching the [x][y] use below.
		boolean[][] isTestedGrid = (boolean[][]) Array.newInstance(boolean.class, gridSize);
		
		// Set all values to false
		for(int y = 0; y < Grid.getInstance().getRowCount(); y ++) {
			for(int x = 0; x < Grid.getInstance().getColumnCount(); x ++) {
				isTestedGrid[x][y] = false;
			}
		}
		
		// Get random formation grid position
		int TmpX = 0;
		int TmpY = 0;
		try{
			// The start is chosen so the formation's right and bottom extents stay inside the
			// grid. If the range is invalid, this definition is skipped.
			TmpX = MathHelper.getRandomNumber(0, Grid.getInstance().getColumnCount() - pFormationDef.getDimensions().right-1);
			TmpY = MathHelper.getRandomNumber(0, Grid.getInstance().getRowCount() - pFormationDef.getDimensions().bottom-1);
		} catch (Exception e) {
			Log.w(TAG, "MathHelper.getRandomNumber error with: " + pFormationDef.getId() + ", right : " + pFormationDef.getDimensions().right + ", bottom : " + pFormationDef.getDimensions().bottom);
			return false;
		}
		
		// Try different positions for the formation
		while(positionFound == false) {
			
			// Go further
			TmpX--;
			// If set overflow
			if(TmpX < 0) {
				// The scan runs right to left and wraps to the next row. Past the last usable row
				// it wraps to row 0.
				TmpX = Grid.getInstance().getColumnCount() - pFormationDef.getDimensions().right-1;
				TmpY++;
			}
			// if both overflowed then start top left
			if(TmpY > Grid.getInstance().getRowCount() - pFormationDef.getDimensions().bottom-1) {
				TmpY = 0;
			}
			// If position not tested
			if(isTestedGrid[TmpX][TmpY] == false) {
				
				// Add to map
				isTestedGrid[TmpX][TmpY] = true;
				
				// Not true when position isn't valid
				positionFound = false;
				
				// The cheap fit check runs first; A* is only run for positions where the formation
				// fits.
				if(Grid.getInstance().fitsAtPosition(TmpX, TmpY, pFormationDef)) {
					positionFound = isCombinationPossible(TmpX, TmpY, pFormationDef);
				}
				
				// Combination found yeaaaaaah
				if(positionFound)  break;
			
			} else {

				// Check if some open positions exist
				boolean freePosition = false;

				// Reached whenever an already-tested cell comes up again. The search ends once
				// every start cell in range has been tested.
				for(int y = 0; y < Grid.getInstance().getRowCount()-pFormationDef.getDimensions().bottom; y ++) {
					for(int x = 0; x < Grid.getInstance().getColumnCount()-pFormationDef.getDimensions().right; x ++) {
						if(isTestedGrid[x][y] == false)
							freePosition = true;
					}
				}
				
				if(freePosition == false) {
					break;
				}
			}
		}
		
		if(positionFound) {	
			m_FormationList.addAll(pFormationDef.getNewInstance(m_LevelNumber, TmpX, TmpY, getRandomFormationBehavior()));
			return true;
		}
		return false;
	}
	
	/**
	 * Joins consecutive points in list order with A*. Each path found is marked blocked (except
	 * its last cell), so later links cannot cross it.
	 */
	private boolean isCombinationPossible(int x, int y, FormationDefinition pFormationDef) {
		// Check if the formation fits on the current position. The values will be translated into absolute
		// values so that A* can run on the current map
		int[][] map = Grid.getInstance().createMap();
		
		// And add points that should be connected. So if the A* is searching a path
		// it would be able to search for the different point clouds
		map = addNotConnectedPaths(map);

		// Go through the connections of each point 
		for(int j = 0; j < pFormationDef.getPointPositions().size()-1; j++) {
			
			Vector2 v1 = pFormationDef.getPointPositions().get(j);
			Vector2 v2 = pFormationDef.getPointPositions().get(j+1);
			
			// Check if there is a way
			List<Vector2> path = AStarFinder.find(
					map,
					new Vector2((int)v1.getX() + x, (int)v1.getY() + y),
					new Vector2((int)v2.getX() + x, (int)v2.getY() + y));
			
			// no path found then we're out
			if(path == null) {
				return false;
			} else {
				// Path found let's add the path to the connection map
				for(int i = 0; i < path.size()-1; i++) {
					map[path.get(i).x()][path.get(i).y()] = 1;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Changes pMap in place and returns the same array.
	 */
	private int[][] addNotConnectedPaths(int[][] pMap) {
		int[][] ret = pMap;
		for(Formation f : m_FormationList) {
			
			// If the formation is still visible but not yet conencted 
			if(f.isAlive() && f.isConnected() == false) {
				// Get the points that are still alive and that haven't been connected
				for(int i = 0; i < f.getPointList().size()-1; i++) {
					Vector2 v1 = f.getPointList().get(i).getPositionGrid();
					Vector2 v2 = f.getPointList().get(i+1).getPositionGrid();
					
					// The target cell is opened so A* can end on it, then blocked again below so
					// other paths avoid it.
					ret[v2.x()][v2.y()] = 0;
					
					List<Vector2> l = AStarFinder.find(ret, v1, v2);
					
					// Add path to array if it can be found
					if(l != null) {
						for(int j = 0; j < l.size()-1; j++) {
							ret[l.get(j).x()][l.get(j).y()] = 1;
						}
					}
					
					ret[v2.x()][v2.y()] = 1;
				}
			}
		}
		return ret;
		
	}
	
	/**
	 * Prints rows top to bottom, with X for any non-zero cell.
	 */
	public String MapToString(int[][] pMap) {
		String output = "";
		if(pMap.length > 0) {
			for(int y = 0; y < pMap[0].length; y++) {
				output += "|";
				for(int x = 0; x < pMap.length; x++) {
					if(pMap[x][y] != 0) {
						output += "X";
					} else {
						output += " ";
					}
					output += "|";
				}
				output += "\n";
			}
		}
		return output;
	}


	
	public FormationBehavior getRandomFormationBehavior() {
		// Shuffle formation behaviors so that the order is random
		long seed = System.nanoTime();
		Collections.shuffle(m_FormationBehaviorList, new Random(seed));
		// Returns null when the level has no point colors.
		return m_FormationBehaviorList.size() > 0 ? m_FormationBehaviorList.get(0) : null;
	}
	
	public boolean allFormationsConnected() {
		
		for(Formation f : m_FormationList) {
			// Also true when the list is empty.
			if(f.isAlive()) return false;
		}
		
		return true;
	}
	
	public boolean colorPresentOnScreen(FormationBehavior pPointColor) {
		boolean output = false;
		for(Formation f : m_FormationList) {
			// Colors are compared by reference.
			if(f.getPointColor() == pPointColor) {
				output = true;
			}
		}
		return output;
	}
	

	
	public ArrayList<Formation> getFormationList() {
		return m_FormationList;
	}
	
	public int getFinishedFormationCount() {
		return m_FinishedFormationCount;
	}
	public int getConnectedPointsCount() {
		return m_ConnectedPointsCount;
	}
	
	public int getScore() {
		return m_Score;
	}
	
	public void setLevelOver() {
		
		for(int i = 0; i < m_FormationList.size(); i++) {
			Formation f = m_FormationList.get(i);
			f.setLevelOver();
		}
		
		
	}
	
	public Formation getFormationWithTouchUUIDAndConnected(UUID pId) {
		for(Formation f : m_FormationList) {
			if(f.getTouchPathUUID() == pId && f.isConnected()) {
				return f;
			}
		}
		
		return null;
	}
	
}
