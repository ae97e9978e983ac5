/*
 * Image view that draws the upgrade icon from the in-game image table over its normal content,
 * centered in a box whose size comes from dimension resources rather than from the view's measured
 * size.
 */
package com.hg.gunsandglory.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hg.gunsandglory.R;
import com.hg.gunsandglory.graphics.ImageTable;

public class AnimatedImageView extends ImageView {
	
	long mFrameDuration = 200;
	double mLastFrameAcc = 0;
	
	int mFrame = 0;
	protected boolean mInvalidateCanvas;
	
	int mWidth, mHeight;
	
	public AnimatedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The centering box is read once here, so later layout changes to the view do not move the
		// icon.
		mWidth = (int) getResources().getDimension(R.dimen.gs_sign_image_width);
		mHeight = (int) getResources().getDimension(R.dimen.gs_sign_image_height);
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		// For a 64x64 box and a 40x30 icon the icon lands at (12, 17); integer division drops the
		// half pixel of an odd gap, and the icon must already be in the image table or this call
		// fails.
		c.drawBitmap(ImageTable.mIngameTable.get(R.drawable.upgrade_icon), (mWidth - ImageTable.mIngameTable.get(R.drawable.upgrade_icon).getWidth())/2, (mHeight - ImageTable.mIngameTable.get(R.drawable.upgrade_icon).getHeight())/2, null);
	}
}
