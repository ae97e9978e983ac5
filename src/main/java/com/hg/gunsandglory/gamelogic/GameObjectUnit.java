package com.hg.gunsandglory.gamelogic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.hg.gunsandglory.GunsAndGloryApp;
import com.hg.gunsandglory.R;
import com.hg.gunsandglory.datastorage.GameDesignData;
import com.hg.gunsandglory.datastorage.GameDesignOptics;
import com.hg.gunsandglory.game.GunsAndGloryThread;
import com.hg.gunsandglory.game.Playfield;
import com.hg.gunsandglory.game.Sound;
import com.hg.gunsandglory.graphics.BitmapManager;
import com.hg.gunsandglory.graphics.CannonSmoke;
import com.hg.gunsandglory.graphics.LokSteam;
import com.hg.gunsandglory.graphics.MoveArrow;

/**
 * This class holds all data for game units
 */
public class GameObjectUnit extends GameObject {

	/**
	 * Unit type ids. Values below 10 are infantry drawn from a sprite sheet, 10–22 are train parts
	 * and 30 and up are steamboat parts; draw() and makeMoveCheck() branch on these ranges, so new
	 * ids must keep them.
	 */
	public final static int UNIT_TYPE_DESPERADO = 1;
	public final static int UNIT_TYPE_MAD_MEXICAN = 2;
	public final static int UNIT_TYPE_CANNON = 3;
	public final static int UNIT_TYPE_INDIAN = 4;
	public final static int UNIT_TYPE_TRAIN_HORIZONTAL_1 = 10;
	public final static int UNIT_TYPE_TRAIN_HORIZONTAL_2 = 11;
	public final static int UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING = 12;
	public final static int UNIT_TYPE_TRAIN_VERTICAL_1 = 20;
	public final static int UNIT_TYPE_TRAIN_VERTICAL_2 = 21;
	public final static int UNIT_TYPE_TRAIN_VERTICAL_GATTLING = 22;
	public final static int UNIT_TYPE_STEAMER_FRONT_1 = 30;
	public final static int UNIT_TYPE_STEAMER_FRONT_2 = 31;
	public final static int UNIT_TYPE_STEAMER_MIDDLE = 32;
	public final static int UNIT_TYPE_STEAMER_TAIL = 33;
	
	/**
	 * Bonus duration; it is not read in this class, where the bonus length comes in through
	 * setBonus().
	 */
	public final static int UNIT_BUFF_DURATION = 60000;
	/**
	 * A quarter tile in fine units (7680 fine units make one tile). The constructor adds it to
	 * fineY, so the Y checks in passesFieldCenter() take it off again.
	 */
	public final static int UNIT_PLACEMENT_OFFSET_Y  = 1920;



	/**
	 * Squared range in tenths of a tile, kept squared so distance tests can skip the square root.
	 * See the constructor for a worked value.
	 */
	public int maxRange;
	public int currentWeaponCooldown;
	public int maxWeaponCooldown;
	public CollisionObject co;

	public int xDir;
	public int yDir;

	// 0-based design index of the type: 0–3 foot units, 4–7 train and steamer parts
	public int remappedUnit;
	public int oldX;
	public int oldY;
	public int lastX;
	public int lastY;

	public int upgradeLevel;
	public int costs;
	public int unitGroup;

	/**
	 * Activity states. draw() compares them with ">", so their numeric order matters: anything
	 * above READY_FOR_PURCHASE counts as deployed.
	 */
	public final static int UNIT_ACTIVITY_NOTHING = 1;
	public final static int UNIT_ACTIVITY_GO_TO_INACTIVITY = 2;
	public final static int UNIT_ACTIVITY_LAST_STEP_TO_SLEEP = 3;
	public final static int UNIT_ACTIVITY_READY_FOR_PURCHASE = 4;
	public final static int UNIT_ACTIVITY_ACTIVE = 5;
	public int activityStatus;
	public int speed;
	public int animationForDirection;
	public int animStep;
	private int mFrameWidth100;
	private int mFrameHeight100;
	public int mCurrentFrameWidth;
	public int mCurrentFrameHeight;
	private int mHowManyFramesInImageRow;
	public float mRangeForCircle;
	private double bonusBobDirection = 1;
	private double bonusBobPhase = 0.0;

	public int bonusAttribute;
	public int bonusCounter;
	private int hudBonusImage;
	private int upgradeImage;	
	public CannonSmoke cannonSfx;
	
	public LokSteam lokSfx;
	public int offsetGatlingY;
	
	public boolean isInShootingAnimation;
	public int shootingAnimationTime;
	private boolean mImageUpToDate;
	private boolean mMirrored;
	private Paint rectPaint;
	
	public int xDirLastShot;
	public int yDirLastShot;
	
	public int lastMovingDirection;
	
	public CollisionManager cm;
	
	public int animImage;
	public int animFrmX;
	public int animFrmY;
	public int animFrame;

	
	public int movingDirection;
	
	/**
	 * if true the unit has no chance to walk towards the defined direction
	 */
	public boolean movementBlockedX;

	public boolean inactiveUnitReturnsToBase;
	
	// counts down units special or simple ability
	public int specialCoolDownCounter; 
	
	private RectF mMirrorRectF = new RectF();
	private Matrix mMirrorMatrix;
	public boolean movementBlockedY;
	
	/**
	 * Builds a unit from a design table row. Coordinates are fine units (7680 per tile), and unit
	 * must be one of the UNIT_TYPE ids.
	 */
	public GameObjectUnit(int x, int y, int z, int unit, int unitgroup, int upgrade, CollisionManager cm) {

		this.remappedUnit = remapUnitToGameDesignDataFormat(unit);

		
		Resources res = GunsAndGloryApp.getApplication().getResources();

		rectPaint = new Paint();
		rectPaint.setStyle(Paint.Style.STROKE);
		mSelectionTolerance = res.getDimension(R.dimen.gs_selection_tolerance);

		mMirrorMatrix = new Matrix(); // to mirror sprites around y-axis
		mMirrorMatrix.setScale(-1f, 1f);

		dst = new Rect();
		src = new Rect();

		this.fineX = x;
		// Every unit sits a quarter of a tile lower than the given y. Any Y logic that wants tile
		// alignment has to subtract UNIT_PLACEMENT_OFFSET_Y.
		this.fineY = y +UNIT_PLACEMENT_OFFSET_Y;
		this.fineZ = z;

		// Integer division gives the tile index. For example, x = 19200 gives tile 2.
		this.fullX = x/7680;
		this.fullY = y / 7680;
		this.fullZ = z/7680;

		this.unit = unit;
		this.upgradeLevel = upgrade;
		this.unitGroup = unitgroup;

		this.cm = cm;
		// set collision test size
		this.co = cm.createCollisionObject(this);

		// Only some train and steamer parts get a steam effect or a larger drawing offset.
		// Vertical trains are drawn half a tile lower (2 × 1920 = 3840).
		switch (unit) {
		case UNIT_TYPE_DESPERADO:
			break;
		case UNIT_TYPE_MAD_MEXICAN:
			break;
		case UNIT_TYPE_INDIAN:
			break;
		case UNIT_TYPE_CANNON:
			break;
		case UNIT_TYPE_STEAMER_FRONT_1:
			break;
		case UNIT_TYPE_STEAMER_FRONT_2:
			lokSfx = new LokSteam(1920, -4608);
			break;
		case UNIT_TYPE_STEAMER_MIDDLE:
			break;
		case UNIT_TYPE_STEAMER_TAIL:
			break;
		case UNIT_TYPE_TRAIN_HORIZONTAL_1:
			drawingOffsetY=  UNIT_PLACEMENT_OFFSET_Y;
            lokSfx = new LokSteam();
			break;
		case UNIT_TYPE_TRAIN_HORIZONTAL_2:
			drawingOffsetY=  UNIT_PLACEMENT_OFFSET_Y;
			break;
		case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
			drawingOffsetY=  UNIT_PLACEMENT_OFFSET_Y;
			break;
		case UNIT_TYPE_TRAIN_VERTICAL_1:
			drawingOffsetY =   2* UNIT_PLACEMENT_OFFSET_Y;
			break;
		case UNIT_TYPE_TRAIN_VERTICAL_2:
			drawingOffsetY =   2* UNIT_PLACEMENT_OFFSET_Y;
            lokSfx = new LokSteam();
			break;
		case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
			drawingOffsetY =   2* UNIT_PLACEMENT_OFFSET_Y;
			break;
		default:
			break;
		}

		// activityStatus is still 0 here; whoever sets a status calls setImageForUnit() again.
		setImageForUnit(unit);

		this.xDir = 0;
		this.yDir = 0;

		// UNIT_DATA_RANGE is the range in fine units. It is converted to tenths of a tile and then
		// squared. For example, 38400 × 10 / 7680 = 50, so maxRange = 2500. The integer division
		// truncates before squaring.
		this.maxRange = GameDesignData.unitData.get(unit)[upgrade][GameDesignData.UNIT_DATA_RANGE]
				* 10 / 7680
				* (GameDesignData.unitData.get(unit)[upgrade][GameDesignData.UNIT_DATA_RANGE]
						* 10 / 7680);

		// Brings the value back to tiles for the range circle. For example, sqrt(2500) / 10 = 5.
		this.mRangeForCircle = (int)(Math.sqrt(maxRange)/10.0);

		this.speed = GameDesignData.unitData.get(unit)[upgrade][GameDesignData.UNIT_DATA_SPEED];
		this.costs = GameDesignData.unitData.get(unit)[upgrade][GameDesignData.UNIT_DATA_PRICE];

		this.maxWeaponCooldown = GameDesignData.unitData.get(unit)[upgrade][GameDesignData.UNIT_DATA_RELOAD_TIME];
		// A fresh unit starts half loaded, so its first shot comes sooner than a full cooldown.
		this.currentWeaponCooldown = maxWeaponCooldown/2;
		// The special reload frequency is the number of shots before weaponSpecialReload() runs.
		this.specialCoolDownCounter = GameDesignData.unitData.get(unit)[upgrade][GameDesignData.UNIT_DATA_SPECIAL_RELOAD_FREQUENCY];
		this.movementBlockedX = false;
		
		this.inactiveUnitReturnsToBase=false;
		
	}
	

	
	/**
	 * The sizes come from dimension resources as floats and are truncated to whole pixels.
	 */
	private void setFrameSize(float width, float height){
		mFrameWidth100 = (int)width;
		mFrameHeight100 = (int)height;
	}
	/**
	 * return the resource id of the portrait for the current unit
	 * 
	 * @return the id, 0 if the unit has no portrait
	 */
	public int getPortraitResId() {

		int result = 0;

		// Steamer parts other than the middle one, and unknown ids, return 0 (no portrait).
		switch (unit) {
		case UNIT_TYPE_DESPERADO:
			result = R.drawable.portrait_gunslinger;
			break;
		case UNIT_TYPE_INDIAN:
			result = R.drawable.portrait_indian;
			break;
		case UNIT_TYPE_CANNON:
			result = R.drawable.portrait_deserter;
			break;
		case UNIT_TYPE_MAD_MEXICAN:
			result = R.drawable.portrait_mexican;
			break;
		case UNIT_TYPE_STEAMER_MIDDLE:
			result = R.drawable.portrait_captain;
			break;
		case UNIT_TYPE_TRAIN_HORIZONTAL_1:
		case UNIT_TYPE_TRAIN_HORIZONTAL_2:
		case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
			result = R.drawable.portrait_engineer;
			break;
		case UNIT_TYPE_TRAIN_VERTICAL_1:
		case UNIT_TYPE_TRAIN_VERTICAL_2:
		case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
			result = R.drawable.portrait_engineer;
			break;
		default:
			break;
		}

		return result;

	}

	public int getUnitNameResId() {

		int result = 0;

		switch (unit) {
		case UNIT_TYPE_DESPERADO:
			result = R.string.T_UNIT_NAME_01;
			break;
		case UNIT_TYPE_INDIAN:
			result = R.string.T_UNIT_NAME_04;
			break;
		case UNIT_TYPE_CANNON:
			result = R.string.T_UNIT_NAME_03;
			break;
		case UNIT_TYPE_MAD_MEXICAN:
			result = R.string.T_UNIT_NAME_02;
			break;
		case UNIT_TYPE_STEAMER_FRONT_1:
		case UNIT_TYPE_STEAMER_FRONT_2:
		case UNIT_TYPE_STEAMER_MIDDLE:
		case UNIT_TYPE_STEAMER_TAIL:
			result = R.string.T_UNIT_NAME_06;
			break;
		case UNIT_TYPE_TRAIN_HORIZONTAL_1:
		case UNIT_TYPE_TRAIN_HORIZONTAL_2:
		case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
		case UNIT_TYPE_TRAIN_VERTICAL_1:
		case UNIT_TYPE_TRAIN_VERTICAL_2:
		case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
			result = R.string.T_UNIT_NAME_05;
			break;
		default:
			break;
		}

		return result;

	}

	/**
	 * returns the resource id for the hire text (markup text will replace
	 * characters and set blue color)
	 * 
	 * @return the id
	 */

	public int getHireStringResId() {

		int result = 0;

		// Only the steamer middle part has hire text among the steamer parts. The other parts
		// return 0.
		switch (unit) {
		case UNIT_TYPE_DESPERADO:
			result = R.string.T_UNIT_HIRE_01;
			break;	
		case UNIT_TYPE_INDIAN:
			result = R.string.T_UNIT_HIRE_04;
			break;
		case UNIT_TYPE_CANNON:
			result = R.string.T_UNIT_HIRE_03;
			break;
		case UNIT_TYPE_MAD_MEXICAN:
			result = R.string.T_UNIT_HIRE_02;
			break;
		case UNIT_TYPE_STEAMER_MIDDLE:
			result = R.string.T_UNIT_HIRE_06;
			break;
		case UNIT_TYPE_TRAIN_HORIZONTAL_1:
		case UNIT_TYPE_TRAIN_HORIZONTAL_2:
		case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
		case UNIT_TYPE_TRAIN_VERTICAL_1:
		case UNIT_TYPE_TRAIN_VERTICAL_2:
		case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
			result = R.string.T_UNIT_HIRE_05;
			break;
		default:
			break;
		}

		return result;

	}

	/**
	 * returns the resource id for the NOT ENOUGH CASH text (markup text will
	 * replace characters and set blue color)
	 * 
	 * @return the id
	 */

	public int getNotEnoughCashStringResId() {

		int result = 0;

		switch (unit) {
		case UNIT_TYPE_DESPERADO:
			result = R.string.T_UNIT_CANNOT_HIRE_01;
			break;
		case UNIT_TYPE_INDIAN:
			result = R.string.T_UNIT_CANNOT_HIRE_04;
			break;
		case UNIT_TYPE_CANNON:
			result = R.string.T_UNIT_CANNOT_HIRE_03;
			break;
		case UNIT_TYPE_MAD_MEXICAN:
			result = R.string.T_UNIT_CANNOT_HIRE_02;
			break;
		case UNIT_TYPE_STEAMER_MIDDLE:
			result = R.string.T_UNIT_CANNOT_HIRE_06;
			break;
		case UNIT_TYPE_TRAIN_HORIZONTAL_1:
		case UNIT_TYPE_TRAIN_HORIZONTAL_2:
		case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
		case UNIT_TYPE_TRAIN_VERTICAL_1:
		case UNIT_TYPE_TRAIN_VERTICAL_2:
		case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
			result = R.string.T_UNIT_CANNOT_HIRE_05;
			break;
		default:
			break;
		}

		return result;

	}

	

	/**
	 * Picks the idle or walking sprite sheet and frame size for the type. Infantry waiting for
	 * purchase get their sleep sheet, so this must be called again whenever activityStatus
	 * changes.
	 */
	public void setImageForUnit(int unitType) {
		Resources res = GunsAndGloryApp.getApplication().getResources();
		
		switch (unitType) {
		case UNIT_TYPE_STEAMER_FRONT_1:
			setFrameSize(res.getDimension(R.dimen.frm_player_train_horizontal_width_100),
					res.getDimension(R.dimen.frm_player_train_vertical_height_100));
			animImage = R.drawable.player_double_cannon;
			break;
		case UNIT_TYPE_STEAMER_FRONT_2:
			setFrameSize(res.getDimension(R.dimen.frm_player_train_horizontal_width_100),
					res.getDimension(R.dimen.frm_player_train_vertical_height_100));
			animImage = R.drawable.player_double_cannon;
			break;
		case UNIT_TYPE_STEAMER_MIDDLE:
			setFrameSize(res.getDimension(R.dimen.frm_player_train_horizontal_width_100),
					res.getDimension(R.dimen.frm_player_train_vertical_height_100));
			animImage = R.drawable.player_double_cannon;
			break;
		case UNIT_TYPE_STEAMER_TAIL:
			setFrameSize(res.getDimension(R.dimen.frm_player_train_horizontal_width_100),
					res.getDimension(R.dimen.frm_player_train_vertical_height_100));
			animImage = R.drawable.player_double_cannon;
			break;
		case UNIT_TYPE_DESPERADO:
			setFrameSize(res.getDimension(R.dimen.frm_player_gunsliger_width_100),
					res.getDimension(R.dimen.frm_player_gunsliger_height_100));
			animImage = R.drawable.player_gunslinger;
			if (activityStatus == UNIT_ACTIVITY_READY_FOR_PURCHASE)
				animImage = R.drawable.player_gunslinger_sleep;
			break;
		case UNIT_TYPE_MAD_MEXICAN:
			setFrameSize(res.getDimension(R.dimen.frm_player_mexican_width_100),
					res.getDimension(R.dimen.frm_player_mexican_height_100));
			animImage = R.drawable.player_mexican;
			if (activityStatus == UNIT_ACTIVITY_READY_FOR_PURCHASE)
				animImage = R.drawable.player_mexican_sleep;
			break;
		case UNIT_TYPE_CANNON:
			setFrameSize(res.getDimension(R.dimen.frm_player_cannon_width_100),
					res.getDimension(R.dimen.frm_player_cannon_height_100));
			animImage = R.drawable.player_cannon;
			if (activityStatus == UNIT_ACTIVITY_READY_FOR_PURCHASE)
				animImage = R.drawable.player_cannon_sleep;
			break;
		case UNIT_TYPE_INDIAN:
			setFrameSize(res.getDimension(R.dimen.frm_player_indian_width_100),
					res.getDimension(R.dimen.frm_player_indian_height_100));
			animImage = R.drawable.player_indian;
			if (activityStatus == UNIT_ACTIVITY_READY_FOR_PURCHASE)
				animImage = R.drawable.player_indian_sleep;
			break;
			case UNIT_TYPE_TRAIN_HORIZONTAL_1:
	        case UNIT_TYPE_TRAIN_HORIZONTAL_2:
	        case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
	                	setFrameSize(res.getDimension(R.dimen.frm_player_train_horizontal_width_100),
					res.getDimension(R.dimen.frm_player_train_vertical_height_100));
			animImage = R.drawable.player_gatling;
			break;
	    case UNIT_TYPE_TRAIN_VERTICAL_1:
	        case UNIT_TYPE_TRAIN_VERTICAL_2:
	        case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
			setFrameSize(res.getDimension(R.dimen.frm_player_train_vertical_width_100),
					res.getDimension(R.dimen.frm_player_train_vertical_height_100));
			animImage = R.drawable.player_gatling;
			break;
		default:
			break;
		}
		// inJustDecodeBounds reads only the image size without decoding the pixels. The number of
		// frames per row is the sheet width divided by the tile size in pixels. For example, 256 /
		// 64 = 4 frames.
		if (animImage != 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, animImage, opts);
			mHowManyFramesInImageRow = opts.outWidth / GunsAndGloryThread.realTilesize;
		}
	}

	/**
	 * Swaps in the shooting sheet. Types without a case keep their previous animImage. This
	 * version measures the width from the cached bitmap, not from the resource bounds.
	 */
	public void setImageForUnitShoot(int unitType) {
		Resources res = GunsAndGloryApp.getApplication().getResources();
		switch (unitType) {
		case UNIT_TYPE_STEAMER_MIDDLE:
			setFrameSize(res.getDimension(R.dimen.frm_player_gatling_width_100),
					res.getDimension(R.dimen.frm_player_gatling_height_100));
			animImage = R.drawable.player_double_cannon_shot;
			break;
		case UNIT_TYPE_DESPERADO:
			setFrameSize(res.getDimension(R.dimen.frm_player_gunsliger_width_100),
					res.getDimension(R.dimen.frm_player_gunsliger_height_100));
			animImage = R.drawable.player_gunslinger_shot;
			break;
		case UNIT_TYPE_MAD_MEXICAN:
			setFrameSize(res.getDimension(R.dimen.frm_player_mexican_width_100),
					res.getDimension(R.dimen.frm_player_mexican_height_100));
			animImage = R.drawable.player_mexican_shot;
			break;
		case UNIT_TYPE_CANNON:
			setFrameSize(res.getDimension(R.dimen.frm_player_cannon_width_100),
					res.getDimension(R.dimen.frm_player_cannon_height_100));
			animImage = R.drawable.player_cannon_shot;
			break;
		case UNIT_TYPE_INDIAN:
			setFrameSize(res.getDimension(R.dimen.frm_player_indian_width_100),
					res.getDimension(R.dimen.frm_player_indian_height_100));
			animImage = R.drawable.player_indian_shot;
			break;
	        case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
	        case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
	    		setFrameSize(res.getDimension(R.dimen.frm_player_gatling_width_100),
	    				res.getDimension(R.dimen.frm_player_gatling_height_100));
	    		animImage = R.drawable.player_gatling_shot;
			break;
		default:
			break;
		}
		if (animImage != 0) {
			Bitmap bmp = BitmapManager.sharedInstance().getBitmap(animImage);
			mHowManyFramesInImageRow = bmp.getWidth() / (GunsAndGloryThread.realTilesize);
		}
	}

	/**
	 * resets the cooldown and the counter for simple weapon ability
	 */
	public void weaponSpecialReload(){
		// Called once the special counter runs out. It restores the counter and adds the special
		// reload time on top of the normal cooldown. For example, a cooldown of 300 plus 500 gives
		// 800.
		this.specialCoolDownCounter = GameDesignData.unitData.get(unit)[upgradeLevel][GameDesignData.UNIT_DATA_SPECIAL_RELOAD_FREQUENCY];
		this.currentWeaponCooldown = this.currentWeaponCooldown
				+ GameDesignData.unitData.get(unit)[upgradeLevel][GameDesignData.UNIT_DATA_SPECIAL_RELOAD_TIME];
		
	}
	
	
	/**
	 * check if the unit can be upgraded
	 * 
	 * @param capByLvl
	 *            the current cap by level
	 * @return true if unit can be upgraded false otherwise
	 */
	public boolean isUpgradePossible(int capByLvl) {

		boolean result = false;

		// Both limits apply: the level cap passed in and the number of levels in the design table.
		// For example, with 4 rows the highest level is 3.
		if (upgradeLevel < capByLvl
				&& upgradeLevel < GameDesignData.unitData.get(unit).length - 1) {
			result = true;
		}

		return result;

	}

	/**
	 * get the upgrade price for the current unit
	 * 
	 * @return the price for the upgrade
	 */
	public int getPriceForUpgrade() {
		// Reads the next level's price. upgradeLevel + 1 must exist in the table, so
		// callers should check isUpgradePossible() first.
		return (GameDesignData.unitData.get(unit)[upgradeLevel + 1][GameDesignData.UNIT_DATA_PRICE]);
	}

	/**
	 * upgrade unit and set new attributes
	 */
	public void upgradeUnit() {

		// Reloads every stat from the new level's row, using the same formulas as the constructor.
		// The weapon goes back to half loaded. The range circle follows the new range, and
		// setBonus() gives it 1.5× the area while a damage bonus lasts.
		this.upgradeLevel = this.upgradeLevel + 1;

		this.maxRange = GameDesignData.unitData.get(unit)[upgradeLevel][GameDesignData.UNIT_DATA_RANGE]
				* 10 / 7680
				* (GameDesignData.unitData.get(unit)[upgradeLevel][GameDesignData.UNIT_DATA_RANGE]
						* 10 / 7680);
		this.mRangeForCircle = (int)(Math.sqrt(maxRange)/10.0);
		setBonus(bonusAttribute, bonusCounter);

		this.speed = GameDesignData.unitData.get(unit)[upgradeLevel][GameDesignData.UNIT_DATA_SPEED];
		this.costs = GameDesignData.unitData.get(unit)[upgradeLevel][GameDesignData.UNIT_DATA_PRICE];
		this.maxWeaponCooldown = GameDesignData.unitData.get(unit)[upgradeLevel][GameDesignData.UNIT_DATA_RELOAD_TIME];
		this.currentWeaponCooldown = maxWeaponCooldown/2;
		this.specialCoolDownCounter = GameDesignData.unitData.get(unit)[upgradeLevel][GameDesignData.UNIT_DATA_SPECIAL_RELOAD_FREQUENCY];
		
		
	}

	/**
	 * remap whatever the unit id may be to a unique array element
	 * 
	 * @param value
	 *            the unit id
	 * @return the array element
	 */
	public int remapUnitToGameDesignDataFormat(int value) {
		
		// Maps many unit ids onto one design table row: gatling cars to row 4, other train parts
		// to row 5, steamer front and tail to row 6, steamer middle to row 7. Ids 1–4 map to rows
		// 0–3. The checks run in sequence, so a remapped value (5–8) must not match a later test.
		if (value == UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING
				|| value == UNIT_TYPE_TRAIN_VERTICAL_GATTLING )
			value = 5;
		if (value == UNIT_TYPE_TRAIN_HORIZONTAL_1
				|| value == UNIT_TYPE_TRAIN_HORIZONTAL_2 
				|| value == UNIT_TYPE_TRAIN_VERTICAL_1 
				|| value == UNIT_TYPE_TRAIN_VERTICAL_2 )
			value = 6;
		if (value == UNIT_TYPE_STEAMER_FRONT_1
				|| value == UNIT_TYPE_STEAMER_FRONT_2 
				|| value == UNIT_TYPE_STEAMER_TAIL
				)
			value = 7;
		if (value == UNIT_TYPE_STEAMER_MIDDLE)
			value = 8;

		return value - 1; // unit value starts with 1

	}

	/**
	 * returns true if the unit has crossed the center of the field
	 */
	public boolean passesFieldCenter() {

		// True when this step moved the unit across the middle of a tile (3840 = half of 7680), in
		// the direction of travel. For example, oldX = 7000 and fineX = 11600 gives 7000 → 3920 in
		// tile-local terms, so it crossed. Y is shifted back by the placement offset first.
		return ((oldX % 7680 < 3840
				&& fineX % 7680 >= 3840 && this.fineX > this.oldX)
				|| (oldX % 7680 > 3840
						&& this.fineX % 7680 <= 3840 && this.fineX < this.oldX)
						|| ((oldY-UNIT_PLACEMENT_OFFSET_Y) % 7680 < 3840
								&& (this.fineY-UNIT_PLACEMENT_OFFSET_Y) % 7680 >= 3840 && this.fineY > this.oldY)
								|| ((oldY-UNIT_PLACEMENT_OFFSET_Y) % 7680 > 3840
										&& (this.fineY-UNIT_PLACEMENT_OFFSET_Y) % 7680 <= 3840 && this.fineY < this.oldY));

	}

	/**
	 * response to unit state change
	 * 
	 * @param newStatus
	 * the new status
	 */
	public void setUnitActivity(int newStatus){
		
		
		// The status is set before the sprite is reloaded, because setImageForUnit() reads it.
		this.activityStatus = newStatus;
		if (newStatus == GameObjectUnit.UNIT_ACTIVITY_GO_TO_INACTIVITY){
			// A unit going inactive walks straight down at full speed. A unit waiting for purchase
			// stands still.
			setDirection(0f,1f);
		}
		if (newStatus == GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE)
			setDirection(0f,0f);
		
		// change sprite
		
		setImageForUnit(this.unit);
		
		
	}
	
	
	
	/**
	 * played when the unit is spawned
	 */
	public void playGreetingsSound(){
		int sound = getGreetingsSound(unit);
		if (sound != 0) {
			Sound.playSound(sound);
		}
	}

	/**
	 * The sound a unit of the type greets with, 0 for none.
	 */
	public static int getGreetingsSound(int unit){
		int sound = 0;
		switch (unit) {
		case UNIT_TYPE_STEAMER_FRONT_1:
		case UNIT_TYPE_STEAMER_FRONT_2:
		case UNIT_TYPE_STEAMER_MIDDLE:
		case UNIT_TYPE_STEAMER_TAIL:
			sound = R.raw.sound_steamer;
			break;
		case UNIT_TYPE_DESPERADO:
                        sound = R.raw.sound_desperado_yihaa;
			break;
		case UNIT_TYPE_MAD_MEXICAN:
                        sound = R.raw.sound_mexican_arriba;
			break;
		case UNIT_TYPE_CANNON:
                        sound = R.raw.sound_deserter_yes_sir;
			break;
		case UNIT_TYPE_INDIAN:
                        sound = R.raw.sound_indian_hugh;
			break;
		case UNIT_TYPE_TRAIN_HORIZONTAL_1:
		case UNIT_TYPE_TRAIN_HORIZONTAL_2:
		case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
		case UNIT_TYPE_TRAIN_VERTICAL_1:
		case UNIT_TYPE_TRAIN_VERTICAL_2:
		case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
			sound = R.raw.sound_train;
			break;
		default:
			break;
		}
		return sound;
	}
	
	/**
	 * get the resource id of the string for the upgrade text
	 * @param upgradePossible whether strings for UPGRADE or CANNOT UPGRADE will be returned
	 * @return the resource id of the needed string
	 */
	public int getUpgradeText(boolean upgradePossible){
		int resId = 0;
		if (upgradePossible){
			switch (unit) {
			case UNIT_TYPE_DESPERADO:
				resId = R.string.T_UNIT_UPGRADE_01;
				break;
			case UNIT_TYPE_INDIAN:
				resId = R.string.T_UNIT_UPGRADE_04;
				break;
			case UNIT_TYPE_CANNON:
				resId = R.string.T_UNIT_UPGRADE_03;
				break;
			case UNIT_TYPE_MAD_MEXICAN:
				resId = R.string.T_UNIT_UPGRADE_02;
				break;
			case UNIT_TYPE_STEAMER_MIDDLE:
				resId = R.string.T_UNIT_UPGRADE_06;
				break;
			case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
			case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
				resId = R.string.T_UNIT_UPGRADE_05;
				break;
			default:
				break;
			}
		}else{
			// cannot upgrade anymore
			switch (unit) {
			case UNIT_TYPE_DESPERADO:
				resId = R.string.T_UNIT_CANNOT_UPGRADE_01;
				break;
			case UNIT_TYPE_INDIAN:
				resId = R.string.T_UNIT_CANNOT_UPGRADE_04;
				break;
			case UNIT_TYPE_CANNON:
				resId = R.string.T_UNIT_CANNOT_UPGRADE_03;
				break;
			case UNIT_TYPE_MAD_MEXICAN:
				resId = R.string.T_UNIT_CANNOT_UPGRADE_02;
				break;
			case UNIT_TYPE_STEAMER_MIDDLE:
				resId = R.string.T_UNIT_CANNOT_UPGRADE_06;
				break;
			case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
			case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
				resId = R.string.T_UNIT_CANNOT_UPGRADE_05;
				break;
			default:
				break;
			}
		}
		return resId;
	}
	
	/**
	 * activate a unit to get ready for direct action
	 */
	public void hire(){
		
		// pay when hired
		// No balance check is done here, so cash can go negative. Callers must check affordability
		// first.
		GunsAndGloryThread.cash = GunsAndGloryThread.cash - this.costs;
		Playfield.setCashHud(GunsAndGloryThread.cash);



		this.activityStatus = GameObjectUnit.UNIT_ACTIVITY_ACTIVE;
		
		if (GunsAndGloryThread.spm != null){
			// if it is a standard unit, add to spawn vector
			if (remappedUnit < 4) 
				GunsAndGloryThread.spm.addUnitToSpawnPool(this);
		}
		
		GunsAndGloryThread.upgradeUnitPossible = isUpgradePossible(GunsAndGloryThread.maxUpgrades);
		
		this.setImageForUnit(unit);
		// Starts on row 3 (facing down). 4 × 12 is the frame index set before move() recomputes
		// it.
		this.animFrmY = 3;
		this.animFrmX = 0;
		this.animFrame = 4 * 12;
		
				GunsAndGloryThread.sfxm.playTypicalSound(unit);
			if (GunsAndGloryThread.upgradeUnitPossible ) {
				if (Playfield.mUpgradeSignHidden == true){
					Playfield.mThread.showUpgradeSign();
				}
			}
			
		
		
	}
	
	/**
	 * set upgrade bonus on unit
	 * @param bonus the bonus value
	 * @param time the bonus counter
	 */
	public void setBonus(int bonus, int time){
                // Bonus ids: 1 cash, 2 speed, 3 damage (range circle area 1.5×), 4 sheriff. Cases
                // 2 and 3 set mRangeForCircle; the other bonuses leave the current circle as it
                // is.
                Log.d("Unit", "set bonus, range " + maxRange);
		this.bonusAttribute = bonus;
		this.bonusCounter=time;
		switch (bonusAttribute) {
		case 1:
			hudBonusImage = R.drawable.hud_bonus_cash;
			break;
		case 2:
			mRangeForCircle = (int)(Math.sqrt(maxRange)/10.0);
			hudBonusImage = R.drawable.hud_bonus_speed;
			break;
		case 3:
			// Scales the area by 1.5, so the radius grows by about 1.22. For example, sqrt(2500 ×
			// 1.5) / 10 ≈ 6.12 tiles.
			mRangeForCircle = (float)(Math.sqrt(maxRange*1.5f)/10.0);
			hudBonusImage = R.drawable.hud_bonus_damage;
			break;
		case 4:
			hudBonusImage = R.drawable.hud_bonus_sheriff;
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * check if the unit has burning ammo
	 * @return true in case the unit has been equipped with burning ammo, false otherwise
	 */
	public boolean hasBurningAmmo(){
		boolean result=false;
		// Post damage above zero means the shots set targets on fire.
		if ((GameDesignData.unitData.get(unit)[upgradeLevel][GameDesignData.UNIT_DATA_POST_DAMAGE])>0)
			result=true;

		return result;
	}
	

	/**
	 * check whether the unit is able to move to a certain position based on the active collision polys 
	* and movement vector 
	 */
	public void makeMoveCheck(){
		
		// compute movement per cycle
		int requestedChangeX = (int) (this.xDir * GunsAndGloryThread.dt / 100.0);
		int requestedChangeY = (int) (this.yDir * GunsAndGloryThread.dt / 100.0);

		// The blocked flags are rebuilt from scratch every tick. move() reads them together with
		// mRequestedChangeX and mRequestedChangeY.
		this.movementBlockedX = false;
		this.movementBlockedY = false;
		// do the collision test
		if (requestedChangeX != 0 || requestedChangeY != 0) {
			
			
			
			// The speed bonus gives 1.5× distance. For example, 15 becomes 22.
			if (bonusAttribute == 2){
				requestedChangeX = (requestedChangeX *150)/100;
				requestedChangeY = (requestedChangeY *150)/100;
			}
			
			
			boolean onTheWater = false;
			// Steamer ids (30 and up) test against water rather than land.
			if  (unit >= GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_1)
				onTheWater = true;
			CollisionOutput value = cm.testAdvancedCollision(this.co,
					requestedChangeX, requestedChangeY, onTheWater);

			// if unit collides with the background or an enemy unit block movement
			if (value.mCollidingEdge>=0){
				if (value.mObjectIndex<CollisionManager.COLLISION_WITH_BGM){
					// has the unit hit a collectable poly?
					CollisionObject c = cm.coList.elementAt(value.mObjectIndex);

					// Walking into a chest collects it when the chest is neither spawning nor
					// despawning. Its collision object is removed, and the test is then repeated
					// so the removed chest no longer blocks the move.
					if (c.isCollectable){
						
						for (int e=0;e< GunsAndGloryThread.gom.gameObjectsChests.size();e++){
							GameObjectCollectable goc =  GunsAndGloryThread.gom.gameObjectsChests.elementAt(e);
							if (c==goc.co){
								if ((goc.spawn==false) && (goc.despawn==false)){
									goc.collectReward(this); // this unit will collect the reward
									// remove the collision object
									GunsAndGloryThread.cmUnits.removeCollisionObject(c);
									c = null;
									// have to redo the collision test otherwise the wrong collidingEdge is set
									value = cm.testAdvancedCollision(this.co,
											requestedChangeX, requestedChangeY, onTheWater);

									
									switch (value.mCollidingEdge) {
									case 0: // collision in both directions
										this.movementBlockedX = true;
										this.movementBlockedY = true;
										break;
									case 1: // only x-Direction tested
										this.movementBlockedX = true;
										break;
									case 2: // only y-Direction movement tested
										this.movementBlockedY = true;
										break;

									default:
										// value=-1: no collision
										this.movementBlockedX = false;
										this.movementBlockedY = false;
										break;
									}
									
								}
							}
						}
				
					}else{
						switch (value.mCollidingEdge) {
						case 0: // collision in both directions
							this.movementBlockedX = true;
							this.movementBlockedY = true;
							break;
						case 1: // only x-Direction tested
							this.movementBlockedX = true;
							break;
						case 2: // only y-Direction movement tested
							this.movementBlockedY = true;
							break;

						default:
							// value=-1: no collision
							this.movementBlockedX = false;
							this.movementBlockedY = false;
							break;
						}
					}
				}
				
			}
			// collides with background ?
			if (value.mObjectIndex==CollisionManager.COLLISION_WITH_BGM  
					&& activityStatus != UNIT_ACTIVITY_GO_TO_INACTIVITY){
				switch (value.mCollidingEdge) {
				case 0: // collision in both directions
					this.movementBlockedX = true;
					this.movementBlockedY = true;
					break;
				case 1: // only x-Direction tested
					this.movementBlockedX = true;
					break;
				case 2: // only y-Direction movement tested
					this.movementBlockedY = true;
					break;

				default:
					// value=-1: no collision
					this.movementBlockedX = false;
					this.movementBlockedY = false;
					break;
				}
			}

			// keep the unit inside the playfield
			if (movementBlockedX==false 
					&& ( (this.fineX +requestedChangeX < 3840  - 30720/GunsAndGloryThread.realTilesize) 
							|| (this.fineX +requestedChangeX > (GunsAndGloryThread.bgm.width* 7680)-3840+30720/GunsAndGloryThread.realTilesize) ) ){
				movementBlockedX=true;
			}
			if (movementBlockedY==false
					&& ( (this.fineY +requestedChangeY < 7680 - 30720/GunsAndGloryThread.realTilesize
							) 
							|| (this.fineY +requestedChangeY > (GunsAndGloryThread.bgm.height * 7680)
									+ 30720/GunsAndGloryThread.realTilesize) ) ){
			movementBlockedY=true;
			}
		}
		if (lokSfx!=null)
	            lokSfx.update(this);
		int speedFactor = 100;
		if (bonusAttribute == 2)
			speedFactor = 150;
		
		// for selected objects: block movement vector in an emergency situation
		if (this.movementBlockedX==false){
			mRequestedChangeX=requestedChangeX;
			if (movementBlockedY == true){
				
				if (this.activityStatus == UNIT_ACTIVITY_ACTIVE){
					// compute new length on x-axis based on the current direction
					boolean onTheWater = false;
					if  (unit >= GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_1)
						onTheWater = true;
					// dir / |dir| gives ±1 as a float. If the selected direction is 0 on an axis,
					// 0/0 is NaN, and the cast turns it into 0.
					CollisionOutput value = cm.testAdvancedCollision(this.co,
							(int) ( (GunsAndGloryThread.mDirSelectedObjectX) / Math.abs(GunsAndGloryThread.mDirSelectedObjectX) * this.speed *speedFactor/100f * GunsAndGloryThread.dt / 100.0),
							(int) ( (GunsAndGloryThread.mDirSelectedObjectY) / Math.abs(GunsAndGloryThread.mDirSelectedObjectY) * this.speed *speedFactor/100f* GunsAndGloryThread.dt / 100.0), 
							onTheWater);
					// The slide is only accepted if the retest does not block this axis.
					if(value.mCollidingEdge !=0 && value.mCollidingEdge!= 1){
						mRequestedChangeX=(int) ( (GunsAndGloryThread.mDirSelectedObjectX) / Math.abs(GunsAndGloryThread.mDirSelectedObjectX) * this.speed *speedFactor/100f * GunsAndGloryThread.dt / 100.0);
					}
				}else{
					// batch mode: like in inactive units don't do any redirection
					// compute new length on x-axis based on the current direction, which
					// setDirection() has already scaled by the speed
					boolean onTheWater = false;
					if  (unit >= GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_1)
						onTheWater = true;
					CollisionOutput value = cm.testAdvancedCollision(this.co,
							(int) (this.xDir  *speedFactor/100 * GunsAndGloryThread.dt / 100.0),
							(int) (this.yDir  *speedFactor/100 * GunsAndGloryThread.dt / 100.0),onTheWater);
					if(value.mCollidingEdge !=0 && value.mCollidingEdge!= 1){
						mRequestedChangeX=(int) (this.xDir  *speedFactor/100 * GunsAndGloryThread.dt / 100.0);
					}
					
				}
			}
			
		}else{
			// block x axis
			mRequestedChangeX=0;
			
		}
		
		
		
		if (this.movementBlockedY==false ){
			mRequestedChangeY=requestedChangeY;
			if (movementBlockedX == true){
				if (this.activityStatus == UNIT_ACTIVITY_ACTIVE){
					// compute new length on y-axis based on the current direction
					boolean onTheWater = false;
					if  (unit >= GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_1)
						onTheWater = true;
					CollisionOutput value = cm.testAdvancedCollision(this.co,
							(int) ( (GunsAndGloryThread.mDirSelectedObjectX) / Math.abs(GunsAndGloryThread.mDirSelectedObjectX) * this.speed *speedFactor/100f * GunsAndGloryThread.dt / 100.0),
							(int) ( (GunsAndGloryThread.mDirSelectedObjectY) / Math.abs(GunsAndGloryThread.mDirSelectedObjectY) * this.speed *speedFactor/100f * GunsAndGloryThread.dt / 100.0),
							onTheWater);
					if(value.mCollidingEdge !=0 && value.mCollidingEdge!=2){
						mRequestedChangeY= (int) ( (GunsAndGloryThread.mDirSelectedObjectY) / Math.abs(GunsAndGloryThread.mDirSelectedObjectY) * this.speed *speedFactor/100f * GunsAndGloryThread.dt / 100.0); 
					}
				}else{
					// batch mode: like in inactive units don't do any redirection
					// compute new length on y-axis based on the current direction, which
					// setDirection() has already scaled by the speed
					boolean onTheWater = false;
					if (unit>= GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_1)
						onTheWater = true;
					CollisionOutput value = cm.testAdvancedCollision(this.co,
							(int)(this.xDir  *speedFactor/100 * GunsAndGloryThread.dt / 100.0),
							(int)(this.yDir  *speedFactor/100 * GunsAndGloryThread.dt / 100.0),
							onTheWater);
					if(value.mCollidingEdge !=0 && value.mCollidingEdge!= 2){
						mRequestedChangeY= (int)(this.yDir  *speedFactor/100 * GunsAndGloryThread.dt / 100.0); 
					}
				}
			}
			
		}else{
			// block y axis
			mRequestedChangeY=0;
			
		}
		
	}
	private int mRequestedChangeX;
	private int mRequestedChangeY;
	
	/**
	 *  moves this unit, positions, collision cube and animation will be updated
	 * @return true if the unit has moved up false otherwise
	 */
	public boolean move() {

		oldX = this.fineX;
		oldY = this.fineY;
		
		// for selected unit: show move dir arrow
		if (this==GunsAndGloryThread.selectedUnit){
			// The arrow is placed in screen pixels: fine units / 7680 × tilesize. Steamers shift
			// it half a tile up.
			if (xDir!=0 || yDir!=0){
				int adjustY =0;
				if  (GunsAndGloryThread.selectedUnit.unit >= GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_1)
					adjustY = -3840;
				
				MoveArrow.instance.setStart(
						(int) ((this.co.startX + GunsAndGloryThread.cameraX) / 7680.0f * GunsAndGloryThread.realTilesize),
						(int) ((this.co.startY + adjustY + GunsAndGloryThread.cameraY) / 7680.0f * GunsAndGloryThread.realTilesize),
						(int) ((this.co.endX - this.co.startX) / 7680.0f * GunsAndGloryThread.realTilesize),
						(int) ((this.co.endY - this.co.startY - adjustY) / 7680.0f * GunsAndGloryThread.realTilesize));
				MoveArrow.instance.setDir(xDir, yDir);
				
			}
		}
		if (this.movementBlockedX == false) {
			if (this.movementBlockedY == true) {
				// if still in state walk and heading up or down
								// force direction
				if (xDir > 0) {
					this.setDirection(1f, 0f);
				}
				if (xDir < 0) {
					this.setDirection(-1f, 0f);
				}
			}
			
			// new fine x and new fine y position
			
			if (mRequestedChangeX != 0){
			
				this.fineX = this.fineX + mRequestedChangeX;
				isInShootingAnimation = false;
			
				this.fullX = this.fineX / 7680;
				// update image to animation
				if (Math.abs(this.fineX - this.oldX) >= Math.abs(this.fineY - this.oldY)) {
					this.animStep = this.animStep + Math.abs(this.fineX - this.oldX);
					// animStep counts fine units walked. It wraps at the last entry of the walk
					// table, which holds the total cycle length.
					this.animStep = this.animStep
							% GameDesignOptics.getUnitAnimationWalk(unit)[GameDesignOptics.getUnitAnimationWalk(unit).length - 1];
				}
			}
			
		}
		// vertical movement
		if (this.movementBlockedY == false) {
			if (this.movementBlockedX == true) {
				// if still in state walk and heading left or right
				// force direction
				if (yDir > 0) {
					this.setDirection(0f, 1f);
				}
				if (yDir < 0) {
					this.setDirection(0f, -1f);
				}
			}
			
			if (mRequestedChangeY != 0){
			
				this.fineY = this.fineY + mRequestedChangeY;
				isInShootingAnimation = false;
				this.fullY = this.fineY / 7680;
			
				if (Math.abs(this.fineY - this.oldY) > Math.abs(this.fineX - this.oldX)) {
					this.animStep = this.animStep + Math.abs(this.fineY - this.oldY);
					this.animStep = this.animStep
							% GameDesignOptics.getUnitAnimationWalk(unit)[GameDesignOptics.getUnitAnimationWalk(unit).length - 1];
				}
			}
		}

		// set collision cube to new position (except when stuck)
		if (this.movementBlockedX == false || this.movementBlockedY == false) {
			
			
			
			// The collision box moves by the same amounts as the position, so the two stay in
			// step.
			this.co.move(mRequestedChangeX, mRequestedChangeY);
		}

		animFrmX = 0;
                
	
		if (isInShootingAnimation == true) {

			// The animation tables are pairs of [frame, threshold]. The loop finds the first
			// threshold at or above the counter, then takes that frame. The last entry must be at
			// least as large as any counter value, or the loop runs past the pairs.
			while (shootingAnimationTime > GameDesignOptics.getUnitAnimationShoot(unit)[animFrmX * 2 + 1]) {
				animFrmX++;
			}
			animFrmX = GameDesignOptics.getUnitAnimationShoot(unit)[animFrmX * 2];
			
			
			this.mMirrored = false;

			// Sheet rows: 0 down-left, 1 left, 2 up-left, 3 down, 4 up. Right-facing directions
			// reuse the left rows mirrored.
			if (this.xDirLastShot == -1 && this.yDirLastShot == -1)
				animFrmY = 2;
			if (this.xDirLastShot == -1 && this.yDirLastShot == 0)
				animFrmY = 1;
			if (this.xDirLastShot == -1 && this.yDirLastShot == 1)
				animFrmY = 0;
			if (this.xDirLastShot == 0 && this.yDirLastShot == -1)
				animFrmY = 4;
			if (this.xDirLastShot == 0 && this.yDirLastShot == 1)
				animFrmY = 3;
			if (this.xDirLastShot == 1 && this.yDirLastShot == -1){
				animFrmY = 2;
				this.mMirrored = true;
			}
			if (this.xDirLastShot == 1 && this.yDirLastShot == 0){
				animFrmY = 1;
				this.mMirrored = true;
			}
			if (this.xDirLastShot == 1 && this.yDirLastShot == 1){
				animFrmY = 0;
				this.mMirrored = true;
			}
			shootingAnimationTime = (int) (shootingAnimationTime + GunsAndGloryThread.dt);
			if (shootingAnimationTime > GameDesignOptics.getUnitAnimationShoot(unit)[GameDesignOptics.getUnitAnimationShoot(unit).length - 1]) {
				isInShootingAnimation = false;
				animFrmX = 0;
			}
		} else {
			// After a shot, the walk sheet is loaded once again, because shoot() swapped in the
			// shot sheet.
			if (mImageUpToDate == false){
				setImageForUnit(unit);
				mImageUpToDate = true;
			}
			if (Math.abs(this.fineX - this.oldX) > 0
					|| Math.abs(this.fineY - this.oldY) > 0) {
				while (this.animStep > GameDesignOptics.getUnitAnimationWalk(unit)[animFrmX * 2 + 1]) {
					animFrmX++;
				}
				animFrmX = GameDesignOptics.getUnitAnimationWalk(unit)[animFrmX * 2];

				
				this.mMirrored = false;
				// mMirrored flags the sprite to be drawn mirrored
				if (Math.abs(this.fineX - this.oldX) > Math.abs(this.fineY - this.oldY)) {
					// Richtungen waehlen horizontal
					if (this.fineX > this.oldX) {
						animFrmY = 1;
						this.mMirrored = true;
						// A diagonal row is used when the minor axis moved more than half as far
						// as the major axis. For example, dx = 100 with dy = -60 gives up-right.
						if (this.fineY - this.oldY < -(this.fineX - this.oldX) / 2)
							animFrmY = 2;
						if (this.fineY - this.oldY > (this.fineX - this.oldX) / 2)
							animFrmY = 0;
					}
					if (this.fineX < this.oldX) {
						animFrmY = 1;
						if (this.fineY - this.oldY > -(this.fineX - this.oldX) / 2)
							animFrmY = 0;
						if (this.fineY - this.oldY < (this.fineX - this.oldX) / 2)
							animFrmY = 2;
					}
				} else {// Richtungen waehlen vertikal
					if (this.fineY > this.oldY) {
						animFrmY = 3;
						if (this.fineX - this.oldX < -(this.fineY - this.oldY) / 2)
							animFrmY = 0;
						if (this.fineX - this.oldX > (this.fineY - this.oldY) / 2){
							animFrmY = 0;
							this.mMirrored = true;
						}
					}
					if (this.fineY < this.oldY) {
						animFrmY = 4;
						if (this.fineX - this.oldX < (this.fineY - this.oldY) / 2)
							animFrmY = 2;
						if (this.fineX - this.oldX > -(this.fineY - this.oldY) / 2){
							animFrmY = 2;
							this.mMirrored = true;
						}
					}
				}
			}
		}

		// Linear index into the sheet. For example, column 2 on row 3 with 4 frames per row gives
		// 14.
		animFrame = animFrmX + animFrmY * mHowManyFramesInImageRow;

		// update the smoke effect while it is running
		if (cannonSfx != null) {
			cannonSfx.update();
			if (cannonSfx.dustIsGone() == true) {
				cannonSfx = null;
			}
		}

		// Movement is a one-tick request, so the controller must set a direction again every tick.
		// Units walking to inactivity or taking their last step keep theirs.
		if (activityStatus != UNIT_ACTIVITY_GO_TO_INACTIVITY && activityStatus != UNIT_ACTIVITY_LAST_STEP_TO_SLEEP){
			this.xDir = 0;
			this.yDir = 0;
		}
		
		
		
		
		return (oldY > fineY);
	}
	
	
	
	
	/**
	 * Starts a full cooldown and plays the shot animation. Every shot counts down the special
	 * counter, and when it reaches 0 the extra reload is added.
	 */
	public void shoot(GameObjectShot shot) {
		
		currentWeaponCooldown = maxWeaponCooldown;

		specialCoolDownCounter--;
		
		isInShootingAnimation = true;
		mImageUpToDate = false;
		shootingAnimationTime = 0;
		setImageForUnitShoot(unit);
		
		if (this.specialCoolDownCounter<=0){
			weaponSpecialReload(); // sets the counter to default value and reloads the cooldown
		}
		
		// The speed bonus shortens the cooldown by a factor of 1.5. For example, 300 becomes 200.
		if (bonusAttribute == 2)
			currentWeaponCooldown = (currentWeaponCooldown * 100) / 150;

		// initialize sfx
		if (unit == UNIT_TYPE_CANNON
		    || unit == UNIT_TYPE_STEAMER_MIDDLE)
			cannonSfx = new CannonSmoke(shot.fineX, shot.fineY);
		
	}

	
	/**
	 * get the current position of this unit on the x-axis respeccting scaling and offset for images
	 * @return the current position on x
	 */
	public int getPositionX(){
		int posRoundedX = this.fineX + this.drawingOffsetX;
		// World to screen: fine units × tilesize / 7680, plus the camera offset. For example,
		// 15360 at a tilesize of 64 gives 128 px.
		return GunsAndGloryThread.realTilesize*posRoundedX/7680 + (int) ((GunsAndGloryThread.cameraX/7680.0f)*GunsAndGloryThread.realTilesize);
	}
	
	/**
	 * get the current position of this unit on the y-axis respeccting scaling and offset for images
	 * @return the current position on y
	 */

	public int getPositionY(){
		int posRoundedY = this.fineY + this.drawingOffsetY;
		// Lifts the result by half of a 32-px sprite, scaled by mScalingFactor.
		int imageSize = (int) (32.0f * GunsAndGloryThread.mScalingFactor);
		return GunsAndGloryThread.realTilesize*posRoundedY/7680 + (int) ((GunsAndGloryThread.cameraY/7680.0f)*GunsAndGloryThread.realTilesize) - imageSize/2;
	}
	
	
	/**
	 * set the direction for this unit and set the x- and y- directions
	 * @param x the x- direction circa -1 to 1
	 * @param y the y-direction circa -1 to 1
	 */
	public void setDirection(float x, float y) {
		// Takes a unit vector and stores a speed vector. For example, a speed of 30 with x = -1
		// gives xDir = -30.
		this.xDir = Math.round(speed * x);
		this.yDir = Math.round(speed * y);
		
	}
	
	/**
	 * return the offset for the selection indicator of the unit
	 * @return the constant value in world coordinates
	 */
	public int getSelectorOffsetY(){
		int value = 3840;
		
		
		switch (unit) {
		case GameObjectUnit.UNIT_TYPE_TRAIN_VERTICAL_1:
		case GameObjectUnit.UNIT_TYPE_TRAIN_VERTICAL_2:
		case GameObjectUnit.UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
			value=0; 
			break;

		default:
			
			break;
		}
		
		return value;
		
		
	}
	
	/**
	 * check whether player has touched the unit
	 * @param x the x-value of the touch
	 * @param y the y-value of the touch
	 * @return true if unit has been hit false otherwise
	 */
	public boolean beenHit(int x, int y){
		
		 int posRoundedX = this.fineX + drawingOffsetX;
		 int posRoundedY = this.fineY + drawingOffsetY;
		 // The touch box is 36 scaled px plus a tolerance, placed above and centred on the unit's
		 // foot point.
		 int imageSize = (int) (36.0f * GunsAndGloryThread.mScalingFactor);
		
		Rect pos = new Rect();
		pos.set((GunsAndGloryThread.cameraX+posRoundedX)*GunsAndGloryThread.realTilesize/7680 - imageSize/2,
				         (GunsAndGloryThread.cameraY+posRoundedY)*GunsAndGloryThread.realTilesize/7680 - imageSize,
				         (GunsAndGloryThread.cameraX+posRoundedX)*GunsAndGloryThread.realTilesize/7680 - imageSize/2 + imageSize + (int)mSelectionTolerance,
						 (GunsAndGloryThread.cameraY+posRoundedY)*GunsAndGloryThread.realTilesize/7680 - imageSize + imageSize + (int)mSelectionTolerance);
		return pos.contains(x, y);
		
	}
	

	/**
	 * draw the unit with bonuses
	 * @param canvas the canvas to draw on
	 * @param camX the x- position of the current camera
	 * @param camY the y-position of the current camera
	 */
    @Override
    public void draw(Canvas canvas, int camX,int camY) {
    	
		if (Playfield.mThread!=null){
			
			
			 int posRoundedX = this.fineX + drawingOffsetX;
			 int posRoundedY = this.fineY + drawingOffsetY;
			
			mCurrentFrameWidth = mFrameWidth100;
			mCurrentFrameHeight = mFrameHeight100;
			
			
			
			// pick the upgrade arrow image
			switch (upgradeLevel) {
			case 1:
				upgradeImage = R.drawable.hud_upgrade_arrow_1;
				break;
			case 2:
				upgradeImage = R.drawable.hud_upgrade_arrow_2;
				break;
			case 3:
				upgradeImage = R.drawable.hud_upgrade_arrow_3;
				break;

			default:
				break;
			}
			
			
			// if we are in inactive state show special image
			if (activityStatus == GameObjectUnit.UNIT_ACTIVITY_READY_FOR_PURCHASE && unit < UNIT_TYPE_TRAIN_HORIZONTAL_1) {
				// The sleeping effect cycles through 3 frames, changing every 200 ms.
				int frm = ((int) (GunsAndGloryThread.NOW / 200)) % 3;
				Bitmap bmp = BitmapManager.sharedInstance().getBitmap(R.drawable.sfx_sleeping);
				
				
				
				// Uses camY - 7680, so the effect sits one tile higher than the unit.
				dst.set(GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 + -bmp.getWidth()/3/2,
						GunsAndGloryThread.realTilesize*posRoundedY/7680 + (camY-7680)*GunsAndGloryThread.realTilesize/7680 - bmp.getHeight(), 
						
						GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 + -bmp.getWidth()/3/2+bmp.getWidth()/3, 
						GunsAndGloryThread.realTilesize*posRoundedY/7680 + (camY-7680)*GunsAndGloryThread.realTilesize/7680 - bmp.getHeight()+bmp.getHeight());
				if (Playfield.mThread.isObjectOnScreen(dst)){
					src.set(bmp.getWidth() / 3 * frm, 0, bmp.getWidth() / 3 * frm + bmp.getWidth() / 3,
								bmp.getHeight());
					canvas.drawBitmap(bmp, src, dst, null);
				}
				Bitmap bmp2 = BitmapManager.sharedInstance().getBitmap(animImage);
				
				
				dst.set(GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - bmp2.getWidth() / 2,
						GunsAndGloryThread.realTilesize*posRoundedY/7680 + GunsAndGloryThread.realTilesize*camY/7680 - bmp2.getHeight(), 
						GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - bmp2.getWidth()/2+GunsAndGloryThread.realTilesize, 
						GunsAndGloryThread.realTilesize*posRoundedY/7680 + GunsAndGloryThread.realTilesize*camY/7680 - bmp2.getHeight()+GunsAndGloryThread.realTilesize);
				if (Playfield.mThread.isObjectOnScreen(dst)){
					canvas.drawBitmap(bmp2,
							GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - bmp2.getWidth()/2,
							GunsAndGloryThread.realTilesize*posRoundedY/7680 + GunsAndGloryThread.realTilesize*camY/7680 - bmp2.getHeight(), null);
				}
			} else {
				if (unit < UNIT_TYPE_TRAIN_HORIZONTAL_1) {
					// set rectangle for unit
					dst.set(GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - mCurrentFrameWidth/2, 
							GunsAndGloryThread.realTilesize*posRoundedY/7680 + GunsAndGloryThread.realTilesize*camY/7680 - mCurrentFrameHeight, 
							GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 + mCurrentFrameWidth - mCurrentFrameWidth/2, 
							GunsAndGloryThread.realTilesize*posRoundedY/7680 + GunsAndGloryThread.realTilesize*camY/7680 +  mCurrentFrameHeight- mCurrentFrameHeight);
					if (Playfield.mThread.isObjectOnScreen(dst)){
						
						int sourceLeft = this.mCurrentFrameWidth*animFrmX;
						int sourceTop = this.mCurrentFrameHeight*animFrmY;
						src.set(sourceLeft, sourceTop, sourceLeft + this.mCurrentFrameWidth, sourceTop + this.mCurrentFrameHeight);
						
						
						// The mirror matrix flips x. The destination rect is mapped through the
						// same flip, so drawing under the matrix lands the sprite back in its
						// place, facing the other way.
						if (mMirrored){
							// transform matrix
							canvas.save();
							canvas.setMatrix(mMirrorMatrix);
							// set rect
							mMirrorRectF.set(dst);
							mMirrorMatrix.mapRect(mMirrorRectF);
							dst.set((int)mMirrorRectF.left, (int)mMirrorRectF.top, (int)mMirrorRectF.right, (int)mMirrorRectF.bottom);
							
						}
						// draw bitmap
						canvas.drawBitmap(BitmapManager.sharedInstance().getBitmap(animImage),
								src, dst, null);
						if (mMirrored)
							canvas.restore();
					}
	
					// draw hud upgrade...
					if (upgradeLevel > 0) {
						Bitmap bmp3 = BitmapManager.sharedInstance().getBitmap(upgradeImage);
						
							
						
						// 3 frames for flickering and empty
						int upgradeFrmWidth = bmp3.getWidth() / 3;
						int upgradeFrmHeight = bmp3.getHeight();
						
						// animate upgrade hud
						int frm = (int) ((GunsAndGloryThread.NOW / 100) % 4);
						if (frm == 3) {
							frm = 1;
						}
			
						dst.set(GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - upgradeFrmWidth, 
								GunsAndGloryThread.realTilesize*posRoundedY/7680 + GunsAndGloryThread.realTilesize*camY/7680 - upgradeFrmHeight, 
								GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - upgradeFrmWidth + upgradeFrmWidth, 
								GunsAndGloryThread.realTilesize*posRoundedY/7680 + GunsAndGloryThread.realTilesize*camY/7680 - upgradeFrmHeight + upgradeFrmHeight);
						if (Playfield.mThread.isObjectOnScreen(dst)){
							src.set(upgradeFrmWidth * frm, 0, upgradeFrmWidth * frm + upgradeFrmWidth, upgradeFrmHeight);
							canvas.drawBitmap(bmp3, src, dst, null);
						}
					}
	
					// draw hud bonus
					if (bonusAttribute > 0 && bonusCounter > 0) {
						Bitmap bmp4 = BitmapManager.sharedInstance().getBitmap(hudBonusImage);
						
						
						// 3 frames for flickering and empty
						int bonusFrmWidth = bmp4.getWidth() / 3;
						int bonusFrmHeight = bmp4.getHeight();
						
						// animate hud
						int frm = (int) ((GunsAndGloryThread.NOW / 100) % 4);
						if (frm == 3) {
							frm = 1;
						}
					
						// Bobs the icon back and forth with bonusBobPhase between 0 and 1, advancing
						// 0.1 each frame.
						bonusBobPhase = bonusBobPhase + bonusBobDirection * 0.1;
		                                if (bonusBobPhase < 0.0f) {
			                            bonusBobPhase = 0.0;
			                            bonusBobDirection = 1;
		                                }
		                                if (bonusBobPhase > 1.0f) {
			                            bonusBobPhase = 1.0;
			                            bonusBobDirection = -1;
		                                }
		                                int offsetY = (int)(Math.sin(bonusBobPhase) * ((GunsAndGloryThread.scale *2) /2));
		
						
						dst.set(GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - bonusFrmWidth / 2, 
								GunsAndGloryThread.realTilesize*posRoundedY/7680 + GunsAndGloryThread.realTilesize*camY/7680 - bonusFrmHeight - offsetY - bonusFrmHeight * 2, 
								GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 + bonusFrmWidth - bonusFrmWidth / 2, 
								GunsAndGloryThread.realTilesize*posRoundedY/7680 + GunsAndGloryThread.realTilesize*camY/7680 - bonusFrmHeight - offsetY +bonusFrmHeight-bonusFrmHeight * 2);
						if (Playfield.mThread.isObjectOnScreen(dst)){
							src.set(bonusFrmWidth * frm, 0, bonusFrmWidth * frm + bonusFrmWidth, bonusFrmHeight);
							canvas.drawBitmap(bmp4, src, dst, null);
						}
					}
					
				} else {
	
	
					// draw trains
	
					int trainImg = 0;
	
					// offsetGatlingY lifts the mounted gun, in fine units, above the car.
					switch (unit) {
					case UNIT_TYPE_TRAIN_HORIZONTAL_1:
						trainImg = R.drawable.lok_hori_1of2;
						break;
					case UNIT_TYPE_TRAIN_HORIZONTAL_2:
						trainImg = R.drawable.lok_hori_2of2;
						break;
					case UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING:
						trainImg = R.drawable.lok_wagon_hori;
						offsetGatlingY = 6912;
						break;
					case UNIT_TYPE_TRAIN_VERTICAL_1:
						trainImg = R.drawable.lok_verti_2of2;
						break;
					case UNIT_TYPE_TRAIN_VERTICAL_2:
						trainImg = R.drawable.lok_verti_1of2;
						break;
					case UNIT_TYPE_TRAIN_VERTICAL_GATTLING:
						trainImg = R.drawable.lok_wagon_verti;
						offsetGatlingY =  4992;
						break;
					case UNIT_TYPE_STEAMER_FRONT_1:
						trainImg = R.drawable.steamboat_1;
						break;
					case UNIT_TYPE_STEAMER_FRONT_2:
						trainImg = R.drawable.steamboat_2;
						break;
					case UNIT_TYPE_STEAMER_MIDDLE:
						trainImg = R.drawable.steamboat_3;
						offsetGatlingY =  7680;
						break;
					case UNIT_TYPE_STEAMER_TAIL:
						// The steamboat tail picks one of 3 paddle images every 1000 fine units of
						// X.
						int frm = (fineX/1000)%3;
						switch (frm){
						case 0:
							trainImg = R.drawable.steamboat_4a;
							break;
						case 1:
							trainImg = R.drawable.steamboat_4b;
							break;
						case 2:
							trainImg = R.drawable.steamboat_4c;
							break;
							
						}
						break;
						
					default:
						break;
					}
	
					Bitmap bmp = BitmapManager.sharedInstance().getBitmap(trainImg);
					mCurrentFrameWidth = GunsAndGloryThread.realTilesize;
					mCurrentFrameHeight = GunsAndGloryThread.realTilesize;
					if (Playfield.mThread.isObjectOnScreen((posRoundedX+camX)*GunsAndGloryThread.realTilesize/7680 - bmp.getWidth() / 2,
														(posRoundedY+camY)*GunsAndGloryThread.realTilesize/7680 - bmp.getHeight(),
														(posRoundedX+camX)*GunsAndGloryThread.realTilesize/7680 - bmp.getWidth()/2+bmp.getWidth(),
														(posRoundedY+camY)*GunsAndGloryThread.realTilesize/7680 - bmp.getHeight()+bmp.getHeight())){
						canvas.drawBitmap(bmp,
								GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - bmp.getWidth() / 2,
								GunsAndGloryThread.realTilesize*posRoundedY/7680 + GunsAndGloryThread.realTilesize*camY/7680 - bmp.getHeight(), null);
					}
					// draw gattlings
					if (activityStatus > UNIT_ACTIVITY_READY_FOR_PURCHASE
					&& (unit == UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING
							|| unit == UNIT_TYPE_TRAIN_VERTICAL_GATTLING)) {
						Bitmap bmp2 = BitmapManager.sharedInstance().getBitmap(animImage);
						int gatlingFrmWidth;
						if (animImage == R.drawable.player_gatling_shot) {
							// The gatling sheet has 5 rows. The shot sheet has 2 columns and the
							// idle sheet has 1.
							gatlingFrmWidth = bmp2.getWidth() / 2;
						} else {
							gatlingFrmWidth = bmp2.getWidth(); 
						}
						int gatlingFrmHeight = bmp2.getHeight() / 5;
						dst.set(GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - gatlingFrmWidth / 2,
								GunsAndGloryThread.realTilesize*((posRoundedY - offsetGatlingY))/7680 + GunsAndGloryThread.realTilesize*camY/7680 - gatlingFrmHeight / 2,
								GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - gatlingFrmWidth / 2 + gatlingFrmWidth,
								GunsAndGloryThread.realTilesize*((posRoundedY - offsetGatlingY))/7680+ GunsAndGloryThread.realTilesize*camY/7680 - gatlingFrmHeight / 2+gatlingFrmHeight);
						if (Playfield.mThread.isObjectOnScreen(dst)){
							src.set(animFrmX*gatlingFrmWidth+0, animFrmY*gatlingFrmHeight+0, animFrmX*gatlingFrmWidth+0+gatlingFrmWidth, animFrmY*gatlingFrmHeight+0+gatlingFrmHeight);
							
							if (mMirrored){
								// transform matrix
								canvas.save();
								canvas.setMatrix(mMirrorMatrix);
								// set rect
								mMirrorRectF.set(dst);
								mMirrorMatrix.mapRect(mMirrorRectF);
								dst.set((int)mMirrorRectF.left, (int)mMirrorRectF.top, (int)mMirrorRectF.right, (int)mMirrorRectF.bottom);
								
							}
							
							canvas.drawBitmap(bmp2, src, dst, null);
							if (mMirrored)
								canvas.restore();
						}
	
						// draw hud upgrade...
						if (upgradeLevel > 0) {
							Bitmap bmp3 = BitmapManager.sharedInstance().getBitmap(upgradeImage);
	
							// animate upgrade hud
							int frm = (int) ((GunsAndGloryThread.NOW / 100) % 4);
							if (frm == 3) {
								frm = 1;
							}
	
							int upgradeFrmWidth = bmp3.getWidth() / 3;
							int upgradeFrmHeight = bmp3.getHeight();
							dst.set(GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 + (int) (GunsAndGloryThread.scale * 3 / 2 * GunsAndGloryThread.mScalingFactor) - upgradeFrmWidth / 2, 
					                GunsAndGloryThread.realTilesize*(posRoundedY - offsetGatlingY)/7680 + GunsAndGloryThread.realTilesize*camY/7680 + (int) (GunsAndGloryThread.scale * 2 / 2 * GunsAndGloryThread.mScalingFactor) - upgradeFrmHeight / 2, 
					                GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 + (int) (GunsAndGloryThread.scale * 3 / 2 * GunsAndGloryThread.mScalingFactor) + upgradeFrmWidth - upgradeFrmWidth / 2, 
					                GunsAndGloryThread.realTilesize*(posRoundedY - offsetGatlingY)/7680 + GunsAndGloryThread.realTilesize*camY/7680 + (int) (GunsAndGloryThread.scale * 2 / 2 * GunsAndGloryThread.mScalingFactor) + upgradeFrmHeight - upgradeFrmHeight / 2);
							if (Playfield.mThread.isObjectOnScreen(dst)){
								src.set(upgradeFrmWidth * frm, 0, upgradeFrmWidth * frm + upgradeFrmWidth, upgradeFrmHeight);
								canvas.drawBitmap(bmp3, src, dst, null);
							}
						}
					}
					// draw double cannon
					if (activityStatus > UNIT_ACTIVITY_READY_FOR_PURCHASE
							&& (unit == UNIT_TYPE_STEAMER_MIDDLE)) {
						Bitmap bmp2 = BitmapManager.sharedInstance().getBitmap(animImage);
						int doubleCannonFrmWidth;
						if (animImage == R.drawable.player_double_cannon_shot) {
							doubleCannonFrmWidth = bmp2.getWidth();
						} else {
							doubleCannonFrmWidth = bmp2.getWidth(); 
						}
						// The double cannon frames are square, using the width of the whole image.
						int doubleCannonFrmHeight = doubleCannonFrmWidth;
						dst.set(GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - doubleCannonFrmWidth / 2,
								GunsAndGloryThread.realTilesize*((posRoundedY - offsetGatlingY))/7680 + GunsAndGloryThread.realTilesize*camY/7680 - doubleCannonFrmWidth / 2,
								GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 - doubleCannonFrmWidth / 2 + doubleCannonFrmHeight, 
					                GunsAndGloryThread.realTilesize*((posRoundedY - offsetGatlingY))/7680+ GunsAndGloryThread.realTilesize*camY/7680 - doubleCannonFrmWidth / 2+doubleCannonFrmHeight);
						if (Playfield.mThread.isObjectOnScreen(dst)){
							src.set(animFrmX*doubleCannonFrmWidth+0, animFrmY*doubleCannonFrmHeight+0, animFrmX*doubleCannonFrmWidth+0+doubleCannonFrmWidth, animFrmY*doubleCannonFrmHeight+0+doubleCannonFrmHeight);
							
							if (mMirrored){
								// transform matrix
								canvas.save();
								canvas.setMatrix(mMirrorMatrix);
								// set rect
								mMirrorRectF.set(dst);
								mMirrorMatrix.mapRect(mMirrorRectF);
								dst.set((int)mMirrorRectF.left, (int)mMirrorRectF.top, (int)mMirrorRectF.right, (int)mMirrorRectF.bottom);
								
							}
							
							canvas.drawBitmap(bmp2, src, dst, null);
							if (mMirrored)
								canvas.restore();
						}
	
						// draw hud upgrade...
						if (upgradeLevel > 0) {
							Bitmap bmp3 = BitmapManager.sharedInstance().getBitmap(upgradeImage);
	
							// animate upgrade hud
							int frm = (int) ((GunsAndGloryThread.NOW / 100) % 4);
							if (frm == 3) {
								frm = 1;
							}
	
							int upgradeFrmWidth = bmp3.getWidth() / 3;
							int upgradeFrmHeight = bmp3.getHeight();
							dst.set(GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 + (int) (GunsAndGloryThread.scale * 3 / 2 * GunsAndGloryThread.mScalingFactor) - upgradeFrmWidth / 2, 
					                GunsAndGloryThread.realTilesize*(posRoundedY - offsetGatlingY)/7680 + GunsAndGloryThread.realTilesize*camY/7680 + (int) (GunsAndGloryThread.scale * 2 / 2 * GunsAndGloryThread.mScalingFactor) - upgradeFrmHeight / 2, 
					                GunsAndGloryThread.realTilesize*posRoundedX/7680 + GunsAndGloryThread.realTilesize*camX/7680 + (int) (GunsAndGloryThread.scale * 3 / 2 * GunsAndGloryThread.mScalingFactor) + upgradeFrmWidth - upgradeFrmWidth / 2, 
					                GunsAndGloryThread.realTilesize*(posRoundedY - offsetGatlingY)/7680 + GunsAndGloryThread.realTilesize*camY/7680 + (int) (GunsAndGloryThread.scale * 2 / 2 * GunsAndGloryThread.mScalingFactor) + upgradeFrmHeight - upgradeFrmHeight / 2);
							if (Playfield.mThread.isObjectOnScreen(dst)){
								src.set(upgradeFrmWidth * frm, 0, upgradeFrmWidth * frm + upgradeFrmWidth, upgradeFrmHeight);
								canvas.drawBitmap(bmp3, src, dst, null);
							}
						}
					}
					if (lokSfx!=null)
			            lokSfx.draw(canvas, camX,camY);
						
				}
			}
		}
    
	}
    	/**
	 * draw the smoke effect only
	 * @param canvas the canvas to draw on
	 * @param camX the x- position of the current camera
	 * @param camY the y-position of the current camera
	 */
    public void drawSmokeEffect(Canvas canvas, int camX,int camY){
    	if (cannonSfx != null)
			cannonSfx.draw(canvas, camX,camY);
    
    }

}
