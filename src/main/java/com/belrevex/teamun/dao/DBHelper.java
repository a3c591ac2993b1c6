/*
 * Opens and versions the local SQLite database lepaoplus.db at schema version 2. On a fresh
 * install, onCreate builds the user table and the four exercise tables with their version 2
 * columns already present. On an existing older database, onUpgrade runs the version 1 to 2
 * migration, which adds those same columns with ALTER TABLE, so both paths end at the same schema.
 */
package com.belrevex.teamun.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "lepaoplus.db";
	/**
	 * onUpgrade runs _1to2 without checking oldVersion or newVersion.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Public table names so other classes can build queries against them.
	 */
	public final static String T_USER = "t_user";
	public final static String T_EXERCISE = "t_exercise";
	public final static String T_EXERCISE_ITEM = "t_exercise_item";
	public final static String T_EXERCISE_PACE = "t_exercise_pace";
	public final static String T_EXERCISE_PHOTO = "t_exercise_photo";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when no database file exists yet, inside the transaction SQLiteOpenHelper
		// opens for it.
		createUserTable(db);

		createExerciseTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		_1to2(db);
	}

	/**
	 * ADD COLUMN fails if the column already exists, so these statements only succeed on a version
	 * 1 schema that lacks all four columns.
	 */
	private void _1to2(SQLiteDatabase db) {
		db.execSQL("alter table t_user add column telephone VARCHAR(100)");
		db.execSQL("ALTER TABLE t_user add COLUMN signature VARCHAR(100)");
		db.execSQL("ALTER TABLE t_exercise_item add COLUMN isLostSignal INTEGER");
		db.execSQL("ALTER TABLE t_exercise_pace add COLUMN fluctuationPace INTEGER");
	}

	private void createUserTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeated call a no-op; SQLite does not enforce VARCHAR(100)
		// lengths, and it maps LONG and DOUBLE through type affinity.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_USER
				+ " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "userId INTEGER, account VARCHAR(100), password VARCHAR(100), nickname VARCHAR(100), telephone VARCHAR(100), signature VARCHAR(100), avatar VARCHAR(100), "
				+ "platformType VARCHAR(100), platformId VARCHAR(100), " + "sex INTEGER, height INTEGER, "
				+ "weight INTEGER, birthday LONG, "
				+ "goal INTEGER, " + "createTime LONG, lastLoginTime LONG" + ")");
	}

	private void createExerciseTable(SQLiteDatabase db) {
		// This id has no AUTOINCREMENT, so the caller can supply it; if it does not, SQLite
		// assigns the next rowid.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_EXERCISE
				+ " ("
				+ "id INTEGER PRIMARY KEY , "
				+ "userId INTEGER, "
				+ "createTime LONG, "
				+ "duration LONG, "
				+ "distance DOUBLE, "
				+ "calorie DOUBLE, "
				+ "avgSpeed DOUBLE, avgPace INTEGER, remark VARCHAR(100),"
				+ " minSpeed DOUBLE, maxSpeed DOUBLE, maxAltitude DOUBLE,"
				+ "weatherType INTEGER,temperature VARCHAR(100),"
				+ "altitudeUp DOUBLE,altitudeDown DOUBLE"
				+ ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_EXERCISE_ITEM
				+ " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "exerciseId INTEGER,"
				+ " longitude DOUBLE, latitude DOUBLE, altitude DOUBLE, "
				+ "speed DOUBLE, time LONG, isPaused INTEGER,isLostSignal INTEGER"
				+ ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_EXERCISE_PACE
				+ " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "exerciseId INTEGER, pace INTEGER, fluctuationPace INTEGER,"
				+ "startTime LONG, altitudeUp DOUBLE, altitudeDown DOUBLE, distance DOUBLE"
				+ ")");
		// _id is the local autoincrement key, and id is a separate column that defaults to 0 when
		// no value is given.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_EXERCISE_PHOTO
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "id INTEGER default 0, "
				+ "exerciseId INTEGER,"
				+ " longitude DOUBLE, latitude DOUBLE, altitude DOUBLE, path VARCHAR(100), serverPath VARCHAR(100),"
				+ " time LONG" + ")");
	}

}
