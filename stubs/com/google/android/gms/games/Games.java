// Stand-in for the games service: keeps each leaderboard's best score and the unlocked achievements
// in the client, and its screens' intents carry them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class Games {

	public static final class Leaderboards {
		public static void submitScore(GoogleApiClient client, String id, long score) {
			// Keeps the higher of the old and new score for each id in the client, whereas the
			// library sends the score to the service.
			client.bestScores.merge(id, score, Math::max);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String id) {
			// Returns a plain action intent whose extras carry the id and the stored best score
			// for tests to read.
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("id", id)
					.putExtra("score", client.bestScores.getOrDefault(id, 0L));
		}
	}

	public static final class Achievements {
		public static void unlock(GoogleApiClient client, String id) {
			// Adds the id to the client's sorted set, so repeats are ignored; the library records
			// the unlock with the service.
			client.unlocked.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			// Lists the unlocked ids in sorted order.
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putStringArrayListExtra("unlocked",
					new ArrayList<>(client.unlocked));
		}
	}
}
