/*
 * Plays the game screen under Robolectric, opening it from the menu. Each case is set up by
 * replacing the grid and calling the activity's package-private fields and methods directly.
 * Sounds are checked on the shadow of the sound manager's SoundPool, and ad results through the
 * stub interstitial's counter.
 */
package com.misavio.bubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.example.util.FrozenBubble;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayGameActivityTest {
	PlayGameActivity game;
	int[][] levelOne;

	@Before
	public void playFromTheMenu() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.btnplay).performClick();
		game = Robolectric.buildActivity(PlayGameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// Kept to compare against the board that a restarted level 1 builds.
		levelOne = game.grid;
	}

	boolean played(int clip) {
		// Robolectric's shadow records which raw resources were played.
		return shadowOf((SoundPool) ReflectionHelpers.getField(game.soundManager, "soundPool")).wasResourcePlayed(clip);
	}

	// Leaves only the given bubbles ({row, column, colour}) on the board, and loads the launcher.
	void board(int current, int[]... bubbles) {
		// A fresh grid removes the level's own bubbles.
		game.grid = new int[PlayGameActivity.ROWS][PlayGameActivity.COLS];
		for (int[] b : bubbles)
			game.grid[b[0]][b[1]] = b[2];
		game.current = current;
	}

	// Sticks the shot at the cell's centre.
	void stickAt(int row, int column) {
		// At the centre the distance is 0, so stick picks that cell.
		game.x = game.cx(row, column);
		game.y = game.cy(row);
		game.stick();
	}

	// Touches the board straight above the launcher, lifts the finger and lets the shot fly.
	void shootUp() {
		long now = SystemClock.uptimeMillis();
		// ACTION_UP at x = LX in pixels and y = 10 px aims almost straight up and fires at once.
		game.board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, PlayGameActivity.LX * game.board.s, 10, 0));
		// Two seconds of 20 ms ticks is ample time for the shot to reach the top row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void aShotBurstsAGroupAndAWonLevelIsSavedAndTheNextStarts() {
		assertEquals(1, game.level);
		// From x = 4.25, the shot meets (0, 4) near y = 1.14 and sticks in (1, 3) at (4.0, 1.37).
		// Its upper neighbours (0, 3) and (0, 4) make three red, so the board empties and level 1
		// is won.
		board(1, new int[] { 0, 3, 1 }, new int[] { 0, 4, 1 });
		shootUp();
		assertTrue(played(R.raw.launch) && played(R.raw.destroy_group) && played(R.raw.applause));
		assertEquals(1, game.getSharedPreferences("game", Context.MODE_PRIVATE).getInt("level", 0));
		assertEquals(2, game.level);
		// Level 2's board is already built.
		assertTrue(game.grid[0][0] > 0);
		MyApplication app = (MyApplication) game.getApplication();
		assertEquals(1, (int) ReflectionHelpers.getField(app.mInterstitialAd, "shown"));
		assertTrue(app.isAdLoaded());
	}

	@Test
	public void aShotBouncesOffTheSideWall() {
		board(1, new int[] { 0, 0, 2 });
		game.x = 7.9f;
		game.dx = 0.25f;
		game.dy = 0;
		game.step();
		assertEquals(7.85f, game.x, 0.001f);
		assertTrue(game.dx < 0);
		assertTrue(played(R.raw.rebound));
	}

	@Test
	public void bubblesNoLongerHangingFromTheCeilingFallOff() {
		// Row 1 is shifted right: (1, 0) hangs from (0, 0) and (0, 1), (1, 2) from (0, 2) and (0, 3).
		board(1, new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 3, 3 }, new int[] { 1, 0, 2 }, new int[] { 1, 2, 2 });
		// Colour 1 at (0, 2) joins (0, 0) and (0, 1) in a group of three. After the burst, (1, 0)
		// hangs from nothing, while (1, 2) still hangs from (0, 3).
		stickAt(0, 2);
		assertEquals(0, game.grid[1][0]);
		assertEquals(1, game.falling.size());
		assertEquals(2, game.grid[1][2]);
	}

	@Test
	public void aShotBelowTheBottomLineLosesAndTheLevelStartsAgain() {
		board(3, new int[] { 0, 0, 1 });
		// With drop 10, a bubble in row 1 sits at screen row 11, which equals BOTTOM and loses.
		game.drop = 10;
		stickAt(1, 0);
		assertTrue(played(R.raw.lose));
		assertFalse(game.getSharedPreferences("game", Context.MODE_PRIVATE).contains("level"));
		assertEquals(0, game.drop);
		// The seeded Random rebuilds the same level 1 board.
		assertTrue(java.util.Arrays.deepEquals(levelOne, game.grid));
	}

	@Test
	public void eightShotsThatBurstNothingBringTheCeilingDown() {
		board(1);
		for (int c = 0; c < 8; c++) {
			assertEquals(0, game.drop);
			// Alternating colours keep each new bubble apart from others of its colour, so none
			// burst and the eighth miss drops the ceiling.
			game.current = c % 2 + 1;
			stickAt(0, c);
		}
		assertEquals(1, game.drop);
		assertTrue(played(R.raw.newroot_solo));
	}

	@Test
	public void soundOffPlaysNothing() {
		// The sound switch is the layout's first child, above the board.
		ToggleButton sound = (ToggleButton) ((ViewGroup) game.board.getParent()).getChildAt(0);
		sound.performClick();
		try {
			assertEquals("Sound off", sound.getText());
			shootUp();
			assertFalse(played(R.raw.launch));
		} finally {
			// The flag is static, so it is reset for the tests that follow.
			FrozenBubble.setSoundOn(true);
		}
	}
}
