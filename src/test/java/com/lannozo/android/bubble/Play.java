package com.lannozo.android.bubble;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the launched game as a player would: taps at the views' own positions, and ticks. */
class Play {

	final ActivityController<Bubble> controller;
	final Bubble activity;
	final SnakeView snake;
	final MenuView menu;

	Play(Bundle saved) {
		controller = Robolectric.buildActivity(Bubble.class);
		if (saved == null) controller.setup(); else controller.setup(saved);
		activity = controller.get();
		snake = activity.findViewById(R.id.snake_view);
		menu = activity.findViewById(R.id.menu_view);
	}

	Play() {
		this(null);
	}

	/** Taps New on the main menu: a fresh game of the stored play mode. */
	Play newGame() {
		tap(menu, "rectNew");
		return this;
	}

	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
	}

	void tap(Rect rect) {
		tap(rect.centerX(), rect.centerY());
	}

	void tap(Object view, String rectField) {
		tap((Rect) get(view, rectField));
	}

	void tapCell(int x, int y) {
		tap(TileView.mXOffset + x * TileView.mTileSize + TileView.mTileSize / 2,
				TileView.mYOffset + y * TileView.mTileSize + TileView.mTileSize / 2);
	}

	/** Runs the main looper through ms of game time (a tick is 100 ms). */
	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The refill and attack threads sleep in real time before they post: wait, then run what they posted. */
	void waitForDrop() throws InterruptedException {
		Thread.sleep(600);
		idle(0);
	}

	/** A full board on which no two neighbours share a colour. */
	void noMoves() {
		for (int x = 0; x < TileView.mXTileCount; x++)
			for (int y = 0; y < TileView.mYTileCount; y++)
				snake.byCell[x][y] = (x + 2 * y) % 5 + 1;
	}

	/** A board without moves but for a pair in the bottom left corner and, if asked, one in the top right. */
	Play pairs(boolean second) {
		noMoves();
		snake.byCell[1][15] = snake.byCell[0][15];
		if (second)
			snake.byCell[10][0] = snake.byCell[9][0];
		return this;
	}

	int[][] board() {
		int[][] copy = new int[TileView.mXTileCount][];
		for (int x = 0; x < copy.length; x++)
			copy[x] = snake.byCell[x].clone();
		return copy;
	}

	int mode() {
		return (Integer) get(snake, "mMode");
	}

	int menuMode() {
		return (Integer) get(menu, "mMode");
	}

	boolean menuShown() {
		return menu.getVisibility() == View.VISIBLE;
	}

	/** Stores a preference as the options menu would, before a launch. */
	static void storePref(String key, String value) {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(Bubble.PREF, 0).edit()
				.putString(key, value).commit();
	}

	String pref(String key) {
		return activity.getSharedPreferences(Bubble.PREF, 0).getString(key, null);
	}

	static String drawn(View view) {
		Canvas canvas = new Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas).getDescription();
	}

	static Object get(Object object, String name) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
