package com.hg.gunsandglory.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.hg.gunsandglory.R;
import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.game.Playfield;
import com.hg.gunsandglory.graphics.ImageTable;
import com.hg.gunsandglory.util.Util;

/**
 * Unlike the views above, this is a plain object drawn onto a canvas passed in by its owner.
 */
public class SheriffStarWidget {
	
	int mX, mY;
	int mStarAreaWidth, mStarAreaHeight;
	protected String mNumber;
	private Rect clipRectSrc = new Rect(); 
	private Rect clipRectDst = new Rect();
	
	/**
	 * The shake state is static, so all instances shake together; a positive starMoveCounter is
	 * the remaining shake time in the same units as GunsAndGloryThread.dt.
	 */
	public static int starMoveCounter = 0;
	public static int lastStarMoveCounter = 0;
	public static int lastStarMoveDirection = 0;
	
    /**
     * Per-frame shake offsets set by updateStar and read by draw.
     */
    public static int starMoveOffsetX = 0;
    public static int starMoveOffsetY = 0;
    
    int starWidth;
    int starHeight;
    
    private Matrix mVibrateMatrix = new Matrix();
    private Matrix mStarMatrix = new Matrix();
    
	int vibrationMaxX;
    int vibrationMaxY;
    
    Rect src = new Rect();
    Rect dst = new Rect();
    
    float[] values = new float[9];
    
    /**
     * Set by setNumber so that the next draw recomputes the star position and fill crop.
     */
    boolean firstFrame = true;
	
	/**
	 * The star size comes from the decoded bounds of the star image, multiplied by the game's
	 * scaling factor, without loading its pixels.
	 */
	public SheriffStarWidget(Context context, int x, int y) {
		mX = x; 
		mY = y;
		mStarAreaWidth = (int) context.getResources().getDimension(R.dimen.gs_sheriff_point_text_width);
		mStarAreaHeight = (int) context.getResources().getDimension(R.dimen.gs_sheriff_point_text_height);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), R.drawable.gng_hud_1_top_star, options);
		starWidth = (int) (options.outWidth * GunsAndGloryThread.mScalingFactor);
		starHeight = (int) (options.outHeight * GunsAndGloryThread.mScalingFactor);
		
		dst.set(0, 0, starWidth, starHeight);
		
		vibrationMaxX = (int) context.getResources().getDimension(R.dimen.gs_star_vibration_max_x);
		vibrationMaxY = (int) context.getResources().getDimension(R.dimen.gs_star_vibration_max_y);
	}
	
	/**
	 * Changes the area the star and digits are centered in; the star position only follows on the
	 * next setNumber.
	 */
	public void setBitmapSize(int width, int height) {
		mStarAreaWidth = width;
		mStarAreaHeight = height;
	}
	
	public void setNumber(String number) {
		firstFrame = true;
		mNumber = number;
		
		// The filled star is cropped from the top in proportion to the lives left; with 3 of 4
		// lives and 80 px height, the source starts at y 60.
		clipRectSrc.set(0, (int) (starHeight+((float)(GunsAndGloryThread.lives - GunsAndGloryThread.maxLives) / GunsAndGloryThread.maxLives * starHeight)), starWidth, starHeight);
		clipRectDst.set(0, (int) (starHeight+((float)(GunsAndGloryThread.lives - GunsAndGloryThread.maxLives) / GunsAndGloryThread.maxLives * starHeight)), starWidth, starHeight);
		// Centers the star in the area: a 60 px star in a 100 px area starting at mX 10 is placed
		// at x 30.
		clipRectDst.offset(mX + (-starWidth + mStarAreaWidth) / 2,
						   mY + (-starHeight + mStarAreaHeight) / 2);
	}
	
	/**
	 * Nothing is drawn until Playfield.mThread is set, though the shake matrix is still updated.
	 */
	public void draw(Canvas c) {
		mVibrateMatrix.setTranslate(starMoveOffsetX, starMoveOffsetY);
		
		if(Playfield.mThread != null) {
			drawNumber(c, mNumber, 0);
		}
	}
	
	protected void drawNumber(Canvas c, String sNumber, int align) {
		// The shake translation applies to every draw below; setMatrix(null) at the end resets the
		// canvas to identity rather than restoring any transform the caller had set.
		c.concat(mVibrateMatrix);
		mVibrateMatrix.getValues(values);
		
		// The crop uses lives and maxLives as they are now, so a lives change shows only after
		// setNumber is called again.
		if(firstFrame) {
			mStarMatrix.setTranslate(mX + (-starWidth + mStarAreaWidth) / 2,
					mY + (-starHeight + mStarAreaHeight) / 2);
			clipRectSrc.set(0, (int) (starHeight+((float)(GunsAndGloryThread.lives - GunsAndGloryThread.maxLives) / GunsAndGloryThread.maxLives * starHeight)), starWidth, starHeight);
			clipRectDst.set(0, (int) (starHeight+((float)(GunsAndGloryThread.lives - GunsAndGloryThread.maxLives) / GunsAndGloryThread.maxLives * starHeight)), starWidth, starHeight);
			clipRectDst.offset(mX + (-starWidth + mStarAreaWidth) / 2,
							   mY + (-starHeight + mStarAreaHeight) / 2);
			firstFrame = false;
		}
		
		// The empty star is drawn whole, then the filled star only from the crop's top edge down.
		c.drawBitmap(ImageTable.mIngameTable.get(R.drawable.gng_hud_1_top_star_0), mStarMatrix, null);
		c.drawBitmap(ImageTable.mIngameTable.get(R.drawable.gng_hud_1_top_star), clipRectSrc, clipRectDst, null);
		
		
		int numberOfDigits = sNumber.length();
		// The font strip holds ten equal digit cells, so with a 200 px strip cell 4 spans x 80 to
		// 100.
		int frameWidth = ImageTable.mScaledFontNumbers.getWidth() / 10;
		int frameHeight = ImageTable.mScaledFontNumbers.getHeight();
		// Digits are centered in the area: two 20 px digits in a 100 px area start at mX + 30.
		int horizontalOffset = mX+(mStarAreaWidth - frameWidth * numberOfDigits) / 2;
		int verticalOffset = mY+(mStarAreaHeight - frameHeight) / 2;
		
		Rect src = new Rect();
		Rect dst = new Rect();
		
		for(int i = 0; i <= numberOfDigits- 1; i++) {
			// Each character must be a decimal digit, since parseInt throws on anything else.
			int currentDigit = Integer.parseInt("" + sNumber.charAt(i));
			src.set(frameWidth * currentDigit, 0, (currentDigit + 1) * frameWidth, frameHeight);
			dst.set(frameWidth * i + horizontalOffset, verticalOffset, (i + 1 ) * frameWidth + horizontalOffset, verticalOffset + frameHeight);
			c.drawBitmap(ImageTable.mScaledFontNumbers, src, dst, null);
		}

	    c.setMatrix(null);
	}
	
	/**
	 * Each call resets both offsets, so an offset lasts one call; while the counter is positive it
	 * drops by GunsAndGloryThread.dt, and a shake step happens only when it crosses a multiple of
	 * 100.
	 */
	public void updateStar() {
		starMoveOffsetX = 0;
	    starMoveOffsetY = 0;
		if(starMoveCounter > 0) {
			starMoveCounter -= GunsAndGloryThread.dt;
			// From 1000 with dt 30 the counter falls to 970; 970 / 100 is 9, below 10, so a step
			// happens.
			if(starMoveCounter / 100 < lastStarMoveCounter / 100) {
				int direction = 0;
				// The loop runs only when the last direction was 0, so after any other direction
				// the next one is 0 (right), and after 0 a random direction other than 0 is drawn.
				while(direction == lastStarMoveDirection) {
					direction = Util.random(4);
				}
				// The amplitude is the time left, capped at 500, so the shake shrinks over its
				// last 500 units; at 500 with scale 4 the offset is 5 px.
				int shakeAmplitude = starMoveCounter;
				if(shakeAmplitude > 500) {
					shakeAmplitude = 500;
				}
				
				lastStarMoveDirection = direction;
				switch(lastStarMoveDirection) {
				case 0:	
					starMoveOffsetX =  (int) ((float)shakeAmplitude * GunsAndGloryThread.scale/400);
					break;
				case 1:
					starMoveOffsetX = -(int) ((float)shakeAmplitude * GunsAndGloryThread.scale/400);
					break;
				case 2:
					starMoveOffsetY =  (int) ((float)shakeAmplitude * GunsAndGloryThread.scale/400);
					break;
				case 3:
					starMoveOffsetY = -(int) ((float)shakeAmplitude * GunsAndGloryThread.scale/400);
					break;
				}
			}
			// Once no lives remain the star stays still even while the counter runs.
			if(GunsAndGloryThread.lives == 0) {
				starMoveOffsetX = 0;
				starMoveOffsetY = 0;
			}
			
			// Stored only while counting, so the next call compares against this tick's value.
			lastStarMoveCounter = starMoveCounter;
		}
	}
}
