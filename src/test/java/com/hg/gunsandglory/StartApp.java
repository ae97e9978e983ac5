package com.hg.gunsandglory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.hg.android.mg.MoreGamesWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the launcher activity, then each activity that the one in
 * front starts, saving a PNG of every screen under target/screens. It asserts nothing and is left
 * out of the plain test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = Robolectric.buildActivity(MoreGamesWebActivity.class).setup().get();
		for (int screen = 1; activity != null && screen <= 10; screen++)
		{
			ShadowLooper.idleMainLooper();
			save(activity, new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName())));
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = null;
			if (next != null && next.getComponent() != null)
			{
				Class<? extends Activity> clazz = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(clazz, next).setup().get();
			}
		}
	}

	private static void save(Activity activity, File file) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0)
		{
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 320);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + file);
	}
}
