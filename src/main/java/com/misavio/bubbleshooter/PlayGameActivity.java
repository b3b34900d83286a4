/*
 * Runs one bubble-shooter screen on a single Handler. fire starts a tick that moves the shot two
 * steps every 20 ms, step calls stick on contact, and stick bursts groups, drops loose bubbles and
 * then either loads the next colour or ends the level, which builds the next board at once. The
 * grid, shot position and falling list are plain fields shared by the tick, the touch handler and
 * BoardView. Each change ends in invalidate, so onDraw repaints from them. A hurry sound is
 * rescheduled on every shot and every level start.
 */
package com.misavio.bubbleshooter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.util.FrozenBubble;
import com.example.util.SoundManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Random;

/**
 * Game screen. Level n is the saved "level" plus one. Positions are in bubble widths: the board is
 * 8 bubbles wide, every odd row shifted right by half a bubble, and the launcher sits below row 12.
 */
public class PlayGameActivity extends Activity {
	/**
	 * BOTTOM is the screen row no bubble may reach. MISSES is how many shots in a row may burst
	 * nothing before the ceiling drops a row.
	 */
	static final int COLS = 8, ROWS = 13, BOTTOM = 11, MISSES = 8;
	/**
	 * ROW_H is the vertical spacing of the staggered rows. A step of 0.25 is well under the 0.8
	 * contact distance, so a step cannot pass through a bubble. LX = 4.25 is the middle of the
	 * 8.5-wide board, and LY = 0.5 + 12 × 0.866 ≈ 10.89 is row 12's centre.
	 */
	static final float ROW_H = 0.866f, SPEED = 0.25f, LX = (COLS + 0.5f) / 2, LY = 0.5f + 12 * ROW_H;
	/**
	 * A grid value v is drawn with COLOURS[v - 1].
	 */
	static final int[] COLOURS = { Color.RED, Color.rgb(60, 120, 255), Color.GREEN, Color.YELLOW, Color.MAGENTA, Color.WHITE };

	SharedPreferences sp;
	SoundManager soundManager;
	MyApplication app;
	final Handler handler = new Handler();
	BoardView board;

	// 0 is a free cell, else a colour index plus one
	int[][] grid;
	/**
	 * drop counts the rows the ceiling has come down this level, misses counts consecutive shots
	 * that burst nothing, and current is the launcher's colour as a grid value.
	 */
	int level, drop, misses, current;
	Random random;
	/**
	 * aim is in radians from the positive x axis, with PI/2 pointing straight up; dx, dy is the
	 * shot's motion per step.
	 */
	float aim = (float) Math.PI / 2, x, y, dx, dy;
	/**
	 * Set from fire until stick; while it is set, fire ignores taps.
	 */
	boolean moving;
	// Bubbles falling off the board: x, y and colour
	final ArrayList<float[]> falling = new ArrayList<float[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
		soundManager = new SoundManager(this);
		app = (MyApplication) getApplication();
		app.createWallAd();
		app.requestNewInterstitial();

		ToggleButton sound = new ToggleButton(this);
		sound.setTextOn("Sound on");
		sound.setTextOff("Sound off");
		// Starts from the static flag, so the switch matches a setting carried over from earlier
		// screens.
		sound.setChecked(FrozenBubble.getSoundOn());
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean on) {
				FrozenBubble.setSoundOn(on);
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(sound);
		board = new BoardView(this);
		// A height of 0 with weight 1 gives the board all the height left under the switch.
		layout.addView(board, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		// Runs after board exists, because startLevel invalidates it.
		startLevel();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending tick and hurry runs, so they cannot play sounds after the manager is
		// cleaned up on the next line.
		handler.removeCallbacksAndMessages(null);
		soundManager.cleanUp();
		super.onDestroy();
	}

	/**
	 * The same level always starts with the same board: its top rows are drawn from a Random seeded
	 * with n, with more rows and colours as n grows.
	 */
	void startLevel() {
		// When nothing is saved this gives 0, so the first level is 1.
		level = sp.getInt("level", 0) + 1;
		// The same seed also picks the launcher colours, so a restarted level repeats its rows and
		// its sequence of shots.
		random = new Random(level);
		drop = misses = 0;
		moving = false;
		grid = new int[ROWS][COLS];
		// Filled rows are 3 + level/3, capped at 7, and colours are 3 + level/4, capped at 6.
		// Level 1 gets 3 rows and 3 colours; level 12 gets 7 rows and 6 colours.
		for (int r = 0; r < Math.min(3 + level / 3, 7); r++)
			for (int c = 0; c < COLS; c++)
				grid[r][c] = 1 + random.nextInt(Math.min(3 + level / 4, COLOURS.length));
		nextBubble();
		hurryLater();
		board.invalidate();
	}

	// The launcher takes a colour that is still on the board.
	void nextBubble() {
		// Collects each distinct colour still on the board. The board needs at least one bubble,
		// since nextInt(0) throws; callers only arrive here with a filled board.
		ArrayList<Integer> left = new ArrayList<Integer>();
		for (int[] row : grid)
			for (int b : row)
				if (b > 0 && !left.contains(b))
					left.add(b);
		current = left.get(random.nextInt(left.size()));
		x = LX;
		y = LY;
	}

	void fire() {
		if (moving)
			return;
		moving = true;
		// Screen y grows downward, so an upward aim gives a negative dy. At PI/2 this is dx ≈ 0
		// and dy = -0.25.
		dx = (float) Math.cos(aim) * SPEED;
		dy = (float) -Math.sin(aim) * SPEED;
		soundManager.playSound(2);
		hurryLater();
		// Removing first keeps a single tick chain, even when one is still posted for falling
		// bubbles.
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Two steps per 20 ms tick move the shot 0.5 widths per frame. The loop stops early
			// once a step has stuck the shot.
			for (int i = 0; i < 2 && moving; i++)
				step();
			// Falling bubbles drop 0.3 per tick and are removed once they are below the launcher.
			// Counting down keeps the indexes valid while items are removed.
			for (int i = falling.size() - 1; i >= 0; i--)
				if ((falling.get(i)[1] += 0.3f) > LY + 1)
					falling.remove(i);
			board.invalidate();
			// Reposts only while something is moving, so an idle board runs no ticks.
			if (moving || !falling.isEmpty())
				handler.postDelayed(this, 20);
		}
	};

	final Runnable hurry = new Runnable() {
		@Override
		public void run() {
			soundManager.playSound(6);
		}
	};

	void hurryLater() {
		handler.removeCallbacks(hurry);
		// The hurry sound plays once, 6 s after the latest shot or level start; each call cancels
		// the previous schedule.
		handler.postDelayed(hurry, 6000);
	}

	// Moves the shot on, off the side walls, until it meets the ceiling or a bubble.
	void step() {
		x += dx;
		y += dy;
		// Centres run from 0.5 to COLS, and any overshoot is reflected back. For example, 7.9 +
		// 0.25 = 8.15 becomes 16 - 8.15 = 7.85, and dx turns negative.
		if (x < 0.5f || x > COLS) {
			x = x < 0.5f ? 1 - x : 2 * COLS - x;
			dx = -dx;
			soundManager.playSound(4);
		}
		// The ceiling sits drop rows down, and the shot sticks once its centre passes the centre
		// line of the top row.
		boolean hit = y < 0.5f + drop * ROW_H;
		// Contact means a centre distance under 0.8, slightly less than one bubble width.
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLS; c++)
				hit |= grid[r][c] > 0 && distance(r, c) < 0.8f;
		if (hit)
			stick();
	}

	// Where the cell's centre is now
	float cx(int r, int c) {
		// Odd rows sit half a bubble to the right: (0, 0) is at 0.5 and (1, 0) is at 1.0.
		return 0.5f + c + r % 2 * 0.5f;
	}

	float cy(int r) {
		// Rows move down with the ceiling; with drop 1, row 0 is at 0.5 + 0.866.
		return 0.5f + (r + drop) * ROW_H;
	}

	float distance(int r, int c) {
		return (float) Math.hypot(cx(r, c) - x, cy(r) - y);
	}

	/**
	 * Puts the shot in the nearest free cell. Three or more of its colour burst, then whatever no
	 * longer hangs from the ceiling falls off.
	 */
	void stick() {
		moving = false;
		int sr = 0, sc = 0;
		// Searches every free cell for the nearest one. The strict comparison keeps the first cell
		// found when distances tie.
		float best = Float.MAX_VALUE;
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLS; c++)
				if (grid[r][c] == 0 && distance(r, c) < best) {
					best = distance(r, c);
					sr = r;
					sc = c;
				}
		// The shot is written before the flood, so reach counts it as part of its own colour
		// group.
		grid[sr][sc] = current;
		soundManager.playSound(5);
		ArrayDeque<int[]> todo = new ArrayDeque<int[]>();
		todo.add(new int[] { sr, sc });
		boolean[][] group = reach(todo, current);
		int size = 0;
		for (boolean[] row : group)
			for (boolean b : row)
				size += b ? 1 : 0;
		// The count includes the shot, so two touching bubbles of its colour plus the shot make
		// three and burst.
		if (size >= 3) {
			for (int r = 0; r < ROWS; r++)
				for (int c = 0; c < COLS; c++)
					if (group[r][c])
						grid[r][c] = 0;
			soundManager.playSound(3);
			// Any burst restarts the miss count.
			misses = 0;
		} else if (++misses == MISSES) {
			// Reached on the eighth miss in a row: the count restarts and the ceiling comes down
			// one row.
			misses = 0;
			drop++;
			soundManager.playSound(7);
		}
		// Seeds the second flood with every top-row cell. Empty cells are skipped inside reach,
		// and colour 0 lets the flood cross any colour.
		for (int c = 0; c < COLS; c++)
			todo.add(new int[] { 0, c });
		boolean[][] held = reach(todo, 0);
		int lowest = -1;
		for (int r = 0; r < ROWS; r++)
			for (int c = 0; c < COLS; c++)
				if (grid[r][c] > 0 && !held[r][c]) {
					// A loose bubble moves to falling at its current centre so tick can animate
					// it, and its cell is cleared at once.
					falling.add(new float[] { cx(r, c), cy(r), grid[r][c] });
					grid[r][c] = 0;
				} else if (grid[r][c] > 0)
					lowest = r;
		// lowest is the deepest row still holding a bubble, or -1 when the board is empty, which
		// is a win. The level is lost once lowest + drop reaches BOTTOM; for example, row 1 with
		// drop 10 gives 11.
		if (lowest < 0)
			endLevel(true);
		else if (lowest + drop >= BOTTOM)
			endLevel(false);
		else
			nextBubble();
	}

	// The cells reached from those in todo through bubbles, all of the given colour unless it is 0.
	boolean[][] reach(ArrayDeque<int[]> todo, int colour) {
		boolean[][] seen = new boolean[ROWS][COLS];
		while (!todo.isEmpty()) {
			int[] p = todo.poll();
			// o is 1 on the shifted odd rows and moves the diagonal neighbours one column to the
			// right.
			int r = p[0], c = p[1], o = r % 2;
			// Cells that are out of range, already seen, empty, or of another colour when one is
			// given are filtered here as they are polled, so neighbours can be pushed without
			// checks.
			if (r < 0 || r >= ROWS || c < 0 || c >= COLS || seen[r][c] || grid[r][c] == 0 || colour > 0 && grid[r][c] != colour)
				continue;
			seen[r][c] = true;
			// The six neighbours are left, right, two above and two below. For row 1, column 0,
			// the cells above are (0, 0) and (0, 1); for row 0, column 2, the cells below are (1,
			// 1) and (1, 2).
			int[][] next = { { r, c - 1 }, { r, c + 1 }, { r - 1, c - 1 + o }, { r - 1, c + o }, { r + 1, c - 1 + o }, { r + 1, c + o } };
			for (int[] n : next)
				todo.add(n);
		}
		return seen;
	}

	/**
	 * A won level saves n and starts n + 1; a lost one starts n again. Either way the wall ad shows
	 * if it has loaded, and the next one is requested.
	 */
	void endLevel(boolean won) {
		soundManager.playSound(won ? 0 : 1);
		// commit writes before returning, so startLevel below already reads the saved n and builds
		// n + 1.
		if (won)
			sp.edit().putInt("level", level).commit();
		Toast.makeText(this, won ? "Level " + level + " cleared!" : "Level " + level + " lost, try again.", Toast.LENGTH_SHORT).show();
		if (app.isAdLoaded())
			app.displayLoadedAd();
		app.requestNewInterstitial();
		// This often runs from inside the tick; startLevel clears moving, so the tick's loop stops
		// stepping.
		startLevel();
	}

	class BoardView extends View {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Pixels per bubble width
		float s;

		BoardView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// One bubble width in pixels, chosen so that 8.5 widths and LY + 0.5 ≈ 11.39 heights
			// both fit. For example, 850 × 1000 px gives min(100, 87.8) = 87.8.
			s = Math.min(w / (COLS + 0.5f), h / (LY + 0.5f));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.rgb(20, 30, 70));
			paint.setColor(Color.GRAY);
			// The grey band is the ceiling that has come down, drop rows deep.
			canvas.drawRect(0, 0, (COLS + 0.5f) * s, drop * ROW_H * s, paint);
			// Halfway between rows 10 and 11 when there is no drop: 0.5 + 10.5 × 0.866 ≈ 9.59
			// widths.
			float bottom = (0.5f + (BOTTOM - 0.5f) * ROW_H) * s;
			canvas.drawLine(0, bottom, (COLS + 0.5f) * s, bottom, paint);
			for (int r = 0; r < ROWS; r++)
				for (int c = 0; c < COLS; c++)
					if (grid[r][c] > 0)
						bubble(canvas, cx(r, c), cy(r), grid[r][c]);
			for (float[] f : falling)
				bubble(canvas, f[0], f[1], (int) f[2]);
			paint.setColor(Color.WHITE);
			canvas.drawLine(LX * s, LY * s, (LX + 2 * (float) Math.cos(aim)) * s, (LY - 2 * (float) Math.sin(aim)) * s, paint);
			// Drawn last, so the shot stays on top of everything else.
			bubble(canvas, x, y, current);
		}

		void bubble(Canvas canvas, float bx, float by, int colour) {
			paint.setColor(COLOURS[colour - 1]);
			// A radius of 0.48 leaves a small gap between neighbours that are one width apart.
			canvas.drawCircle(bx * s, by * s, 0.48f * s, paint);
		}

		// Aims from the launcher towards the finger, kept above the horizontal; lifting fires.
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Pixel positions are converted to bubble widths. A touch below the launcher gives a
			// height of 0, so an angle of 0 or PI before the clamp; a touch straight above gives
			// PI/2.
			aim = (float) Math.atan2(Math.max(LY - event.getY() / s, 0), event.getX() / s - LX);
			// Keeps the aim at least 0.15 rad above horizontal on either side.
			aim = Math.max(0.15f, Math.min((float) Math.PI - 0.15f, aim));
			// Down and move events only re-aim; fire ignores a lift while a shot is still flying.
			if (event.getAction() == MotionEvent.ACTION_UP)
				fire();
			invalidate();
			return true;
		}
	}
}
