/*
 * Text view that, when its text changes to something with visible glyph height, paints a
 * nine-slice dialog background from the HUD text-box image and lays out the surrounding dialog
 * controls to match. The text-box image is cut into a 3x3 grid, and its cells are tiled into a new
 * bitmap that is as wide as the screen and at most 288 px tall; that bitmap becomes the background
 * of the scroll view found through the root view. The portrait, ok and cancel views are then
 * placed using the same tile size and tile count, and the root is asked to lay out again.
 */
package com.hg.gunsandglory.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.gunsandglory.R;
import com.hg.gunsandglory.graphics.ImageTable;

public class CustomTextView extends TextView {
	
	/**
	 * Owned by this view and replaced on each non-empty text change; the scroll view's background
	 * draws from this same bitmap.
	 */
	protected Bitmap mBackground;
	
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);
		
		// Subtracted from the bitmap height to give the text view's own height, leaving room
		// inside the frame.
		final int padding = (int) getResources().getDimension(R.dimen.custom_text_box_padding);
		Rect textBounds = new Rect();
		// Bounds are measured with the current paint, so the empty-text check below depends on the
		// text's glyphs rather than on its character count alone.
		getPaint().getTextBounds((String)getText(), 0, getText().length(), textBounds);
		
		// Empty text has zero bounds height, so no background is built and layout and the
		// background are left untouched.
		if(textBounds.height() > 0) {
			// The previous background bitmap is recycled only when a new one replaces it, so it
			// must not be shared with any view that outlives the next change.
			if(mBackground != null)
				mBackground.recycle();
			// Height is 288 px unless the screen is shorter; on a 240 px high screen the bitmap is
			// 240 px.
			int width = (int) getResources().getDimension(R.dimen.screen_width);
			int height = 288;
			if(height > getResources().getDimension(R.dimen.screen_height))
				height = (int) getResources().getDimension(R.dimen.screen_height);
			mBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			setHeight(mBackground.getHeight() - padding);
			int xTiles, yTiles;
			Canvas bg = new Canvas(mBackground);
			// A tile is one third of the text-box image; for a 96 px wide image the tile is 32 px,
			// so a 500 px bitmap gives xTiles 15, truncating the 20 px left over.
			xTiles = (int) ((float)mBackground.getWidth() / (ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() / 3));
			yTiles = (int) ((float)mBackground.getHeight() / (ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getHeight() / 3));
			Log.d("ontextChange", "" + mBackground.getWidth() + " " + mBackground.getHeight() + " " + xTiles + " " + yTiles);
			Rect clipRectSrc = new Rect();
			Rect clipRectDst = new Rect();
			// The leftover width is split evenly; in the example above textX is (500 - 480) / 2 =
			// 10, so the tile row is centered.
			int textX = (mBackground.getWidth() - ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() / 3 * xTiles) / 2;
			for(int i = 0; i < xTiles; i++) {
				// At least three rows are drawn so that the top, middle and bottom slices all
				// appear; rows past the bitmap's height fall outside the canvas.
				if(yTiles < 3)
					yTiles = 3;
				for(int j = 0; j < yTiles; j++) {
					int tx = 0, ty = 0;
					// Column 0 uses the left third of the image, the last column the right third
					// and every other column the middle third; with xTiles 5 the columns map to 0,
					// 1, 1, 1, 2. Rows pick top, middle and bottom thirds the same way.
					if(i == (xTiles - 1))
						tx = 2;
					else if(i != 0)
						tx = 1;
					if(j == (yTiles - 1))
						ty = 2;
					else if(j != 0)
						ty = 1;
					// Destination cell i, j is one tile wide and tall, shifted right by textX.
					clipRectDst.set((ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() * i / 3) + textX, ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getHeight() * j / 3,
								(ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() * i / 3) + textX + ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() / 3, ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getHeight() * j / 3 + ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getHeight() / 3);
					// Source cell is the tx, ty third of the text-box image chosen above.
					clipRectSrc.set(ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() * tx / 3, ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getHeight() * ty / 3,
								ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() * tx / 3 + ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() / 3, ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getHeight() * ty / 3 + ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getHeight() / 3);
					bg.drawBitmap(ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox), clipRectSrc, clipRectDst, null);
				}
			}
			
			// The scroll view must exist in this view's hierarchy; there is no null check on this
			// lookup.
			View dialogScrollView = getRootView().findViewById(R.id.ds_scroll_view);
			dialogScrollView.setBackgroundDrawable(new BitmapDrawable(mBackground));

			// align portrait ImageView
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getLayoutParams());
			// Right edge of the portrait is put at the start of the third-to-last tile column, one
			// portrait width back from it.
			lp.leftMargin = ((xTiles-3) * (ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() / 3) - ((ImageView) getRootView().findViewById(R.id.dialog_portrait)).getWidth());
			lp.topMargin  = 0;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Only the bounds are decoded, giving the portrait size without allocating its pixels.
			BitmapFactory.decodeResource(getResources(), R.drawable.portrait_deserter, options);
			// Size is scaled from a 320 px reference height; a 100 px wide portrait on a 480 px
			// high screen becomes 150 px wide.
			lp.width = (int) (options.outWidth * getResources().getDimension(R.dimen.screen_height) / 320);
			lp.height = (int) (options.outHeight * getResources().getDimension(R.dimen.screen_height) / 320);
			try {
				((ImageView) getRootView().findViewById(R.id.dialog_portrait)).setLayoutParams(lp);	
			} catch(NullPointerException e) {
				Log.w("CustomTextView", "Portrait ImageView not found!!!");
			}
			
			// align "ok" button
			RelativeLayout.LayoutParams ok = new RelativeLayout.LayoutParams(getLayoutParams());
			// The ok button is placed at the start of the last tile column, moved left by the
			// portrait's current width.
			ok.leftMargin = (xTiles-1) * (ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() / 3) + textX - ((ImageView) getRootView().findViewById(R.id.dialog_portrait)).getWidth();
			// Both buttons sit one tile width above the bottom of the screen.
			ok.topMargin  = (int) getResources().getDimension(R.dimen.screen_height)-(ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() / 3);
			BitmapFactory.decodeResource(getResources(), R.drawable.gng_hud_2_yes, options);
			ok.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			ok.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			try {
				((ImageView) getRootView().findViewById(R.id.dialog_ok)).setLayoutParams(ok);
			} catch(NullPointerException e) {
				Log.w("CustomTextView", "Ok button not found!!!");
			}

			// align "cancel" button
			RelativeLayout.LayoutParams cancel = new RelativeLayout.LayoutParams(getLayoutParams());
			// The cancel button lines up with the first tile column.
			cancel.leftMargin = textX;
			cancel.topMargin  = (int) getResources().getDimension(R.dimen.screen_height)-(ImageTable.mMenuHudImages.get(R.drawable.gng_hud_2_textbox).getWidth() / 3);
			BitmapFactory.decodeResource(getResources(), R.drawable.gng_hud_2_no, options);
			cancel.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			cancel.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			try {
				((ImageView) getRootView().findViewById(R.id.dialog_cancel)).setLayoutParams(cancel);
			} catch(NullPointerException e) {
				Log.w("CustomTextView", "Cancel button not found!!!");
			}

			// Layout is requested on the root so the new margins and sizes apply together.
			getRootView().requestLayout();
		}
	}
}
