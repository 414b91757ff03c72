/*
 * Stores workout plans and finished-workout records in a local SQLite database through Android's
 * SQLiteOpenHelper. onCreate builds an exercise table of plan settings and a history table of
 * completed sessions, with their times held as text. Each write method opens the writable
 * database, binds an entity's getters to a compiled statement in placeholder order, runs it and
 * closes the database. Each read method runs a query, copies each cursor row into a new Exercise
 * or History, and closes the cursor and the database. The list readers fill and return instance
 * fields, so a later call clears the list an earlier caller is still holding.
 */
package com.rallenex.heartbeat.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.rallenex.heartbeat.entity.Exercise;
import com.rallenex.heartbeat.entity.History;

import java.text.ParseException;
import java.util.ArrayList;

public class ExerciseOpenHelper extends SQLiteOpenHelper {
	/**
	 * Filled by getExercisesByName, which clears it first; every caller gets this same instance,
	 * so copy it if it must outlive the next call.
	 */
	private ArrayList<Exercise> exercises = new ArrayList<Exercise>();
	/**
	 * Shared by getHistoriesByName and getHistoriesByDate; either call clears and refills it, so a
	 * list returned by one is reordered or replaced by the other.
	 */
	private ArrayList<History> histories = new ArrayList<History>();

	public ExerciseOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The database file name and schema version come from DatabaseHelper's getters; a null
		// factory gives default cursors. A version higher than the one stored on the device makes
		// the framework call onUpgrade on the next open.
		super(context, DatabaseHelper.getDATABASENAME(), null, DatabaseHelper.getDATABASEVERSION());
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Plan durations are kept as separate minute and second integers; addExercise never writes
		// points, so that column stays NULL for inserted rows.
		db.execSQL("CREATE TABLE exercise("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "seriesNumber INTEGER not null,"
				+ "seriesSeconds INTEGER not null,"
				+ "seriesMinutes INTEGER not null,"
				+ "restSeconds INTEGER not null,"
				+ "restMinutes INTEGER not null,"
				+ "interval INTEGER,"
				+ "warmingUpSeconds INTEGER,"
				+ "warmingUpMinutes INTEGER,"
				+ "exerciseDate DATETIME not null,"
				+ "points INTEGER,"
				+ "name TEXT,"
				+ "thumb INTEGER"
				+ ")");
		// Session times are stored as the text that History supplies, while exerciseDate is later
		// ordered through SQLite's date() function in getHistoriesByDate.
		db.execSQL("CREATE TABLE history("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT not null,"
				+ "seriesNumber INTEGER not null,"
				+ "seriesTime TEXT not null,"
				+ "restTime TEXT not null,"
				+ "intervalTime TEXT not null,"
				+ "warmingUpTime TEXT,"
				+ "totalTime TEXT,"
				+ "points INTEGER,"
				+ "exerciseDate DATETIME not null,"
				+ "thumb INTEGER"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs when DatabaseHelper's version exceeds the stored one; it creates only the history
		// table and leaves the exercise table and its rows as they are.
		db.execSQL("CREATE TABLE history("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT not null,"
				+ "seriesNumber INTEGER not null,"
				+ "seriesTime TEXT not null,"
				+ "restTime TEXT not null,"
				+ "intervalTime TEXT not null,"
				+ "warmingUpTime TEXT,"
				+ "totalTime TEXT,"
				+ "points INTEGER,"
				+ "exerciseDate DATETIME not null,"
				+ "thumb INTEGER"
				+ ")");
	}
	
	public void addExercise(Exercise exercise) {
		// Placeholder numbers follow this column list, not the table layout: placeholder 9 is name
		// and 11 is exerciseDate. id is left out so AUTOINCREMENT assigns it.
		String sql = "INSERT INTO exercise (seriesNumber, seriesSeconds, seriesMinutes, restSeconds,"
				+ " restMinutes, interval, warmingUpSeconds, warmingUpMinutes, name, thumb, exerciseDate)"
				+ " VALUES(?,?,?,?,?,?,?,?,?,?,?)";

		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement insertStmt = db.compileStatement(sql);

		insertStmt.clearBindings();
		
		insertStmt.bindLong(1, exercise.getSeriesNumber());
		insertStmt.bindLong(2, exercise.getSeriesSeconds());
		insertStmt.bindLong(3, exercise.getSeriesMinutes());
		insertStmt.bindLong(4, exercise.getRestSeconds());
		insertStmt.bindLong(5, exercise.getRestMinutes());
		insertStmt.bindLong(6, exercise.getInterval());
		insertStmt.bindLong(7, exercise.getWarmingUpSeconds());
		insertStmt.bindLong(8, exercise.getWarmingUpMinutes());
		// bindString throws IllegalArgumentException on null, so the Exercise must carry a name
		// and an exerciseDate before this call.
		insertStmt.bindString(9, exercise.getName());
		insertStmt.bindLong(10, exercise.getThumb());
		insertStmt.bindString(11, exercise.getExerciseDate());

		// The new row id returned here is discarded, so the passed Exercise keeps whatever id it
		// had; reload it to learn the stored id.
		insertStmt.executeInsert();
		db.close();
	}

	public void updateExercise(Exercise exercise) {
		// Overwrites every column except id, matching the row by getId(); if no row has that id,
		// nothing changes and no error is raised.
		String sql = "UPDATE exercise set seriesNumber = ?, seriesSeconds = ?, seriesMinutes = ?, restSeconds = ?,"
				+ " restMinutes = ?, interval = ?, warmingUpSeconds = ?, warmingUpMinutes = ?, name = ?,"
				+ " thumb = ?, exerciseDate = ? where id = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteStatement updateStmt = db.compileStatement(sql);
		updateStmt.clearBindings();
		
		updateStmt.bindLong(1, exercise.getSeriesNumber());
		updateStmt.bindLong(2, exercise.getSeriesSeconds());
		updateStmt.bindLong(3, exercise.getSeriesMinutes());
		updateStmt.bindLong(4, exercise.getRestSeconds());
		updateStmt.bindLong(5, exercise.getRestMinutes());
		updateStmt.bindLong(6, exercise.getInterval());
		updateStmt.bindLong(7, exercise.getWarmingUpSeconds());
		updateStmt.bindLong(8, exercise.getWarmingUpMinutes());
		updateStmt.bindString(9, exercise.getName());
		updateStmt.bindLong(10, exercise.getThumb());
		updateStmt.bindString(11, exercise.getExerciseDate());
		updateStmt.bindLong(12, exercise.getId());
		
		// executeUpdateDelete is available only from API 11 (Honeycomb); older devices run the
		// same statement with execute(), which returns no row count.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			updateStmt.execute();
		else
			updateStmt.executeUpdateDelete();
		db.close();
	}

	public void emptyExercise() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// A DELETE without WHERE removes every row; with AUTOINCREMENT, SQLite remembers the
			// highest id, so rows added afterwards continue numbering after the deleted ones.
			db.execSQL("delete from exercise");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeExercise(String id) {
		try {
			// The id is passed as a bound string; the INTEGER affinity of the id column lets "7"
			// match row 7.
			String[] ID = { id };
			this.getWritableDatabase().delete("exercise", "id=?", ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<Exercise> getExercisesByName() throws ParseException {
		exercises.clear();
		// NOCASE folds ASCII letters only, so "abs" sorts before "Bench"; under the default binary
		// collation every uppercase initial would come first.
		final String query = "select * from exercise order by name COLLATE NOCASE";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		// With an empty table the loop is skipped and the cleared list is returned empty, not
		// null.
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
						Exercise exercise = new Exercise();
						// Columns are looked up by name, so the column order of select * does not
						// matter here; NULL integer columns such as interval come back as 0 from
						// getInt.
						exercise.setId(cursor.getInt(cursor.getColumnIndex("id")));
						exercise.setSeriesNumber(cursor.getInt(cursor.getColumnIndex("seriesNumber")));
						exercise.setSeriesSeconds(cursor.getInt(cursor.getColumnIndex("seriesSeconds")));
						exercise.setSeriesMinutes(cursor.getInt(cursor.getColumnIndex("seriesMinutes")));
						exercise.setRestSeconds(cursor.getInt(cursor.getColumnIndex("restSeconds")));
						exercise.setRestMinutes(cursor.getInt(cursor.getColumnIndex("restMinutes")));
						exercise.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
						exercise.setWarmingUpSeconds(cursor.getInt(cursor.getColumnIndex("warmingUpSeconds")));
						exercise.setWarmingUpMinutes(cursor.getInt(cursor.getColumnIndex("warmingUpMinutes")));
						exercise.setExerciseDate(cursor.getString(cursor.getColumnIndex("exerciseDate")));
						exercise.setName(cursor.getString(cursor.getColumnIndex("name")));
						exercise.setThumb(cursor.getInt(cursor.getColumnIndex("thumb")));

					exercises.add(exercise);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
		return exercises;
	}
	
	public Exercise getExerciseById(int exerciseID) throws ParseException {
		final String query = "select * from exercise where id = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(exerciseID) });
		// Stays null when no row has the id, so callers must check the result before use.
		Exercise exercise = null;
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
					exercise = new Exercise();
					exercise.setId(cursor.getInt(cursor.getColumnIndex("id")));
					exercise.setSeriesNumber(cursor.getInt(cursor.getColumnIndex("seriesNumber")));
					exercise.setSeriesSeconds(cursor.getInt(cursor.getColumnIndex("seriesSeconds")));
					exercise.setSeriesMinutes(cursor.getInt(cursor.getColumnIndex("seriesMinutes")));
					exercise.setRestSeconds(cursor.getInt(cursor.getColumnIndex("restSeconds")));
					exercise.setRestMinutes(cursor.getInt(cursor.getColumnIndex("restMinutes")));
					exercise.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
					exercise.setWarmingUpSeconds(cursor.getInt(cursor.getColumnIndex("warmingUpSeconds")));
					exercise.setWarmingUpMinutes(cursor.getInt(cursor.getColumnIndex("warmingUpMinutes")));
					exercise.setExerciseDate(cursor.getString(cursor.getColumnIndex("exerciseDate")));
					exercise.setName(cursor.getString(cursor.getColumnIndex("name")));
					exercise.setThumb(cursor.getInt(cursor.getColumnIndex("thumb")));
			}
		}
		cursor.close();
		db.close();
		return exercise;
	}

//HISTORY METHODS	
	
	public void addHistory(History history) {
		// Ten placeholders in this column order: 1 is name and 9 is exerciseDate; id is assigned
		// by AUTOINCREMENT.
		String sql = "INSERT INTO history (name, seriesNumber, seriesTime, restTime, intervalTime, warmingUpTime,"
				+ " totalTime, points, exerciseDate, thumb)"
				+ " VALUES(?,?,?,?,?,?,?,?,?,?)";

		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement insertStmt = db.compileStatement(sql);

		insertStmt.clearBindings();
		
		insertStmt.bindString(1, history.getName());
		insertStmt.bindLong(2, history.getSeriesNumber());
		insertStmt.bindString(3, history.getSeriesTime());
		insertStmt.bindString(4, history.getRestTime());
		insertStmt.bindString(5, history.getIntervalTime());
		// warmingUpTime and totalTime may be NULL in the table, yet bindString rejects null, so
		// History must supply non-null strings for every text field.
		insertStmt.bindString(6, history.getWarmingUpTime());
		insertStmt.bindString(7, history.getTotalTime());
		insertStmt.bindLong(8, history.getPoints());
		insertStmt.bindString(9, history.getExerciseDate());
		insertStmt.bindLong(10, history.getThumb());

		// The returned row id is dropped; the History object's id is not updated.
		insertStmt.executeInsert();
		db.close();
	}

	public void updateHistory(History history) {
		// Rewrites all columns except id; the row is chosen by getId(), and an unmatched id
		// changes nothing.
		String sql = "UPDATE history set name = ?, seriesNumber = ?, seriesTime = ?,"
				+ " restTime = ?, intervalTime = ?, warmingUpTime = ?, totalTime = ?, points = ?,"
				+ " exerciseDate = ?, thumb = ? where id = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteStatement updateStmt = db.compileStatement(sql);
		updateStmt.clearBindings();
		
		updateStmt.bindString(1, history.getName());
		updateStmt.bindLong(2, history.getSeriesNumber());
		updateStmt.bindString(3, history.getSeriesTime());
		updateStmt.bindString(4, history.getRestTime());
		updateStmt.bindString(5, history.getIntervalTime());
		updateStmt.bindString(6, history.getWarmingUpTime());
		updateStmt.bindString(7, history.getTotalTime());
		updateStmt.bindLong(8, history.getPoints());
		updateStmt.bindString(9, history.getExerciseDate());
		updateStmt.bindLong(10, history.getThumb());
		updateStmt.bindLong(11, history.getId());
		
		// The same API 11 split as in updateExercise: execute() on older devices,
		// executeUpdateDelete() from Honeycomb on.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			updateStmt.execute();
		else
			updateStmt.executeUpdateDelete();
		db.close();
	}

	public void emptyHistory() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Clears every history row; AUTOINCREMENT still keeps ids from being reused, and
			// errors are only printed.
			db.execSQL("delete from history");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeHistory(String id) {
		try {
			String[] ID = { id };
			// The database is not closed here, unlike in emptyHistory; a failure is printed and
			// swallowed.
			this.getWritableDatabase().delete("history", "id=?", ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<History> getHistoriesByName() throws ParseException {
		histories.clear();
		// The case-insensitive order matches getExercisesByName, so "abs" sorts before "Bench".
		final String query = "select * from history order by name COLLATE NOCASE";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
						History history = new History();
						history.setId(cursor.getInt(cursor.getColumnIndex("id")));
						history.setName(cursor.getString(cursor.getColumnIndex("name")));
						history.setSeriesNumber(cursor.getInt(cursor.getColumnIndex("seriesNumber")));
						history.setSeriesTime(cursor.getString(cursor.getColumnIndex("seriesTime")));
						history.setRestTime(cursor.getString(cursor.getColumnIndex("restTime")));
						history.setIntervalTime(cursor.getString(cursor.getColumnIndex("intervalTime")));
						history.setWarmingUpTime(cursor.getString(cursor.getColumnIndex("warmingUpTime")));
						history.setTotalTime(cursor.getString(cursor.getColumnIndex("totalTime")));
						history.setPoints(cursor.getInt(cursor.getColumnIndex("points")));
						history.setExerciseDate(cursor.getString(cursor.getColumnIndex("exerciseDate")));
						history.setThumb(cursor.getInt(cursor.getColumnIndex("thumb")));

					histories.add(history);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
		return histories;
	}
	
	public ArrayList<History> getHistoriesByDate() throws ParseException {
		histories.clear();
		// date() cuts exerciseDate down to YYYY-MM-DD, so rows from the same day have no defined
		// order among themselves. Strings that date() cannot parse yield NULL and sort before
		// every real date; ascending order puts the oldest sessions first.
		final String query = "select * from history order by date(exerciseDate)";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
						History history = new History();
						history.setId(cursor.getInt(cursor.getColumnIndex("id")));
						history.setName(cursor.getString(cursor.getColumnIndex("name")));
						history.setSeriesNumber(cursor.getInt(cursor.getColumnIndex("seriesNumber")));
						history.setSeriesTime(cursor.getString(cursor.getColumnIndex("seriesTime")));
						history.setRestTime(cursor.getString(cursor.getColumnIndex("restTime")));
						history.setIntervalTime(cursor.getString(cursor.getColumnIndex("intervalTime")));
						history.setWarmingUpTime(cursor.getString(cursor.getColumnIndex("warmingUpTime")));
						history.setTotalTime(cursor.getString(cursor.getColumnIndex("totalTime")));
						history.setPoints(cursor.getInt(cursor.getColumnIndex("points")));
						history.setExerciseDate(cursor.getString(cursor.getColumnIndex("exerciseDate")));
						history.setThumb(cursor.getInt(cursor.getColumnIndex("thumb")));

					histories.add(history);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
		return histories;
	}
	
	public History getHistoryById(int historyID) throws ParseException {
		final String query = "select * from history where id = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		// Passing the int as text works because of the id column's integer affinity; for example,
		// 12 becomes "12" and matches row 12.
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(historyID) });
		// Returned as null when no history row has that id.
		History history = null;
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
					history = new History();
					// Only the first row is read; since id is the primary key, at most one row can
					// match.
					history.setId(cursor.getInt(cursor.getColumnIndex("id")));
					history.setName(cursor.getString(cursor.getColumnIndex("name")));
					history.setSeriesNumber(cursor.getInt(cursor.getColumnIndex("seriesNumber")));
					history.setSeriesTime(cursor.getString(cursor.getColumnIndex("seriesTime")));
					history.setRestTime(cursor.getString(cursor.getColumnIndex("restTime")));
					history.setIntervalTime(cursor.getString(cursor.getColumnIndex("intervalTime")));
					history.setWarmingUpTime(cursor.getString(cursor.getColumnIndex("warmingUpTime")));
					history.setTotalTime(cursor.getString(cursor.getColumnIndex("totalTime")));
					history.setPoints(cursor.getInt(cursor.getColumnIndex("points")));
					history.setExerciseDate(cursor.getString(cursor.getColumnIndex("exerciseDate")));
					history.setThumb(cursor.getInt(cursor.getColumnIndex("thumb")));
			}
		}
		cursor.close();
		db.close();
		return history;
	}
}
