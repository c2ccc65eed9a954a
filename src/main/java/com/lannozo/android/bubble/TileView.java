/*
 * Implements the board of a tile-matching bubble game. loadBackground builds a screen-sized
 * background, lays out the menu, return and score areas, and sizes the cell grids from the ball
 * bitmap's width. A touch passes through CheckBubbles, which flood-selects a same-coloured group;
 * DeleteBubbles and AlignBubbles then remove it and compact the board downward and to the right.
 * New top-row bubbles come from worker threads that post FillNewBubbles and MoveDownBubbles to
 * backgroundHandler, so the grid changes on the handler's thread. Most layout and score values are
 * static, so every instance shares them.
 */
package com.lannozo.android.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.google.ads.AdSize;

import java.util.Random;

public class TileView extends View {

	protected Bubble myActivity;  				// the Bubble activity
	protected static int mTileSize; 			// tile size pixel
    protected static int mXTileCount; 			// block columns
    protected static int mYTileCount; 			// block rows
    protected static int mXOffset; 				// X pos offset
    protected static int mYOffset; 				// Y pos offset
    protected static int nBackgroundWidth; 		// the background image size
    protected static int nBackgroundHeight; 	// the background image size
    protected static int nClientX;				// the game area
    protected static int nClientY; 				// the game area
    protected static int nClientWidth; 			// the game area
    protected static int nClientHeight; 		// the game area
    protected boolean  bMenuButtonDown;
    protected boolean  bMenuButtonEnable;
    protected boolean  bReturnButtonDown;
    protected boolean  bReturnButtonEnable;
    protected int nAnimationIndex = 0;
    protected boolean bAnimation = false;
    private boolean bThreadIsRunning = false;
    private Bitmap mTileArray[]; 				// information of all tile
    protected int[][] byCell; 					// color or status according tile
    protected int[][] byCellSelected; 			// selected tiles
    protected int[][] byCellToClear;
    protected int[][] byCellBackup;
    protected Rect rectMenu;
    protected Rect rectReturn;
    /**
     * Set by CheckArrayRow and CheckArrayColumn while CheckBubbles grows a group, and reset to
     * zero at the start of each check.
     */
    protected static int nBallCount = 0; 		// the bubble's score count in one turn
    protected static int nCurrentScore = 0; 	// the score owned by one turn
    protected static int nScore = 0; 			// the whole score
    protected int[] nHighScore = new int[2];    //0: classic, 1: attack
    /**
     * Written by BubbleAttack, which clamps it to the range 1 to 10.
     */
    public static int nEmptyRowCount = 10; 		// empty row count
    protected static int nBallLeft = 0; 		// the balls left count in classic mode
    protected static int nBallLimit = 0; 		// the limit of balls
    private final static int BALL_1 = 1;
    private final static int BALL_2 = 2;
    private final static int BALL_3 = 3;
    private final static int BALL_4 = 4;
    private final static int BALL_5 = 5;
    /**
     * Only generateBackgroundBitmap sets this, and only ever to true; because it is static, it
     * stays set for every later load.
     */
    public static boolean bRescale = false;
    /**
     * Screen pixels per background-image pixel, taken from rescaleBackgroundBitmap and used by
     * rescaleBitmap and for the layout gap.
     */
    public static double fRescaleRatio;
    private static final Random RNG = new Random();
    public static int nDelayTime[] = {15,15,15,15,15,16, 17, 18, 19, 20};

	protected final static int SOUND_OFF = 0;
	protected final static int SOUND_ON = 1;

    //play mode for classic or attack
    protected final static int CLASSIC = 0;
    protected final static int ATTACK = 1;
    protected int nPlayMode = CLASSIC;   //the play mode, default is classic
    protected int nSoundEffect = SOUND_ON; 		//sound effect
    
    
    protected boolean bFreezeTouchPanel = false;
    protected boolean bAlignFinished = true;
    
    private int nScoreX;
    private int nScoreY;
    private final Paint mPaint = new Paint();
    private Bitmap mBackgroundBitmap;
    private Bitmap mMenuUpBitmap;
    private Bitmap mMenuDownBitmap;
    private Bitmap mReturnUpBitmap;
    private Bitmap mReturnDownBitmap;
    private Bitmap mReturnDisableBitmap;
 
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view; both runnables below reach the grid only through it.
     */
    final Handler backgroundHandler = new Handler();
    
    final Runnable mUpdateBubbles = new Runnable() {
        public void run() {
        	FillNewBubbles();
        }
    };
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	MoveDownBubbles();
        }
    };
    
    
    /**
     * Suspends or resumes filling new bubbles.
     */
    protected BooleanLock suspendRequested;


    /**
     * Each constructor obtains and recycles the styled attributes, zeroes the shared static score
     * and creates the suspend lock with an initial value of true.
     */
    public TileView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TileView);
		a.recycle();
		
		nScore = 0;
		
		suspendRequested = new BooleanLock(true);
	}

	public TileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TileView);
		a.recycle();

		nScore = 0;
		
		suspendRequested = new BooleanLock(true);
	}

	/**
	 * Loads high scores, play mode and sound setting from the activity's preferences; it must run
	 * before changePlayMode or changeSoundEffect, which write through myActivity.
	 */
	public void setActivity(Bubble newActivity) {

		myActivity = newActivity;

        nHighScore[0] = myActivity.readPreference(Bubble.KEY_CLASSIC_HISCORE, 0);
        nHighScore[1] = myActivity.readPreference(Bubble.KEY_ATTACK_HISCORE, 0);
        nPlayMode = myActivity.readPreference(Bubble.KEY_PLAY_MODE, CLASSIC);
        nSoundEffect = myActivity.readPreference(Bubble.KEY_SOUND_EFFECT, SOUND_ON);
		
	}

    /**
     * Runs the fill and the move-down directly on the calling thread, pausing it for 500 ms
     * between them so the new top row is drawn before it drops.
     */
    public void GenerateNewBubbles(){
    	FillNewBubbles();       
        try {
             Thread.sleep(500);
        } catch (InterruptedException e) {
             e.printStackTrace();
        }
        MoveDownBubbles();
        bThreadIsRunning = false;
    }

	/**
	 * The array must hold at least six entries before loadBubbles runs, because balls are stored
	 * at indices 1 to 5 and index 0 stays unused for empty cells.
	 */
	public void resetTiles(int tilecount) {
		
		mTileArray = new Bitmap[tilecount];

	}

	public void changePlayMode(int newMode) {
		
		nPlayMode = newMode;
		myActivity.writePreference(Bubble.KEY_PLAY_MODE, nPlayMode);

	}
	
	public void changeSoundEffect(int newEffect) {

		nSoundEffect = newEffect;
		myActivity.writePreference(Bubble.KEY_SOUND_EFFECT, nSoundEffect);

	}
	
	public int getPlayMode(){
		
		return nPlayMode;
		
	}
	
	public int getSoundEffect(){
		
		return nSoundEffect;
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Draws in layers: the background, the menu button if enabled, the return button in one of
		// its three states, then the balls and the score last, so they sit on top.
		super.onDraw(canvas);   

		canvas.drawBitmap(mBackgroundBitmap, 0, 0, mPaint);

		if (bMenuButtonEnable){
			if (bMenuButtonDown){
				canvas.drawBitmap(mMenuDownBitmap, rectMenu.left, rectMenu.top, mPaint);
			}else{
				canvas.drawBitmap(mMenuUpBitmap, rectMenu.left, rectMenu.top, mPaint);
			}
		}
		
		if(!bReturnButtonEnable){
			canvas.drawBitmap(mReturnDisableBitmap, rectReturn.left, rectReturn.top, mPaint);
		}else{
			if (bReturnButtonDown){
				canvas.drawBitmap(mReturnDownBitmap, rectReturn.left, rectReturn.top, mPaint);
			}else{
				canvas.drawBitmap(mReturnUpBitmap, rectReturn.left, rectReturn.top, mPaint);
			}
		}
	
		for (int x = 0; x < mXTileCount; x++) {
			for (int y = 0; y < mYTileCount; y++) {
				// While bAnimation is set, cells marked in byCellSelected are left out, and only
				// the unselected balls are drawn.
				if(!bAnimation){
					if(byCell[x][y] > 0){
						canvas.drawBitmap(mTileArray[byCell[x][y]], mXOffset + x * mTileSize, mYOffset + y
								* mTileSize, mPaint);
					}	
				}else{
					if(byCell[x][y] > 0 && byCellSelected[x][y] == 0){
						canvas.drawBitmap(mTileArray[byCell[x][y]], mXOffset + x * mTileSize, mYOffset + y
								* mTileSize, mPaint);
					}	
				}
			}
		}
		
		DrawScore(canvas, nScore, nScoreX, nScoreY);

	}
	
	/**
	 * Centres the digits on (x, y). For example, score 123 with digits 20 px wide gives xStart = x
	 * - 30, and the digits are drawn at x-30, x-10 and x+10.
	 */
	public void DrawScore(Canvas canvas, int nScore, int x, int y){
		
		String strNum = String.valueOf(nScore);
		Bitmap bitmap;
		int nNum;
		int nNumWidth = BubbleView.getNumberWidth();
		int nNumHeight = BubbleView.getNumberHeight();
		int nLen = strNum.length();
		int xStart;
		int yStart;
		
		
		xStart = x - (nLen * nNumWidth) / 2;
		yStart = y - nNumHeight / 2;
		
		for(int index=0; index<nLen; index++){
			
			// Subtracting '0' turns each character into its digit value.
			nNum = strNum.charAt(index) - '0';
			bitmap = BubbleView.getNumberBitmap(nNum);
			canvas.drawBitmap(bitmap, xStart + index * nNumWidth, yStart , mPaint);
			
		}
	
	}
	
	/**
	 * The order is required: generateBackgroundBitmap sets bRescale, fRescaleRatio and the client
	 * area; loadBubbles uses the ratio and sets mTileSize; only then can the grid dimensions be
	 * computed.
	 */
	public void loadBackground() {

		mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background);
		mMenuUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_up);
		mMenuDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_down);
		mReturnUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.return_up);
		mReturnDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.return_down);
		mReturnDisableBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.return_disable);
		
		generateBackgroundBitmap();
		loadBubbles();
		
		bMenuButtonDown = false;
		bReturnButtonDown = false;
		bMenuButtonEnable = true;
		bReturnButtonEnable = false;
		
		nBackgroundWidth = mBackgroundBitmap.getWidth();
		nBackgroundHeight = mBackgroundBitmap.getHeight();
		
		// Whole tiles only. For example, a client width of 708 with 64 px tiles gives 11 columns,
		// and the 4 px left over is split as margin by mXOffset.
		mXTileCount = nClientWidth / mTileSize;
		mYTileCount = nClientHeight / mTileSize;
		
		nBallLeft = mXTileCount * mYTileCount;
		// In the same example, with 11 by 15 cells there are 165 balls and the limit is 82.
		nBallLimit = nBallLeft/2;
		
		mXOffset = nClientX + ((nClientWidth - (mTileSize * mXTileCount)) / 2);
		mYOffset = nClientY + ((nClientHeight - (mTileSize * mYTileCount)) / 2);
		
		byCell = new int[mXTileCount][mYTileCount];
		byCellSelected = new int[mXTileCount][mYTileCount];
		byCellToClear = new int[mXTileCount][mYTileCount];
		byCellBackup = new int[mXTileCount][mYTileCount];
		
		clearTiles();
		clearSelectedTiles();
		
	}

	/**
	 * Relies on the five ball drawables having consecutive resource ids starting at ball1.
	 */
	public void loadBubbles() {
		
		for (int i = 0; i < 5; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ball1 + i);
			if(bRescale){
				mTileArray[i+1] = rescaleBitmap(bitmap);
			}else{
				mTileArray[i+1] = bitmap;
			}
		}
		
		// The tile size is the width of the first ball after any rescale, so all five ball images
		// are expected to share this width.
		mTileSize = mTileArray[1].getWidth();
		
	}
	
	/**
	 * Any size difference from the screen turns on rescaling for the buttons, the score image and
	 * the balls; the background itself is always replaced by rescaleBackgroundBitmap.
	 */
	private void generateBackgroundBitmap() {

		if(mBackgroundBitmap.getWidth() != Bubble.nScreenWidth || mBackgroundBitmap.getHeight() != Bubble.nScreenHeight){
			bRescale = true;
		}
		
		rescaleBackgroundBitmap();
		
		if(bRescale){

			mMenuUpBitmap = rescaleBitmap(mMenuUpBitmap);
			mMenuDownBitmap = rescaleBitmap(mMenuDownBitmap);
			mReturnUpBitmap = rescaleBitmap(mReturnUpBitmap);
			mReturnDownBitmap = rescaleBitmap(mReturnDownBitmap);
			mReturnDisableBitmap = rescaleBitmap(mReturnDisableBitmap);
			
		}
		
		Canvas canvas = new Canvas(mBackgroundBitmap);
		
		Bitmap ballAreaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_area);
		Bitmap scoreBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.score);
		
		int x, y;
		AdSize adSize = AdSize.BANNER;
		// Scales the banner's height by the screen's width over 320. For example, a banner height
		// of 50 on a 720 px wide screen gives 36000 / 320 = 112 after integer division.
		int nBannerHeight = adSize.getHeight() * Bubble.nScreenWidth / 320;
		
		// The margin grows with the scale; a ratio of 1.5 gives a 6 px gap.
		int nGap = (int) (4.0 * fRescaleRatio);
	
		nClientX = nGap;
		// The game area starts below the menu bar and ends above the banner, so its height is
		// whatever space remains between them.
		nClientY = mMenuUpBitmap.getHeight() + nGap * 2;
		nClientWidth = Bubble.nScreenWidth - nGap * 2;
		nClientHeight = Bubble.nScreenHeight - nBannerHeight - nClientY;
		
		x = nGap;
		y = mMenuUpBitmap.getHeight() + nGap * 2;
		
		Rect rectBallArea = new Rect(0, 0, ballAreaBitmap.getWidth(), ballAreaBitmap.getHeight());
        // The ball-area image is stretched to fill the whole client rectangle, whatever its own
        // aspect ratio.
        RectF rectCanvas = new RectF(x, y, Bubble.nScreenWidth - nGap, Bubble.nScreenHeight - nBannerHeight);
        canvas.drawBitmap(ballAreaBitmap, rectBallArea, rectCanvas, mPaint);
        
        if(bRescale){
        	scoreBitmap = rescaleBitmap(scoreBitmap);
        }
		
		y = nGap;
		x = nGap;
		
        canvas.drawBitmap(scoreBitmap, x, y, mPaint);
       
        rectMenu = new Rect();
        x = Bubble.nScreenWidth - nGap - mMenuUpBitmap.getWidth();
        y = nGap;
        // The menu button is right-aligned in the top bar, and the return button below is centred
        // horizontally.
        rectMenu.set(x, y, x + mMenuUpBitmap.getWidth(), y+ mMenuUpBitmap.getHeight());
        
        rectReturn = new Rect();
        x = (Bubble.nScreenWidth - mReturnUpBitmap.getWidth()) / 2;
        y = nGap;
        rectReturn.set(x, y, x + mReturnUpBitmap.getWidth(), y+ mReturnUpBitmap.getHeight());
        
        nScoreX = scoreBitmap.getWidth() / 2 + nGap;
        nScoreY = scoreBitmap.getHeight() / 2 + nGap;
        
	}
	
	
	/**
	 * Crops the background evenly on both sides of the axis that overflows the screen's aspect
	 * ratio, then stretches it onto a new screen-sized bitmap and recycles the original.
	 */
	private void rescaleBackgroundBitmap() {

		Bitmap bitmap = Bitmap.createBitmap(Bubble.nScreenWidth, Bubble.nScreenHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Rect rectCanvas = new Rect(0, 0, Bubble.nScreenWidth, Bubble.nScreenHeight);
		Rect rectBitmap;
		
		int x, y;
		
		float fXRatio = (float)mBackgroundBitmap.getWidth() / (float)Bubble.nScreenWidth;
		float fYRatio = (float)mBackgroundBitmap.getHeight() / (float)Bubble.nScreenHeight;
		
		// Example: a 480x800 image on a 720x1280 screen gives fXRatio 0.667 and fYRatio 0.625, so
		// the else branch crops x = (480 - 450) / 2 = 15 px from each side and scales the 450x800
		// remainder to fill the screen.
		if(fXRatio < fYRatio){
			
			fRescaleRatio = 1.0 / fXRatio;

			x = 0 ;
			y = (int) (mBackgroundBitmap.getHeight() - (Bubble.nScreenHeight * fXRatio))/2;
			
			
		}else{

			fRescaleRatio =  1.0 / fYRatio;
			
			x = (int) (mBackgroundBitmap.getWidth() - (Bubble.nScreenWidth * fYRatio))/2;
			y = 0 ;
			
		}
		
		// This line sets the value that is kept, replacing the one chosen in the branch above; in
		// the example it is min(1.5, 1.6) = 1.5.
		fRescaleRatio = Math.min((1.0/fXRatio), (1.0/fYRatio));
		
		rectBitmap = new Rect(x, y, mBackgroundBitmap.getWidth() - x, mBackgroundBitmap.getHeight() - y);
		
		// Paints white first so the canvas is filled before the background is drawn over it.
		canvas.drawRGB(255, 255, 255);
		canvas.drawBitmap(mBackgroundBitmap, rectBitmap, rectCanvas, null);
		
		mBackgroundBitmap.recycle();
		mBackgroundBitmap = bitmap;
		
	}

	/**
	 * Scales both sides by fRescaleRatio and truncates; for example, a 40x40 image at ratio 1.5
	 * becomes 60x60.
	 */
	public static Bitmap rescaleBitmap(Bitmap oBitmap){
		
		int scaleWidth = (int) (oBitmap.getWidth() * fRescaleRatio);
		int scaleHeight = (int)(oBitmap.getHeight() * fRescaleRatio);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(oBitmap, scaleWidth, scaleHeight, true);
		
		return resizedBitmap;
		
	}
	
	public void clearTiles() {
		for (int x = 0; x < mXTileCount; x++) {
			for (int y = 0; y < mYTileCount; y++) {
				byCell[x][y] = 0;
			}
		}
	}

	public void clearSelectedTiles() {
		for (int x = 0; x < mXTileCount; x++) {
			for (int y = 0; y < mYTileCount; y++) {
				byCellSelected[x][y] = 0;
			}
		}
	}
	
	public void setTile(int tileindex, int x, int y) {
		byCell[x][y] = tileindex;
	}

	/**
	 * Classic mode fills every cell with a random colour from 1 to 5; attack mode empties the
	 * board and lets BubbleAttack start dropping rows.
	 */
	public void generateBubbles() {
		
		if (nPlayMode == CLASSIC){
			
			for(int x = 0; x < mXTileCount; x++){
				for(int y = 0; y < mYTileCount; y++){

					int nBubbleIndex = RNG.nextInt(5) + 1;
					byCell[x][y] = nBubbleIndex;
				}
			}
			
		}else{

			for(int x = 0; x < mXTileCount; x++){
				for(int y = 0; y < mYTileCount; y++){
					byCell[x][y] = 0;
	
				}
			}
	
			BubbleAttack();	
			
		}
		
	}

	/**
	 * Returns true and leaves byCellSelected marked only when the touched cell joins a group of at
	 * least two; out-of-range or empty cells return false without changing anything.
	 */
	protected boolean CheckBubbles(int x, int y){
		
		if(x < 0 || y < 0 || x >= mXTileCount || y >= mYTileCount){
			return false;
		}
		
		if(byCell[x][y] <= 0){
			return false;
		}
		
		nBallCount = 0;
		ClearSelectedCells();
		
		CheckArrayRow(x, y);
		CheckArrayColumn(x, y);

		// Repeats the row and column scans from every selected cell until a full pass adds
		// nothing. This spreads the selection through L-shaped and branching groups that one
		// straight scan from the touched cell would miss.
		if (nBallCount > 1){
			
			boolean bRow;
			boolean bColumn;
			boolean bAddDots = true;
			boolean bDoing = true;
			
			while (bDoing) {

				bAddDots = false;
				
				for (short i = 0; i < mXTileCount; i++) {
					for (short j = 0; j < mYTileCount; j++) {
						
						if (byCellSelected[i][j] > 0) {
							
							bRow = CheckArrayRow(i, j);
							bColumn = CheckArrayColumn(i, j);
							
							if (bRow || bColumn){
								bAddDots = true;
							}
							
						}
						
					}
				}
				
				if (!bAddDots){
					bDoing = false;
				}

			}
			
			nBallLeft -= nBallCount;
			// Scoring grows faster than the group size: 2 balls score 2, 4 balls score 12, and 10
			// balls score 90.
			nCurrentScore = nBallCount * (nBallCount - 1);
			return true;
			
		}else{
			
			byCellSelected[x][y] = 0;
			return false;

		}
		
	}
	
	/**
	 * Despite its name, scans vertically along column x, first toward larger y and then toward
	 * smaller y, marking unselected cells of the same colour and counting them. A different colour
	 * ends each direction, but already-selected cells of the same colour are passed over. The
	 * start cell is counted only once, because the second loop finds it already marked.
	 */
	private boolean CheckArrayRow(int x, int y) {
		
		boolean bFound = false;
		int nIndex = byCell[x][y];

		for (int i = y; i < mYTileCount; i++) {
			if (byCell[x][i] == nIndex && byCellSelected[x][i] ==0) {
				
				byCellSelected[x][i] = nIndex;
				bFound=true;
				nBallCount++;
			
			} else if (byCell[x][i] != nIndex){
				
				// Pushes the index past the loop's limit to end this direction at the first cell
				// of a different colour.
				i = mYTileCount;
			
			}
		
		}
		
		for (int i = y; i >= 0; i--) {
			if (byCell[x][i] == nIndex && byCellSelected[x][i]==0) {
				
				byCellSelected[x][i] = nIndex;
				bFound=true;
				nBallCount++;
			
			} else if (byCell[x][i] != nIndex){
				
				i = 0;
			
			}
		}
		
		return bFound;
	}

	/**
	 * Scans horizontally along row y in both directions, following the same rules as
	 * CheckArrayRow.
	 */
	private boolean CheckArrayColumn(int x, int y) {
		
		boolean bFound = false;
		int nIndex = byCell[x][y];

		for (int i = x; i < mXTileCount; i++) {
			if (byCell[i][y] == nIndex && byCellSelected[i][y]==0) {
				
				byCellSelected[i][y] = nIndex;
				bFound = true;
				nBallCount++;
			
			} else if (byCell[i][y] != nIndex){
				
				i= mXTileCount;
			
			}
		}
		
		for (int i = x; i >= 0; i--) {
			if (byCell[i][y] == nIndex && byCellSelected[i][y]==0) {
				
				byCellSelected[i][y] = nIndex;
				bFound=true;
				nBallCount++;

			} else if (byCell[i][y] != nIndex){
				
				i = 0;
			
			}
			
		}
		
		return bFound;
	}

 	/**
 	 * Empties every cell that CheckBubbles marked; byCellSelected stays set so that AlignBubbles
 	 * can find the holes.
 	 */
 	protected void DeleteBubbles(){

		for(short i=0; i<mXTileCount; i++){
			for(short j=0; j<mYTileCount; j++){
				if(byCell[i][j] > 0 && byCellSelected[i][j] > 0){
					byCell[i][j] = 0;
				}
			}
		}
		
	}
	
	/**
	 * Visits the holes from top to bottom within each column. Shifting at a row only moves the
	 * cells above it, so holes lower down stay where they were recorded; working bottom to top
	 * would move an upper hole before it is processed.
	 */
	protected void AlignBubbles(){

		for(int i=0; i<mXTileCount; i++){

			for(int j=0; j<mYTileCount; j++){
				if(byCellSelected[i][j] > 0){
					MoveDownOneCell(i, j);
				}
			}
		
		}
		
		MoveCellToRight();

	}
	
	
	/**
	 * Drops everything above row y down by one, overwriting row y and leaving an empty cell at the
	 * top of the column.
	 */
	private void MoveDownOneCell(int x, int y){
		
		for(int i=y; i>=1; i--){
			byCell[x][i] = byCell[x][i-1];
		}
		
		byCell[x][0] = 0;
		
	}
	
	/**
	 * Copies column x into column x+1 and empties column x; MoveCellToRight passes -1 when the
	 * empty column is the leftmost, which does nothing.
	 */
	private void MoveRightOneLine(int x){
		
		if(x < 0){
			
		}else{
			
			for(short i=0; i<mYTileCount; i++){
				byCell[x+1][i] = byCell[x][i];
				byCell[x][i] = 0;
			}

		}

	}
	
	/**
	 * Packs non-empty columns to the right, while empty columns that were already at the left edge
	 * need no pass. Example with four columns [A, empty, B, empty]: two are empty, none of them
	 * leading, so two passes run. The first gives [empty, A, empty, B] and the second gives
	 * [empty, empty, A, B].
	 */
	private void MoveCellToRight(){

		int nEmptyVLine=0;  					//empty line count
		int nLeftMostEmptyVLine=0; 				//empty line count in the left-most
		
		boolean bLeftMostChecking = true; 		//check if left-most
		
		int nCount;
		
		//count the empty lines
		for(int i=0; i<mXTileCount; i++){

			if(IsColumnEmpty(i) == true){
				
				nEmptyVLine++;
				
				if(bLeftMostChecking == true){
					nLeftMostEmptyVLine++;
				}
				
			}else{
				
				bLeftMostChecking = false;
			
			}
		
		}

		//move columns to the right
		if(nEmptyVLine!=0){

			//calculate move lines
			nCount = nEmptyVLine - nLeftMostEmptyVLine;
			
			for(int n=0; n<nCount; n++){
				
				for(int j=mXTileCount-1; j>=0; j--){
					
					if(IsColumnEmpty(j) == true){
						MoveRightOneLine(j-1);
					}
					
				}
			
			}
			
		}
		
	}
		
	/**
	 * The sum is zero only when every cell is zero, since cell values are never negative.
	 */
	private boolean IsColumnEmpty(int x){
		
		short nValue=0;
		
		for(short i=0; i<mYTileCount; i++){
			nValue+=byCell[x][i];
		}
		
		if (nValue==0){
			return true;
		}else{
			return false;
		}
	}
	
	private boolean IsRowEmpty(int y){
		
		short nValue=0;
		
		for(short i=0; i<mXTileCount; i++){
			nValue+=byCell[i][y];
		}
		
		if (nValue==0){
			return true;
		}else{
			return false;
		}
	}
	
    /**
     * Returns whether any two adjacent cells, vertically or horizontally, hold the same colour. In
     * classic mode, when at least two whole rows are empty and no worker is running, it also
     * starts one that posts a refill, and then a move-down 250 ms later.
     */
    protected boolean ScanAllCells(){
    	
    	boolean bAvailable = false;
    	
    	//scan row
    	for (short i = 0; i < mXTileCount; i++) {
    		for (short j = 0; j < mYTileCount-1; j++) {
    			if ((byCell[i][j] > 0) && (byCell[i][j] == byCell[i][j+1])){
    				bAvailable = true;
    				// The break leaves only the inner loop; the outer loop keeps scanning, but the
    				// result is already true.
    				break;
    			}
    		}
    	}
 
    	//scan column
    	for (short i = 0; i < mYTileCount; i++) {
    		for (short j = 0; j < mXTileCount-1; j++) {
    			if ((byCell[j][i] > 0) && (byCell[j][i] == byCell[j+1][i])){
    				bAvailable = true;
    				break;
    			}
    		}
    	}
    	
    	//check new bubble
    	short nValue;
    	short nEmptyRowCount = 0;
		
		for (short i = 0; i < mYTileCount; i++) {
			nValue = 0;
	    	for (short j = 0; j < mXTileCount; j++) {
	    		nValue += byCell[j][i];
	    	}

	    	if (nValue == 0){
	    		nEmptyRowCount++;
	    	}
			
		}
    	
    	//fill new bubbles
		if (nEmptyRowCount <2){
			//do nothing
		}else{

			if (!bThreadIsRunning && nPlayMode == CLASSIC){
				Thread t = new Thread( new Runnable(){
					public void run() {
						bThreadIsRunning = true;
		                backgroundHandler.post(mUpdateBubbles);             
		                try {
		                     Thread.sleep(250);
		                } catch (InterruptedException e) {
		                     e.printStackTrace();
		                }
		                backgroundHandler.post(mUpdateResults);           
		                try {
		                     Thread.sleep(2000);
		                } catch (InterruptedException e) {
		                     e.printStackTrace();
		                }
		                // The flag is cleared only after a further 2 s wait, so no second classic
		                // refill can start during that time.
		                bThreadIsRunning = false;
					}});
			   	t.start();
			}

		}

    	return bAvailable;
    	
    }
    
    /**
     * Runs on the handler's thread. It freezes touch input until MoveDownBubbles clears the flag,
     * and waits on the suspend lock before placing balls.
     */
    private void FillNewBubbles(){
    	
    	bFreezeTouchPanel = true;
    	
        try {
			waitWhileSuspended();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
    	
    	if(nPlayMode == CLASSIC){
    		// Classic mode overwrites the whole top row, while attack mode only fills top-row
    		// cells that are empty.
    		for (int i=0; i<mXTileCount; i++){
    			byCell[i][0] = RNG.nextInt(5) + 1;
    		}
    	}else{
    		for (int i=0; i<mXTileCount; i++){
    			if(byCell[i][0] == 0){
        			byCell[i][0] = RNG.nextInt(5) + 1;
    			}
    		}
    	}

    	this.invalidate();
    	
    }
    

	/**
	 * Records every empty cell before shifting anything, so each original hole causes exactly one
	 * shift. Example: a column of [R, 0, G, 0], read top to bottom, becomes [0, R, G, 0] and then
	 * [0, 0, R, G].
	 */
	private void MoveDownBubbles(){
		
		for (int x = 0; x < mXTileCount; x++) {
			for (int y = 0; y < mYTileCount; y++) {
				if(byCell[x][y] == 0){
					byCellToClear[x][y] = 1;
				}else{
					byCellToClear[x][y] = 0;
				}
			}
		}

		for (int x = 0; x < mXTileCount; x++) {
			for (int y = 0; y < mYTileCount; y++) {
				if(byCellToClear[x][y] == 1){
					MoveDownOneCell(x, y);
				}
			}
		}
		
		invalidate();
		// Unfreezes touch input, which FillNewBubbles froze.
		bFreezeTouchPanel = false;
		
	}
	
	protected void ClearSelectedCells(){
		
		for (int x = 0; x < mXTileCount; x++) {
			for (int y = 0; y < mYTileCount; y++) {
				byCellSelected[x][y] = 0;
			}
		}

	}
	
	/**
	 * Returns false and adds nothing while any top-row cell is occupied. Otherwise it starts a
	 * worker that posts a refill and then a move-down 250 ms later, and returns true.
	 */
	protected boolean BubbleAttack() {

		nEmptyRowCount = 0;

		for (int y = 0; y < mYTileCount; y++) {
			if (IsRowEmpty(y)) {
				nEmptyRowCount++;
			}
		}

		int nEmptyValue = 0;
		

		for (int i = 0; i < mXTileCount; i++) {
			
			nEmptyValue += byCell[i][0];

		}

		if (nEmptyValue != 0) {

			return false;

		} else {

			// Keeps the empty-row count within the range 1 to 10.
			if (nEmptyRowCount >= 10) {

				nEmptyRowCount = 10;

			}

			if (nEmptyRowCount == 0) {
				
				nEmptyRowCount = 1;

			}

	    	Thread t = new Thread(new Runnable(){
	    		public void run() {
	    			
	    			bThreadIsRunning = true;
	    			
	    			backgroundHandler.post(mUpdateBubbles);             
	           		try {
	        			Thread.sleep(250);
	           		} catch (InterruptedException e) {
	           			e.printStackTrace();
	           		}
	           		
	    			backgroundHandler.post(mUpdateResults);           

	           		bThreadIsRunning = false;
	    			
	    		}});
	    	
	    	t.start();

		}

		return true;

	}
	

    //Waits on the suspend lock.
    private void waitWhileSuspended() throws InterruptedException{

    	// Holds the monitor of suspendRequested while testing it and waiting through the
    	// BooleanLock.
    	synchronized(suspendRequested){
    		if(suspendRequested.isFalse()){
            	suspendRequested.waitUntilFalse(0);
            }
    	}
    	
    }
    
    /**
     * Sets the shared suspend flag that waitWhileSuspended consults before each refill.
     */
    public void suspendRequest() {
		suspendRequested.setValue(true);
    }

    public void resumeRequest() {
		suspendRequested.setValue(false);
    }


}
