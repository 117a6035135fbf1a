package org.ralmevel.projects.bubbleconnect.gameelements;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ralmevel.projects.bubbleconnect.datatypes.Sound;
import org.ralmevel.projects.bubbleconnect.datatypes.SpriteFont;
import org.ralmevel.projects.bubbleconnect.datatypes.TouchPath;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.Constants;
import org.ralmevel.projects.bubbleconnect.implementation.Constants.ConnectionState;
import org.ralmevel.projects.bubbleconnect.implementation.Constants.OccupiedState;
import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;
import org.ralmevel.projects.bubbleconnect.implementation.Graphics;
import org.ralmevel.projects.bubbleconnect.implementation.MathHelper;
import org.ralmevel.projects.bubbleconnect.implementation.ParticleManager;
import org.ralmevel.projects.bubbleconnect.implementation.TextEffectManager;
import org.ralmevel.projects.bubbleconnect.logger.ScoreLogger;

/**
 * Represents a formation consisting <b>circles</b> and <b>connectors</b>.
 */
public class Formation {
	/**
	 * These sounds and the font are fetched once, when the class is initialised. ContentManager
	 * must already hold them before the first Formation is created.
	 */
	private static final Sound m_FinishingEffectSound = ContentManager.getInstance().getSound("formationFinished");
	private static final Sound m_ConnectedSound = ContentManager.getInstance().getSound("formationConnected");
	private static final Sound m_ConnectorBrokenSound = ContentManager.getInstance().getSound("connectorBroken");
	private static final SpriteFont m_FinishingEffectFont = ContentManager.getInstance().getSpriteFont("formationFinished");
	private static final TextEffectDefinition m_FinishingEffectFontSetting = TextEffectManager.newSetting(new Vector2(0.0d, -2.0d), 0.40f, 1.6f, 0.8f, 0.25f, 0.75f);

	public final String TAG = this.getClass().getName();
	private final transient UUID m_Id = UUID.randomUUID();
	private int m_TouchFingerId;
	private final ArrayList<Point> m_PointList = new ArrayList<Point>();
	private final ArrayList<Connector> m_ConnectorList = new ArrayList<Connector>();
	private FormationState m_State = FormationState.SPAWNING;

	private FormationBehavior m_PointColor;
	private float m_LifetimeShift = 1.0f;

	private float m_PointScale = 0f;

	private float m_Opacity = 1.0f;
	private float m_TimeToDie;
	private int m_PerfectConnectorCount = 0;
	private boolean m_PerfectConnected = false;
	private boolean m_ConnectionAdjusted = false;
	private boolean m_Handled = false;

	private long m_ConnectionStartTime = 0;
	private long m_ConnectionEndTime = 0;

	private ConnectionState m_StateConnection = ConnectionState.NOT_STARTED;

	private UUID m_LastFailedPathId = null;

	private int m_LevelNumber = 0;

    /** TouchPathID, not starting circle!! */
    private UUID m_TouchPathUUID = null;

    /**
     * Creates a new formation instance.
     * @param pLevelNumber Number of the level this formation belongs to.
     * @param pPointList The list of points that is associated to the new formation.
     * @param pColor The color of the points that represents the formation.
     */
	public Formation(int pLevelNumber, ArrayList<Point> pPointList, FormationBehavior pColor){
		m_LevelNumber = pLevelNumber;
		for(Point p : pPointList){
			Point newP = p.clone();
			// Points start at scale 0 and grow during the SPAWNING phase.
			newP.setScale(m_PointScale, m_PointScale);
			// Each point's grid cell is reserved under this formation's id until releaseOccupation
			// runs.
			Grid.getInstance().occupyPoints(newP.getPositionGrid(), m_Id);
			
			m_PointList.add(newP);
		}
		
		m_PointColor = pColor; 
		m_TimeToDie = m_PointColor.getLifetime();
		
		// With fewer than two points the perfect connector count stays 0.
		if(m_PointList.size() < 2) return;
		
		// Compute the number of connectors to make a fully connected formation.
		Vector2 previousPointPosition = Grid.getInstance().transformToGridCoordinates(m_PointList.get(0).getPosition());
		for(int i=1; i<m_PointList.size(); i++)
		{
			Vector2 nextPointPosition = Grid.getInstance().transformToGridCoordinates(m_PointList.get(i).getPosition());
			// The perfect count is the sum of grid Manhattan distances between consecutive points.
			// For example, (0,0), (2,1), (2,3) gives 3 + 2 = 5 connectors.
			this.m_PerfectConnectorCount += Math.abs((int)nextPointPosition.getX() - (int)previousPointPosition.getX()) +
					Math.abs((int)nextPointPosition.getY() - (int)previousPointPosition.getY());
			previousPointPosition = nextPointPosition;
		}
	}
	
	
	/**
	 * Draws all points and connectors associated to this formation.
     *
     * @param g Reference to graphics instance.
	 */
	public void draw(Graphics g){
        for(Connector c : m_ConnectorList){
			c.draw(g);
		}
		for(Point p : m_PointList){
			p.draw(g);
		}
	}

    /**
     * Updates the formation. Calles different update methods, depending
     * on the state of the initialization phase or the game loop.
     *
     * @param pDelta Deltatime in seconds.
     * @param pTouchCollection Collection of the actual touchpaths.
     */
	public void update(float pDelta, SparseArray<TouchPath> pTouchCollection){
		// The lifetime counts down scaled by the shift. A shift of 2 makes a 10 s lifetime run out
		// after 5 s.
		m_TimeToDie -= pDelta * m_LifetimeShift;
		
		// Touch handling runs before the state update, so updateSpawned sees a last point touched
		// in this same frame.
		if((m_State == FormationState.SPAWNING || m_State == FormationState.SPAWNED) &&
				m_TimeToDie > 0.0f){
			updateTouchHandling(pTouchCollection);
		}
		if(m_State == FormationState.SPAWNING){
			updateSpawning(pDelta);
        }else if(m_State == FormationState.SPAWNED){
			updateSpawned(pDelta, pTouchCollection);
        }else if(m_State == FormationState.CONNECTED){
			updateConnected(pDelta);
		}
		// The scale and opacity computed by the state update are pushed to every point and
		// connector each frame.
		for(Point p : m_PointList){
			p.setOpacity(m_Opacity);
			p.setScale(m_PointScale, m_PointScale);
		}
		for(Connector c : m_ConnectorList){
			c.setOpacity(m_Opacity);
		}
	}
	
	private void updateSpawning(float pDelta){
		if(m_State != FormationState.SPAWNING){
			Log.e(TAG, "WRONG state updateSpawning");
			return;
		}
		// The first 0.5 s of lifetime grow the points from 0 to 1. With a lifetime of 10 and 9.75
		// s left, the scale is 0.25 / 0.5 = 0.5.
		if(m_TimeToDie > (m_PointColor.getLifetime() - Constants.FORMATION_FADEIN_TIME)){
			m_PointScale = MathHelper.getValueBounded((m_PointColor.getLifetime()-m_TimeToDie)/Constants.FORMATION_FADEIN_TIME, 0.0f, 1.0f);
		}else{
			m_State = FormationState.SPAWNED;
			m_PointScale = 1.0f;
			m_Opacity = 1.0f;
		}
	}
	
	private void updateSpawned(float pDelta, SparseArray<TouchPath> pTouchCollection){
		if(m_State != FormationState.SPAWNED){
			Log.e(TAG, "WRONG state updateSpawned");
			return;
		}
		// During the last 2 s the opacity falls linearly and the scale shrinks toward 0.8. With 1
		// s left, opacity is 0.5 and scale is 0.9.
		if(m_TimeToDie < Constants.FORMATION_FADEOUT_TIME){
			m_Opacity = m_TimeToDie/Constants.FORMATION_FADEOUT_TIME;
			m_PointScale = 1.0f-(1.0f-m_Opacity)/5.0f;
			m_PointScale = MathHelper.getValueBounded(m_PointScale, 0.0f, 1.0f);
		}

			// Reading the last point requires a non-empty point list. It is only enabled once
			// every earlier point was met along the same path.
			if(m_PointList.get(m_PointList.size()-1).isTouchedAndEnabled()){
                m_ConnectedSound.play();
                m_ConnectionEndTime = System.currentTimeMillis();
				ScoreLogger.getInstance().logConnected(this);

                m_State = FormationState.CONNECTED;
                ScoreLogger.getInstance().ConnectedColors(m_PointColor.getColor());
                // The connection counts as perfect only when the drawn connector count equals the
                // Manhattan sum from the constructor.
                if(m_ConnectorList.size() == m_PerfectConnectorCount && !m_ConnectionAdjusted){
                    m_PerfectConnected = true;
                }

            }
            else if(m_TimeToDie <= 0.0f){
                // Expiring without a connection frees both point and connector cells.
                m_State = FormationState.DISAPPEARED;
				releaseOccupation();
            }
	}
	
	private void updateConnected(float delta){
		if(m_State != FormationState.CONNECTED){
			Log.e(TAG, "WRONG state updateConnected");
			return;
		}
		// A connected formation stays until its lifetime has run out and it has been marked
		// handled. Either condition alone is not enough.
		if(m_TimeToDie <= 0.0f && this.isHandled()){
			m_FinishingEffectSound.play();
			
			m_Opacity = 0.0f;
			for(Point p : m_PointList){
				// Each point gets its own score text and particle burst.
				TextEffectManager.newInstance("+"+m_PointColor.getScoreValue(),
						m_FinishingEffectFont,
						p.getPosition().clone(),
						2.0f,
						m_PointColor.getColor(),
						m_FinishingEffectFontSetting);
				ParticleManager.newInstance("formationDone",
						p.getPosition(),
						m_PointColor.getColor());
				p.setOpacity(m_Opacity);
			}
			for(Connector c : m_ConnectorList){
				c.setOpacity(m_Opacity);
			}
			m_State = FormationState.DISAPPEARED;
			releaseOccupation();
		}
    }

    /**
     * Method that handles touch events on the active formations. Starts the formation,
     * if the correct start point (the point with number *1*) was touched. The
     * current implementation checks if a new touch position appeared on the right
     * place or if there is still a finger on the start position. (Using the corresponding
     * TouchFingerId, because the startpoint can be touched with several fingers.)
     *
     * When a formation started, the path between the points is analyzed. If the
     * path crosses a grid field occupied by another formation, the connection
     * breaks (after playing an additional sound). Free grid fields on the path are
     * occupied by this formation.
     *
     * The creation of the connectors from the list of passed grid positions is done
     * at the end of this method. Once the last point is touched, updateSpawned
     * changes the formation to the connected state.
	 *
	 * @param pTouchCollection Collection of the actual touchpaths.
	 */
	private void updateTouchHandling(SparseArray<TouchPath> pTouchCollection)
	{
        // Once connected, the path is no longer followed and its connector cells stay reserved.
        if(m_StateConnection == ConnectionState.CONNECTED)
        {
            return;
        }

        if(m_Id != null)
        {
            // Connector cells are released every frame and re-reserved from the current path
            // below. This keeps the reservation in step with the path as it is redrawn. Point
            // cells are left as they are.
            Grid.getInstance().releaseOccupationConnectors(m_Id);
        }

        TouchPath path = null;

		// if a connection is not yet started, we try to start a new connection
		if(m_StateConnection == ConnectionState.NOT_STARTED)
		{
            for(int i = 0; i < pTouchCollection.size(); i++)
            {
                int testTouchFingerId = pTouchCollection.keyAt(i);
                path = pTouchCollection.get(testTouchFingerId);

                // A path recorded as failed cannot start this formation again; a new path is
                // needed.
                if(path.isGridPathValid() && m_LastFailedPathId != path.getId())
                {
                    // get the path of the next touch finger
                    CopyOnWriteArrayList<Vector2> t = pTouchCollection.get(testTouchFingerId).getTouchGridPath();

                    // The path must begin on the first point's cell. Dragging onto that cell from
                    // elsewhere does not start a connection.
                    if(t.size() > 0 && m_PointList.get(0).getPositionGrid().equals(t.get(0)))
                    {
                        m_PointList.get(0).setTouchedAndEnabled(path.getId());
                        m_ConnectionStartTime =  System.currentTimeMillis();
                        m_StateConnection = ConnectionState.STARTED;
                        // Later frames follow only this finger, even if other fingers touch the
                        // start point.
                        m_TouchFingerId = testTouchFingerId;
                        m_TouchPathUUID = path.getId();
                        break;
                    }
                }
            }
        }
        else
        {
            // retrieve the path of the finger that started the connection
            path = pTouchCollection.get(m_TouchFingerId);
        }

		// A lifted finger leaves path null, which leads to the reset branch below.
		if(m_StateConnection == ConnectionState.STARTED)
        {
            // get the path of the current touch finger
            if(path != null && path.isGridPathValid() && m_PointList.get(0).isTouchedAndEnabled() && m_LastFailedPathId != path.getId())
            {
                // The whole path is walked again from its first cell every frame, and points must
                // be met in list order.
                Iterator<Point> iteratorPoint = m_PointList.iterator();
                Point point = iteratorPoint.next();
                CopyOnWriteArrayList<Vector2> gridPath = path.getTouchGridPath();

                // first, check if every node between the two points can be reached
                Iterator<Vector2> iteratorPath = gridPath.iterator();
                while(iteratorPath.hasNext())
                {
                    Vector2 v = iteratorPath.next();

                    // A cell matching the next expected point enables that point. A cell the grid
                    // reports as occupied breaks the connection. A free cell becomes a reserved
                    // connector cell.
                    if(point.getPositionGrid().equals(v))
                    {
                        point.setTouchedAndEnabled(path.getId());

                        if(iteratorPoint.hasNext())
                        {
                            point = iteratorPoint.next();
                        }
                        else
                        {
                            // Cells drawn after the last point are still checked and can still
                            // break the connection.
                            m_StateConnection = ConnectionState.CONNECTED;
                        }
                    }
                    else if(Grid.getInstance().isOccupiedConnectors(v, m_Id) == OccupiedState.OCCUPIED || Grid.getInstance().isOccupiedPoints(v, m_Id) == OccupiedState.OCCUPIED)
                    {
                        m_ConnectorBrokenSound.play();
                        m_StateConnection = ConnectionState.NOT_STARTED;
                        Grid.getInstance().releaseOccupationConnectors(m_Id);
                        m_ConnectorList.clear();
                        // The failing path id is stored so that this path is ignored until a new
                        // one starts.
                        m_LastFailedPathId = path.getId();
                        m_TouchPathUUID = null;

                        for(Iterator<Point> iteratorRel = m_PointList.iterator(); iteratorRel.hasNext();)
                        {
                            iteratorRel.next().resetTouchedAndEnabled();
                        }
                        break;
                    }
                    else if(Grid.getInstance().isOccupiedConnectors(v, m_Id) == OccupiedState.FREE)
                    {
                        // only take free connectors
                        Grid.getInstance().occupyConnectors(v, m_Id);
                    }
                }

                // After a break, the connector list stays empty.
                if(m_StateConnection != ConnectionState.NOT_STARTED)
                {
					// Create the connectors for the graphical representation
					this.m_ConnectorList.clear();
					// One connector is made per pair of neighbouring path cells, stopping at the
					// last point's cell. A path of 4 cells yields at most 3 connectors.
					for(int i = 0; i < gridPath.size()-1; i++)
                    {
						if(gridPath.get(i).equals(this.m_PointList.get(this.m_PointList.size()-1).getPositionGrid()))
                        {
                            break;
                        }

                        // stop at the last point of the formation
						this.m_ConnectorList.add(new Connector(gridPath.get(i),
								gridPath.get(i+1),
								this.m_PointColor.getColor()));
					}
                }
            }
            else
            {
                // play the sound only if the start point was already touched
                if(m_PointList.get(0).isTouchedAndEnabled())
                {
                    // The sound plays only if the connection had actually started, i.e. the finger
                    // lifted or the path became invalid after point 1 was touched.
                    m_ConnectorBrokenSound.play();
                }
                m_StateConnection = ConnectionState.NOT_STARTED;

                // reset all touched points
                for(Iterator<Point> iteratorPoint = m_PointList.iterator(); iteratorPoint.hasNext();)
                {
                    iteratorPoint.next().resetTouchedAndEnabled();
                }
                m_ConnectorList.clear();
            }
		}
    }

    /**
     * Method that releases the set of connector-occupations.
     */
    private void releaseConnectorOccupation()
    {
        if(m_Id != null)
        {
            Grid.getInstance().releaseOccupationConnectors(m_Id);
        }
    }

    /**
     * Method that releases the set of point-occupations.
     */
    private void releasePointOccupation()
    {
        if(m_Id != null)
        {
            Grid.getInstance().releaseOccupationPoints(m_Id);
        }
    }

    /**
     * Requests the release of the full occupation of the grid fields.
     */
    private void releaseOccupation()
    {
        releasePointOccupation();
        releaseConnectorOccupation();
    }


    /**
     * Enumeration for identifying the current state of the formation.
     */
	private enum FormationState {
		SPAWNING,
		SPAWNED,
		CONNECTED,
		DISAPPEARED
	}

    /**
     * Sets the state of the current formation to *handled*.
     * A connected formation only finishes once it is handled.
     *
     * @param handled True if handled state should be set to this instance.
     */
	public void setHandled(boolean handled) {
		this.m_Handled = handled;
	}

    /**
     * Determines if the formation was connected during the existence of the Formation.
     * (This is not a synonym for *isHandled*).
     *
     * @return True if this instance was connected.
     */
	public boolean isFinished() {
		// Returns true only while in the CONNECTED state, the same as isConnected. It turns false
		// again once the formation disappears.
		return (m_State == FormationState.CONNECTED);
	}

    /**
     * Determines if this formation was handled and will not appear anymore.
     *
     * @return True if this instance is handled.
     */
	public boolean isHandled() {
		return m_Handled;
	}

    /**
     * Returns if this formation is in a enabled state.
     * (In the allocation or disappearing phase => enabled.)
     *
     * @return True if this state is not FormationState.DISAPPEARED.
     */
	public boolean isAlive() {
		return (m_State != FormationState.DISAPPEARED);
	}

    /**
     * Returns if this is in a disabled/handled state.
     *
     * @return True if the state is a FormationState.DISAPPEARED.
     */
	public boolean isDisappeared() {
		return (m_State == FormationState.DISAPPEARED);
	}

    /**
     * Gets if this is connected.
     *
     * @return True if the state is FormationState.CONNECTED.
     */
	public boolean isConnected() {
		return (m_State == FormationState.CONNECTED);
	}

    /**
     * Retrieves the color setting of this formation.
     *
     * @return The current color of this formation.
     */
	public FormationBehavior getPointColor() {
		return m_PointColor;
	}

    /**
     * Returns the current LifetimeShift of this formation.
     * See method *setLifetimeShift* for further information.
     *
     * @return The current LifetimeShift factor.
     */
	public float getLifetimeShift() {
		return m_LifetimeShift;
	}

    /**
     * Sets the lifetime multiplier of this formation to the
     * given factor.
     *
     * Therefore, this factor will mutiply the delta time in
     * every update cycle.
     *
     * @param pLifetimeShift Factor for the lifetime multiplier.
     */
	public void setLifetimeShift(float pLifetimeShift) {
		m_LifetimeShift = pLifetimeShift;
	}

	/**
	 * Null until a path starts the connection, and again after a path breaks on an occupied cell.
	 * A lifted finger does not clear it.
	 */
	public UUID getTouchPathUUID(){
		return this.m_TouchPathUUID;
	}

    /**
     * Returns the actual opacity of this formation.
     *
     * @return Gets the opacity of this formation.
     */
	public float getOpacity() {
		return m_Opacity;
	}

    /**
     * Calculates the score that will contribute to a player,
     * if the formation is handled. The score is a product of
     * the number of points and the point color value.
     */
	public int getScoreValue() {
		// For example, 4 points with a score value of 10 give 40.
		return m_PointList.size() * m_PointColor.getScoreValue();
	}

    /**
     * Method for getting the list of points.
     *
     * @return List of formation points.
     */
	public ArrayList<Point> getPointList(){
		// Returns the live list, so changes made by callers affect drawing and connection checks.
		return m_PointList;
	}

    /**
     * Checks if the player needed the least number of connections
     * to draw this formation.
     *
     * @return True if the formation was drawn in one go.
     */
	public boolean isPerfectConnected() {
		return this.m_PerfectConnected;
	}

    /**
     * Retrieves the time it took the player to draw the
     * complete formation.
     *
     * @return Miliseconds it took to draw the formation.
     */
	public long getTimeSpanToConnect() {
		// Measured from the most recent start. The value is only meaningful after connecting,
		// because before that the end time is still 0.
		return this.m_ConnectionEndTime - this.m_ConnectionStartTime;
	}

    /**
     * Releases the occupation of the grid in this formation.
     */
	public void setLevelOver() {
		// Frees the grid cells without changing the state.
		releaseOccupation();
	}

	public int getLevelNumber() {
		return m_LevelNumber;
	}
}
