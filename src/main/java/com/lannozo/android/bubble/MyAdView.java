/*
 * Banner view that swaps between two ad images chosen by locale. It holds one image for 8 seconds,
 * then slides the next one up in steps 100 ms apart. Each RefreshHandler message calls update,
 * which moves the state forward, reschedules itself and invalidates. setActivity starts the cycle,
 * detaching from the window removes the pending message, and any touch release calls the
 * activity's onMoreApp.
 */
package com.lannozo.android.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class MyAdView extends View {
	
	protected Bubble myActivity;
	private Bitmap[] mBackgroundBitmap;
	private int nAdIndex;
	private int nSlideOffset = 0;
	private int nBannerWidth, nBannerHeight;
	private boolean bSlide = false;

	private RefreshHandler mRedrawHandler = new RefreshHandler();
	
	// Each message calls update(), which invalidates the view and schedules the next frame.
	class RefreshHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		MyAdView.this.update();
    	}
    	/**
    	 * Removes any pending message first, so only one frame is ever scheduled.
    	 */
    	public void sleep(long delayMillis) { 
   			this.removeMessages(0);
    		this.sendMessageDelayed(obtainMessage(0), delayMillis);
    	}
	};

    public MyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActivity(Bubble newActivity) {
        myActivity = newActivity;
        nAdIndex = 0;
        loadBitmaps();
        // update runs while bSlide is still false, so it schedules the 8-second hold; the lines
        // after it set the same state again.
        update();
    	bSlide = true;
    	nSlideOffset = 0;
    }

    public void loadBitmaps() {
        // Initialize our bitmaps.
    	Locale defaultLocale = Locale.getDefault();
    	mBackgroundBitmap = new Bitmap[2];
    	for (int i = 0; i < 2; i++) {
    		if (defaultLocale.equals(Locale.TRADITIONAL_CHINESE))
       			mBackgroundBitmap[i] = BitmapFactory.decodeResource(getResources(), R.drawable.ad_banner_zh_1 + i);
    		else
    			mBackgroundBitmap[i] = BitmapFactory.decodeResource(getResources(), R.drawable.ad_banner_en_1 + i);
    	}
        // Size is taken from the first banner only, and the slide step and the drawing use it for
        // both images.
        nBannerWidth = mBackgroundBitmap[0].getWidth();
        nBannerHeight = mBackgroundBitmap[0].getHeight();
    }
    
    public void update() {
    	if (bSlide) {
    		mRedrawHandler.sleep(100);
			// Example: a banner 50 high moves up 10 per frame and reaches -50 after 5 frames. The
			// index then flips and the offset resets.
			nSlideOffset -= nBannerHeight / 5;
			if (Math.abs(nSlideOffset) >= nBannerHeight) {
    			nAdIndex = (nAdIndex == 0) ? 1 : 0;
        		bSlide = false;
        		nSlideOffset = 0;
    		}
    	} else {
    		mRedrawHandler.sleep(8000);
    		bSlide = true;
    	}
		invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	mRedrawHandler.removeMessages(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	switch (event.getAction()) {
    	case MotionEvent.ACTION_UP:
    		myActivity.onMoreApp();
    		break;
    	}
    	return true;
    }

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// While sliding, the current banner moves up from offset 0 and the other one follows
		// directly below it.
		if (bSlide) {
			if (nAdIndex == 0) {
				canvas.drawBitmap(mBackgroundBitmap[0], 0, nSlideOffset, null);
				canvas.drawBitmap(mBackgroundBitmap[1], 0, nSlideOffset + nBannerHeight, null);
			} else {
				canvas.drawBitmap(mBackgroundBitmap[1], 0, nSlideOffset, null);
				canvas.drawBitmap(mBackgroundBitmap[0], 0, nSlideOffset + nBannerHeight, null);
			}
		}
		else
			canvas.drawBitmap(mBackgroundBitmap[nAdIndex], 0, 0, null);
	}
}
