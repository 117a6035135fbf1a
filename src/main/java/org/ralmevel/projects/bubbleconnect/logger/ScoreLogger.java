/*
 * Keeps the player's game statistics in the activity's private preferences, adds each finished
 * game to them, and, when signed in, sends the stored bests and totals to Google Play Games
 * leaderboards and achievements. The constructor publishes the object through the static
 * getInstance and reads ContentManager.getInstance(), so ContentManager must exist before a
 * ScoreLogger is built. On first use it also shows a consent dialog whose dismissal is remembered
 * in the same preferences. Game-over data flows from setDataAfterGameOver into the preferences,
 * then through submitScores into the leaderboard and achievement calls.
 */
package org.ralmevel.projects.bubbleconnect.logger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.ralmevel.projects.bubbleconnect.R;
import org.ralmevel.projects.bubbleconnect.gameelements.Formation;
import org.ralmevel.projects.bubbleconnect.gameelements.FormationBehavior;
import org.ralmevel.projects.bubbleconnect.implementation.Constants;
import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;

public class ScoreLogger {

    /**
     * Holds the most recently constructed logger; getInstance returns null until a constructor has
     * run.
     */
    private static ScoreLogger m_Instance = null;
    /**
     * One flag per entry of ContentManager's point colors, in the same index order as valueAt;
     * true means that color has not yet been reported to ConnectedColors.
     */
    private boolean[] m_NeverConnectedColors = null;
    private Context m_Context = null;

    private static byte[] saveGame = new byte[5];

    private static boolean saveGameLoaded = false;

    private boolean m_SignedIn = false;
    private GoogleApiClient m_ApiClient;

    private SharedPreferences m_SharedPref;
    private SharedPreferences.Editor m_DataStore;

    public ScoreLogger(Activity pContext, GoogleApiClient pApiClient, boolean pSignedIn) {
        // Published before init and the preference setup, so getInstance already returns this
        // object while the rest of the constructor runs.
        m_Instance = this;
        m_Context = pContext;
        m_ApiClient = pApiClient;
        m_SignedIn = pSignedIn;
        init();

        // The editor is created once and reused for every later write in this class.
        m_SharedPref = pContext.getPreferences(Context.MODE_PRIVATE);
        m_DataStore = m_SharedPref.edit();

        // show the disclaimer until it has been confirmed once
        if (m_SharedPref.getInt(Constants.LOGGING_CONSENT_DATAKEY, 0) == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
            builder.setMessage(m_Context.getResources().getString(R.string.disclaimer))
                    .setTitle(m_Context.getResources().getString(R.string.disclaimerTitle));
            builder.setPositiveButton(m_Context.getResources().getString(R.string.disclaimerConfirmation), null);
            AlertDialog dialog = builder.create();

            // With cancelling and outside touches disabled, the dialog is closed through its
            // confirmation button, whose null listener simply dismisses it; that dismissal
            // triggers the listener below.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Storing 1 makes the check above skip the dialog on later constructions.
                    m_DataStore.putInt(Constants.LOGGING_CONSENT_DATAKEY, 1);
                    m_DataStore.apply();
                }
            });
            dialog.show();
        }
    }

    public static ScoreLogger getInstance() {
        return m_Instance;
    }

    private void init() {

        // The array is rebuilt only when missing or when the color count differs; for example, 5
        // point colors yields five flags, all set to true.
        if (m_NeverConnectedColors == null || m_NeverConnectedColors.length != ContentManager.getInstance().getPointColor().size()) {
            m_NeverConnectedColors = new boolean[ContentManager.getInstance().getPointColor().size()];

            for (int i = 0; i < m_NeverConnectedColors.length; i++)
                m_NeverConnectedColors[i] = true;
        }
    }

    /**
     * Only replaces the client and sign-in state used by later submissions; it submits nothing by
     * itself.
     */
    public void setData(GoogleApiClient pApiClient, boolean pSignedIn) {
        m_ApiClient = pApiClient;
        m_SignedIn = pSignedIn;
    }


    /**
     * Totals are summed and bests kept with Math.max. For example, a stored high score of 1200 and
     * pScore 900 keeps 1200, while stored total points 50 plus 30 gives 80. pStopwatch both adds
     * to total play time and competes for the longest survival.
     */
    public void setDataAfterGameOver(int pLevelNumber, int pConnectedFormationCount, int pConnectedPointCount, int pScore, long pStopwatch) {
        m_DataStore.putInt(Constants.TOTAL_CONNECTED_FORMATIONS_DATAKEY, m_SharedPref.getInt(Constants.TOTAL_CONNECTED_FORMATIONS_DATAKEY, 0) + pConnectedFormationCount);
        m_DataStore.putInt(Constants.TOTAL_CONNECTED_POINTS_DATAKEY, m_SharedPref.getInt(Constants.TOTAL_CONNECTED_POINTS_DATAKEY, 0) + pConnectedPointCount);
        m_DataStore.putLong(Constants.TOTAL_PLAYED_TIME_DATAKEY, m_SharedPref.getLong(Constants.TOTAL_PLAYED_TIME_DATAKEY, 0L) + pStopwatch);
        m_DataStore.putInt(Constants.HIGHSCORE_DATAKEY, Math.max(m_SharedPref.getInt(Constants.HIGHSCORE_DATAKEY, 0), pScore));
        m_DataStore.putInt(Constants.HIGHEST_LEVEL_DATAKEY, Math.max(m_SharedPref.getInt(Constants.HIGHEST_LEVEL_DATAKEY, 0), pLevelNumber));
        m_DataStore.putLong(Constants.LONGEST_TIME_SURVIVED_DATAKEY, Math.max(m_SharedPref.getLong(Constants.LONGEST_TIME_SURVIVED_DATAKEY, 0L), pStopwatch));
        // apply updates the in-memory preferences immediately, so submitScores below already reads
        // the new values.
        m_DataStore.apply();
        submitScores();
    }

    /**
     * Sends the stored bests and totals rather than the last game's numbers. When not signed in
     * nothing is sent or queued, so a later call is needed after sign-in.
     */
    public void submitScores() {
        if (m_SignedIn) {
            //leaderboards
            Games.Leaderboards.submitScore(m_ApiClient,
                    m_Context.getString(R.string.leaderboard_number_of_points),
                    m_SharedPref.getInt(Constants.HIGHSCORE_DATAKEY, 0));
            Games.Leaderboards.submitScore(m_ApiClient, m_Context.getString(R.string.leaderboard_survived_seconds),
                    m_SharedPref.getLong(Constants.LONGEST_TIME_SURVIVED_DATAKEY, 0L));
            Games.Leaderboards.submitScore(m_ApiClient, m_Context.getString(R.string.leaderboard_attained_level),
                    m_SharedPref.getInt(Constants.HIGHEST_LEVEL_DATAKEY, 0));

            // total connected points and total play time
            Games.Leaderboards.submitScore(m_ApiClient, m_Context.getString(R.string.leaderboard_total_connected_points),
                    m_SharedPref.getInt(Constants.TOTAL_CONNECTED_POINTS_DATAKEY, 0));
            Games.Leaderboards.submitScore(m_ApiClient, m_Context.getString(R.string.leaderboard_total_play_time),
                    m_SharedPref.getLong(Constants.TOTAL_PLAYED_TIME_DATAKEY, 0L));

            // achievements
            updateAchievedLevel(m_SharedPref.getInt(Constants.HIGHEST_LEVEL_DATAKEY, 0));
            updateConnectedPointsCount(m_SharedPref.getInt(Constants.TOTAL_CONNECTED_POINTS_DATAKEY, 0));
        }
    }

    private void updateAchievedLevel(int pLevelNumber) {
        // Each threshold is checked on its own, so level 23 unlocks the 5, 10 and 20 achievements.
        // Unlocks are requested again on every submission.
        if (m_SignedIn) {
            if (pLevelNumber >= 5)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_reached_level_5));
            if (pLevelNumber >= 10)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_reached_level_10));
            if (pLevelNumber >= 20)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_reached_level_20));
            if (pLevelNumber >= 30)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_reached_level_30));
            if (pLevelNumber >= 40)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_reached_level_40));
            if (pLevelNumber >= 50)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_reached_level_50));
        }
    }

    private void updateConnectedPointsCount(int pConnectedPointsCount) {
        if (m_SignedIn) {
            // For example, 2500 total points unlocks the 100 and 1000 achievements only.
            if (pConnectedPointsCount >= 100)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_100_points_connected));
            if (pConnectedPointsCount >= 1000)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_1000_points_connected));
            if (pConnectedPointsCount >= 10000)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_10000_points_connected));
            if (pConnectedPointsCount >= 100000)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_100000_points_connected));
            if (pConnectedPointsCount >= 1000000)
                Games.Achievements.unlock(m_ApiClient, m_Context.getString(R.string.achievement_1000000_points_connected));
        }
    }

    public int getHighScore() {
        // Returns 0 until a game has been recorded.
        return m_SharedPref.getInt(Constants.HIGHSCORE_DATAKEY, 0);
    }

    public void logConnected(Formation pFormation) {
    }

    public void ConnectedColors(int pColor) {
        // Scans the point colors in index order and clears the flag of the first entry whose color
        // equals pColor; if none match, no flag changes.
        for (int i = 0; i < ContentManager.getInstance().getPointColor().size(); i++) {
            FormationBehavior p = ContentManager.getInstance().getPointColor().valueAt(i);
            if (p.getColor() == pColor) {
                m_NeverConnectedColors[i] = false;
                break;
            }

        }
    }

    public void connected(Formation f, int pLevel) {

    }
}
