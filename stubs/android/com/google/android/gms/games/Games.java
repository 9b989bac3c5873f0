/* Stand-in for the Google Play Games services API (com.google.android.gms:play-services-games in its
 * legacy GoogleApiClient form, not served here): it keeps the unlocked achievements and the best score
 * per leaderboard on this device, and its screens are plain intents. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class AchievementsApi {
        private final Set<String> unlocked = new LinkedHashSet<>();

        public void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            unlocked.add(id);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public Set<String> getUnlocked() {
            return unlocked;
        }
    }

    public static final class LeaderboardsApi {
        private final Map<String, Long> bestScores = new HashMap<>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Long best = bestScores.get(leaderboardId);
            // Only the highest score is kept here, while a real leaderboard can be set to rank
            // smaller scores first.
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public Long getBestScore(String leaderboardId) {
            return bestScores.get(leaderboardId);
        }
    }
}
