package org.ralmevel.projects.bubbleconnect.datatypes;

import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ralmevel.projects.bubbleconnect.gameelements.Grid;

/**
 * Holds every raw touch sample plus a grid path of distinct, orthogonally adjacent cells. The grid
 * path stops growing for good once a rule is broken.
 */
public class TouchPath implements Cloneable, Serializable {
    /**
     * Keep this value unchanged so previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = -7551551224205705337L;
    /** General purpose tag for logging. */
    public final String TAG = getClass().getName();
    /** Container for the detected touched locations of an action. */
    private final CopyOnWriteArrayList<TouchLocation> m_TouchLocationList = 
            new CopyOnWriteArrayList<TouchLocation>();
    /** The basic path, described by grid nodes. */
    private final CopyOnWriteArrayList<Vector2> m_GridPath = 
            new CopyOnWriteArrayList<Vector2>();
    /** Indicates whether the grid path is valid. */
    private boolean m_GridPathIsValid = true;
    /**
     * Time stamp indicating the absolute time when this object was created. It
     * will probably correspond to the time, when the first touch location was
     * added to this path.
     */
    private long m_TimeStamp = 0;
    /**
     * The touch path's id.
     */
    private transient UUID m_Id = null;

    /**
     * Wall-clock creation time. Touch locations carry whatever time stamps the caller passes in.
     */
    public TouchPath() {
        m_TimeStamp = System.currentTimeMillis();
        m_Id = UUID.randomUUID();
    }

    /**
     * Adds a touch event (position + timestamp of action) to the list.
     *
     * @param pPosX
     *            x-coordinate of touched position
     * @param pPosY
     *            y-coordinate of touched position
     * @param pTimeStamp
     *            timestamp of the touch action
     */
    public void add(final float pPosX, final float pPosY,
            final long pTimeStamp) {
        final TouchLocation t = new TouchLocation(pPosX, pPosY, pTimeStamp);
        m_TouchLocationList.add(t);
        // The raw location is always kept, even when the grid path is already invalid and ignores
        // it.
        addToGridPath(t);
    }

    /**
     * Tries to add the provided {@link TouchLocation} as the next element in
     * the basic grid path. This Method will only add the location, if a
     * helpful condition is met. This means, that whenever there is a chance of
     * misinterpreting the path later on, no further points will be added.
     * <p>
     * These are the valid conditions:
     * <p>
     * The new point has to be different from the previous point.
     * <br>The new point has to be different from the one before the previous.
     * <br>The new point must not be contained in the path all ready.
     * <br>The new point has to be adjacent to the previous point.
     *
     * @param pTouchLocation The new point to be added to the path.
     */
    private void addToGridPath(final TouchLocation pTouchLocation) {
        // Do nothing, when the path has been corrupted already.
        if (m_GridPathIsValid) {
            final Vector2 newGridPoint = Grid.getInstance().
                    transformToGridCoordinates(pTouchLocation.getPosition());
            // A touch that maps to no grid node invalidates the path permanently, since nothing
            // sets the flag back to true.
            if (newGridPoint == null) {
                // If there was no valid grid node, the path becomes invalid.
                m_GridPathIsValid = false;
            } else {
                if (m_GridPath.size() == 0) {
                    // Initial start our, add first touched grid point.
                    m_GridPath.add(newGridPoint);
                } else {
                    // Add the new point if everything worked fine.
                    final Vector2 previousGridPoint = m_GridPath.get(
                            m_GridPath.size() - 1);
                    // Repeated samples in the same cell are ignored without invalidating, so slow
                    // movement within one cell is harmless.
                    if (!newGridPoint.equals(previousGridPoint)) {
                        // Stepping back onto the cell before the previous one invalidates the
                        // path. Otherwise the new cell must be exactly one step along x or along
                        // y; && binds tighter than ||, so the test reads (same x and y differs by
                        // 1) or (same y and x differs by 1). A diagonal or a jump, e.g. (2,3) to
                        // (4,3), invalidates.
                        if (m_GridPath.size() > 1 &&
                                newGridPoint.equals(m_GridPath.get(
                                        m_GridPath.size() - 2))) {
                            m_GridPathIsValid = false;
                        } else if (previousGridPoint.getX()
                                == newGridPoint.getX() &&
                                (previousGridPoint.getY()
                                        == newGridPoint.getY() - 1 ||
                                previousGridPoint.getY()
                                        == newGridPoint.getY() + 1) ||
                                previousGridPoint.getY()
                                        == newGridPoint.getY() &&
                                (previousGridPoint.getX()
                                        == newGridPoint.getX() - 1 ||
                                previousGridPoint.getX()
                                        == newGridPoint.getX() + 1)) {
                            // Last points are adjacent ...
                            if (!m_GridPath.contains(newGridPoint)) {
                                // Path (2,2), (2,3) followed by (3,3) grows to three cells.
                                m_GridPath.add(newGridPoint);
                            } else {
                                // Revisiting any earlier, non-previous cell, such as closing a
                                // loop, invalidates.
                                m_GridPathIsValid = false;
                            }
                        } else {
                            m_GridPathIsValid = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public TouchPath clone() {
        // The constructor gives the clone a new time stamp and id, so the clone carries the
        // cloning time and the id is then overwritten with the original's.
        final TouchPath ret = new TouchPath();
        ret.m_GridPathIsValid = m_GridPathIsValid;
        ret.m_Id = m_Id;
        for (Vector2 v : m_GridPath) {
            ret.m_GridPath.add(v.clone());
        }
        for (TouchLocation t : m_TouchLocationList) {
            ret.m_TouchLocationList.add(t.clone());
        }
        return ret;
    }

    /**
     * Getter method for the array containing all touch events.
     *
     * @return Array of touch events
     */
    public CopyOnWriteArrayList<TouchLocation> getTouchList() {
        // Returns the live list, so changes by callers affect this path. CopyOnWriteArrayList lets
        // callers iterate a snapshot while touches are still being added.
        return m_TouchLocationList;
    }

    /**
     * Getter method for the grid path containing all grid points.
     *
     * @return Path of grid points.
     */
    public CopyOnWriteArrayList<Vector2> getTouchGridPath() {
        // Live list, as with getTouchList.
        return this.m_GridPath;
    }

    /**
     * Indicates, whether the condition for obtaining the grid path was good or
     * not. Whenever the conditions were not satisfied, the grid path might not
     * be reliable.
     *
     * @return Returns true, when the grid path is reliable, or false, when the
     *         grid path may be wrong.
     */
    public boolean isGridPathValid() {
        return this.m_GridPathIsValid;
    }

    /**
     * @return The id of this touch path.
     */
    public UUID getId() {
        // The id is transient, so it is null after deserialization.
        return m_Id;
    }

    /**
     * @return Returns the time stamp of the creation of this path.
     */
    public long getTimeStamp() {
        return m_TimeStamp;
    }

}
