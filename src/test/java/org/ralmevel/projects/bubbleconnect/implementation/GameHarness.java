package org.ralmevel.projects.bubbleconnect.implementation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.ralmevel.projects.bubbleconnect.algo.AStarFinder;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.gameelements.Formation;
import org.ralmevel.projects.bubbleconnect.gameelements.Grid;
import org.ralmevel.projects.bubbleconnect.gameelements.Level;
import org.ralmevel.projects.bubbleconnect.gameelements.Point;
import org.ralmevel.projects.bubbleconnect.gameelements.TimeBar;
import org.ralmevel.projects.bubbleconnect.logger.DataLogger;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.logserver.LogServer;

/**
 * Creates the game as the host does and steps it the way RenderView.run does, with touches sent
 * to the render view. The log server stand-in runs for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected static LogServer s_Server;
    protected ActivityController<BubbleConnect> m_Controller;
    protected BubbleConnect m_Game;

    @BeforeClass
    public static void startServer() throws Exception {
        s_Server = new LogServer(0);
        System.setProperty(DataLogger.SERVER_ADDRESS_PROPERTY, s_Server.getAddress());
    }

    @AfterClass
    public static void stopServer() {
        s_Server.stop();
    }

    @Before
    public void createGame() {
        m_Controller = Robolectric.buildActivity(BubbleConnect.class).setup();
        m_Game = m_Controller.get();
    }

    @After
    public void destroyGame() {
        m_Controller.pause().stop().destroy();
    }

    /** Runs the game loop for the given time in frames of 50 ms. */
    protected void step(float pSeconds) {
        for (int i = 0; i < Math.round(pSeconds / 0.05f); i++) {
            m_Game.update(0.05f);
            m_Game.draw(0.05f);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void touch(int pAction, double pX, double pY) {
        MotionEvent event = MotionEvent.obtain(0, 0, pAction, (float) pX, (float) pY, 0);
        m_Game.m_RenderView.dispatchTouchEvent(event);
        event.recycle();
    }

    protected void touchCell(int pAction, Vector2 pCell) {
        Vector2 pixel = Grid.getInstance().transformToPixelCoordinates(pCell, true);
        touch(pAction, pixel.getX(), pixel.getY());
    }

    /** A finger held on the reference position for one frame, then lifted. */
    protected void tap(double pX, double pY) {
        touch(MotionEvent.ACTION_DOWN, pX * Constants.getWorldScaleX(), pY * Constants.getWorldScaleY());
        step(0.05f);
        touch(MotionEvent.ACTION_UP, pX * Constants.getWorldScaleX(), pY * Constants.getWorldScaleY());
        step(0.05f);
    }

    protected void startGame() {
        step(5.1f);
        tap(400, 200);
    }

    /**
     * Drags one finger cell by cell from the first point through all points of the formation and
     * keeps it down until the formation has spawned. The finger is still down afterwards.
     */
    protected void drag(Formation pFormation, int pPointCount) {
        ArrayList<Point> points = pFormation.getPointList();
        Vector2 at = points.get(0).getPositionGrid();
        touchCell(MotionEvent.ACTION_DOWN, at);
        int[][] map = Grid.getInstance().createMap();
        for (int i = 1; i < pPointCount; i++) {
            Vector2 target = points.get(i).getPositionGrid();
            map[target.x()][target.y()] = 0;
            List<Vector2> path = AStarFinder.find(map, at, target);
            for (Vector2 cell : path.subList(1, path.size())) {
                touchCell(MotionEvent.ACTION_MOVE, cell);
                map[cell.x()][cell.y()] = 1;
            }
            at = target;
        }
        step(0.6f);
    }

    /** Waits for a formation that is not connected yet. */
    protected Formation nextFormation() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Formation f : formations())
                if (f.isAlive() && !f.isConnected())
                    return f;
            step(0.05f);
        }
        throw new AssertionError("no formation spawned");
    }

    /** Connects the next formation and lifts the finger. */
    protected Formation connectNextFormation() throws Exception {
        Formation f = nextFormation();
        drag(f, f.getPointList().size());
        assertTrue(f.isConnected());
        touchCell(MotionEvent.ACTION_UP, f.getPointList().get(f.getPointList().size() - 1).getPositionGrid());
        return f;
    }

    protected Level level() throws Exception {
        return (Level) field(m_Game, "m_ActiveLevel");
    }

    protected ArrayList<Formation> formations() throws Exception {
        return ((PointManager) field(level(), "m_PointManager")).getFormationList();
    }

    protected TimeBar timeBar() {
        return (TimeBar) BubbleConnect.getTimeLeftCountDown();
    }

    /** The next request of the given kind that reached the log server, or null. */
    protected Map<String, String> awaitPost(String pWeb) throws Exception {
        for (Map<String, String> fields = s_Server.poll(5000); fields != null; fields = s_Server.poll(5000))
            if (pWeb.equals(fields.get("web")))
                return fields;
        return null;
    }

    protected static Object field(Object pObject, String pName) throws Exception {
        for (Class<?> c = pObject.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(pName);
                f.setAccessible(true);
                return f.get(pObject);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(pName);
    }
}
