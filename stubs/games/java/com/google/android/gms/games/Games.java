/*
 * Stand-in for Google Play games services: not the real service. Nothing is sent anywhere; every
 * call logs what it was given under the tag "Games", and the screens are plain intents.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final String TAG = "Games";

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    private Games() {
    }

    public static final class LeaderboardsApi {
        public Intent getAllLeaderboardsIntent(GoogleApiClient pApiClient) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }

        public Intent getLeaderboardIntent(GoogleApiClient pApiClient, String pLeaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                    .putExtra("leaderboardId", pLeaderboardId);
        }

        public void submitScore(GoogleApiClient pApiClient, String pLeaderboardId, long pScore) {
            Log.i(TAG, "submitScore " + pLeaderboardId + " " + pScore);
        }
    }

    public static final class AchievementsApi {
        public Intent getAchievementsIntent(GoogleApiClient pApiClient) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        public void unlock(GoogleApiClient pApiClient, String pAchievementId) {
            Log.i(TAG, "unlock " + pAchievementId);
        }
    }
}
