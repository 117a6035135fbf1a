/*
 * Checks, one at a time, the rules the game's jobs rest on. Most tests call the game classes
 * directly on the grid and content that the harness has set up, instead of playing. They cover
 * touch path checks, multi-touch tracking, placing formations on an occupied grid, rotated
 * definitions, level settings, count downs, the hurry label, animations, particle counts and
 * sprite drawing. Grid, TouchHandler and ContentManager come from getInstance, so the tests act on
 * the same objects the running game uses.
 */
package org.ralmevel.projects.bubbleconnect.implementation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.ralmevel.projects.bubbleconnect.datatypes.MinMax;
import org.ralmevel.projects.bubbleconnect.datatypes.SpriteAnimation;
import org.ralmevel.projects.bubbleconnect.datatypes.TouchPath;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.gameelements.CountDown;
import org.ralmevel.projects.bubbleconnect.gameelements.Formation;
import org.ralmevel.projects.bubbleconnect.gameelements.FormationCompoundDefinition;
import org.ralmevel.projects.bubbleconnect.gameelements.FormationDefinition;
import org.ralmevel.projects.bubbleconnect.gameelements.Grid;
import org.ralmevel.projects.bubbleconnect.gameelements.Level;
import org.ralmevel.projects.bubbleconnect.gameelements.LevelSetting;
import org.ralmevel.projects.bubbleconnect.gameelements.ParticleEffectDefintion;
import org.ralmevel.projects.bubbleconnect.gameelements.ParticleGroup;
import org.ralmevel.projects.bubbleconnect.gameelements.Point;

/**
 * The rules the jobs rest on: touch paths on the grid, placing formations, rotations, level
 * settings, count downs.
 */
public class GameRulesTest extends GameHarness {

    /**
     * Built from ints, so it equals a grid position with the same values and can be compared in
     * lists and sets.
     */
    private static Vector2 cell(int pX, int pY) {
        return new Vector2(pX, pY);
    }

    /** A touch path through the centres of the given cells; a null cell is a touch off the grid. */
    private static TouchPath pathThrough(Vector2... pCells) {
        TouchPath path = new TouchPath();
        for (Vector2 c : pCells) {
            // Each cell becomes the pixel at its centre, and null becomes (40, -100), a point
            // above the grid.
            Vector2 pixel = c == null ? new Vector2(40, -100) : Grid.getInstance().transformToPixelCoordinates(c, true);
            path.add((float) pixel.getX(), (float) pixel.getY(), 0);
        }
        return path;
    }

    /**
     * Definitions are keyed by formation id plus rotation number, e.g. Ell1.
     */
    private static FormationDefinition definition(String pKey) {
        return ContentManager.getInstance().getFormationDefinitionList().get(pKey);
    }

    @Test
    public void touchPathsKeepOnlyStepsToNewNeighbouringCells() {
        // A repeated touch in the same cell adds no step, so four touches give a path of three
        // cells.
        TouchPath path = pathThrough(cell(0, 0), cell(1, 0), cell(1, 0), cell(1, 1));
        assertTrue(path.isGridPathValid());
        assertEquals(Arrays.asList(cell(0, 0), cell(1, 0), cell(1, 1)), path.getTouchGridPath());

        // Each of these makes the path invalid: going back to a visited cell, closing a loop back
        // to the start, a diagonal step and a jump over a cell.
        assertFalse(pathThrough(cell(0, 0), cell(1, 0), cell(0, 0)).isGridPathValid());
        assertFalse(pathThrough(cell(0, 0), cell(1, 0), cell(1, 1), cell(0, 1), cell(0, 0)).isGridPathValid());
        assertFalse(pathThrough(cell(0, 0), cell(1, 1)).isGridPathValid());
        assertFalse(pathThrough(cell(0, 0), cell(2, 0)).isGridPathValid());
        // A touch off the grid cuts the path, so it holds only the first cell and the later (1,0)
        // is not added.
        TouchPath offGrid = pathThrough(cell(0, 0), null, cell(1, 0));
        assertFalse(offGrid.isGridPathValid());
        assertEquals(Arrays.asList(cell(0, 0)), offGrid.getTouchGridPath());
    }

    @Test
    public void everyFingerThatMovesExtendsItsOwnPath() {
        // Two pointers, ids 0 and 1, start at y 100, 200 px apart.
        PointerProperties[] ids = new PointerProperties[2];
        PointerCoords[] at = new PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new PointerProperties();
            ids[i].id = i;
            at[i] = new PointerCoords();
            at[i].x = 100 + 200 * i;
            at[i].y = 100;
        }
        // The first pointer goes down, then the second as pointer down with index 1 shifted into
        // the action, then both move to y 200 in one event.
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE };
        for (int i = 0; i < actions.length; i++) {
            if (i == 2) {
                at[0].y = 200;
                at[1].y = 200;
            }
            // Math.min gives a pointer count of 1 for the first event and 2 for the other two.
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], Math.min(i + 1, 2), ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            m_Game.m_RenderView.dispatchTouchEvent(event);
            event.recycle();
        }
        SparseArray<TouchPath> paths = TouchHandler.getInstance().getTouchLocations();
        // Each pointer id keeps its own path, and each path's second touch is the moved position.
        assertEquals(200f, paths.get(0).getTouchList().get(1).getPosition().getY(), 0f);
        assertEquals(200f, paths.get(1).getTouchList().get(1).getPosition().getY(), 0f);
    }

    @Test
    public void formationsAreOnlyPlacedWhereAllTheirPointsCanBeJoined() {
        Grid grid = Grid.getInstance();
        UUID other = UUID.randomUUID();
        // A connector held by another formation at (1,0) still leaves Duo0 room at the origin;
        // with (0,1) also taken, it no longer fits.
        grid.occupyConnectors(cell(1, 0), other);
        assertTrue(grid.isCombinationPossible(0, 0, definition("Duo0")));
        grid.occupyConnectors(cell(0, 1), other);
        assertFalse(grid.isCombinationPossible(0, 0, definition("Duo0")));

        // Only the cells (0,4) to (2,4) are free: the Duo can lie there and nowhere else.
        grid.resetOccupationConnectors();
        // Points are taken in every cell of the 10 by 5 area except (0,4), (1,4) and (2,4).
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 5; y++)
                if (y < 4 || x > 2)
                    grid.occupyPoints(cell(x, y), other);
        PointManager manager = new PointManager(1, new String[] {"Duo"}, new int[] {1});
        assertTrue(manager.createFormationInstance());
        HashSet<Vector2> placed = new HashSet<Vector2>();
        for (Point p : manager.getFormationList().get(0).getPointList())
            placed.add(p.getPositionGrid());
        // The Duo's two points land on (0,4) and (2,4), leaving (1,4) between them for the join.
        assertEquals(new HashSet<Vector2>(Arrays.asList(cell(0, 4), cell(2, 4))), placed);

        // With the cell between them taken, the points would fit but cannot be joined.
        manager.getFormationList().get(0).setLevelOver();
        grid.occupyConnectors(cell(1, 4), other);
        assertFalse(new PointManager(1, new String[] {"Duo"}, new int[] {1}).createFormationInstance());
    }

    @Test
    public void eachFormationComesInFourLeftTurns() throws Exception {
        // Each number is the previous shape turned left, with (x, y) becoming (y, 1 - x) for this
        // shape and point order kept, e.g. Ell0's (0,2) becomes Ell1's (2,1).
        assertEquals(Arrays.asList(cell(0, 0), cell(0, 1), cell(0, 2), cell(1, 2)), definition("Ell0").getPointPositions());
        assertEquals(Arrays.asList(cell(0, 1), cell(1, 1), cell(2, 1), cell(2, 0)), definition("Ell1").getPointPositions());
        assertEquals(Arrays.asList(cell(1, 2), cell(1, 1), cell(1, 0), cell(0, 0)), definition("Ell2").getPointPositions());
        assertEquals(Arrays.asList(cell(2, 0), cell(1, 0), cell(0, 0), cell(0, 1)), definition("Ell3").getPointPositions());
        // Ell1 spans three columns and two rows, so its right bound is 2 and its bottom is 1.
        assertEquals(2, definition("Ell1").getDimensions().right);
        assertEquals(1, definition("Ell1").getDimensions().bottom);

        FormationCompoundDefinition twins = (FormationCompoundDefinition) definition("Twins1");
        // Twins1 assigns its four points to two formations, numbered 1, 1, 2, 2.
        assertEquals(Arrays.asList(1, 1, 2, 2), twins.getFormationMapping());
        // The compound instance returns one formation for each mapped number, and the second
        // formation's first point holds the String "1".
        ArrayList<Formation> formations = twins.getNewInstance(1, 0, 0, ContentManager.getInstance().getPointColor(1));
        assertEquals(2, formations.size());
        assertEquals("1", field(formations.get(1).getPointList().get(0), "m_Number"));
    }

    @Test
    public void aLevelUsesTheLastSettingThatIsNotAboveItsNumber() throws Exception {
        // A setting applies from its level on: levels 1 and 2 use Duo and Trio, Corner is added
        // for 3 and 4, and level 9 gets a setting with five formations.
        String[][] expected = {{"Duo", "Trio"}, {"Duo", "Trio"}, {"Duo", "Trio", "Corner"}, {"Duo", "Trio", "Corner"}};
        for (int level = 1; level <= 4; level++)
            assertArrayEquals(expected[level - 1], ((LevelSetting) field(new Level(level), "m_LevelSetting")).getFormationIDs());
        assertEquals(5, ((LevelSetting) field(new Level(9), "m_LevelSetting")).getFormationIDs().length);
    }

    @Test
    public void aPathThroughACellThatAnotherFormationHoldsBreaksUntilANewPathStarts() {
        Formation formation = definition("Duo0").getNewInstance(1, 0, 0, ContentManager.getInstance().getPointColor(1)).get(0);
        UUID other = UUID.randomUUID();
        // Another formation holds the connector at (1,0), which this drag from (0,0) to (2,0) must
        // cross.
        Grid.getInstance().occupyConnectors(cell(1, 0), other);
        touchCell(MotionEvent.ACTION_DOWN, cell(0, 0));
        touchCell(MotionEvent.ACTION_MOVE, cell(1, 0));
        touchCell(MotionEvent.ACTION_MOVE, cell(2, 0));
        // The first update lasts 0.6 s, the same hold the harness uses for a formation to spawn,
        // so the touches are checked after that.
        formation.update(0.6f, TouchHandler.getInstance().getTouchLocations());
        formation.update(0.05f, TouchHandler.getInstance().getTouchLocations());
        // The path through the held cell leaves the formation unconnected and its first point not
        // touched.
        assertFalse(formation.isConnected());
        assertFalse(formation.getPointList().get(0).isTouchedAndEnabled());

        // Freeing the cell does not repair the broken path; only lifting the finger and starting a
        // new path connects the Duo.
        Grid.getInstance().releaseOccupationConnectors(other);
        formation.update(0.05f, TouchHandler.getInstance().getTouchLocations());
        assertFalse(formation.isConnected());
        touchCell(MotionEvent.ACTION_UP, cell(2, 0));
        touchCell(MotionEvent.ACTION_DOWN, cell(0, 0));
        touchCell(MotionEvent.ACTION_MOVE, cell(1, 0));
        touchCell(MotionEvent.ACTION_MOVE, cell(2, 0));
        formation.update(0.05f, TouchHandler.getInstance().getTouchLocations());
        assertTrue(formation.isConnected());
    }

    @Test
    public void countDownsPauseAreCappedAndReset() {
        CountDown countDown = new CountDown(10f);
        // With a start value of 10, 3 s of updates leave 7, and updates while paused change
        // nothing.
        countDown.update(3f);
        assertEquals(7f, countDown.getTimeLeft(), 0f);
        countDown.pause();
        countDown.update(2f);
        assertEquals(7f, countDown.getTimeLeft(), 0f);
        countDown.resume();
        // addTime is capped at the start value: 7 + 5 gives 10, not 12.
        countDown.addTime(5f);
        assertEquals(10f, countDown.getTimeLeft(), 0f);
        // setStartValue(8) sets what restart refills to, while reset returns to the constructor
        // value of 10.
        countDown.setStartValue(8f);
        // An update longer than the time left expires the count down.
        countDown.update(20f);
        assertTrue(countDown.isExpired());
        countDown.restart();
        assertEquals(8f, countDown.getTimeLeft(), 0f);
        countDown.reset();
        assertEquals(10f, countDown.getTimeLeft(), 0f);
    }

    @Test
    public void theHurryLabelShowsUnderAQuarterOfTheTimeBar() throws Exception {
        startGame();
        // After 10 s about 5 of the 15 s remain, above the quarter mark of 3.75 s; 1.5 s more
        // takes it below.
        step(10f);
        assertFalse((Boolean) field(m_Game, "m_HurryUpMode"));
        step(1.5f);
        assertTrue(timeBar().getTimeLeft() < 0.25f * 15f);
        assertTrue((Boolean) field(m_Game, "m_HurryUpMode"));
    }

    @Test
    public void animationsWrapAfterALongUpdateAndOneFrameAnimationsShow() {
        SpriteAnimation loading = ContentManager.getInstance().getAnimation("loadingLabel");
        // two frames of 0.5 s: 2.7 s wraps to 0.7 s, the second frame
        loading.draw(2.7f);
        assertSame(ContentManager.getInstance().getSprite("loadingLabel2"), loading.getCurrentSprite());

        // An animation with one frame reports that frame's opacity, 1, before it is ever drawn.
        SpriteAnimation single = new SpriteAnimation();
        single.addFrame(ContentManager.getInstance().getSprite("dot"), 1f, 1f, 1f);
        assertEquals(1f, single.getCurrentOpacity(), 0f);
    }

    @Test
    public void aParticleGroupDrawsItsCountOnce() throws Exception {
        ParticleEffectDefintion done = ContentManager.getInstance().getParticleEffect("formationDone");
        // This copies formationDone, changing only the first range, to 0..100.
        ParticleEffectDefintion wide = new ParticleEffectDefintion(new MinMax(0, 100), done.getLifetime(), done.getSpawnRadius(),
                done.getScale(), done.getVelX(), done.getVelY(), done.getImage(), done.getDampingSpin(), done.getDampingVelocity(),
                done.getDampingSize(), done.getDrift(), done.getSpin(), done.getFadeInProportion(), done.getFadeOutProportion(),
                done.getSizeRate());
        int particles = 0;
        for (int i = 0; i < 40; i++)
            particles += ((List<?>) field(new ParticleGroup(wide, 100, 100, -1), "m_ParticleList")).size();
        // 40 counts of 0 to 99 add up to about 1980; a count drawn anew at every check stops near 12
        assertTrue(particles > 1000);
    }

    @Test
    public void aTurnedAndScaledSpriteStaysCentredOnItsPosition() {
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // On a 200 by 200 frame, the dot is drawn at the centre (100, 100), turned a quarter
        // (PI/2) and scaled by 2 on both axes.
        new Graphics(frame).draw(ContentManager.getInstance().getSprite("dot"), new Vector2(100, 100), Math.PI / 2, 2, 2, -1, 1);
        // A visible pixel at the centre shows the turned, scaled sprite stayed on its position
        // instead of shifting away.
        assertTrue(Color.alpha(frame.getPixel(100, 100)) > 0);
    }
}
