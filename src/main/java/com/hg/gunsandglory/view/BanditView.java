package com.hg.gunsandglory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hg.gunsandglory.R;
import com.hg.gunsandglory.graphics.ImageTable;

/**
 * The main menu's bandit: the pieces of ImageTable.mMainMenuTable layered as one picture, one
 * variant of the head and of each hand at a time, the variants taking turns. At start the bandit
 * shoots at two wanted posters (the frames of ImageTable.mStartMenuAnimationTable, played once and
 * then recycled). Positions are in a 480x320 frame scaled to the view.
 */
public class BanditView extends View
{
	private static final int	TICK_MS			= 150;
	/** Ticks per bandit variant. */
	private static final int	TICKS_PER_POSE	= 3;

	private static final int	DESIGN_WIDTH	= 480;
	private static final int	DESIGN_HEIGHT	= 320;

	private static final int	HEAD_0			= R.drawable.gng_startmenu_3_bandit_4_head_0;
	private static final int	HEAD_TIC		= R.drawable.gng_startmenu_3_bandit_4_head_2_tic;
	private static final int	HEAD_ANGRY_1	= R.drawable.gng_startmenu_3_bandit_4_head_1_angry_1;
	private static final int	HEAD_ANGRY_2	= R.drawable.gng_startmenu_3_bandit_4_head_1_angry_2;
	private static final int	LEFT			= R.drawable.gng_startmenu_3_bandit_5_hand_left;
	private static final int	LEFT_SHOOT		= R.drawable.gng_startmenu_3_bandit_5_hand_left_shoot;
	private static final int	RIGHT			= R.drawable.gng_startmenu_3_bandit_5_hand_right;
	private static final int	RIGHT_SHOOT		= R.drawable.gng_startmenu_3_bandit_5_hand_right_shoot;

	/** The poses taking turns: head, left hand, right hand. */
	private static final int[][]	POSES			= { { HEAD_0, LEFT, RIGHT }, { HEAD_TIC, LEFT, RIGHT }, { HEAD_0, LEFT, RIGHT },
			{ HEAD_ANGRY_1, LEFT_SHOOT, RIGHT }, { HEAD_ANGRY_2, LEFT, RIGHT_SHOOT }, { HEAD_ANGRY_1, LEFT_SHOOT, RIGHT },
			{ HEAD_ANGRY_2, LEFT, RIGHT_SHOOT }, { HEAD_TIC, LEFT, RIGHT } };

	private static final int[]	SMOKE			= { R.drawable.gng_startmenu_3_bandit_6_smoke_1, R.drawable.gng_startmenu_3_bandit_6_smoke_2,
			R.drawable.gng_startmenu_3_bandit_6_smoke_3, R.drawable.gng_startmenu_3_bandit_6_smoke_4, R.drawable.gng_startmenu_3_bandit_6_smoke_5,
			R.drawable.gng_startmenu_3_bandit_6_smoke_6, R.drawable.gng_startmenu_3_bandit_6_smoke_7, R.drawable.gng_startmenu_3_bandit_6_smoke_8 };

	/** Start effect: the posters stand for POSTER_TICKS, then the smoke frames follow, one a tick. */
	private static final int	POSTER_TICKS	= 4;

	private final Paint			mPaint			= new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF			mDst			= new RectF();
	private float				mScale			= 1.f;
	private float				mLeft;
	private float				mTop;

	private int					mTick;
	private boolean				mEffectDone;

	private final Runnable		mTicker			= new Runnable()
	{
		public void run()
		{
			tick();
			// The ticker posts itself again, so it runs every TICK_MS while attached.
			// onDetachedFromWindow removes it.
			postDelayed(this, TICK_MS);
		}
	};

	public BanditView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** The pose on screen: head, left hand and right hand drawables. */
	public int[] getPose()
	{
		// Each pose holds for TICKS_PER_POSE ticks, 3 x 150 = 450 ms, and the 8 poses repeat every
		// 3.6 s.
		return POSES[(mTick / TICKS_PER_POSE) % POSES.length];
	}

	private void tick()
	{
		mTick++;
		// At tick 4 + 8 = 12 the last smoke frame has shown, and the effect's frames are freed.
		if (!mEffectDone && mTick >= POSTER_TICKS + SMOKE.length)
		{
			finishStartEffect();
		}
		invalidate();
	}

	/** Ends the start effect (if it still runs) and frees its frames. */
	public void finishStartEffect()
	{
		if (!mEffectDone)
		{
			// The flag is set before recycling so that onDraw never reaches the freed frames, and
			// a second call frees nothing.
			mEffectDone = true;
			ImageTable.recycleStartMenuEffectImages();
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The first tick comes TICK_MS after attaching. Attaching again goes on from the current
		// mTick.
		postDelayed(mTicker, TICK_MS);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// This stops the ticker from posting on after the view has left the window.
		removeCallbacks(mTicker);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The 480x320 frame fits whole and keeps its ratio: an 800x480 view scales by 1.5 and is
		// centred with 40 px on each side.
		mScale = Math.min(w / (float) DESIGN_WIDTH, h / (float) DESIGN_HEIGHT);
		mLeft = (w - DESIGN_WIDTH * mScale) / 2.f;
		mTop = (h - DESIGN_HEIGHT * mScale) / 2.f;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int[] pose = getPose();
		// The index of the smoke frame, negative while the posters stand alone.
		int smoke = mTick - POSTER_TICKS;
		// While the smoke shows, the right hand shoots whatever the pose is.
		boolean shooting = !mEffectDone && smoke >= 0 && smoke < SMOKE.length;
		// The pieces are drawn back to front: box, hole and body, then head and hands on top.
		draw(canvas, ImageTable.mMainMenuTable.get(R.drawable.gng_startmenu_3_bandit_0_box), 30, 60);
		draw(canvas, ImageTable.mMainMenuTable.get(R.drawable.gng_startmenu_3_bandit_2_hole), 98, 76);
		draw(canvas, ImageTable.mMainMenuTable.get(R.drawable.gng_startmenu_3_bandit_3_body), 70, 165);
		draw(canvas, ImageTable.mMainMenuTable.get(pose[0]), 90, 95);
		draw(canvas, ImageTable.mMainMenuTable.get(pose[1]), 28, 190);
		draw(canvas, ImageTable.mMainMenuTable.get(shooting ? RIGHT_SHOOT : pose[2]), 184, 190);

		// Skipped once the effect is done, because its frames are recycled then.
		if (!mEffectDone)
		{
			draw(canvas, ImageTable.mStartMenuAnimationTable.get(R.drawable.gng_startmenu_3_bandit_1_wanted_1), 250, 16);
			draw(canvas, ImageTable.mStartMenuAnimationTable.get(R.drawable.gng_startmenu_3_bandit_1_wanted_2), 362, 16);
			if (shooting)
			{
				draw(canvas, ImageTable.mStartMenuAnimationTable.get(SMOKE[smoke]), 214, 150);
			}
		}
	}

	private void draw(Canvas canvas, Bitmap bitmap, int x, int y)
	{
		// A piece missing from its table is left out.
		if (bitmap == null)
		{
			return;
		}
		// Design positions map into the view: an x of 250 at scale 1.5 with a left of 40 lands at
		// 415.
		mDst.set(mLeft + x * mScale, mTop + y * mScale, mLeft + (x + bitmap.getWidth()) * mScale, mTop + (y + bitmap.getHeight()) * mScale);
		canvas.drawBitmap(bitmap, null, mDst, mPaint);
	}
}
