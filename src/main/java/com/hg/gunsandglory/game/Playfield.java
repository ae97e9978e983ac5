/*
 * A custom View that renders the level from the game thread's static state and turns touches into
 * orders. onDraw and onTouchEvent both lock the GunsAndGloryThread instance, the same monitor the
 * synchronized tick holds, so neither sees a tick half done. Drawing runs in this order: map,
 * chests, selection ring, units by depth, enemies, shots, smoke, move arrow and HUD. Touching an
 * active unit selects its vehicle's leader and starts a drag, and the drag offset becomes the
 * steering direction. A still tap on a sleeping unit opens the hire dialog.
 */
package com.hg.gunsandglory.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hg.gunsandglory.GameScreenActivity;
import com.hg.gunsandglory.R;
import com.hg.gunsandglory.gamelogic.GameObjectCollectable;
import com.hg.gunsandglory.gamelogic.GameObjectEnemy;
import com.hg.gunsandglory.gamelogic.GameObjectShot;
import com.hg.gunsandglory.gamelogic.GameObjectUnit;
import com.hg.gunsandglory.graphics.ImageTable;
import com.hg.gunsandglory.graphics.MoveArrow;
import com.hg.gunsandglory.widget.SheriffStarWidget;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The view of the level: draws the map, chests, units, enemies, shots, effects and the HUD (top bar, cash,
 * sheriff star), and turns touches into the player's orders: a tap on a sleeping unit offers to
 * hire it, a tap on an active unit selects it, a drag from it steers it.
 */
public class Playfield extends View
{
	/**
	 * Set from outside this class; while it is null, onDraw draws nothing and onTouchEvent ignores
	 * input.
	 */
	public static GunsAndGloryThread	mThread;
	/**
	 * The view built most recently; the thread and setCashHud reach the view only through this.
	 */
	public static Playfield				instance;
	public static boolean				mUpgradeSignHidden	= true;

	/**
	 * The vehicle leader of the last touched active unit; selectUnit copies it into
	 * GunsAndGloryThread.selectedUnit.
	 */
	public GameObjectUnit				selUnit;
	public SheriffStarWidget			mStar;

	private int							mTouchStartX;
	private int							mTouchStartY;
	private GameObjectUnit				mTouchedUnit;
	private boolean						mDragging;
	private boolean						mMoved;
	private float						mTouchSlop;
	private Paint						mSelectionPaint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect						mSrc				= new Rect();
	private Rect						mDst				= new Rect();

	/**
	 * Orders units by ascending fineY, so units lower on screen come later and are drawn over the
	 * ones above them.
	 */
	private static final Comparator<GameObjectUnit>	BY_Y	= new Comparator<GameObjectUnit>()
	{
		public int compare(GameObjectUnit a, GameObjectUnit b)
		{
			return a.fineY - b.fineY;
		}
	};

	public Playfield(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		instance = this;
		mUpgradeSignHidden = true;
		// With a scaling factor of 1.5, the slop is 12 px; a smaller movement still counts as a
		// tap.
		mTouchSlop = 8 * GunsAndGloryThread.mScalingFactor;
		mSelectionPaint.setStyle(Paint.Style.STROKE);
		mSelectionPaint.setColor(Color.YELLOW);
		mSelectionPaint.setStrokeWidth(2);
		int areaWidth = (int) getResources().getDimension(R.dimen.gs_sheriff_point_text_width);
		int starHeight = (int) (ImageTable.mIngameTable.get(R.drawable.gng_hud_1_top_star_0).getHeight() * GunsAndGloryThread.mScalingFactor);
		mStar = new SheriffStarWidget(context, (int) getResources().getDimension(R.dimen.screen_width) - starHeight / 2 - areaWidth / 2,
				starHeight / 2 - (int) getResources().getDimension(R.dimen.gs_sheriff_point_text_height) / 2);
		// This reads the static lives, which the thread's constructor sets, so it shows the
		// current level's lives only if the thread was built first.
		mStar.setNumber(String.valueOf(GunsAndGloryThread.lives));
	}

	/**
	 * The cash changed: the HUD shows GunsAndGloryThread.cash, which every caller hands in.
	 */
	public static void setCashHud(int cash)
	{
		// Only a redraw is needed, because drawHud reads GunsAndGloryThread.cash itself.
		if (instance != null)
		{
			instance.postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		GunsAndGloryThread thread = mThread;
		if (thread == null)
		{
			return;
		}
		// The thread's monitor blocks a tick from changing the object lists while they are being
		// drawn.
		synchronized (thread)
		{
			int camX = GunsAndGloryThread.cameraX;
			int camY = GunsAndGloryThread.cameraY;
			GunsAndGloryThread.bgm.draw(canvas, camX, camY);
			for (GameObjectCollectable chest : GunsAndGloryThread.gom.gameObjectsChests)
			{
				chest.draw(canvas, camX, camY);
			}
			if (selUnit != null)
			{
				int tile = GunsAndGloryThread.realTilesize;
				// The conversion is (fine + camera) * tile / 7680. For a unit at fineX 11520
				// (centre of tile 1), camera 0 and a 32 px tile, x is 48 px. The ring has a radius
				// of half a tile and is drawn before the units, so it sits beneath them.
				canvas.drawCircle((selUnit.fineX + camX) * tile / 7680f, (selUnit.fineY - selUnit.getSelectorOffsetY() + camY) * tile / 7680f, tile / 2f,
						mSelectionPaint);
			}
			// Sorting a copy leaves the shared list's order alone; the same sorted copy is reused
			// for the smoke pass.
			Vector<GameObjectUnit> units = new Vector<GameObjectUnit>(GunsAndGloryThread.gom.gameObjectsUnits);
			Collections.sort(units, BY_Y);
			for (GameObjectUnit unit : units)
			{
				unit.draw(canvas, camX, camY);
			}
			for (GameObjectEnemy enemy : GunsAndGloryThread.gom.gameObjectsEnemies)
			{
				enemy.draw(canvas, camX, camY);
			}
			for (GameObjectShot shot : GunsAndGloryThread.gom.gameObjectsShots)
			{
				shot.draw(canvas, camX, camY);
			}
			for (GameObjectUnit unit : units)
			{
				unit.drawSmokeEffect(canvas, camX, camY);
			}
			MoveArrow.instance.draw(canvas);
			drawHud(canvas);
		}
	}

	/**
	 * The top bar, the cash in the HUD fonts and the sheriff star with the lives.
	 */
	private void drawHud(Canvas canvas)
	{
		Bitmap left = ImageTable.mIngameTable.get(R.drawable.gng_hud_0_top_left);
		Bitmap middle = ImageTable.mIngameTable.get(R.drawable.gng_hud_0_top);
		Bitmap right = ImageTable.mIngameTable.get(R.drawable.gng_hud_0_top_right);
		canvas.drawBitmap(left, 0, 0, null);
		// Repeats the middle piece between the two end caps and clips the last copy. For a width
		// of 470, caps of 40 and a 100 px piece, copies start at 40, 140, 240 and 340, and the
		// last is min(100, 430 - 340) = 90 wide.
		for (int x = left.getWidth(); x < getWidth() - right.getWidth(); x += middle.getWidth())
		{
			mSrc.set(0, 0, Math.min(middle.getWidth(), getWidth() - right.getWidth() - x), middle.getHeight());
			mDst.set(x, 0, x + mSrc.width(), middle.getHeight());
			canvas.drawBitmap(middle, mSrc, mDst, null);
		}
		canvas.drawBitmap(right, getWidth() - right.getWidth(), 0, null);

		int x = left.getWidth() / 2;
		int y = (left.getHeight() - ImageTable.mFontNumbers.getHeight()) / 2;
		canvas.drawBitmap(ImageTable.mFontDollar, x, y, null);
		x += ImageTable.mFontDollar.getWidth();
		// Negative cash shows as 0. The number strip holds ten equal frames for 0 to 9, so digit 7
		// is cut from 7 * frameWidth.
		String digits = String.valueOf(Math.max(0, GunsAndGloryThread.cash));
		int frameWidth = ImageTable.mFontNumbers.getWidth() / 10;
		for (int i = 0; i < digits.length(); i++)
		{
			int digit = digits.charAt(i) - '0';
			mSrc.set(digit * frameWidth, 0, (digit + 1) * frameWidth, ImageTable.mFontNumbers.getHeight());
			mDst.set(x, y, x + frameWidth, y + ImageTable.mFontNumbers.getHeight());
			canvas.drawBitmap(ImageTable.mFontNumbers, mSrc, mDst, null);
			x += frameWidth;
		}
		mStar.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		GunsAndGloryThread thread = mThread;
		if (thread == null)
		{
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		synchronized (thread)
		{
			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				mTouchStartX = x;
				mTouchStartY = y;
				mMoved = false;
				mTouchedUnit = unitAt(x, y);
				// Only an active unit starts a drag. A sleeping unit is only remembered, so a
				// still release can offer it for hire.
				if (mTouchedUnit != null && mTouchedUnit.activityStatus == GameObjectUnit.UNIT_ACTIVITY_ACTIVE)
				{
					selectUnit(mTouchedUnit);
					mDragging = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The direction is the offset from where the touch started, not from the last
				// move. From (100, 100) to (130, 90) it is (30, -10), which steerSelectedUnit
				// normalises.
				if (Math.abs(x - mTouchStartX) > mTouchSlop || Math.abs(y - mTouchStartY) > mTouchSlop)
				{
					mMoved = true;
					if (mDragging)
					{
						GunsAndGloryThread.mDirSelectedObjectX = x - mTouchStartX;
						GunsAndGloryThread.mDirSelectedObjectY = y - mTouchStartY;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// A touch that passed the slop never hires. The dialog gets the vehicle's leader,
				// which carries the hire text and upgrades.
				if (!mMoved && mTouchedUnit != null && mTouchedUnit.activityStatus == GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE
						&& GameScreenActivity.instance != null)
				{
					GameScreenActivity.instance.showHireDialog(GunsAndGloryThread.gom.getLeader(mTouchedUnit));
				}
				// Every release clears the drag; zeroing the direction makes steerSelectedUnit
				// stop changing the unit's heading.
				cancelTouch();
				break;
			case MotionEvent.ACTION_CANCEL:
				cancelTouch();
				break;
			default:
				break;
			}
		}
		return true;
	}

	/** The unit under the touch, the front one first. */
	private GameObjectUnit unitAt(int x, int y)
	{
		Vector<GameObjectUnit> units = new Vector<GameObjectUnit>(GunsAndGloryThread.gom.gameObjectsUnits);
		Collections.sort(units, BY_Y);
		// Walking from the end tests the largest fineY first, which is the unit drawn in front.
		for (int i = units.size() - 1; i >= 0; i--)
		{
			if (units.elementAt(i).beenHit(x, y))
			{
				return units.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Selects the unit (the leader of its vehicle) and shows the upgrade sign when it can be
	 * upgraded.
	 */
	public void selectUnit(GameObjectUnit unit)
	{
		selUnit = GunsAndGloryThread.gom.getLeader(unit);
		GunsAndGloryThread.selectedUnit = selUnit;
		// Whether an upgrade is possible is judged against the level's maxUpgrades; the sign
		// change is posted to the UI thread through the activity.
		GunsAndGloryThread.upgradeUnitPossible = selUnit.isUpgradePossible(GunsAndGloryThread.maxUpgrades);
		if (GunsAndGloryThread.upgradeUnitPossible)
		{
			mThread.showUpgradeSign();
		}
		else
		{
			mThread.hideUpgradeSign();
		}
	}

	/**
	 * Ends a drag: the selected unit stops.
	 */
	public void cancelTouch()
	{
		mDragging = false;
		mTouchedUnit = null;
		GunsAndGloryThread.mDirSelectedObjectX = 0;
		GunsAndGloryThread.mDirSelectedObjectY = 0;
	}
}
