package com.hg.gunsandglory.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hg.gunsandglory.GunsAndGloryApp;

/**
 * Hands out the in-game bitmaps by resource id, decoding each once into ImageTable.mIngameTable,
 * so that ImageTable.recycleInGameImages() frees them when the level ends.
 */
public class BitmapManager
{
	private static BitmapManager	mInstance	= new BitmapManager();

	public static BitmapManager sharedInstance()
	{
		return mInstance;
	}

	public Bitmap getBitmap(int resId)
	{
		Bitmap bitmap = ImageTable.mIngameTable.get(resId);
		if (bitmap == null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inScaled false keeps the drawable's pixel size at any screen density. Drawing code
			// measures sheets by their pixels.
			options.inScaled = false;
			bitmap = BitmapFactory.decodeResource(GunsAndGloryApp.getApplication().getResources(), resId, options);
			// put takes the bitmap first, then the id.
			ImageTable.mIngameTable.put(bitmap, resId);
		}
		return bitmap;
	}
}
