package com.lannozo.android.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

/**
 * SnakeView: main view of the bubble game
 */
public class SnakeView extends TileView {

    private static final String TAG = "SnakeView";

    /**
     * Current mode of application: READY to run, RUNNING, or you have already
     * lost.
     */
    public static final int READY = 1;
    public static final int PAUSE = 0;
    public static final int RUNNING = 2;
    public static final int LOSE = 3;
    public static final int GAME_OVER = 4;
    public static final int OPTIONS = 5;

    /**
     * Labels for the drawables that will be loaded into the TileView class
     */
    private static final int BALL_1 = 1;
    private static final int BALL_2 = 2;
    private static final int BALL_3 = 3;
    private static final int BALL_4 = 4;
    private static final int BALL_5 = 5;

    /**
     * mMode: The current state of the game. One of READY, RUNNING, PAUSE, LOSE,
     * GAME_OVER or OPTIONS based on the class static final int constants
     */
    private int mMode = READY;
    private MenuView mMenuView;
    /**
     * mMoveDelay: number of milliseconds between game ticks.
     */
    private long mMoveDelay = 100;

    private static final Random RNG = new Random();

    /**
     * mRedrawHandler: Used to control the game's tick counts.
     */
    private RefreshHandler mRedrawHandler = new RefreshHandler();

    private BubbleView mBubbleView;
    private boolean bSelected;
    private boolean bAlignBubbles;

    private SoundManager mSoundManager;
    static final int TIME_DIALOG_ID = 0;

    /** ticks counted since the last bubble attack */
    private int nAttackCount = 0;

    public SnakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSnakeView();
    }

    public SnakeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSnakeView();
    }

    private void initSnakeView() {
        setFocusable(true);

        resetTiles(6);
        loadBackground();

        mSoundManager = new SoundManager();
        mSoundManager.initSounds(getContext());
        // Index 1 plays after bubbles are deleted and index 2 at game over.
        mSoundManager.addSound(2, R.raw.clear);
        mSoundManager.addSound(1, R.raw.bubble);
    }
    
    
    
    protected void continueGame() {
        setMode(RUNNING);
        
        if ( nPlayMode == CLASSIC)
            myActivity.showReturnButton(true);
        else 
            myActivity.showReturnButton(false);
    }
    
    
    protected void initNewGame() {
        
     
        mBubbleView.setVisibility(INVISIBLE);
            
        if ( nPlayMode == CLASSIC)
            myActivity.showReturnButton(true);
        else 
            myActivity.showReturnButton(false);
        // In a new game the return button starts disabled and is enabled by the first selection in
        // classic mode.
        bReturnButtonEnable = false;
        myActivity.enableReturnButton(bReturnButtonEnable);
        
        generateBubbles();
        
        bSelected = false;
        bAlignBubbles = false;
        bAnimation = false;
        bFreezeTouchPanel = false;
        nAnimationIndex = 0;
        mMoveDelay = 100;
        
        nCurrentScore = 0;
        nScore = 0;

        myActivity.showAdView();        
        
    }
    
    
    
    public Bundle saveState() {
        Bundle map = new Bundle();
        return map;
    }
    
    /**
     * called when the process is being relaunched; pauses the game
     * 
     * @param icicle Bundle containing the game state
     */
    public void restoreState(Bundle icicle) {
        setMode(PAUSE);
    }

    /**
     * handles key events in the game. The DPAD keys are consumed without
     * any action.
     * 
     * @param keyCode the key that was pressed
     * @param msg the original event object
     * @return true if the key was handled and consumed, or else false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
             return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return super.onKeyDown(keyCode, msg);

    }

    /**
     * handles touch screen events in the game, update the status
     * 
     * @param event MotionEvent containing the action
     * @return always true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        
        // now switch on the event to see what's going on
        switch( event.getAction() ) {
           case MotionEvent.ACTION_DOWN:
              // ACTION_DOWN: the user touches the screen
              if ( (mMode == READY) | (mMode == LOSE) ) {
                  initNewGame();
                  setMode(RUNNING);
                  break;
              }
              if (mMode == RUNNING && !bFreezeTouchPanel) {
                  // Tile index is the offset-adjusted coordinate divided by the tile size. With
                  // mXOffset 10, mTileSize 40 and x 95, that gives (95-10)/40 = 2. Rounding down
                  // makes a touch left of or above the board -1, which CheckBubbles rejects.
                  int nSelectX = (int) Math.floor((x - mXOffset) / mTileSize);
                  int nSelectY = (int) Math.floor((y - mYOffset) / mTileSize);

                  /* check menu button pressed */
                  if (rectMenu.contains ((int)x,(int)y)) {
                          bMenuButtonDown = true;
                          invalidate(rectMenu);
                          break; /* finish checked */
                  }
                  
                  /* check return button pressed */
                  if (bReturnButtonEnable && rectReturn.contains ((int)x,(int)y)) {
                     bReturnButtonDown = true;
                     invalidate(rectReturn);
                     break; /* finish touched  */
                  }                  

                  // On a successful selection nCurrentScore is credited now. The board itself
                  // changes only in later update() ticks.
                  if (CheckBubbles(nSelectX, nSelectY)) {
                      
                      bSelected = true;
                      mBubbleView.setCurrentPos(nSelectX * mTileSize + mXOffset, nSelectY * mTileSize + mYOffset);
                      mBubbleView.setCurrentScore(nCurrentScore);
                      nScore += nCurrentScore;
                      if (nPlayMode == CLASSIC) {
                          // This runs before DeleteBubbles and AlignBubbles, which happen in later
                          // ticks, so the copy holds the board as it was before this move.
                          xBackupCell();
                          if (!bReturnButtonEnable) {
                              bReturnButtonEnable = true;
                              myActivity.enableReturnButton(bReturnButtonEnable);
                          }                      
                      }
                  }
              }
              break;
           case MotionEvent.ACTION_UP:
              // ACTION_UP: User touches the screen then lift up
              		if (mMode == RUNNING) {
              		  if (bMenuButtonDown) {
                         // check menu
                         if (rectMenu.contains ((int)x,(int)y)) {
                             myActivity.showReturnButton(false);
                             mMenuView.setMode(2);
                             mMenuView.setVisibility(VISIBLE);
                             mMenuView.invalidate();
                             // Assigned directly; the lines above already show the menu that
                             // setMode(PAUSE) would show.
                             mMode = PAUSE;
                         }
                         bMenuButtonDown = false;
                         invalidate(rectMenu);
              		  }
                     else 
                        if ( bReturnButtonDown) {
                            bReturnButtonDown = false;
                            if (rectReturn.contains ((int)x,(int)y)) {
                                   onReturn();
                            }
                            invalidate(rectReturn);
                    	}
              		}
              break;
           default:
              break;
        }
        return true;
    }
    
    protected void onReturn() {
        if (mMode == RUNNING && !bSelected && bAlignFinished) {
        // From the touch path the button is enabled here, so the toggle disables it. That allows
        // one undo per move until the next selection enables it again.
        bReturnButtonEnable = !bReturnButtonEnable ;
        myActivity.enableReturnButton(bReturnButtonEnable);
        xRestoreCell();
        }
    }
    protected void onExit() {
        saveState();
        myActivity.finish();
        
    }
    
    /**
     * Copies only the first mXTileCount by mYTileCount cells, so both arrays must be at least that
     * large.
     */
    private void xBackupCell() {
        for (int x =0; x< mXTileCount; x++) 
            for ( int y=0;y< mYTileCount; y++)
                byCellBackup[x][y] = byCell[x][y];
    }
    private void xRestoreCell() {
        for (int x =0; x< mXTileCount; x++) 
            for ( int y=0;y< mYTileCount; y++)
                byCell[x][y] = byCellBackup[x][y];
        // This assumes nCurrentScore still holds the score of the move being undone.
        nScore -= nCurrentScore;
        invalidate(); // redraw whole
    }

    /**
     * TextView view attribute setter
     * 
     * @param newView TextView view
     */
    public void setTextView(TextView newView) {
    }

    /** 
     * BubbleView attribute setter
     * 
     * @param newView BubbleView view
     */
    public void setBubbleView(BubbleView newView) {
        mBubbleView = newView;
        
        Resources r = this.getContext().getResources();
        mBubbleView.setTileView(this);
        mBubbleView.setTileSize( mTileSize);
        mBubbleView.resetBubbles(6);
        
        for (int i=0; i < 5; i++) {
        	// Relies on R.drawable.ball1 to ball5 having consecutive ids. Labels 1 to 5 match
        	// BALL_1 to BALL_5.
        	mBubbleView.loadBubbles(i+1, r.getDrawable(R.drawable.ball1+i));
        }
        mBubbleView.loadNumbers();
        mBubbleView.setTileCount(mXTileCount, mYTileCount);
    }

    /** 
     * MenuView attribute setter
     * 
     * @param newView MenuView view
     */
    public void setMenuView(MenuView newView) {
        mMenuView = newView;
        mMenuView.loadAllBitmaps();
        mMenuView.setMainView(this);
    }
    
    public void setMenuView() {
    }
    
    /**
     * Sets the current mode for the game
     * 
     * @param newMode The new mode (READY | PAUSE | RUNNING | LOSE | GAME_OVER | OPTIONS)
     */
    public void setMode(int newMode) {
        int oldMode = mMode;

        // A PAUSE after game over, for example from restoreState, is dropped. The game-over menu
        // from showGameOver stays instead of being switched to menu mode 2.
        if ( oldMode == GAME_OVER && newMode == PAUSE)
            return;
        
        
        mMode = newMode;

        // Entering RUNNING from any other mode starts the tick chain. Each update() then
        // reschedules itself while RUNNING.
        if (newMode == RUNNING & oldMode != RUNNING) {
            update();
        } else {
            // Going from READY to PAUSE shows no menu.
            if (oldMode != READY && newMode == PAUSE) {
                mMenuView.setMode(2);
                mMenuView.setVisibility(View.VISIBLE);
                mMenuView.invalidate();
            }
        }
    }

    public void update() {
        if (mMode == RUNNING) {
            mRedrawHandler.sleep(mMoveDelay);
            nAttackCount++;
            // Attack mode reads nDelayTime[nEmptyRowCount-1], so nEmptyRowCount must be at least 1
            // here.
            if (nPlayMode == ATTACK && nAttackCount > nDelayTime[nEmptyRowCount-1]) {
                nAttackCount=0;
                if (!BubbleAttack()) {
                    showGameOver();
                }
            }
        }
        
        
        // Phases run one per tick. A selection draws frame 0, and frames 1 to 3 follow. At frame 3
        // the bubbles are deleted, and the next tick aligns the board. At 100 ms per tick,
        // deletion comes 300 ms after the selection tick and alignment at 400 ms.
        if (mMode == RUNNING) {
            if (bSelected) {
                // Set for the whole animation and cleared only after alignment.
                bFreezeTouchPanel = true;
                bAlignFinished = false;
                resumeRequest(); // request update event
                
                bSelected = false;
                bAnimation = true;
                nAnimationIndex = 0;
                DrawBubblesAnimation();
            } else {
                if ( bAnimation) {
                    nAnimationIndex++;
                    DrawBubblesAnimation();
                    if (nAnimationIndex >= 3) {
                        bAnimation = false;
                        bAlignBubbles = true;
                        DeleteBubbles();
                        invalidate();
                        if (nSoundEffect == SOUND_ON)
                            mSoundManager.playSound(1);
                    }
                } else 
                    if (bAlignBubbles) {
                        ClearBubblesAnimation();
                        bAlignBubbles = false;
                        AlignBubbles();
                        invalidate(); // redraw whole
                        // In classic mode the game ends when ScanAllCells returns false on the
                        // aligned board.
                        if (nPlayMode == CLASSIC && !ScanAllCells()) {
                            showGameOver();
                        }
                        ClearSelectedCells();
                        bFreezeTouchPanel = false;
                        bAlignFinished = true;
                        suspendRequest();
                    }
            }
        }
    }
    /**
     * When reached from update(), the GAME_OVER mode makes the rest of that update skip the
     * animation phases. The tick already queued then finds the mode not RUNNING and schedules
     * nothing more.
     */
    private void showGameOver() {
        myActivity.showReturnButton(false);

        // High scores are indexed by nPlayMode, so it must be 0 or 1 for the two preference keys
        // below.
        if (nHighScore[nPlayMode] < nScore)
            nHighScore[nPlayMode] = nScore;
            
        if (nPlayMode == CLASSIC)
             myActivity.writePreference(Bubble.KEY_CLASSIC_HISCORE, nHighScore[nPlayMode] );
        else
             myActivity.writePreference(Bubble.KEY_ATTACK_HISCORE, nHighScore[nPlayMode] );
                 
        
        mMenuView.setScore(nScore, nHighScore[nPlayMode]);
        mMenuView.setMode(GAME_OVER);
        mMenuView.setVisibility(View.VISIBLE);
        mMenuView.invalidate();

        setMode(GAME_OVER);
        update();

        if (nSoundEffect == SOUND_ON)
            mSoundManager.playSound(2);

    }

    private void DrawBubblesAnimation() {
        mBubbleView.setVisibility(View.VISIBLE);
        mBubbleView.setSelectedBubbles( byCellSelected);
        mBubbleView.setAnimateIndex(nAnimationIndex);
        mBubbleView.invalidate();
    }

    private void ClearBubblesAnimation() {
        mBubbleView.setVisibility(View.INVISIBLE);
    }
    
    
    /**
     * Handler that calls update() after a delay
     */
    class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            SnakeView.this.update();
        }

        /**
         * The pending tick is removed before posting, so at most one is queued. Repeated calls do
         * not speed up the game.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
    
    
}
