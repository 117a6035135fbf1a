package org.ralmevel.projects.bubbleconnect.algo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;

/**
 * A* search on a Field2D. Steps go to the four neighbours, each step costs 1 and the Manhattan
 * distance to the goal is the estimate.
 */
public final class AStarFinder {

    /**
     * Prevent object instantiation
     */
    private AStarFinder() {
    }

    /**
     * Searches a shortest path through the free cells of the map.
     *
     * @param map   Indexed [x][y]; 1 is an obstacle. The start cell may be blocked.
     * @param start The cell where the path begins.
     * @param goal  The cell where the path ends.
     * @return The cells from start to goal, both included, or null if there is no path.
     */
    public static List<Vector2> find(final int[][] map, final Vector2 start, final Vector2 goal) {
        final Field2D field = new Field2D(map);
        final Map<Vector2, Vector2> cameFrom = new HashMap<Vector2, Vector2>();
        final Map<Vector2, Integer> costs = new HashMap<Vector2, Integer>();
        final Set<Vector2> closed = new HashSet<Vector2>();
        // Entries are {estimate, cost, x, y}; the lowest estimate comes first.
        final PriorityQueue<int[]> open = new PriorityQueue<int[]>(
                (a, b) -> a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(b[1], a[1]));

        costs.put(start, 0);
        open.add(new int[] {field.score(goal, start), 0, start.x(), start.y()});

        while (!open.isEmpty()) {
            final int[] entry = open.poll();
            final Vector2 current = new Vector2(entry[2], entry[3]);
            if (!closed.add(current))
                continue;
            if (current.equals(goal)) {
                final List<Vector2> path = new ArrayList<Vector2>();
                for (Vector2 v = current; v != null; v = cameFrom.get(v))
                    path.add(v);
                Collections.reverse(path);
                return path;
            }
            for (Vector2 next : field.neighbors(current)) {
                final int cost = entry[1] + 1;
                if (!field.isHit(next) || closed.contains(next))
                    continue;
                final Integer known = costs.get(next);
                if (known == null || cost < known) {
                    costs.put(next, cost);
                    cameFrom.put(next, current);
                    open.add(new int[] {cost + field.score(goal, next), cost, next.x(), next.y()});
                }
            }
        }
        return null;
    }
}
