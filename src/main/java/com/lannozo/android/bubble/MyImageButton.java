/*
 * Clickable image view created with a given view id and image resource; setLocation places it by
 * calling layout directly with absolute edges.
 */
package com.lannozo.android.bubble;

import android.content.Context;
import android.widget.ImageView;

class MyImageButton extends ImageView {
	
	public MyImageButton(Context context, int nID, int iconID) {
		super(context);
		setId(nID);
		setClickable(true);
		setImageResource(iconID);
	}
	
	public void setLocation(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}
}
