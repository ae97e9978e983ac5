/*
 * Holds the game's balance numbers as static int tables, read by column through index constants
 * and by unit type through two lookup maps. Level rows in gameDesignData and enemy rows in
 * enemyDesignData are read with the LEVEL_DATA_, WAVE_DATA_ and ENEMY_DATA_ constants as column
 * indexes. Unit tables are two-dimensional, with one row per upgrade stage and one column per
 * UNIT_DATA_ constant. The static initializer fills unitData and unlockUnitData with integer unit
 * type keys, so both maps are complete once the class is loaded. All of this is static and shared,
 * so a write through any reference changes what every other reader sees.
 */
package com.hg.gunsandglory.datastorage;

import com.hg.gunsandglory.R;
import com.hg.gunsandglory.gamelogic.GameObjectUnit;

import java.util.HashMap;

/**
 * Has only static members, so there is no instance state; everything is read straight through the
 * class.
 */
public class GameDesignData {
	/**
	 * One row per level, with the columns described in the trailing comment. Each row's comment
	 * numbers it from 00, matching its array index. Columns 8 to 10 are the HP modifiers per
	 * difficulty; for row 00 they are 100 for easy, 125 for medium and 155 for hard.
	 */
	public static final int[][] gameDesignData = { 
		{ 65,    50,   0,   10000, 0, 20000, 4,  17, 100, 125, 155, 119000 }, // 00 Desperado Oregon
		{ 100,   50,   0,   10000, 0, 20000, 4,  20, 75,  140, 170, 119000 }, // 01 Mexican Dakota
		{ 300,   50,   10,  10,    0, 25000, 5,  22, 75,  150, 188, 119000 }, // 02 Killed Indian
		{ 300,   50,   999, 25000, 0, 30000, 5,  32, 75,  150, 188, 299000 }, // 03 Munition
		{ 250,   50,   999, 25000, 1, 30000, 5,  32, 75,  150, 200, 119000 }, // 04 M'Bazi Moses
		{ 250,   50,   999, 25000, 2, 30000, 5,  17, 75,  100, 125, 119000 }, // 05 Praying Indian Calamity Jane
		{ 400,   50,   999, 25000, 3, 30000, 5,  32, 75,  150, 188, 119000 }, // 06 Hand of God Thadeus Geezer McGill
		{ 350,   10,   999, 25000, 3, 30000, 5,  17, 75,  125, 150, 119000 }, // 07 Pikes Peak Colt
		{ 600,   25,   0,   25000, 3, 30000, 5,  32, 75,  100, 125, 119000 }, // 08 Pollo Toro
		{ 350,   25,   999, 25000, 3, 30000, 5,  32, 75,  150, 188, 119000 }, // 09 Katie the Cook
		{ 365,   25,   999, 25000, 3, 30000, 5,  12, 75,  100, 120, 119000 }, // 10 Hog Trolley
		{ 365,   25,   999, 25000, 3, 30000, 5,  10, 75,  100, 130, 119000 }, // 11 Storm in a Teacup
		{ 365,   25,   999, 25000, 3, 30000, 5,  10, 75,  100, 130, 119000 }, // 12 Parkour
		{ 365,   25,   999, 25000, 3, 30000, 5,  10, 75,  100, 115, 119000 }, // 13 Draft Horses
		{ 365,   20,   999, 25000, 3, 30000, 5,  10, 75,  100, 115, 119000 }, // 14 Ride of the Valkyries
		{ 365,   20,   999, 25000, 3, 30000, 5,  10, 75,  100, 110, 119000 }, // 15 Overhelming Force
		{ 365,   20,   999, 25000, 3, 30000, 5,  10, 75,  100, 120 },         // 16 Bunny in a Tunnel
		{ 425,   20,   999, 25000, 3, 30000, 5,  16, 75,  100, 110 },         // 17 Main Battle Cart
		{ 365,   15,   999, 25000, 3, 30000, 5,  10, 75,  100, 110, 119000 }, // 18 Unstoppable Force
		{ 450,   1,    999, 25000, 3, 30000, 5,  12, 75,  100, 110, 119000 }, // 19 Irreversible Inevitability
		{ 75,    25,   999, 25000, 3, 30000, 5,  15, 86,  115, 140, 299000 }, // 20 Patgalanx
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 86,  115, 140, 119000 }, // 21 PaGo
		{ 300,   25,   999, 25000, 3, 30000, 5,  15, 97,  125, 150, 119000 }, // 22 PaRe
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 86,  115, 140, 119000 }, // 23 PaLo
		{ 65,    1,    999, 25000, 3, 30000, 5,  15, 86,  115, 140, 119000 }, // 24 Patillery
		{ 375,   25,   999, 25000, 3, 30000, 5,  15, 86,  115, 175, 119000 }, // 25 PaTa Attack
		{ 500,   25,   999, 25000, 3, 30000, 5,  15, 86,  115, 175, 119000 }, // 26 Pause Time
		{ 600,   25,   999, 25000, 3, 30000, 5,  15, 86,  115, 175, 299000 }, // 27 Costa Plata
		{ 50,    25,   999, 25000, 3, 30000, 5,  15, 82,  110, 150, 119000 }, // 28 Pancho & Paco
		{ 400,   25,   999, 25000, 3, 30000, 5,  15, 86,  115, 175, 119000 }, // 29 Bunny Hop
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 56,  75,  100, 299000 }, // 30 Dakotas
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 56,  75,  98, 119000 },  // 31 Fantasy Island
		{ 300,   25,   999, 25000, 3, 30000, 5,  15, 56,  75,  90 },          // 32 Lucker Clobbagged
		{ 300,   25,   999, 25000, 3, 30000, 5,  15, 56,  75,  110, 119000 }, // 33 Three Saloon Nails
		{ 300,   25,   999, 25000, 3, 30000, 5,  15, 56,  75,  95, 119000 },  // 34 Camp Hard Luck
		{ 200,   25,   999, 25000, 3, 30000, 5,  15, 56,  75,  125, 119000 }, // 35 Joe ‘n’ Rocky’s Thunderglass Palace
		{ 350,   25,   999, 25000, 3, 30000, 5,  15, 56,  75,  110, 119000 }, // 36 The Embroidered Privy
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 56,  75,  100, 119000 }, // 37 The Death Cartel
		{ 250,   10,   999, 25000, 3, 30000, 5,  15, 56,  75,  100, 119000 }, // 38 The Untilled Fields
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 56,  75,  110, 119000 }, // 39 Dodge Dodge Revolution
		{ 150,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 140, 119000 }, // 40 Fortified Knoll
		{ 300,   25,   999, 25000, 3, 30000, 5,  15, 75,  110, 155, 119000 }, // 41 Black Out Blues
		{ 50,    25,   999, 25000, 3, 30000, 5,  15, 65,  85,  105, 89000 },  // 42 Valley of no return
		{ 130,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 150, 119000 }, // 43 Geezer Tombs
		{ 350,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 115, 119000 }, // 44 Showdown at 4 Coyote Creek
		{ 250,   25,   999, 25000, 3, 30000, 5,  25, 75,  100, 135, 299000 }, // 45 Against All Odds
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 135, 119000 }, // 46 Exploding Bordertown
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 135, 119000 }, // 47 Curtain Call
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 135, 179000 }, // 48 Category Six Saloon
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 135, 119000 }, // 49 Camp Parkour
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 135, 119000 }, // 50 Doggone
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 135, 119000 }, // 51 Graveyard Shift
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 135, 119000 }, // 52 Squall at Foggy Hook
		{ 0,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 135, 119000 }, // 53
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 85,  115, 150, 119000 }, // 54
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 100,  140, 160, 179000 }, // 55
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 85,  115, 150, 119000 }, // 56
		{ 200,   25,   999, 25000, 3, 30000, 5,  15, 75,  100, 135, 119000 }, // 57
		{ 250,   25,   999, 25000, 3, 30000, 5,  15, 100,  135, 160, 119000 }, // 58
		{ 200,   25,   999, 25000, 3, 30000, 5,  15, 90,  135, 160, 179000 }, // 59
		// per level: cash, lives, max chests, chest time, max upgrades, awesome message min, awesome message unit,
		// max chests on playfield, HP modifier easy, medium, hard, gambler time
	};

	/**
	 * One row per enemy kind, with eight columns named by the header comment and indexed by the
	 * ENEMY_DATA_ constants. For the pistolero row, hp is 60 and cash reward is 2, and the
	 * penetration columns give 100, 50, 25 and 75 for light, fire, heavy and poison.
	 */
	public static final int[][] enemyDesignData = { //
			// speed, hp, cash reward, penetration vs. light, fire, heavy, poison, has turning animation
			{ 500, 18, 1, 100, 50, 25, 75, 0 }, // guerrillero
			{ 500, 18, 1, 100, 50, 25, 75, 0 }, // desperado
			{ 500, 60, 2, 100, 50, 25, 75, 100 }, // pistolero
			{ 500, 200, 10, 50, 100, 66, 100, 200 }, // hechicero
			{ 500, 300, 15, 50, 100, 66, 100, 100 }, // big gringo
			{ 500, 500, 25, 33, 25, 100, 100, 200 }, // el capitano
			{ 500, 2500, 50, 100, 50, 25, 75, 100 }, // el patrón
			{ 500, 200, 0, 100, 100, 100, 100, 100 }, // mr. dead
			{ 500, 30, 3, 100, 50, 15, 10, 0 }, // jenny
			};

	/**
	 * Column indexes into a gameDesignData row. Indexes 8 to 10 are taken by the WAVE_DATA_
	 * constants, so LEVEL_DATA_GAMBLER_TIME jumps to 11.
	 */
	public static final int LEVEL_DATA_CASH = 0;
	public static final int LEVEL_DATA_LIVES = 1;
	public static final int LEVEL_DATA_MAX_CHESTS = 2;
	public static final int LEVEL_DATA_CHEST_TIME = 3;
	public static final int LEVEL_DATA_MAX_UPGRADES = 4;
	public static final int LEVEL_DATA_AWESOME_MESSAGE_MIN = 5;
	public static final int LEVEL_DATA_AWESOME_MESSAGE_UNIT = 6;
	public static final int LEVEL_DATA_MAX_CHESTS_PLAYFIELD = 7;
	public static final int LEVEL_DATA_GAMBLER_TIME = 11;

	/**
	 * Column indexes 8, 9 and 10 of a gameDesignData row, one per difficulty, kept apart from the
	 * LEVEL_DATA_ group.
	 */
	public static final int WAVE_DATA_HP_MODIFIER = 8;
	public static final int WAVE_DATA_HP_MODIFIER_MEDIUM = 9;
	public static final int WAVE_DATA_HP_MODIFIER_HARD = 10;

	/**
	 * Column indexes into an enemyDesignData row, in the same order as that table's header
	 * comment.
	 */
	public static final int ENEMY_DATA_SPEED = 0;
	public static final int ENEMY_DATA_HITPOINTS = 1;
	public static final int ENEMY_DATA_CASH_REWARD = 2;
	public static final int ENEMY_DATA_PENETRATION_VS_LIGHT = 3;
	public static final int ENEMY_DATA_PENETRATION_VS_FIRE = 4;
	public static final int ENEMY_DATA_PENETRATION_VS_HEAVY = 5;
	public static final int ENEMY_DATA_PENETRATION_VS_POISON = 6;
	public static final int ENEMY_DATA_HAS_TURNING_ANIMATION = 7;

	/**
	 * Column indexes into one row of a unit table; the sixteen constants run 0 to 15 and match the
	 * sixteen values in each row.
	 */
	public static final int UNIT_DATA_SPEED = 0;
	public static final int UNIT_DATA_PRICE = 1;
	public static final int UNIT_DATA_DAMAGE_TYPE = 2;
	public static final int UNIT_DATA_DAMAGE = 3;
	public static final int UNIT_DATA_RANGE = 4;
	public static final int UNIT_DATA_AOE_RANGE = 5;
	public static final int UNIT_DATA_POST_DAMAGE = 6;
	public static final int UNIT_DATA_POST_DAMAGE_DURATION = 7;
	public static final int UNIT_DATA_RELOAD_TIME = 8;
	public static final int UNIT_DATA_BULLET_SPEED = 9;
	public static final int UNIT_DATA_SPECIAL_RELOAD_TIME = 10;
	public static final int UNIT_DATA_SPECIAL_RELOAD_FREQUENCY = 11;
	public static final int UNIT_DATA_DAMAGE_STYLE = 12;
	public static final int UNIT_DATA_SLOWDOWN_DURATION = 13;
	public static final int UNIT_DATA_POISON_DURATION = 14;
	public static final int UNIT_DATA_POISON_DAMAGE = 15;

	/**
	 * Rows are ordered level 1, level 2, level 3 and S-level, so row index 0 to 3 selects the
	 * stage. Ranges are written as a float times 1024 and cast to int, so 37.5f * 1024f is stored
	 * as 38400 and any fraction is truncated.
	 */
	public static final int[][] unitDataDesperado = {//
			{ 1500, 75, 0, 140, (int) (37.5f * 1024f), 0, 0, 0, 500, 600, 1500, 6, 0, 0, 0, 0 }, // level 1
					{ 1750, 25, 0, 140, (int) (37.5f * 1024f), 0, 0, 0, 400, 600, 1250, 6, 0, 0, 0, 0 }, // level 2
					{ 1750, 25, 0, 180, (int) (37.5f * 1024f), 0, 0, 0, 400, 600, 1250, 6, 0, 0, 0, 0 }, // level 3
					{ 1750, 25, 0, 180, (int) (37.5f * 1024f), 0, 0, 0, 300, 600, 1000, 6, 0, 0, 0, 0 }, // S-level
					};

	/**
	 * The AOE column starts at 7.5f * 1024f = 7680 and grows to 11.25f * 1024f = 11520 at level 3.
	 * Only the S-level row fills POST_DAMAGE and POST_DAMAGE_DURATION, with 12 and 5000.
	 */
	public static final int[][] unitDataMexican = {//
			{ 1500, 100, 2, 500, (int) (30.0f * 1024f), (int) (7.5f * 1024f), 0, 0, 2500, 1500, 0, 1, 3, 0, 0, 0 }, // level 1
					{ 1750, 75, 2, 650, (int) (30.0f * 1024f), (int) (7.5f * 1024f), 0, 0, 2250, 1500, 0, 1, 3, 0, 0, 0 }, // level 2
					{ 1750, 75, 2, 650, (int) (30.0f * 1024f), (int) (11.25f * 1024f), 0, 0, 2250, 1500, 0, 1, 3, 0, 0, 0 }, // level 3
					{ 1750, 75, 2, 650, (int) (30.0f * 1024f), (int) (11.25f * 1024f), 12, 5000, 2250, 1500, 0, 1, 3, 0, 0, 0 }, // S-level
					};
	/**
	 * AOE range stays at 1.875f * 1024f = 1920 until the S-level row raises it to 7680. The reload
	 * column falls through 2500, 2250, 2000 and 1750 across the four stages.
	 */
	public static final int[][] unitDataCannon = {//
			{ 1000, 150, 2, 1250, (int) (45.0f * 1024f), (int) (1.875f * 1024f), 0, 0, 2500, 1600, 0, 1, 4, 0, 0, 0 }, // level 1
					{ 1200, 100, 2, 1400, (int) (45.0f * 1024f), (int) (1.875f * 1024f), 0, 0, 2250, 1600, 0, 1, 4, 0, 0, 0 }, // level 2
					{ 1400, 100, 2, 1550, (int) (45.0f * 1024f), (int) (1.875f * 1024f), 0, 0, 2000, 1600, 0, 1, 4, 0, 0, 0 }, // level 3
					{ 1400, 100, 2, 1550, (int) (45.0f * 1024f), (int) (7.5f * 1024f), 0, 0, 1750, 1600, 0, 1, 4, 0, 0, 0 }, // S-level
					};

	/**
	 * Post damage stays at 12 while its duration rises by 1000 per stage, from 5000 to 8000. The
	 * S-level AOE is written as 0f * 1024f, which is 0.
	 */
	public static final int[][] unitDataIndian = {//
			{ 1500, 125, 1, 400, (int) (37.5f * 1024f), 0, 12, 5000, 1500, 800, 0, 1, 2, 0, 0, 0 }, // level 1
					{ 1750, 75, 1, 500, (int) (37.5f * 1024f), 0, 12, 6000, 1250, 800, 0, 1, 2, 0, 0, 0 }, // level 2
					{ 1750, 75, 1, 600, (int) (37.5f * 1024f), 0, 12, 7000, 1000, 800, 0, 1, 2, 0, 0, 0 }, // level 3
					{ 1750, 75, 1, 700, (int) (37.5f * 1024f), (int) (0f * 1024f), 12, 8000, 750, 800, 0, 1, 2, 0, 0, 0 }, // S-level
					};
	/**
	 * Range widens at every stage only in this table: 67.5, 75.0, 82.5 and 90.0 times 1024 give
	 * 69120, 76800, 84480 and 92160.
	 */
	public static final int[][] unitDataSniper = {//
			{ 1500, 90, 0, 1000, (int) (67.5f * 1024f), 0, 0, 0, 2250, 1000, 0, 1, 0, 0, 0, 0 }, // level 1
					{ 1750, 50, 0, 1100, (int) (75.0f * 1024f), 0, 0, 0, 2000, 1000, 0, 1, 0, 0, 0, 0 }, // level 2
					{ 1750, 50, 0, 1200, (int) (82.5f * 1024f), 0, 0, 0, 1750, 1000, 0, 1, 0, 0, 0, 0 }, // level 3
					{ 1750, 50, 0, 1300, (int) (90.0f * 1024f), 0, 0, 0, 1500, 1000, 0, 1, 0, 0, 0, 0 }, // S-level
					};

	/**
	 * Every stage keeps the 4000 reload and a range of 45.0f * 1024f = 46080. Upgrades raise
	 * damage from 300 to 450, AOE from 7680 to 11520 at level 3, and post damage duration from 500
	 * to 1000 at S-level.
	 */
	public static final int[][] unitDataPyromaniac = 
			{//
			{ 2000, 130, 2, 300, (int) (45.0f * 1024f), (int) (7.5f * 1024f), 12, 500, 4000, 1000, 0, 1, 6, 0, 0, 0 }, // level 1
					{ 2000, 75, 2, 350, (int) (45.0f * 1024f), (int) (7.5f * 1024f), 12, 500, 4000, 1000, 0, 1, 6, 0, 0, 0 }, // level 2
					{ 2000, 75, 2, 400, (int) (45.0f * 1024f), (int) (11.25f * 1024f), 12, 500, 4000, 1000, 0, 1, 6, 0, 0, 0 }, // level 3
					{ 2000, 75, 2, 450, (int) (45.0f * 1024f), (int) (11.25f * 1024f), 12, 1000, 4000, 1000, 0, 1, 6, 0, 0, 0 }, // S-level
					};

	/**
	 * The last two columns, POISON_DURATION and POISON_DAMAGE, are non-zero here: 3000 with damage
	 * 40, 45 and 50, then 3500 with 55 at S-level. The S-level row is also the only one in this
	 * table with a non-zero SLOWDOWN_DURATION, 1000.
	 */
	public static final int[][] unitDataSalesman = 
			{//
			{ 1500, 110, 3, 75, (int) (30.0f * 1024f), (int) (15.0f * 1024f), 0, 0, 5000, 1500, 0, 1, 5, 0, 3000, 40 }, // level 1
					{ 1750, 75, 3, 75, (int) (30.0f * 1024f), (int) (15.0f * 1024f), 0, 0, 4750, 1500, 0, 1, 5, 0, 3000, 45 }, // level 2
					{ 1750, 75, 3, 75, (int) (30.0f * 1024f), (int) (15.0f * 1024f), 0, 0, 4500, 1500, 0, 1, 5, 0, 3000, 50 }, // level 3
					{ 1750, 75, 3, 75, (int) (30.0f * 1024f), (int) (15.0f * 1024f), 0, 0, 4250, 1500, 0, 1, 5, 1000, 3500, 55 }, // S-level
					};

	/**
	 * SLOWDOWN_DURATION is non-zero at every stage (2000, 2000, 2500, 2500). SPECIAL_RELOAD_TIME
	 * stays at 1500 with a SPECIAL_RELOAD_FREQUENCY of 2.
	 */
	public static final int[][] unitDataGrandpa = 
			{//
			{ 1500, 80, 0, 50, (int) (37.5f * 1024f), (int) (3.75f * 1024f), 0, 0, 750, 600, 1500, 2, 0, 2000, 0, 0 }, // level 1
					{ 1750, 50, 0, 100, (int) (37.5f * 1024f), (int) (3.75f * 1024f), 0, 0, 750, 600, 1500, 2, 0, 2000, 0, 0 }, // level 2
					{ 1750, 50, 0, 150, (int) (37.5f * 1024f), (int) (3.75f * 1024f), 0, 0, 600, 600, 1500, 2, 0, 2500, 0, 0 }, // level 3
					{ 1750, 50, 0, 200, (int) (37.5f * 1024f), (int) (7.5f * 1024f), 0, 0, 400, 600, 1500, 2, 0, 2500, 0, 0 }, // S-level
					};
	/**
	 * Shared by both gatling train keys registered below. Apart from price, only damage (125 to
	 * 200) and reload (300 to 150) change between stages.
	 */
	public static final int[][] unitDataGatling = 
			{//
			{ 3000, 125, 0, 125, (int) (37.5f * 1024f), 0, 0, 0, 300, 750, 0, 1, 0, 0, 0, 0 }, // level 1
					{ 3000, 75, 0, 150, (int) (37.5f * 1024f), 0, 0, 0, 250, 750, 0, 1, 0, 0, 0, 0 }, // level 2
					{ 3000, 75, 0, 175, (int) (37.5f * 1024f), 0, 0, 0, 200, 750, 0, 1, 0, 0, 0, 0 }, // level 3
					{ 3000, 75, 0, 200, (int) (37.5f * 1024f), 0, 0, 0, 150, 750, 0, 1, 0, 0, 0, 0 }, // S-level
					};
	/**
	 * Has a single stage, so only row index 0 exists; range is -1, and reload and bullet speed are
	 * 9999. The same array object is mapped under four train keys below.
	 */
	public static final int[][] unitDataTrain = 
			{//
			{ 3000, 0, 0, 0, -1, 0, 0, 0, 9999, 9999, 0, 1, 0, 0, 0, 0 }, // level 1
					};
	/**
	 * Has one stage like unitDataTrain but with damage type 2. It is mapped under three steamer
	 * keys below.
	 */
	public static final int[][] unitDataSteamer = 
			{//
			{ 1000, 0, 2, 0, -1, 0, 0, 0, 9999, 9999, 0, 1, 0, 0, 0, 0 }, // level 1
					};
	/**
	 * SPECIAL_RELOAD_TIME is scaled by 1000 rather than 1024, so 3.5f * 1000f stores 3500 and 3.0f
	 * * 1000f stores 3000. Reload stays at 100 and frequency at 2 across all stages.
	 */
	public static final int[][] unitDataDoubleCannon = 
			{//
			{ 1000, 150, 2, 650, (int) (75.0f * 1024f), (int) (1.875f * 1024f), 0, 0, 100, 1600, (int) (3.5f * 1000f), 2, 4, 0, 0, 0 }, // level 1
					{ 1000, 100, 2, 700, (int) (75.0f * 1024f), (int) (1.875f * 1024f), 0, 0, 100, 1600, (int) (3.5f * 1000f), 2, 4, 0, 0, 0 }, // level 2
					{ 1000, 100, 2, 750, (int) (90.0f * 1024f), (int) (1.875f * 1024f), 0, 0, 100, 1600, (int) (3.0f * 1000f), 2, 4, 0, 0, 0 }, // level 3
					{ 1000, 100, 2, 800, (int) (90.0f * 1024f), (int) (7.5f * 1024f), 0, 0, 100, 1600, (int) (3.0f * 1000f), 2, 4, 0, 0, 0 }, // S-level
					};

	/**
	 * One row, registered under keys 7 and 8 in both maps. Speed, price and bullet speed are 0,
	 * and reload is 59000.
	 */
	public static final int[][] unitDataDynamite = 
			{//
			{ 0, 0, 2, 5000, (int) (22.5f * 1024f), 0, 0, 0, 59000, 0, 0, 0, 4, 0, 0, 0 }, // level 1
					};
	/**
	 * Uses the same damage (5000), range (22.5f * 1024f = 23040) and damage style as
	 * unitDataDynamite. It differs in price, 50, and reload, 2000.
	 */
	public static final int[][] unitDataGambler = 
			{//
			{ 0, 50, 2, 5000, (int) (22.5f * 1024f), 0, 0, 0, 2000, 0, 0, 0, 4, 0, 0, 0 }, // level 1
					};

	/**
	 * Column indexes into an unlock array such as unlockGrandpa. Columns 2 and 3 hold Android
	 * string and drawable resource ids.
	 */
	public static final int UNLOCK_DATA_AVAILABLE = 0;
	public static final int UNLOCK_DATA_UNLOCK = 1;
	public static final int UNLOCK_DATA_DIALOG_TEXT = 2;
	public static final int UNLOCK_DATA_DIALOG_PORTRAIT = 3;

	public static final int UNLOCK_DIFFICULTY_HARD_LEVEL = 30;

	/**
	 * Each array holds two level numbers, then a string id and a drawable id. Dynamite and gambler
	 * hold -1 in both resource columns, and gambler shares 41 and 50 with pyromaniac.
	 */
	private static int[] unlockGrandpa = { 21, 30, R.string.T_UNLOCK_UNIT_01, R.drawable.oregon_dakota_portrait_geezer };
	private static int[] unlockDynamite = { 21, 30, -1, -1 };
	private static int[] unlockSniper = { 31, 40, R.string.T_UNLOCK_UNIT_02, R.drawable.oregon_dakota_portrait_calamity };
	private static int[] unlockPyromaniac = { 41, 50, R.string.T_UNLOCK_UNIT_03, R.drawable.portrait_pyromaniac };
	private static int[] unlockSalesman = { 51, 60, R.string.T_UNLOCK_UNIT_04, R.drawable.portrait_salesman };
	private static int[] unlockGambler = { 41, 50, -1, -1 };

	/**
	 * Maps a unit type id to its stage table. A type that was never put returns null from get, so
	 * callers must ask only for registered ids. The capacity of 20 is just an initial size,
	 * because HashMap grows as entries are added.
	 */
	public static HashMap<Integer, int[][]> unitData = new HashMap<Integer, int[][]>(20);

	/**
	 * Maps a unit type id to its four-entry unlock array. The arrays are private fields but are
	 * reachable through this public map, so writes through it change the stored values.
	 */
	public static HashMap<Integer, int[]> unlockUnitData = new HashMap<Integer, int[]>(10);
	static {
		// keyed by unit type id
		unitData.put(GameObjectUnit.UNIT_TYPE_DESPERADO, unitDataDesperado);
		unitData.put(GameObjectUnit.UNIT_TYPE_MAD_MEXICAN, unitDataMexican);
		unitData.put(GameObjectUnit.UNIT_TYPE_INDIAN, unitDataIndian);
		unitData.put(GameObjectUnit.UNIT_TYPE_CANNON, unitDataCannon);
		// Several keys share one array object; for example, all four train types get
		// unitDataTrain, so a change to one entry shows under every key that shares it.
		unitData.put(GameObjectUnit.UNIT_TYPE_TRAIN_HORIZONTAL_1, unitDataTrain);
		unitData.put(GameObjectUnit.UNIT_TYPE_TRAIN_HORIZONTAL_2, unitDataTrain);
		unitData.put(GameObjectUnit.UNIT_TYPE_TRAIN_HORIZONTAL_GATTLING, unitDataGatling);
		unitData.put(GameObjectUnit.UNIT_TYPE_TRAIN_VERTICAL_1, unitDataTrain);
		unitData.put(GameObjectUnit.UNIT_TYPE_TRAIN_VERTICAL_2, unitDataTrain);
		unitData.put(GameObjectUnit.UNIT_TYPE_TRAIN_VERTICAL_GATTLING, unitDataGatling);
		unitData.put(GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_1, unitDataSteamer);
		unitData.put(GameObjectUnit.UNIT_TYPE_STEAMER_FRONT_2, unitDataSteamer);
		unitData.put(GameObjectUnit.UNIT_TYPE_STEAMER_MIDDLE, unitDataDoubleCannon);
		unitData.put(GameObjectUnit.UNIT_TYPE_STEAMER_TAIL, unitDataSteamer);

		// Raw integer keys sit beside the GameObjectUnit constants. If one of them equals a
		// constant put above, HashMap.put replaces the earlier table.
		unitData.put(6, unitDataGrandpa);
		unitData.put(5, unitDataSniper);
		unitData.put(8, unitDataDynamite);
		unitData.put(7, unitDataDynamite);
		unitData.put(35, unitDataPyromaniac);
		unitData.put(36, unitDataSalesman);
		unitData.put(9, unitDataGambler);

		// The keys are exactly the seven raw keys given to unitData above. A constant-keyed type
		// gets no unlock entry unless its value equals one of these numbers.
		unlockUnitData.put(6, unlockGrandpa);
		unlockUnitData.put(8, unlockDynamite);
		unlockUnitData.put(7, unlockDynamite);
		unlockUnitData.put(5, unlockSniper);
		unlockUnitData.put(35, unlockPyromaniac);
		unlockUnitData.put(36, unlockSalesman);
		unlockUnitData.put(9, unlockGambler);

	}
}
