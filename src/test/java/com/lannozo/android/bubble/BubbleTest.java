package com.lannozo.android.bubble;

import static org.junit.Assert.*;

import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BubbleTest {

	@Test
	public void launchShowsMainMenuOverBoard() {
		Bubble activity = Robolectric.buildActivity(Bubble.class).setup().get();
		SnakeView snake = activity.findViewById(R.id.snake_view);
		MenuView menu = activity.findViewById(R.id.menu_view);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.VISIBLE, snake.getVisibility());
		assertSame(activity, snake.myActivity);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(480, Bubble.nScreenWidth);
		assertEquals(800, Bubble.nScreenHeight);
		assertEquals(40, TileView.mTileSize);
		assertEquals(11, TileView.mXTileCount);
		assertEquals(16, TileView.mYTileCount);
	}
}
