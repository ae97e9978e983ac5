package com.hg.gunsandglory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hg.android.mg.MoreGamesTest;
import com.hg.android.mg.MoreGamesWebActivity;
import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.game.Playfield;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the launcher activity, then each activity that the one in
 * front starts, saving a PNG of every screen (and of every dialog shown) under target/screens.
 * With -Dstart.taps=a,b,... it then taps, one after the other, the view with that id name (in the
 * dialog shown, else in the screen), the point x:y of the screen, or drags x:y>x2:y2 (the finger
 * held at x2:y2 for HOLD ms while the level plays on), and follows where each tap leads; a screen
 * that finishes goes back to the one below. -Dstart.cached=true puts a page in the more-games
 * cache first, as an earlier download would. It asserts nothing and is left out of the plain test
 * run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartApp
{
	/** How long a drag holds the finger at its end, in ms of game time. */
	private static final int	HOLD = 10000;

	private File	mDir = new File("target/screens");
	/**
	 * The count of screens saved. It numbers the files and ends the run at 30.
	 */
	private int		mShot;

	@Test
	public void start() throws Exception
	{
		mDir.mkdirs();
		// The music is given 1000 ms so the shadow player accepts its data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ArrayDeque<String> taps = new ArrayDeque<String>();
		String given = System.getProperty("start.taps", "");
		if (!given.isEmpty())
		{
			taps.addAll(Arrays.asList(given.split(",")));
		}
		if (Boolean.getBoolean("start.cached"))
		{
			MoreGamesTest.cachePage(RuntimeEnvironment.getApplication());
		}
		// the first start.won levels were won before, as earlier plays would have: the next is open
		for (int level = 1; level <= Integer.getInteger("start.won", 0); level++)
		{
			LevelSelectionScreenActivity.unlockLevel(RuntimeEnvironment.getApplication(), level);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(MoreGamesWebActivity.class).setup().windowFocusChanged(true);
		// The screens under the front one, most recent first, like the back stack.
		ArrayDeque<ActivityController<? extends Activity>> below = new ArrayDeque<ActivityController<? extends Activity>>();
		ShadowLooper.idleMainLooper();
		save(controller.get().getWindow().getDecorView(), controller.get().getClass().getSimpleName());
		Dialog shown = null;
		// The 30-shot cap also ends runs where screens keep starting one another.
		while (mShot < 30)
		{
			Activity activity = controller.get();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Only this app's own screens are followed. An intent for another app, or one with no
			// component, was still taken off the queue and is dropped.
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName()))
			{
				// The front screen leaves as on a device. One that finished itself while starting
				// the next is destroyed rather than kept below.
				controller.windowFocusChanged(false).pause().stop();
				if (activity.isFinishing())
				{
					controller.destroy();
				}
				else
				{
					below.push(controller);
				}
				Class<? extends Activity> clazz = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// The intent is passed on so the new screen sees its extras.
				controller = Robolectric.buildActivity(clazz, next).setup().windowFocusChanged(true);
				ShadowLooper.idleMainLooper();
				save(controller.get().getWindow().getDecorView(), clazz.getSimpleName());
				continue;
			}
			if (activity.isFinishing() && !below.isEmpty())
			{
				controller.windowFocusChanged(false).pause().stop().destroy();
				// A stopped screen comes back through restart before resume, as Android brings it
				// back.
				controller = below.pop().restart().resume().windowFocusChanged(true);
				ShadowLooper.idleMainLooper();
				save(controller.get().getWindow().getDecorView(), controller.get().getClass().getSimpleName());
				continue;
			}
			if (taps.isEmpty())
			{
				break;
			}
			tap(activity, shown != null && shown.isShowing() ? shown : null, taps.poll());
			ShadowLooper.idleMainLooper();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog is saved once, when it first shows. Otherwise the screen is saved unless it
			// is being left, since the next turn saves the new one; peek leaves the intent queued
			// for that turn.
			if (dialog != null && dialog.isShowing() && dialog != shown)
			{
				shown = dialog;
				save(dialog.getWindow().getDecorView(), "Dialog");
			}
			else if (shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing())
			{
				save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
			}
		}
	}

	private void tap(Activity activity, Dialog dialog, String tap)
	{
		System.out.println("tap " + tap);
		if (tap.contains(":"))
		{
			// Both "x:y" and "x:y>x2:y2" are read here. With one point, from and to are the same,
			// so the finger goes down and up at the same place.
			String[] points = tap.split(">");
			String[] from = points[0].split(":");
			String[] to = points[points.length - 1].split(":");
			View root = activity.getWindow().getDecorView();
			touch(root, MotionEvent.ACTION_DOWN, from);
			if (points.length > 1)
			{
				touch(root, MotionEvent.ACTION_MOVE, to);
				// Robolectric's clock stands still: the runner steps the level's loop itself
				for (int time = 0; Playfield.mThread != null && time < HOLD; time += GunsAndGloryThread.TICK_TIME)
				{
					Playfield.mThread.tick(GunsAndGloryThread.TICK_TIME);
				}
			}
			touch(root, MotionEvent.ACTION_UP, to);
			return;
		}
		// getIdentifier gives 0 for a name it does not know.
		int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
		View view = dialog != null ? dialog.findViewById(id) : null;
		if (view == null)
		{
			view = activity.findViewById(id);
		}
		if (view == null)
		{
			System.out.println("no view " + tap);
			return;
		}
		view.performClick();
	}

	private void touch(View root, int action, String[] point)
	{
		long now = SystemClock.uptimeMillis();
		// Coordinates are pixels of the decor view, equal to dp at mdpi.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(point[0]), Float.parseFloat(point[1]), 0));
	}

	private void save(View root, String name) throws Exception
	{
		// A dialog's window may not be laid out yet. Bitmap.createBitmap throws on a width of 0,
		// so the window is laid out at the screen size first.
		if (root.getWidth() == 0)
		{
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 320);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The two-digit number keeps the files in order, as in 01-MainMenuScreenActivity.png.
		File file = new File(mDir, String.format("%02d-%s.png", ++mShot, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + file);
	}
}
