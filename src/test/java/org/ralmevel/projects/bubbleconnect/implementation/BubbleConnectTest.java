/*
 * Plays the whole game through GameHarness, the way a player would. Each test gets a new activity,
 * runs the loop in 50 ms frames, and taps or drags at reference coordinates. It then checks four
 * things: the game state, the stored preferences, the local connection log and the posts that
 * reach the log server. The tests rely on order. startGame waits 5.1 s for loading to end before
 * it taps the menu, and awaitPost takes server requests in the order they came, skipping those of
 * another kind.
 */
package org.ralmevel.projects.bubbleconnect.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.appstate.AppStateManager;

import java.util.Map;

import org.junit.Test;
import org.ralmevel.projects.bubbleconnect.R;
import org.ralmevel.projects.bubbleconnect.gameelements.Formation;
import org.ralmevel.projects.bubbleconnect.implementation.Constants.GameState;
import org.ralmevel.projects.bubbleconnect.logger.DataDatabaseHelper;
import org.ralmevel.projects.bubbleconnect.logger.DataLogger;
import org.ralmevel.projects.bubbleconnect.logger.ScoreLogger;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * One test for each job of the game, run as a player runs it.
 */
public class BubbleConnectTest extends GameHarness {

    /**
     * The online buttons use string resource ids as view ids, so they are looked up that way here;
     * a missing view makes getVisibility throw NullPointerException.
     */
    private int visibility(int pId) {
        return m_Game.findViewById(pId).getVisibility();
    }

    /**
     * These are the private preferences the game writes to, so the tests read highscore,
     * highest_level and logging_consent from here.
     */
    private SharedPreferences preferences() {
        return m_Game.getPreferences(Context.MODE_PRIVATE);
    }

    /**
     * Counts the connection rows still held in the local log database, then closes the cursor so
     * that each call releases it.
     */
    private int storedRows() {
        Cursor cursor = new DataDatabaseHelper(m_Game).getCursor();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts entries under the Games tag that start with the prefix, e.g. "submitScore" or "unlock
     * achievement_reached_level_5"; entries build up during a test unless ShadowLog.clear is
     * called.
     */
    private long gamesLogs(String pStart) {
        return ShadowLog.getLogsForTag("Games").stream().filter(l -> l.msg.startsWith(pStart)).count();
    }

    @Test
    public void startLoadsContentAndShowsTheMenuAfterFiveSeconds() {
        // Each of the seven formation ids must exist in four rotations, keyed id0 to id3, once
        // setup has loaded the content.
        for (String id : new String[] {"Duo", "Trio", "Corner", "Ell", "Zigzag", "Long", "Twins"})
            for (int i = 0; i < 4; i++)
                assertNotNull(id + i, ContentManager.getInstance().getFormationDefinitionList().get(id + i));
        assertEquals(GameState.LOADING, m_Game.m_GameState);
        // Loading lasts five seconds of game time: 98 frames (4.9 s) still show LOADING, and 4
        // more frames (5.1 s in all) reach the menu.
        step(4.9f);
        assertEquals(GameState.LOADING, m_Game.m_GameState);
        step(0.2f);
        assertEquals(GameState.MENU, m_Game.m_GameState);
    }

    @Test
    public void menuStartsAGameShowsHelpAndShowsTheOnlineButtonsOnlyOutsideAGame() throws Exception {
        // 5.1 s takes the game past loading to the menu, where all three online buttons show.
        step(5.1f);
        assertEquals(View.VISIBLE, visibility(R.string.bLeaderboardID));
        assertEquals(View.VISIBLE, visibility(R.string.bAchievementsID));
        assertEquals(View.VISIBLE, visibility(R.string.bSignInID));
        // tap scales reference coordinates by the world scale; at (400, 320) the menu turns the
        // help flag on, and at (400, 200) it starts the game.
        tap(400, 320);
        assertTrue((Boolean) field(m_Game, "m_ShowHelpInstructions"));
        tap(400, 200);
        assertEquals(GameState.RUNNING, m_Game.m_GameState);
        // Once the game runs, the online buttons are hidden as GONE, not just invisible.
        assertEquals(View.GONE, visibility(R.string.bLeaderboardID));
        assertEquals(View.GONE, visibility(R.string.bAchievementsID));
        assertEquals(View.GONE, visibility(R.string.bSignInID));
    }

    @Test
    public void aFormationConnectedInOrderAddsTimeAndScoresWhenItEnds() throws Exception {
        startGame();
        Formation formation = nextFormation();
        float timeLeft = timeBar().getTimeLeft();
        // The drag passes through every point and holds the finger down 0.6 s, so the formation
        // counts as connected before the finger lifts.
        drag(formation, formation.getPointList().size());
        assertTrue(formation.isConnected());
        // 0.6 s passed, each point added 15 / 20 s
        assertTrue(timeBar().getTimeLeft() > timeLeft);
        // Lifting the finger ends the touch, but the score stays 0 until the formation's lifetime
        // has run out.
        touchCell(MotionEvent.ACTION_UP, formation.getPointList().get(0).getPositionGrid());
        assertEquals(0, level().getScore());
        // A second formation, left untouched, is fetched before stepping so that its expiry can be
        // checked too.
        Formation unconnected = nextFormation();
        // Stepping the point colour's lifetime lets the connected formation finish: its score
        // value is added and it leaves the formation list.
        step(formation.getPointColor().getLifetime());
        assertEquals(formation.getScoreValue(), level().getScore());
        assertFalse(formations().contains(formation));
        step(unconnected.getPointColor().getLifetime());
        // The unconnected formation disappears after its own lifetime and adds no score.
        assertTrue(unconnected.isDisappeared());
    }

    @Test
    public void aFingerLiftedEarlyResetsTheConnection() throws Exception {
        startGame();
        Formation formation = nextFormation();
        // The drag stops one point short, so the formation stays incomplete while its first point
        // is still touched.
        drag(formation, formation.getPointList().size() - 1);
        assertTrue(formation.getPointList().get(0).isTouchedAndEnabled());
        touchCell(MotionEvent.ACTION_UP, formation.getPointList().get(0).getPositionGrid());
        // One 50 ms frame after the lift is enough to clear the touched state and the connection.
        step(0.05f);
        assertFalse(formation.isConnected());
        assertFalse(formation.getPointList().get(0).isTouchedAndEnabled());
    }

    @Test
    public void theNextLevelStartsWithAShorterTimeBar() throws Exception {
        startGame();
        // Three connected formations finish level 1 here; the loop then steps in 50 ms frames, 300
        // at most (15 s), until the level number changes.
        for (int i = 0; i < 3; i++)
            connectNextFormation();
        for (int i = 0; i < 300 && level().getLevelNumber() == 1; i++)
            step(0.05f);
        assertEquals(2, level().getLevelNumber());
        assertEquals(GameState.RUNNING, m_Game.m_GameState);
        // Level 2 starts with a time bar of 15 s times 0.98, which is 14.7 s, refilled to within
        // 0.06 s, about one frame.
        assertEquals(15f * 0.98f, timeBar().getStartValue(), 0.001f);
        assertEquals(timeBar().getStartValue(), timeBar().getTimeLeft(), 0.06f);
    }

    @Test
    public void pauseResumeAndExitToTheMenu() {
        startGame();
        // Reference (40, 40) pauses the running game.
        tap(40, 40);
        assertEquals(GameState.PAUSED, m_Game.m_GameState);
        float timeLeft = timeBar().getTimeLeft();
        step(1f);
        // A paused game does not touch the time bar, so the tolerance is zero.
        assertEquals(timeLeft, timeBar().getTimeLeft(), 0f);
        // On the pause screen, (400, 200) resumes and (400, 320) exits to the menu.
        tap(400, 200);
        assertEquals(GameState.RUNNING, m_Game.m_GameState);
        // Pausing the activity also pauses the game; it is resumed before the exit tap.
        m_Controller.pause();
        assertEquals(GameState.PAUSED, m_Game.m_GameState);
        m_Controller.resume();
        tap(400, 320);
        assertEquals(GameState.MENU, m_Game.m_GameState);
        // Leaving to the menu stores the highest level reached, 1 here.
        assertEquals(1, preferences().getInt("highest_level", 0));
    }

    @Test
    public void gameOverSavesTheStatisticsAndRestartStartsANewGame() throws Exception {
        startGame();
        Formation formation = connectNextFormation();
        // With one formation connected and then 15 s without input, the time bar runs out and the
        // game ends.
        step(15f);
        assertEquals(GameState.GAME_OVER, m_Game.m_GameState);
        int score = formation.getScoreValue();
        // Game over stores the score as the high score, plus one formation and its point count;
        // m_HighScoreImproved marks the new best.
        assertEquals(score, preferences().getInt("highscore", 0));
        assertEquals(1, preferences().getInt("highest_level", 0));
        assertEquals(1, preferences().getInt("formation_count", 0));
        assertEquals(formation.getPointList().size(), preferences().getInt("connected_points", 0));
        assertTrue(preferences().contains("playtime"));
        assertTrue((Boolean) field(m_Game, "m_HighScoreImproved"));

        // On the game over screen, (400, 320) starts a new game at level 1.
        tap(400, 320);
        assertEquals(GameState.RUNNING, m_Game.m_GameState);
        assertEquals(1, level().getLevelNumber());
        // A second game without connections scores 0, which does not beat the stored high score,
        // so the flag is false and formation_count stays 1.
        step(16f);
        assertEquals(GameState.GAME_OVER, m_Game.m_GameState);
        assertFalse((Boolean) field(m_Game, "m_HighScoreImproved"));
        assertEquals(score, preferences().getInt("highscore", 0));
        assertEquals(1, preferences().getInt("formation_count", 0));
    }

    @Test
    public void aConnectedPathIsStoredOnFingerUpAndSentAtGameOver() throws Exception {
        startGame();
        Formation formation = nextFormation();
        drag(formation, formation.getPointList().size());
        // While the finger is down nothing is stored; the lift writes one row.
        assertEquals(0, storedRows());
        touchCell(MotionEvent.ACTION_UP, formation.getPointList().get(0).getPositionGrid());
        assertEquals(1, storedRows());
        // Game over posts the stored rows as kind connected, with the level number inside the JSON
        // data, and then empties the table.
        step(16f);
        Map<String, String> sent = awaitPost("connected");
        assertNotNull(sent);
        assertTrue(sent.get("data").contains("\"m_LevelNumber\":1"));
        assertEquals(0, storedRows());
    }

    @Test
    public void connectionLogStaysWhenTheServerCannotBeReached() throws Exception {
        startGame();
        connectNextFormation();
        // No server listens at this address, so sending fails; the finally block restores the real
        // address so that later tests reach the server again.
        System.setProperty(DataLogger.SERVER_ADDRESS_PROPERTY, "http://127.0.0.1:1/");
        try {
            step(16f);
        } finally {
            System.setProperty(DataLogger.SERVER_ADDRESS_PROPERTY, s_Server.getAddress());
        }
        assertEquals(GameState.GAME_OVER, m_Game.m_GameState);
        // The failed send leaves the stored row in the database.
        assertEquals(1, storedRows());
    }

    @Test
    public void deviceDataIsPostedOnCreateAndOnResumeAndAHackAtOnce() throws Exception {
        // The first device post comes from creation and reports the screen in pixels (800 by 480),
        // the SDK level and the app version; the key spelling "pixelhight" is the one that is
        // sent.
        Map<String, String> device = awaitPost("device");
        assertNotNull(device);
        assertEquals("800", device.get("pixelwidth"));
        assertEquals("480", device.get("pixelhight"));
        assertEquals("35", device.get("sdkversion"));
        assertEquals("1", device.get("versionApp"));
        // A second device post follows the resume in setup, and each later pause and resume sends
        // one more.
        assertNotNull(awaitPost("device"));
        m_Controller.pause().resume();
        assertNotNull(awaitPost("device"));

        // logHack posts at once as kind connected, with androidid HACK and the array as JSON,
        // [4,2].
        DataLogger.getInstance().logHack(new int[] {4, 2});
        Map<String, String> hack = awaitPost("connected");
        assertEquals("HACK", hack.get("androidid"));
        assertEquals("[4,2]", hack.get("data"));
    }

    @Test
    public void theConsentDialogShowsUntilItIsConfirmed() {
        // On first start, without consent, the consent dialog is showing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Data logging", shadowOf(dialog).getTitle());
        // A second activity built before consent shows the dialog again, so two have been shown.
        Robolectric.buildActivity(BubbleConnect.class).setup();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // step(0f) runs no frame; it only idles the main looper so that the posted click work
        // finishes.
        step(0f);
        assertEquals(1, preferences().getInt("logging_consent", 0));
        Robolectric.buildActivity(BubbleConnect.class).setup();
        // After consent a new activity shows no dialog, so the count stays at two.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void onlineButtonsAskToSignInThenOpenTheScreensAndScoresAreSubmitted() throws Exception {
        step(5.1f);
        // When not signed in, the leaderboard button first asks with the Online features dialog
        // and starts no activity.
        m_Game.findViewById(R.string.bLeaderboardID).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Online features", shadowOf(dialog).getTitle());
        assertNull(shadowOf(m_Game).getNextStartedActivity());

        // Confirming signs in: the sign in button hides and five scores are submitted, as logged
        // under Games.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step(0f);
        assertEquals(View.GONE, visibility(R.string.bSignInID));
        assertEquals(5, gamesLogs("submitScore"));
        m_Game.findViewById(R.string.bLeaderboardID).performClick();
        // Once signed in, the two buttons start the leaderboard and achievement screens by intent
        // action.
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(m_Game).getNextStartedActivity().getAction());
        m_Game.findViewById(R.string.bAchievementsID).performClick();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(m_Game).getNextStartedActivity().getAction());

        // An improved high score opens the points leaderboard after the game.
        tap(400, 200);
        connectNextFormation();
        step(15f);
        // The improved score at game over opens the points leaderboard by its id and submits five
        // more scores, ten in all.
        Intent leaderboard = shadowOf(m_Game).getNextStartedActivity();
        assertEquals("leaderboard_number_of_points", leaderboard.getStringExtra("leaderboardId"));
        assertEquals(10, gamesLogs("submitScore"));
    }

    @Test
    public void achievementsUnlockAtTheirThresholds() {
        // Signing in through the button and then clearing the log means only the unlocks from the
        // next call are counted.
        m_Game.findViewById(R.string.bSignInID).performClick();
        ShadowLog.clear();
        // These values unlock the level 5 and 10 achievements and the 100 and 1000 connected
        // points achievements, each once, but not the next step of either.
        ScoreLogger.getInstance().setDataAfterGameOver(10, 5, 1000, 50, 30);
        assertEquals(1, gamesLogs("unlock achievement_reached_level_5"));
        assertEquals(1, gamesLogs("unlock achievement_reached_level_10"));
        assertEquals(0, gamesLogs("unlock achievement_reached_level_20"));
        assertEquals(1, gamesLogs("unlock achievement_100_points_connected"));
        assertEquals(1, gamesLogs("unlock achievement_1000_points_connected"));
        assertEquals(0, gamesLogs("unlock achievement_10000_points_connected"));
    }

    @Test
    public void aSavedGameConflictResolvesWithTheMergedBytes() {
        // Two saved byte arrays conflict under key 7, version v2; the resolved data keeps a 1 only
        // where both sides hold 1, e.g. index 1 has 1 and 0 and gives 0, so the result is [1, 0,
        // 0, 1, 1].
        m_Game.processStateConflict(new AppStateManager.StateConflictResult(
                7, "v2", new byte[] {1, 1, 0, 1, 1}, new byte[] {1, 0, 1, 1, 1}));
        assertEquals("resolve key 7 version v2 data [1, 0, 0, 1, 1]",
                ShadowLog.getLogsForTag("AppStateManager").get(0).msg);
    }
}
