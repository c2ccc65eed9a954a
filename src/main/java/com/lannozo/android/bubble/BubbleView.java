/*
 * Draws an overlay above the tile board: selected bubbles pop through four frames, each larger and
 * fainter, while the current score rises above the touch point in digit bitmaps. Grid size,
 * offsets and bitmaps live in static fields shared by every instance, taken from TileView's client
 * area in setTileCount. Callers must size the tile, call resetBubbles then loadBubbles for each
 * key, load the digits and set the tile count before the first draw. Each frame, the caller sets
 * the selection grid, position, score and frame index 0 to 3, and onDraw renders them.
 */
package com.lannozo.android.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class BubbleView extends View {

    protected static TileView mTileView;

    protected static int mTileSize;

    protected static int mXTileCount;
    protected static int mYTileCount;
    private static int mAnimateIndex;

    private static int mXOffset;
    private static int mYOffset;

    private static int nClientX;
    private static int nClientY;
    private static int nClientWidth;
    private static int nClientHeight;
    private static int nBackgroundHeight;
    private static int nBackgroundWidth;

    private final Paint mPaint = new Paint();

    private int[][] byCellSelected;

    private int nCurrentX;
    private int nCurrentY;
    private int nCurrentScore;

    private static int nNumWidth;
    private static int nNumHeight;

    private static Bitmap mNumberBitmap[];

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTileSize = 40;
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTileSize = 40;
    }

    public static Bitmap getNumberBitmap(int nIndex) {
        return mNumberBitmap[nIndex];
    }

    public static int getNumberWidth() {
        return nNumWidth;
    }

    public static int getNumberHeight() {
        return nNumHeight;
    }

    public void resetBubbles(int bubblecount) {
        // Drops any earlier frames; each key passed to loadBubbles later must be below
        // bubblecount.
        mAnimateBubbles = new Bitmap[bubblecount][4];
    }

    private Bitmap mAnimateBubbles[][];

    public void loadBubbles(int key, Drawable tile) {
        // Each frame grows by a quarter tile: with a 40-pixel tile the four bitmaps are 50, 60, 70
        // and 80 pixels square.
        int size = mTileSize / 4;
        int nNewSize = mTileSize;

        for (int i = 0; i < 4; i++) {
            nNewSize += size;
            Bitmap bitmap = Bitmap.createBitmap(nNewSize, nNewSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            tile.setBounds(0, 0, nNewSize, nNewSize);
            tile.draw(canvas);
            mAnimateBubbles[key][i] = bitmap;
        }
    }

    public void loadNumbers() {
        mNumberBitmap = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            // the ten digit drawables have consecutive resource ids
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.num_0 + i);
            if (TileView.bRescale) {
                mNumberBitmap[i] = TileView.rescaleBitmap(bitmap);
            } else {
                mNumberBitmap[i] = bitmap;
            }
        }
        // Digit 0 sets the size used to lay out every digit, so all digit images are taken to
        // share its width and height.
        nNumWidth = mNumberBitmap[0].getWidth();
        nNumHeight = mNumberBitmap[0].getHeight();
    }

    /**
     * Sets the size of a tile.
     *
     * @param size
     */
    public void setTileSize(int size) {
        mTileSize = size;
    }

    /**
     * Sets the tile view this view draws over.
     *
     * @param tileview
     */
    public void setTileView(TileView tileview) {
        mTileView = tileview;
    }

    private int[] mAnimateOffsetX;
    private int[] mAnimateOffsetY;

    public void setTileCount(int x, int y) {
        mXTileCount = x;
        mYTileCount = y;
        mAnimateIndex = 0;

        // Copies TileView's client rectangle, so TileView must have computed it before this call.
        nClientX = TileView.nClientX;
        nClientY = TileView.nClientY;
        nClientWidth = TileView.nClientWidth;
        nClientHeight = TileView.nClientHeight;

        // Centers the grid in the client area: a 480-pixel-wide client at x 0 with ten 40-pixel
        // tiles gives an offset of 40.
        mXOffset = nClientX + (nClientWidth - mTileSize * mXTileCount) / 2;
        mYOffset = nClientY + (nClientHeight - mTileSize * mYTileCount) / 2;

        mAnimateOffsetX = new int[4];
        mAnimateOffsetY = new int[4];
        for (int i = 0; i < 4; i++) {
            // Shift is half of each frame's growth, 5, 10, 15 and 20 pixels for a 40-pixel tile
            // against growth of 10 to 40, so the enlarged bitmap stays centered on its cell.
            mAnimateOffsetX[i] = (mTileSize / 8) * (i + 1);
            mAnimateOffsetY[i] = (mTileSize / 8) * (i + 1);
        }
        // Reallocated here, so setSelectedBubbles must pass an array at least mXTileCount by
        // mYTileCount.
        byCellSelected = new int[mXTileCount][mYTileCount];
        for (int i = 0; i < mXTileCount; i++) {
            for (int j = 0; j < mYTileCount; j++) {
                byCellSelected[i][j] = 0;
            }
        }
    }

    public void setSelectedBubbles(int[][] bubbles) {
        for (int x = 0; x < mXTileCount; x++) {
            for (int y = 0; y < mYTileCount; y++) {
                byCellSelected[x][y] = bubbles[x][y];
            }
        }
    }

    public void setCurrentPos(int x, int y) {
        nCurrentX = x;
        nCurrentY = y;
    }

    public void setCurrentScore(int nScore) {
        nCurrentScore = nScore;
    }

    public void setAnimateIndex(int index) {
        mAnimateIndex = index;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Do nothing.
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawARGB(0, 0, 0, 0);
        // Frames fade as they grow: alpha 200, 160, 120 and 80 for frames 0 to 3, which is also
        // the only valid range for mAnimateIndex.
        mPaint.setAlpha(200 - mAnimateIndex * 40);
        for (int x = 0; x < mXTileCount; x++) {
            for (int y = 0; y < mYTileCount; y++) {
                int nIndex = byCellSelected[x][y];
                // Zero marks an unselected cell; a positive value names the bubble key whose
                // frames were loaded.
                if (nIndex > 0) {
                    canvas.drawBitmap(mAnimateBubbles[nIndex][mAnimateIndex],
                            mXOffset + (mTileSize * x) - mAnimateOffsetX[mAnimateIndex],
                            mYOffset + (mTileSize * y) - mAnimateOffsetY[mAnimateIndex], mPaint);
                }
            }
        }
        // Restored to opaque so the score digits draw at full strength with the same paint.
        mPaint.setAlpha(255);

        int x = nCurrentX;
        // The score rises half a tile per frame above the current point: 20, 40, 60 and 80 pixels
        // for a 40-pixel tile.
        int y = nCurrentY - ((mAnimateIndex + 1) * mTileSize / 2);
        DrawCurrentScore(canvas, nCurrentScore, x, y);
    }

    public void DrawCurrentScore(Canvas canvas, int nScore, int x, int y) {
        String strNum = String.valueOf(nScore);
        int nLen = strNum.length();

        // Centers the digits on x: a three-digit score with 20-pixel digits starts 30 pixels left
        // of x.
        int i = x - (nNumWidth * nLen / 2);
        for (int k = 0; k < nLen; k++) {
            int nNum = strNum.charAt(k) - '0';
            canvas.drawBitmap(mNumberBitmap[nNum], i + nNumWidth * k, y, mPaint);
        }
    }
}
