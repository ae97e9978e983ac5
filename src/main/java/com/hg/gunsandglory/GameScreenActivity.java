/*
 * Plays one level: onCreate sizes the images by screen density, loads the level layout, builds a
 * GunsAndGloryThread and registers it in Playfield, wires the upgrade sign, sets up a banner and
 * an interstitial unless the ads are removed, and starts the thread last. The hire and upgrade
 * dialogs run their ok action while holding the thread's monitor. At the level end the
 * interstitial shows first when it exists, and the result dialog follows on its dismissal; the
 * result's button finishes the screen. A purchase or restore of remove ads mid-level disposes of
 * both ad backends, so the level end then goes straight to the result.
 */
package com.hg.gunsandglory;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.hg.gunsandglory.ads.BannerBackendAdmob;
import com.hg.gunsandglory.ads.IAdListener;
import com.hg.gunsandglory.ads.IInterstitialListener;
import com.hg.gunsandglory.ads.InterstitialBackendAdmob;
import com.hg.gunsandglory.datastorage.GameDesignData;
import com.hg.gunsandglory.datastorage.LevelLayout;
import com.hg.gunsandglory.game.GenericDialog;
import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.game.Playfield;
import com.hg.gunsandglory.game.Sound;
import com.hg.gunsandglory.gamelogic.GameObjectUnit;
import com.hg.gunsandglory.graphics.ImageTable;
import com.hg.gunsandglory.widget.CustomTextView;

import java.io.IOException;
import java.util.HashMap;

/**
 * The game screen: plays the level of the extra LevelSelectionScreenActivity.EXTRA_LEVEL at the
 * difficulty of EXTRA_DIFFICULTY, shows the unit dialogs and the result, whose button returns to
 * the level selection.
 */
public class GameScreenActivity extends GameActivity implements IAdListener, IInterstitialListener
{
	/**
	 * Ids handed to GenericDialog, one per kind of dialog this screen opens.
	 */
	public static final int				DIALOG_HIRE			= 1;
	public static final int				DIALOG_UPGRADE		= 2;
	public static final int				DIALOG_RESULT		= 3;

	/**
	 * Set in onCreate and cleared in onDestroy only while it is still this screen, so a newer game
	 * screen keeps its own registration.
	 */
	public static GameScreenActivity	instance;
	/** A unit dialog is open: the loop goes on while the screen loses focus to it. */
	public static boolean				mShowingUnitDialog;
	/**
	 * True from showing the result dialog until its button is pressed.
	 */
	public static boolean				mShowingDialog;

	private GunsAndGloryThread			mThread;
	private View						mUpgradeSign;

	/** Sent with the purchase asked for from the banner. */
	private static final String			PAYLOAD_BANNER		= "banner";

	/** The banner and the interstitial while the ads are on, else null. */
	private BannerBackendAdmob			mBannerBackend;
	private InterstitialBackendAdmob	mInterstitialBackend;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		int level = getIntent().getIntExtra(LevelSelectionScreenActivity.EXTRA_LEVEL, 0);
		// Without extras the first level (0) at the WAVE_DATA_HP_MODIFIER difficulty is played.
		int difficulty = getIntent().getIntExtra(LevelSelectionScreenActivity.EXTRA_DIFFICULTY, GameDesignData.WAVE_DATA_HP_MODIFIER);

		// Worked example: density 1.5 gives realTilesize (int)48.0 = 48 and scale max(1, 1) = 1;
		// density 0.75 gives realTilesize 24 and still scale 1.
		float density = getResources().getDisplayMetrics().density;
		GunsAndGloryThread.mScalingFactor = density;
		GunsAndGloryThread.realTilesize = (int) (32 * density);
		GunsAndGloryThread.scale = Math.max(1, (int) density);
		ImageTable.loadFontBitmaps(this, density);
		ImageTable.loadIndependentImages(this);
		ImageTable.loadIngameImagesBySize(this, density);
		ImageTable.mMenuHudImages.put(R.drawable.gng_hud_2_textbox, BitmapFactory.decodeResource(getResources(), R.drawable.gng_hud_2_textbox));

		// A thread of an earlier game screen still registered in Playfield is quit before this
		// screen registers its own.
		if (Playfield.mThread != null)
		{
			Playfield.mThread.quit();
		}
		LevelLayout layout;
		try
		{
			layout = LevelLayout.load(this, level);
		}
		catch (IOException e)
		{
			Log.e("GameScreenActivity", "cannot read level " + level, e);
			finish();
			return;
		}
		mThread = new GunsAndGloryThread(layout, level, difficulty);
		Playfield.mThread = mThread;
		setContentView(R.layout.game_screen);
		mUpgradeSign = findViewById(R.id.upgrade_sign);
		mUpgradeSign.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showUpgradeDialog();
			}
		});
		updateUpgradeSign();
		// With the ads removed both backends stay null, and every later use checks for null.
		if (!areAdsRemoved())
		{
			HashMap<String, String> adConfiguration = GunsAndGloryApp.getAdConfiguration();
			mBannerBackend = new BannerBackendAdmob(this, this, (ViewGroup) findViewById(R.id.game_screen), adConfiguration);
			mBannerBackend.requestAd();
			mInterstitialBackend = new InterstitialBackendAdmob(this, adConfiguration);
			mInterstitialBackend.init();
			mInterstitialBackend.requestInterstitial();
		}
		mThread.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mBannerBackend != null)
		{
			mBannerBackend.resume();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (mBannerBackend != null)
		{
			mBannerBackend.pause();
		}
		Sound.pauseMusic();
	}

	@Override
	protected void onDestroy()
	{
		// mThread is null when the level could not be read.
		if (mThread != null)
		{
			mThread.quit();
		}
		stopAds();
		// Only the screen still registered as instance releases the shared images and Playfield's
		// statics.
		if (instance == this)
		{
			instance = null;
			Playfield.mThread = null;
			Playfield.instance = null;
			ImageTable.recycleInGameImages();
			ImageTable.recycleFontBitmaps();
			ImageTable.mMenuHudImages.remove(R.drawable.gng_hud_2_textbox).recycle();
		}
		super.onDestroy();
	}

	/** Shows or hides the upgrade sign as Playfield.mUpgradeSignHidden says. */
	public void updateUpgradeSign()
	{
		if (mUpgradeSign != null)
		{
			mUpgradeSign.setVisibility(Playfield.mUpgradeSignHidden ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Offers to hire the unit's vehicle (or the unit), or says the cash is short.
	 */
	public void showHireDialog(final GameObjectUnit unit)
	{
		// Price and affordability are fixed when the dialog opens; the ok action only rechecks
		// that the unit is still ready for purchase, then hires each part of its vehicle and
		// selects the unit.
		final int price = GunsAndGloryThread.gom.getHirePrice(unit);
		final boolean affordable = GunsAndGloryThread.cash >= price;
		String text = affordable ? getString(unit.getHireStringResId(), price) : getString(unit.getNotEnoughCashStringResId());
		showUnitDialog(DIALOG_HIRE, unit, text, new Runnable()
		{
			public void run()
			{
				if (affordable && unit.activityStatus == GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE)
				{
					for (GameObjectUnit part : GunsAndGloryThread.gom.getVehicle(unit))
					{
						part.hire();
					}
					Playfield.instance.selectUnit(unit);
				}
			}
		});
	}

	/**
	 * Offers to upgrade the selected unit for its price, or says it cannot be upgraded further.
	 */
	public void showUpgradeDialog()
	{
		final GameObjectUnit unit = GunsAndGloryThread.selectedUnit;
		// Without a selected unit no dialog opens.
		if (unit == null)
		{
			return;
		}
		final boolean possible = unit.isUpgradePossible(GunsAndGloryThread.maxUpgrades);
		String text = possible ? getString(unit.getUpgradeText(true), unit.getPriceForUpgrade()) : getString(unit.getUpgradeText(false));
		showUnitDialog(DIALOG_UPGRADE, unit, text, new Runnable()
		{
			public void run()
			{
				// Cash is checked again on ok; worked example: cash 300 and price 250 leave 50,
				// which the hud shows.
				if (possible && GunsAndGloryThread.cash >= unit.getPriceForUpgrade())
				{
					GunsAndGloryThread.cash -= unit.getPriceForUpgrade();
					Playfield.setCashHud(GunsAndGloryThread.cash);
					unit.upgradeUnit();
					Playfield.instance.selectUnit(unit);
				}
			}
		});
	}

	/**
	 * The level is over: the interstitial shows first while the ads are on, the result when it is
	 * dismissed.
	 */
	public void onLevelEnd()
	{
		// A non-null interstitial means the ads are on; the result then comes from
		// onInterstitialDismissed.
		if (mInterstitialBackend != null)
		{
			mInterstitialBackend.showInterstitial();
		}
		else
		{
			showResultDialog();
		}
	}

	/**
	 * Says the level is won or lost; its button leaves the game screen for the level selection.
	 */
	public void showResultDialog()
	{
		final GenericDialog dialog = new GenericDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, DIALOG_RESULT);
		dialog.setContentView(R.layout.result_dialog);
		((TextView) dialog.findViewById(R.id.result_text)).setText(mThread.mWon ? R.string.T_LEVEL_WON : R.string.T_LEVEL_LOST);
		// Not cancelable, so back cannot close it; only its button does, and that leaves the
		// screen.
		dialog.setCancelable(false);
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
				mShowingDialog = false;
				finish();
			}
		});
		mShowingDialog = true;
		dialog.show();
	}

	/**
	 * The unit dialog: its portrait, its name and the text; ok runs onOk, both buttons close it.
	 */
	private void showUnitDialog(int dialogId, GameObjectUnit unit, String text, final Runnable onOk)
	{
		final GenericDialog dialog = new GenericDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, dialogId);
		final View content = getLayoutInflater().inflate(R.layout.unit_dialog, null);
		dialog.setContentView(content);
		((ImageView) content.findViewById(R.id.dialog_portrait)).setImageResource(unit.getPortraitResId());
		((CustomTextView) content.findViewById(R.id.dialog_text)).setText(getString(unit.getUnitNameResId()) + "\n" + text);
		dialog.setButtonsListener(content, false, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The ok action changes units and cash while holding mThread's monitor, so it does
				// not interleave with other code synchronized on the same thread object.
				synchronized (mThread)
				{
					if (v.getId() == R.id.dialog_ok)
					{
						onOk.run();
					}
				}
				dialog.setButtonsListener(content, true, null);
				dialog.dismiss();
				mShowingUnitDialog = false;
			}
		});
		// Both buttons clear this flag again.
		mShowingUnitDialog = true;
		dialog.show();
	}

	/**
	 * The remove-ads button of the banner: it spins while the purchase is asked.
	 */
	public void onRemoveAdsBannerPressed()
	{
		// Without a banner (ads removed or never shown) nothing is asked for.
		if (mBannerBackend != null)
		{
			mBannerBackend.getAdBorder().startRemoveAdButtonAnimation();
			mBillingBackend.requestPurchase(ITEM_REMOVE_ADS, PAYLOAD_BANNER);
		}
	}

	@Override
	public void onFailedTransaction(String moduleIdentifier, String item, int errorCode, String extras)
	{
		// A failed purchase stops the banner's spinner with true; removeAds stops it with false.
		super.onFailedTransaction(moduleIdentifier, item, errorCode, extras);
		if (mBannerBackend != null)
		{
			mBannerBackend.getAdBorder().stopRemoveAdButtonAnimation(true);
		}
	}

	@Override
	protected void removeAds()
	{
		// The spinner is stopped before stopAds, which disposes of the banner and drops the
		// reference needed to reach its border.
		super.removeAds();
		if (mBannerBackend != null)
		{
			mBannerBackend.getAdBorder().stopRemoveAdButtonAnimation(false);
		}
		stopAds();
	}

	/** Takes the banner off the screen and drops the interstitial. */
	private void stopAds()
	{
		// Each reference is nulled after dispose, so the lifecycle methods and onLevelEnd skip it,
		// and a second call, such as onDestroy after removeAds, does nothing.
		if (mBannerBackend != null)
		{
			mBannerBackend.dispose();
			mBannerBackend = null;
		}
		if (mInterstitialBackend != null)
		{
			mInterstitialBackend.dispose();
			mInterstitialBackend = null;
		}
	}

	public void onRequestAdSuccess()
	{
	}

	public void onRequestAdFailure(AdRequest.ErrorCode error)
	{
		// A failed banner request is only logged.
		Log.i("GameScreenActivity", "no banner: " + error + ", the offline banner shows");
	}

	public void onPresentAd()
	{
	}

	public void onDismissAd()
	{
	}

	public void onLeaveApplication()
	{
	}

	public void onInterstitialReceived()
	{
	}

	public void onFailedToReceiveInterstitial(int error)
	{
		Log.i("GameScreenActivity", "no interstitial, error " + error);
	}

	public void onPresentInterstitial()
	{
	}

	/**
	 * Completes onLevelEnd's path: the result dialog shows once the interstitial is closed.
	 */
	public void onInterstitialDismissed()
	{
		showResultDialog();
	}
}
