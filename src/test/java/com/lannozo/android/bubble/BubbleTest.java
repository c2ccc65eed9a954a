/*
 * Robolectric tests of the activity around the game: the launch layout, the back-key and exit
 * paths, the options menu, the house banner, the ad view and state restore. Each test builds a
 * fresh activity through Play and drives it with key events, menu items and taps. It checks the
 * results through Robolectric shadows: the next started intent, the latest alert dialog, and the
 * drawing calls recorded on a canvas. Timed behaviour is checked by idling the main looper for a
 * set span rather than by waiting in real time.
 */
package com.lannozo.android.bubble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BubbleTest {

	/**
	 * Checks that the last action started an activity viewing a market search.
	 * getNextStartedActivity takes the intent off the queue, so each call checks one start only.
	 */
	private static void assertMarketSearch(Bubble activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=Sample Studio", intent.getData().toString());
	}

	/**
	 * Only a key-down is sent, so the confirmation must already appear on the down event alone.
	 */
	private static AlertDialog backKey(Play p) {
		p.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// getLatestAlertDialog returns the most recently created dialog, so the showing check
		// makes sure it is the one just raised.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Exit the game?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void launchShowsMainMenuOverBoard() {
		Play p = new Play();
		assertTrue(p.menuShown());
		// The launch shows the menu in mode 1, the same mode that Back in the options menu returns
		// to.
		assertEquals(1, p.menuMode());
		assertEquals(View.VISIBLE, p.snake.getVisibility());
		assertSame(p.activity, p.snake.myActivity);
		assertTrue(p.activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// The tile counts are static, so every later test uses this 11 by 16 grid as the bounds of
		// byCell.
		assertEquals(11, TileView.mXTileCount);
		assertEquals(16, TileView.mYTileCount);
		assertEquals(View.VISIBLE, p.activity.findViewById(R.id.adView).getVisibility());
		// drawn() turns the canvas calls into text, so each piece of art is found by its drawable
		// name followed by " at" and a position.
		String board = Play.drawn(p.snake);
		for (String art : new String[] {"bubble_area", "score", "menu_up", "return_disable", "num_0"})
			assertTrue(art, board.contains("drawable/" + art + " at"));
		assertTrue(Play.drawn(p.menu).contains("drawable/new_up at"));
	}

	@Test
	public void drawableIdsMatchTheNumbersInTheCode() {
		// Fails if the generated ids of these two drawables change.
		assertEquals(2130837518, R.drawable.ball1);
		assertEquals(2130837537, R.drawable.num_0);
	}

	@Test
	public void backAsksBeforeLeavingAndExitLeaves() {
		Play p = new Play();
		AlertDialog query = backKey(p);
		query.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idle(0) runs whatever the click posted to the main looper before the checks.
		p.idle(0);
		assertFalse(query.isShowing());
		assertFalse(p.activity.isFinishing());
		backKey(p).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		p.idle(0);
		assertTrue(p.activity.isFinishing());

		// A second activity tests the Exit button on the main menu, because the first activity is
		// already finishing.
		Play exit = new Play();
		exit.tap(exit.menu, "rectExit");
		assertTrue(exit.activity.isFinishing());
	}

	@Test
	public void optionsMenuOffersMoreAboutAndQuit() {
		Play p = new Play();
		RoboMenu menu = new RoboMenu(p.activity);
		assertTrue(p.activity.onCreateOptionsMenu(menu));
		assertEquals("More", menu.findItem(R.id.MENU_MORE).getTitle().toString());
		p.activity.onOptionsItemSelected(menu.findItem(R.id.MENU_MORE));
		assertMarketSearch(p.activity);

		p.activity.onOptionsItemSelected(menu.findItem(R.id.MENU_ABOUT));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Copyright (c) Sample Studio\n\nVersion : 1.0", shadowOf(about).getMessage().toString());

		p.activity.onOptionsItemSelected(menu.findItem(R.id.MENU_QUIT));
		assertTrue(p.activity.isFinishing());
	}

	@Test
	public void houseBannerSlidesBetweenTheBannersOfTheLanguage() {
		Play p = new Play();
		MyAdView banner = p.activity.findViewById(R.id.ad_view);
		assertTrue(Play.drawn(banner).contains("drawable/ad_banner_en_2 at (0,50)"));
		// After 8600 ms of looper time the banner has switched from the second image to the first,
		// at the same position.
		p.idle(8600);
		assertTrue(Play.drawn(banner).contains("drawable/ad_banner_en_1 at (0,50)"));
		// This point lands on the banner, which opens the same market search as the More item.
		p.tap(240, 775);
		assertMarketSearch(p.activity);
		p.controller.pause().stop().destroy();
		// After pause, stop and destroy, no redraw message may be left pending in the banner's
		// handler.
		assertFalse(((Handler) Play.get(banner, "mRedrawHandler")).hasMessages(0));

		Locale locale = Locale.getDefault();
		// The banner art follows the default locale when the activity is created, so a new
		// activity is built after the switch. The finally block restores the locale for the later
		// tests.
		Locale.setDefault(Locale.TRADITIONAL_CHINESE);
		try {
			Play zh = new Play();
			assertTrue(Play.drawn(zh.activity.findViewById(R.id.ad_view)).contains("drawable/ad_banner_zh_2 at (0,50)"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void adViewIsShownLoadingAndCanBeHidden() {
		Play p = new Play().newGame();
		View ad = p.activity.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// While the ad view is visible, loadAdvertising returns false. After hideAdView it returns
		// true and shows the view again.
		assertFalse(p.activity.loadAdvertising());
		p.activity.hideAdView();
		assertEquals(View.INVISIBLE, ad.getVisibility());
		assertTrue(p.activity.loadAdvertising());
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void recreatedActivityComesBackPaused() {
		Play p = new Play().newGame();
		Bundle saved = new Bundle();
		p.controller.saveInstanceState(saved);
		assertNotNull(saved.getBundle("bubble-view"));
		// A new activity set up from the saved bundle comes back in PAUSE rather than RUNNING.
		Play restored = new Play(saved);
		assertEquals(SnakeView.PAUSE, restored.mode());
	}
}
