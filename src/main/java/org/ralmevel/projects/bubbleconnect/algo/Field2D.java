package org.ralmevel.projects.bubbleconnect.algo;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;

/**
 * This class represents a 2D field containing 0 and 1
 * values. 1 defines an obstacle.
 * <p>
 * The coordinate orientation is as follows:
 * <p>
 * -y
 * <br>|
 * <br>-x--|--x
 * <br>|
 * <br>y
 */

public class Field2D implements Config {
    /**
     * Directions with integer coordinates.
     */
    private static final Map<Vector2, Integer> directions
            = new HashMap<Vector2, Integer>();
    /**
     * Directions with integer ids.
     */
    private static final SparseArray<Vector2> directionValues =
            new SparseArray<Vector2>();
    /**
     * Indexed as data[x][y], so the first index is the x coordinate. A cell value of 1 blocks
     * movement.
     */
    private int[][] data;

    /**
     * Initialize the static variables for the directions.
     */
    static {
        // Both tables must stay inverse to each other: each id maps to the unit offset that maps
        // back to that id.
        directions.put(new Vector2(0, -1), TUP);
        directions.put(new Vector2(-1, 0), TLEFT);
        directions.put(new Vector2(1, 0), TRIGHT);
        directions.put(new Vector2(0, 1), TDOWN);
        directionValues.put(TUP, new Vector2(0, -1));
        directionValues.put(TLEFT, new Vector2(-1, 0));
        directionValues.put(TRIGHT, new Vector2(1, 0));
        directionValues.put(TDOWN, new Vector2(0, 1));
    }

    /**
     * The only constructor.
     *
     * @param data The blocking information field.
     */
    public Field2D(final int[][] data) {
        // clone copies only the outer array, so the row arrays are still shared with the caller.
        this.data = data.clone();
    }

    /**
     * True when the cell is free, meaning its value is anything but 1. Cells outside the array
     * count as blocked and give false.
     */
    public boolean isHit(final Vector2 point) {
        return get(data, point) != 1;
    }

    /**
     * Turn a direction specified from two relative grid points into an integer.
     *
     * @param x Relative x position of the grid point.
     * @param y Relative y position of the grid point.
     * @return Direction as specified by the Config.TX values.
     */
    public static int getDirection(final int x, final int y) {
        // Only the four unit offsets have entries. For any other pair the map returns null, and
        // unboxing that to int throws NullPointerException.
        return directions.get(new Vector2(x, y));
    }

    /**
     * Turn a direction-integer into a direction vector with normalized values.
     *
     * @param type One of the Config.TX direction values.
     * @return The direction vector with normalized values.
     */
    public static Vector2 getDirection(final int type) {
        // Ids other than the four TX values give null.
        return directionValues.get(type);
    }

    /**
     * Calculate all neighbors in the four general cardinal directions.
     *
     * @param pos The position where calculation should take place.
     * @return A list of all neighbors.
     */
    public List<Vector2> neighbors(final Vector2 pos) {
        // Order is up, right, down, left. Points off the grid are included, and isHit treats them
        // as blocked.
        List<Vector2> result = new ArrayList<Vector2>();
        int x = pos.x();
        int y = pos.y();
        result.add(new Vector2(x, y - 1));
        result.add(new Vector2(x + 1, y));
        result.add(new Vector2(x, y + 1));
        result.add(new Vector2(x - 1, y));
        return result;
    }

    /**
     * Manhattan distance that ignores obstacles. For example, goal (2,3) and point (5,1) give 3 +
     * 2 = 5.
     */
    public int score(final Vector2 goal, final Vector2 point) {
        return (Math.abs(point.x() - goal.x())) +
                (Math.abs(point.y() - goal.y()));
    }

    /**
     * Helper method to retrieve a value at a specific position inside a double
     * array. Statically catches array out of bounds exceptions and prevents
     * any errors.
     *
     * @param data  The grid data through which access is granted.
     * @param point The point at which the value should be returned.
     * @return One means this part of the grid is blocked and any other value is
     * a free movement space.
     */
    private int get(final int[][] data, final Vector2 point) {
        // Any exception, such as a negative coordinate or a short row, is reported as a blocked
        // cell instead of propagating.
        int value = 1;
        try {
            value = data[point.x()][point.y()];
        } catch (Exception e) {
            value = 1;
        }
        return value;
    }
}
