/*
 * Shows a menu panel centred on the screen and, depending on the menu mode, draws the title with
 * the main or pause buttons, the game-over score screen, or the options screen. loadAllBitmaps
 * must run before the first draw or touch, because it decodes every bitmap and computes every hit
 * rectangle. A touch presses a button on ACTION_DOWN, and the button acts only if the finger is
 * lifted inside that same button; the action then calls back into the SnakeView given to
 * setMainView. On the options screen, play mode and sound are toggled locally and each change is
 * passed to that view, and Back returns to the mode the options screen was opened from.
 */
package com.lannozo.android.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MenuView extends View {
	
	/**
	 * Play-mode values. They are compared with what the main view's getPlayMode returns and are
	 * passed back through changePlayMode.
	 */
	private static final int CLASSIC = 0;
	private static final int ATTACK  = 1;
	/**
	 * Sound values, used the same way with getSoundEffect and changeSoundEffect.
	 */
	private static final int SOUND_ON  = 1;
	private static final int SOUND_OFF = 0;

	/**
	 * Each button has an up and a down bitmap, and onDraw picks the down one while the matching
	 * pressed flag is set.
	 */
	private Bitmap  mBackgroundBitmap;
	private Bitmap  mTitleBitmap;
	private Bitmap  mGameOverBitmap;
	private Bitmap  mContinueUpBitmap;
	private Bitmap  mContinueDownBitmap;
	private Bitmap  mNewGameUpBitmap;
	private Bitmap  mNewGameDownBitmap;
	private Bitmap  mOptionsUpBitmap;
	private Bitmap  mOptionsDownBitmap;
	private Bitmap  mExitUpBitmap;
	private Bitmap  mExitDownBitmap;
	private Bitmap  mAgainUpBitmap;
	private Bitmap  mAgainDownBitmap;
	private Bitmap  mClassicUpBitmap;
	private Bitmap  mClassicDownBitmap;
	private Bitmap  mAttackUpBitmap;
	private Bitmap  mAttackDownBitmap;
	private Bitmap  mSoundOnUpBitmap;
	private Bitmap  mSoundOnDownBitmap;
	private Bitmap  mSoundOffUpBitmap;
	private Bitmap  mSoundOffDownBitmap;
	private Bitmap  mBackUpBitmap;
	private Bitmap  mBackDownBitmap;
	
	/**
	 * These are static, so all instances share them, and each call to loadAllBitmaps overwrites
	 * them. The two offsets move the panel from panel coordinates into view coordinates so that it
	 * is centred on the screen.
	 */
	private static int mXOffset;
	private static int mYOffset;
	private static int nBackgroundWidth;
	private static int nBackgroundHeight;
	private static int nMenuWidth;
	private static int nMenuHeight;
	private final Paint mPaint;
	
	/**
	 * Rectangles are already offset into view coordinates and serve both for drawing and for hit
	 * tests. rectScore, rectModeText and rectSoundText use only left and top as a text anchor;
	 * right and bottom are 0.
	 */
	private Rect rectTitle;
	private Rect rectContinue;
	private Rect rectNew;
	private Rect rectOptions;
	private Rect rectExit;
	private Rect rectGameOver;
	private Rect rectScore;
	private Rect rectAgain;
	private Rect rectMode;
	private Rect rectSound;
	private Rect rectBack;
	private Rect rectModeText;
	private Rect rectSoundText;
	
	private int nScore;
	private int nHighScore;
	/**
	 * Vertical distance between the score line and the high-score line: one button height plus the
	 * gap between buttons, so the two lines fall on the Continue and New Game rows.
	 */
	private int nLineOffset;
	
	/**
	 * Pressed flags are set on ACTION_DOWN inside a button and all cleared on every ACTION_UP.
	 * They choose the down bitmap, and they make sure a release only acts on the button that was
	 * pressed.
	 */
	private boolean bExitDown;
	private boolean bOptionsDown;
	private boolean bAgainDown;
	private boolean bNewGameDown;
	private boolean bContinueDown;
	private boolean bBackDown;
	private boolean bSoundDown;
	private boolean bModeDown;
	
	private SnakeView mMainView;
	// 1 = main menu, 2 = pause menu, 4 = game over, 5 = options
	private int mMode = 1;
	
	private int nPlayMode = CLASSIC;
	/**
	 * Holds the play mode as it was when the options screen was last opened, so Continue can tell
	 * whether the mode was changed there.
	 */
	private int nOldPlayMode = nPlayMode;
	private int nSoundEffect = SOUND_ON;
	/**
	 * The menu mode (1 or 2) the options screen was opened from; Back restores it.
	 */
	private int mOldMode;

	/**
	 * While true, onTouchEvent ignores touches until more than 2000 ms have passed since
	 * dwStartTicks.
	 */
	private boolean bDelayMenuSelection = false;
	private long dwStartTicks;

    public MenuView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
    }

    public void setMainView(SnakeView mainView) {
        mMainView = mainView;
    }
    
    /**
     * Only stores the mode and requests no redraw itself.
     */
    public void setMode(int newMode) {
    	mMode = newMode;
    	if (mMode == 4) { // game is just over
    		//  prevent buttons being pushed immediatly
    		bDelayMenuSelection = true;
    		// The lockout is measured from this moment, and the first touch that comes after 2000
    		// ms clears it.
    		dwStartTicks = System.currentTimeMillis();
    	}
    }
    
    /**
     * Stored for the game-over screen; the values appear at the next draw.
     */
    public void setScore(int newScore, int newHighScore) {
    	nScore = newScore;
    	nHighScore = newHighScore;
    }
    
    /**
     * Reads Bubble.nScreenWidth and nScreenHeight, so these must hold the screen size before this
     * is called. All layout below comes from bitmap sizes, so it must follow the decoding and
     * rescaling.
     */
    public void loadAllBitmaps() {
        // Initialize our bitmaps.
		mBackgroundBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.menu_background);
		mTitleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.title);
		mGameOverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gameover);
		mContinueUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.continue_up);
		mContinueDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.continue_down);
		mNewGameUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_up);
		mNewGameDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_down);
		mAgainUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.again_up);
		mAgainDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.again_down);
		mOptionsUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.options_up);
		mOptionsDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.options_down);
		mExitUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exit_up);
		mExitDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exit_down);
		mClassicUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.classic_up);
		mClassicDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.classic_down);
		mAttackUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.attack_up);
		mAttackDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.attack_down);
		mSoundOnUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.on_up);
		mSoundOnDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.on_down);
		mSoundOffUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.off_up);
		mSoundOffDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.off_down);
		mBackUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_up);
		mBackDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_down);
		
		// Rescaling happens before any size is read, so every rectangle below uses the final
		// bitmap dimensions.
		if (TileView.bRescale) {
			mBackgroundBitmap = TileView.rescaleBitmap(mBackgroundBitmap);
			mTitleBitmap = TileView.rescaleBitmap(mTitleBitmap);
			mGameOverBitmap = TileView.rescaleBitmap(mGameOverBitmap);
			mContinueUpBitmap = TileView.rescaleBitmap(mContinueUpBitmap);
			mContinueDownBitmap = TileView.rescaleBitmap(mContinueDownBitmap);
			mNewGameUpBitmap = TileView.rescaleBitmap(mNewGameUpBitmap);
			mNewGameDownBitmap = TileView.rescaleBitmap(mNewGameDownBitmap);
			mAgainUpBitmap = TileView.rescaleBitmap(mAgainUpBitmap);
			mAgainDownBitmap = TileView.rescaleBitmap(mAgainDownBitmap);
			mOptionsUpBitmap = TileView.rescaleBitmap(mOptionsUpBitmap);
			mOptionsDownBitmap = TileView.rescaleBitmap(mOptionsDownBitmap);
			mExitUpBitmap = TileView.rescaleBitmap(mExitUpBitmap);
			mExitDownBitmap = TileView.rescaleBitmap(mExitDownBitmap);
			mClassicUpBitmap = TileView.rescaleBitmap(mClassicUpBitmap);
			mClassicDownBitmap = TileView.rescaleBitmap(mClassicDownBitmap);
			mAttackUpBitmap = TileView.rescaleBitmap(mAttackUpBitmap);
			mAttackDownBitmap = TileView.rescaleBitmap(mAttackDownBitmap);
			mSoundOnUpBitmap = TileView.rescaleBitmap(mSoundOnUpBitmap);
			mSoundOnDownBitmap = TileView.rescaleBitmap(mSoundOnDownBitmap);
			mSoundOffUpBitmap = TileView.rescaleBitmap(mSoundOffUpBitmap);
			mSoundOffDownBitmap = TileView.rescaleBitmap(mSoundOffDownBitmap);
			mBackUpBitmap = TileView.rescaleBitmap(mBackUpBitmap);
			mBackDownBitmap = TileView.rescaleBitmap(mBackDownBitmap);
		}
		
        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // Text height equals the game-over banner's height, so the score text scales with the
        // artwork.
        mPaint.setTextSize(mGameOverBitmap.getHeight());
        mPaint.setARGB(255, 0, 0, 128);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        
        nMenuWidth = mBackgroundBitmap.getWidth();
        nMenuHeight = mBackgroundBitmap.getHeight();
        bExitDown = false;
        bOptionsDown = false;
        bAgainDown = false;
        bNewGameDown = false;
        bContinueDown = false;
        bBackDown = false;
        bSoundDown = false;
        bModeDown = false;

        nBackgroundWidth = Bubble.nScreenWidth;
        nBackgroundHeight = Bubble.nScreenHeight;
        // Centres the panel. Example: screen 480x800 and panel 320x480 give offsets 80 and 160.
        mXOffset = (nBackgroundWidth - nMenuWidth) / 2;
        mYOffset = (nBackgroundHeight - nMenuHeight) / 2;
        
        //for the Main Menu
        int x = (nMenuWidth - mTitleBitmap.getWidth()) / 2;
        // The title's top sits two thirds of a title height below the panel top.
        int y = mTitleBitmap.getHeight() * 2 / 3;
        rectTitle = new Rect(x, y, x + mTitleBitmap.getWidth(), y + mTitleBitmap.getHeight());
        rectTitle.offset(mXOffset, mYOffset);

        // to calculate outer spacing of buttons
        x = (nMenuWidth - mContinueUpBitmap.getWidth()) / 2;
        // The first button starts half a button height below the bottom of the title.
        y += mTitleBitmap.getHeight() + mContinueUpBitmap.getHeight() / 2;
        int y1 = y;
        // The lower limit for the button column is half a button height above the panel bottom.
        int y2 = nMenuHeight - mExitUpBitmap.getHeight() / 2;
        // Four buttons with three gaps fill y1..y2; this uses the Exit height for all four.
        // Example: y1=200, y2=440, height 50 gives (240-200)/3 = 13, with integer division.
        int nGap = (y2 - y1 - mExitUpBitmap.getHeight() * 4) / 3;
        
    	rectContinue = new Rect(x, y, x + mContinueUpBitmap.getWidth(), y + mContinueUpBitmap.getHeight());
        rectContinue.offset(mXOffset, mYOffset);
    	y += mContinueUpBitmap.getHeight() + nGap;

    	rectNew = new Rect(x, y, x + mNewGameUpBitmap.getWidth(), y + mNewGameUpBitmap.getHeight());
        rectNew.offset(mXOffset, mYOffset);
    	y += mNewGameUpBitmap.getHeight() + nGap;

    	rectOptions = new Rect(x, y, x + mOptionsUpBitmap.getWidth(), y + mOptionsUpBitmap.getHeight());
        rectOptions.offset(mXOffset, mYOffset);
    	y += mOptionsUpBitmap.getHeight() + nGap;

    	rectExit = new Rect(x, y, x + mExitUpBitmap.getWidth(), y + mExitUpBitmap.getHeight());
        rectExit.offset(mXOffset, mYOffset);
        
        //for Game Over Menu
        x = (nMenuWidth - mGameOverBitmap.getWidth()) / 2;
        // The game-over banner's top sits one banner height below the panel top.
        y = mGameOverBitmap.getHeight();
    	rectGameOver = new Rect(x, y, x + mGameOverBitmap.getWidth(), y + mGameOverBitmap.getHeight());
        rectGameOver.offset(mXOffset, mYOffset);
        
        //for Game Score
    	rectScore = new Rect(rectContinue.centerX(), rectContinue.centerY(), 0, 0);
    	nLineOffset = mContinueUpBitmap.getHeight() + nGap;
    	
        // Again takes the Options slot on the game-over screen, just as Back takes the Exit slot
        // on the options screen.
        rectAgain = new Rect(rectOptions);
        
        //for Option Menu
        x = (nMenuWidth - mClassicUpBitmap.getWidth()) / 2;
        // The mode button starts 1.5 button heights down. The sound button starts two heights
        // below it, which leaves one button height between them for its label.
        y = mClassicUpBitmap.getHeight() * 3 / 2;
    	rectMode = new Rect(x, y, x + mClassicUpBitmap.getWidth(), y + mClassicUpBitmap.getHeight());
        rectMode.offset(mXOffset, mYOffset);

        y += mClassicUpBitmap.getHeight() * 2;
    	rectSound = new Rect(x, y, x + mSoundOnUpBitmap.getWidth(), y + mSoundOnUpBitmap.getHeight());
        rectSound.offset(mXOffset, mYOffset);
        
        rectBack = new Rect(rectExit);
        
        // Each label is centred above its button, with its baseline a quarter of a button height
        // above the button's top.
        rectModeText = new Rect(rectMode.centerX(), rectMode.top - mClassicUpBitmap.getHeight() / 4, 0, 0);
        rectSoundText = new Rect(rectSound.centerX(), rectSound.top - mSoundOnUpBitmap.getHeight() / 4, 0, 0);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Truncated to int for Rect.contains; touches and rectangles are both in this view's
    	// coordinates.
    	int x = (int) event.getX();
    	int y = (int) event.getY();
    	
    	// During the lockout every event is consumed and no pressed flag changes. Once the delay
    	// has passed, the flag is cleared and this same event is handled normally.
    	if (bDelayMenuSelection) { // still need to wait...
    		if (System.currentTimeMillis() - dwStartTicks > 2000) {
    			// delay is over, accept selections again
    			bDelayMenuSelection = false;
    		}
    		else { // Sorry, too early
        		return true;
    		}
    	}    		

    	switch (event.getAction()) {
    	case MotionEvent.ACTION_DOWN:
    		// Modes 1 and 2 share the button column, but Continue can be pressed only in pause
    		// mode. In mode 1 that area matches nothing.
    		if (mMode == 1 || mMode == 2) {
    			if (mMode == 2 && rectContinue.contains(x, y)) {
    				bContinueDown = true;
    			    // Redraws just this button so it shows its down bitmap.
    			    invalidate(rectContinue);
    			}
    			else if (rectNew.contains(x, y)) {
    				bNewGameDown = true;
    			    invalidate(rectNew);
    			}
    			else if (rectOptions.contains(x, y)) {
    				bOptionsDown = true;
    			    invalidate(rectOptions);
    			}
    			else if (rectExit.contains(x, y)) {
    				bExitDown = true;
    			    invalidate(rectExit);
    			}
    		}
    		else if (mMode == 4) {
    			if (rectAgain.contains(x, y)) {
    				bAgainDown = true;
    			    invalidate(rectAgain);
    			}
    			else if (rectExit.contains(x, y)) {
    				bExitDown = true;
    			    invalidate(rectExit);
    			}
    		}
    		else if (mMode == 5) {
    			if (rectMode.contains(x, y)) {
    				bModeDown = true;
    			    invalidate(rectMode);
    			}
    			else if (rectSound.contains(x, y)) {
    				bSoundDown = true;
    			    invalidate(rectSound);
    			}
    			else if (rectBack.contains(x, y)) {
    				bBackDown = true;
    			    invalidate(rectBack);
    			}
    		}
    		    		    		
    		break;
    	case MotionEvent.ACTION_UP:
    		if (mMode == 1 || mMode == 2) {
    			// The action needs the flag from ACTION_DOWN and a release inside the same
    			// rectangle, so sliding off a button cancels it.
    			if (bContinueDown && rectContinue.contains(x, y)) {
    	    		setVisibility(View.INVISIBLE);
    	    		// If the play mode changed in options since it was last opened, a new game
    	    		// starts in place of resuming the old one.
    	    		if (nPlayMode == nOldPlayMode)
    				    mMainView.continueGame();
    				else
    				    mMainView.initNewGame();
    				
    	    		mMainView.setMode(SnakeView.RUNNING);
    			}
    			else if (bNewGameDown && rectNew.contains(x, y)) {
    	    		setVisibility(View.INVISIBLE);
    	    		mMainView.initNewGame();
    	    		
    	    		mMainView.setMode(SnakeView.RUNNING);
    			}
    			else if (bOptionsDown && rectOptions.contains(x, y)) {
    				// Copies the main view's current settings so the toggles start from its
    				// values, and remembers both the starting play mode and the menu mode for
    				// Back.
    				nPlayMode = mMainView.getPlayMode();
    				nSoundEffect = mMainView.getSoundEffect();
    				nOldPlayMode = nPlayMode;
    				mOldMode = mMode;
    				mMode = 5;
    			}
    			else if (bExitDown && rectExit.contains(x, y)) {
    				mMainView.onExit();
    			}    			
    		}
    		else if (mMode == 4) {
    			if (bAgainDown && rectAgain.contains(x, y)) {
    				setVisibility(View.INVISIBLE);
    				mMainView.initNewGame();
    				
    				mMainView.setMode(SnakeView.RUNNING);
    			}
    			else if (bExitDown && rectExit.contains(x, y)) {
    				mMainView.onExit();
    			}    			
    		}
    		else if (mMode == 5) {
    			if (bModeDown && rectMode.contains(x, y)) {
    				// Two-way toggle: any value other than CLASSIC becomes CLASSIC. Each change
    				// goes to the main view at once.
    				if (nPlayMode == CLASSIC)
    					nPlayMode = ATTACK;
    				else
    					nPlayMode = CLASSIC;
    				
    				mMainView.changePlayMode(nPlayMode);
    			}
    			else if (bSoundDown && rectSound.contains(x, y)) {
    				if (nSoundEffect == SOUND_ON)
    					nSoundEffect = SOUND_OFF;
    				else
    					nSoundEffect = SOUND_ON;
    				
    				mMainView.changeSoundEffect(nSoundEffect);
    			}
    			else if (bBackDown && rectBack.contains(x, y)) {
    				// Returns to the main or pause menu the options screen was opened from. The
    				// full invalidate below redraws the new layout.
    				mMode = mOldMode;
    			}
    		}
    		// The redraw is only scheduled here and runs after the flags below are cleared, so
    		// every button is drawn in its up state.
    		invalidate();
    		bExitDown = false;
    		bOptionsDown = false;
    		bAgainDown = false;
    		bNewGameDown = false;
    		bContinueDown = false;
    		bBackDown = false;
    		bSoundDown = false;
    		bModeDown = false;
    		break;
    	}
    	// Every event is consumed, including moves and other actions that are otherwise ignored.
    	return true;
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		// Same values as mXOffset and mYOffset, computed again from the stored sizes.
		int x = (nBackgroundWidth - nMenuWidth) / 2;
		int y = (nBackgroundHeight - nMenuHeight) / 2;
		
		super.onDraw(canvas);

		// Fills the whole view with half-transparent black, dimming whatever shows through beneath
		// it before the panel is drawn.
		canvas.drawARGB(128, 0, 0, 0);

		canvas.drawBitmap(mBackgroundBitmap, x, y, null);

		// Mode 4 is game over and mode 5 is options; any other mode value uses the
		// title-and-buttons layout.
		if (mMode == 4) {
			canvas.drawBitmap(mGameOverBitmap, rectGameOver.left, rectGameOver.top, null);

			Resources res = getContext().getResources();
			CharSequence str1 = res.getString(R.string.score) + " " + nScore;
			CharSequence str2 = res.getString(R.string.hiscore) + " " + nHighScore;
			// The paint is centre-aligned, so x is the text centre and y its baseline; the high
			// score is drawn one row lower.
			canvas.drawText(str1, 0, str1.length(), rectScore.left, rectScore.top, mPaint);
			canvas.drawText(str2, 0, str2.length(), rectScore.left, rectScore.top + nLineOffset, mPaint);
			
			if (bAgainDown)
				canvas.drawBitmap(mAgainDownBitmap, rectAgain.left, rectAgain.top, null);
			else
				canvas.drawBitmap(mAgainUpBitmap, rectAgain.left, rectAgain.top, null);
				
			if (bExitDown)
				canvas.drawBitmap(mExitDownBitmap, rectExit.left, rectExit.top, null);
			else
				canvas.drawBitmap(mExitUpBitmap, rectExit.left, rectExit.top, null);
		}
		else if (mMode == 5) {
	    	
			Resources res = getContext().getResources();
			CharSequence str1 = res.getString(R.string.play_mode);
			CharSequence str2 = res.getString(R.string.sound_effect);
			canvas.drawText(str1, 0, str1.length(), rectModeText.left, rectModeText.top, mPaint);
			canvas.drawText(str2, 0, str2.length(), rectSoundText.left, rectSoundText.top, mPaint);
			if (bModeDown) {
				// The button face shows the current setting, and the down variant is used while it
				// is held.
				if (nPlayMode == CLASSIC)
					canvas.drawBitmap(mClassicDownBitmap, rectMode.left, rectMode.top, null);
				else
					canvas.drawBitmap(mAttackDownBitmap, rectMode.left, rectMode.top, null);
			}
			else {
				if (nPlayMode == CLASSIC)
					canvas.drawBitmap(mClassicUpBitmap, rectMode.left, rectMode.top, null);
				else
					canvas.drawBitmap(mAttackUpBitmap, rectMode.left, rectMode.top, null);
			}
			
			if (bSoundDown) {
				if (nSoundEffect == SOUND_ON)
					canvas.drawBitmap(mSoundOnDownBitmap, rectSound.left, rectSound.top, null);
				else
					canvas.drawBitmap(mSoundOffDownBitmap, rectSound.left, rectSound.top, null);
			}
			else {
				if (nSoundEffect == SOUND_ON)
					canvas.drawBitmap(mSoundOnUpBitmap, rectSound.left, rectSound.top, null);
				else
					canvas.drawBitmap(mSoundOffUpBitmap, rectSound.left, rectSound.top, null);
			}
			
			if (bBackDown)
				canvas.drawBitmap(mBackDownBitmap, rectBack.left, rectBack.top, null);
			else
				canvas.drawBitmap(mBackUpBitmap, rectBack.left, rectBack.top, null);
		}
		else {
			canvas.drawBitmap(mTitleBitmap, rectTitle.left, rectTitle.top, null);
			
			// Continue is drawn only in pause mode, matching its hit test.
			if (mMode == 2) {
				if (bContinueDown)
					canvas.drawBitmap(mContinueDownBitmap, rectContinue.left, rectContinue.top, null);
				else
					canvas.drawBitmap(mContinueUpBitmap, rectContinue.left, rectContinue.top, null);
			}
				
			if (bNewGameDown)
				canvas.drawBitmap(mNewGameDownBitmap, rectNew.left, rectNew.top, null);
			else
				canvas.drawBitmap(mNewGameUpBitmap, rectNew.left, rectNew.top, null);
				
			if (bOptionsDown)
				canvas.drawBitmap(mOptionsDownBitmap, rectOptions.left, rectOptions.top, null);
			else
				canvas.drawBitmap(mOptionsUpBitmap, rectOptions.left, rectOptions.top, null);
			
			if (bExitDown)
				canvas.drawBitmap(mExitDownBitmap, rectExit.left, rectExit.top, null);
			else
				canvas.drawBitmap(mExitUpBitmap, rectExit.left, rectExit.top, null);
		}
	}
}
