/*
 * Keeps mini app records in one SQLite table whose columns come from the MiniAppColumn enum, and
 * each column's index is also its position in query results. Each data method takes the static
 * lock, opens the database, runs one statement and closes it again. toContentValues flattens a
 * record into column values: the app data bundle is stored as parcel bytes, the content intent as
 * an intent URI, and vibrate patterns and filters as comma-joined text. readMiniApp reverses this
 * and uses the stored type to choose which mini app class to create. Any schema version change
 * drops the table and recreates it empty, so stored rows do not survive an upgrade.
 */
package com.zentania.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/*
 * Android boilerplate helper for sqlite
 */
class ZentaniaDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "ZentaniaDatabase";
	/**
	 * Raising this number makes onUpgrade run on the next open, and onUpgrade deletes every stored
	 * mini app.
	 */
	private static final int DATABASE_VERSION = 7;
	private static final String TABLE_NAME = "MiniApps";
	private Context context;

	/**
	 * Static, so every helper instance shares it; each method's open, statement and close run as
	 * one unit that cannot overlap another.
	 */
	private static final Object LOCK = new Object();

	public ZentaniaDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the column list, for example "APP_ID NUMERIC PRIMARY KEY,CLASS_NAME TEXT,...";
		// the comma is left off once index reaches values().length, after the last column.
		String sqlCreate = "";
		int index = 1;
		for (MiniAppColumn column : MiniAppColumn.values()) {
			sqlCreate += column + " " + column.sqlType;
			if (MiniAppColumn.values().length != index) {
				sqlCreate += ",";
			}

			index++;
		}

		// Columns are created in enum declaration order, and getAllMiniApps relies on that order
		// because it reads SELECT * results by columnIndex.
		String create = "CREATE TABLE " + TABLE_NAME + "(" + sqlCreate + ")";

		synchronized (LOCK) {
			db.execSQL(create);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		synchronized (LOCK) {

			logInfo("<320>");

			// Drops the table whatever the old and new versions are, so no data is carried across
			// versions.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		}

		// Called outside the synchronized block; onCreate takes the lock itself.
		onCreate(db);

	}

	void insertMiniApp(MiniAppRecord m) {

		synchronized (LOCK) {

			// A fresh handle is opened and closed for each call, so nothing stays open between
			// calls.
			SQLiteDatabase db = this.getWritableDatabase();

			// insert a row in the DB
			db.insert(TABLE_NAME, null, toContentValues(m));
			db.close();
		}

	}

	/**
	 * Inserts the row when no row with this app id exists, and otherwise updates it.
	 */
	void saveMiniApp(MiniAppRecord m) {
		int rowsAffected = 0;

		synchronized (LOCK) {

			// Updating first means an existing APP_ID row is overwritten and the insert is only
			// reached for a new id.
			SQLiteDatabase db = this.getWritableDatabase();

			// try to update a row
			rowsAffected = db.update(TABLE_NAME, toContentValues(m),
					MiniAppColumn.APP_ID.name() + " = ?", new String[] { String
							.valueOf(m.miniApp.appId) });
			db.close();

			// create row if not updated
			if (rowsAffected == 0) {
				// insertMiniApp takes LOCK again, which works because Java monitors are reentrant;
				// the update and the insert happen under one hold of the lock.
				insertMiniApp(m);
			}
		}
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row has this app id; no other column
	 * is touched.
	 */
	int updateBadgeCount(long appId, int badgeCount) {
		synchronized (LOCK) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(MiniAppColumn.NOTIFICATION_BADGE_NUM.name(),
					badgeCount);
			int rowsAffected = db.update(TABLE_NAME, contentValues,
					MiniAppColumn.APP_ID.name() + " = ?",
					new String[] { String.valueOf(appId) });
			db.close();

			return rowsAffected;
		}
	}

	MiniAppRecord getMiniApp(long appId) {

		MiniAppRecord m = null;

		// Columns are placed by columnIndex, so each cursor position matches the index readMiniApp
		// reads from.
		String[] columns = new String[MiniAppColumn.values().length];
		for (MiniAppColumn column : MiniAppColumn.values()) {
			columns[column.columnIndex] = column.name();
		}

		synchronized (LOCK) {

			SQLiteDatabase db = this.getReadableDatabase();

			// APP_ID is the primary key, so at most one row matches; a missing row leaves m as
			// null.
			Cursor cursor = db.query(TABLE_NAME, columns, MiniAppColumn.APP_ID
					+ "=?", new String[] { String.valueOf(appId) }, null, null,
					null, null);

			try {
				// get data
				if (cursor.moveToFirst()) {
					m = readMiniApp(cursor);
				}
			} finally {
				cursor.close();

				// close the database
				db.close();
			}

			return m;
		}
	}

	ArrayList<MiniAppRecord> getAllMiniApps() {

		ArrayList<MiniAppRecord> miniApps = new ArrayList<MiniAppRecord>();

		synchronized (LOCK) {

			SQLiteDatabase db = this.getReadableDatabase();

			// SELECT * returns the columns in table order, which matches columnIndex only because
			// onCreate declares them in enum order.
			String selectQuery = "SELECT  * FROM " + TABLE_NAME;

			Cursor cursor = db.rawQuery(selectQuery, null);

			try {
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						miniApps.add(readMiniApp(cursor));
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();

				// close the database
				db.close();
			}

			return miniApps;
		}
	}

	ArrayList<MiniAppRecord> getPersistentMiniApps() {

		ArrayList<MiniAppRecord> miniApps = new ArrayList<MiniAppRecord>();

		String[] columns = new String[MiniAppColumn.values().length];

		for (MiniAppColumn column : MiniAppColumn.values()) {
			columns[column.columnIndex] = column.name();
		}

		synchronized (LOCK) {

			SQLiteDatabase db = this.getReadableDatabase();

			// persistent (3) and home (6) mini apps
			Cursor cursor = db.query(TABLE_NAME, columns, MiniAppColumn.MINI_APP_TYPE
					+ " IN( ?, ?)",
					new String[] { String.valueOf(3),
							String.valueOf(6) }, null, null, null, null);

			try {
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						miniApps.add(readMiniApp(cursor));
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();

				// close the database
				db.close();
			}

			return miniApps;
		}
	}

	void deleteMiniApp(long appId) {
		synchronized (LOCK) {

			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_NAME, MiniAppColumn.APP_ID + " = ?",
					new String[] { String.valueOf(appId) });
			db.close();
		}
	}

	int deleteNonPersistentMiniApps() {
		synchronized (LOCK) {
			// Removes every row whose type is not 3 or 6. In SQL, a row whose type is NULL fails
			// NOT IN as well and is kept. The method returns the number of rows deleted.
			SQLiteDatabase db = this.getWritableDatabase();

			// everything except persistent (3) and home (6) mini apps
			int rowsAffected = db.delete(TABLE_NAME, MiniAppColumn.MINI_APP_TYPE
					+ " NOT IN( ?, ?)",
					new String[] { String.valueOf(3),
							String.valueOf(6) });
			db.close();

			return rowsAffected;
		}
	}

	int deleteAllMiniApps() {
		synchronized (LOCK) {
			SQLiteDatabase db = this.getWritableDatabase();

			// A null where clause deletes every row; the count of deleted rows is returned.
			int rowsAffected = db.delete(TABLE_NAME, null, null);
			db.close();

			return rowsAffected;
		}

	}

	/**
	 * Dates that are left out here are stored as NULL on insert. On update they keep their old
	 * values. contentIntent must not be null, or toUri throws.
	 */
	private ContentValues toContentValues(MiniAppRecord m) {
		ContentValues values = new ContentValues();
		values.put(MiniAppColumn.APP_ID.name(), m.miniApp.appId);
		values.put(MiniAppColumn.CLASS_NAME.name(), m.miniApp.className);
		values.put(MiniAppColumn.ICON.name(), m.miniApp.icon);
		values.put(MiniAppColumn.BUBBLE_BACKGROUND_COLOR.name(), m.miniApp.bubbleBackgroundColor);

		// if the app data is not null serialize data
		if (m.miniApp.appData != null) {
			ByteArrayOutputStream appDataByte = new ByteArrayOutputStream();
			// The bundle is written into a parcel and its raw bytes are stored; readMiniApp
			// unmarshalls those bytes and reads the bundle back with the context's class loader.
			Parcel p = Parcel.obtain();
			m.miniApp.appData.writeToParcel(p, 0);
			try {
				appDataByte.write(p.marshall());
				p.recycle();
			} catch (IOException e) {
				ZentaniaLogger.reportFatalException(this.context, e);
				throw new ZentaniaException("Error reading mini app data", e);
			}

			values.put(MiniAppColumn.APP_DATA.name(),
					appDataByte.toByteArray());
		} else {
			values.putNull(MiniAppColumn.APP_DATA.name());
		}

		// Written as an intent URI; readMiniApp parses it back and uses the presence of ";action="
		// to decide whether to keep the action.
		values.put(MiniAppColumn.CONTENT_INTENT.name(), m.miniApp.contentIntent
				.toUri(Intent.URI_INTENT_SCHEME));
		values.put(MiniAppColumn.PACKAGE_NAME.name(), m.miniApp.packageName);
		values.put(MiniAppColumn.MINI_APP_TYPE.name(), m.miniApp.miniAppType);
		values.put(MiniAppColumn.NOTIFICATION_BADGE_NUM.name(),
				m.miniApp.notificationBadgeNumber);
		// Char sequences are stored as plain strings, and readMiniApp gives them back as String
		// values.
		values.put(MiniAppColumn.CONTENT_TITLE.name(),
				m.miniApp.contentTitle == null ? null : m.miniApp.contentTitle.toString());
		values.put(MiniAppColumn.CONTENT_TEXT.name(),
				m.miniApp.contentText == null ? null : m.miniApp.contentText.toString());
		values.put(MiniAppColumn.NOTIFICATION_TEXT.name(),
				m.miniApp.notificationText == null ? null : m.miniApp.notificationText
						.toString());

		if (m.miniApp.when != null)
			values.put(MiniAppColumn.DATE_WHEN.name(), m.miniApp.when.getTime());

		values.put(MiniAppColumn.LED_ARGB.name(), m.miniApp.ledArgb);

		values.put(MiniAppColumn.LED_OFF_MS.name(), m.miniApp.ledOffMs);

		values.put(MiniAppColumn.LED_ON_MS.name(), m.miniApp.ledOnMs);

		values.put(MiniAppColumn.SOUND.name(), m.miniApp.sound != null ? m.miniApp.sound.toString() : null);

		// For example {0, 100, 200} is stored as "0,100,200", an empty array as "", and null as
		// NULL.
		values.put(MiniAppColumn.VIBRATE.name(), joinLongs(m.miniApp.vibrate));

		values.put(MiniAppColumn.NOTIFICATION_ID.name(), m.miniApp.notificationId);

		if (m.dateAdded != null)
			values.put(MiniAppColumn.DATE_ADDED.name(), m.dateAdded.getTime());

		if (m.dateLastNotified != null)
			values.put(MiniAppColumn.DATE_LAST_NOTIFIED.name(),
					m.dateLastNotified.getTime());

		// ContentValues stores booleans as 1 or 0, and readMiniApp turns them back with != 0.
		values.put(MiniAppColumn.IS_VISIBLE_ON_FULL_SCREEN.name(), m.miniApp.visibleOnFullScreen);

		values.put(MiniAppColumn.IS_DISMISSIBLE.name(), m.miniApp.dismissible);

		// A null or empty filter list stores NULL in both columns, and readMiniApp then leaves
		// filterList unset.
		if (m.miniApp.filterList != null && m.miniApp.filterList.filters.size() > 0) {
			values.put(MiniAppColumn.FILTER_LIST_TYPE.name(), m.miniApp.filterList.filterListType);
			values.put(MiniAppColumn.FILTERS.name(), joinStrings(m.miniApp.filterList.filters));
		} else {
			values.putNull(MiniAppColumn.FILTER_LIST_TYPE.name());
			values.putNull(MiniAppColumn.FILTERS.name());
		}
		return values;
	}

	/**
	 * Any IllegalStateException from the cursor is reported and thrown on as a ZentaniaException,
	 * so no partly filled record is returned. An unknown type is only reported, after
	 * which record.miniApp stays null and the next assignment throws.
	 */
	private MiniAppRecord readMiniApp(Cursor cursor) {
		MiniAppRecord record = new MiniAppRecord();
		int miniAppType;
		try {
			// Read first because it decides which mini app subclass is created before any other
			// field is filled in.
			miniAppType = cursor.getInt(MiniAppColumn.MINI_APP_TYPE.columnIndex);
			switch (miniAppType) {
			case 1:
				record.miniApp = new ZentaniaPopOutMiniApp();
				break;
			case 2:
				record.miniApp = new ZentaniaNotificationMiniApp();
				break;
			case 3:
				record.miniApp = new ZentaniaPersistentMiniApp();
				break;
			case 6:
				record.miniApp = new ZentaniaHomeMiniApp();
				break;
			case 4:
				record.miniApp = new NativeMiniApp();
				break;
			default:
				ZentaniaLogger.reportException(this.context, new RuntimeException(
						"imat - type: " + miniAppType));
			}

			record.miniApp.miniAppType = miniAppType;
			record.miniApp.appId = cursor
					.getLong(MiniAppColumn.APP_ID.columnIndex);
			// The id is kept both on the record and on its mini app.
			record.appId = cursor.getLong(MiniAppColumn.APP_ID.columnIndex);
			record.miniApp.className = cursor.getString(MiniAppColumn.CLASS_NAME.columnIndex);
			record.miniApp.icon = cursor.getBlob(MiniAppColumn.ICON.columnIndex);
			record.miniApp.bubbleBackgroundColor = cursor.getInt(MiniAppColumn.BUBBLE_BACKGROUND_COLOR.columnIndex);

			if (cursor.getBlob(MiniAppColumn.APP_DATA.columnIndex) != null) {
				Parcel p = Parcel.obtain();
				byte[] bytes = cursor.getBlob(MiniAppColumn.APP_DATA.columnIndex);
				// unmarshall leaves the parcel position at the end of the data, so it is set back
				// to 0 before readBundle reads from the start.
				p.unmarshall(bytes, 0, bytes.length);
				p.setDataPosition(0);
				record.miniApp.appData = p.readBundle(this.context.getClassLoader());
				p.recycle();
			}

			try {
				String uriString = cursor.getString(MiniAppColumn.CONTENT_INTENT.columnIndex);
				record.miniApp.contentIntent = Intent.parseUri(uriString,
						Intent.URI_INTENT_SCHEME);
				if (!uriString.contains(";action=")) {
					// the stored URI had no action, so the intent gets none
					record.miniApp.contentIntent.setAction(null);
				}
			} catch (URISyntaxException e) {
				throw new ZentaniaException("Error reading content intent from db", e);
			}

			record.miniApp.packageName = cursor.getString(MiniAppColumn.PACKAGE_NAME.columnIndex);
			record.miniApp.notificationBadgeNumber = cursor.getInt(MiniAppColumn.NOTIFICATION_BADGE_NUM.columnIndex);
			record.miniApp.contentTitle = cursor.getString(MiniAppColumn.CONTENT_TITLE.columnIndex);
			record.miniApp.contentText = cursor.getString(MiniAppColumn.CONTENT_TEXT.columnIndex);
			record.miniApp.notificationText = cursor.getString(MiniAppColumn.NOTIFICATION_TEXT.columnIndex);

			// The Android cursor returns 0 from getLong for a NULL column, so a date that was
			// never stored leaves when as null.
			long time = cursor.getLong(MiniAppColumn.DATE_WHEN.columnIndex);
			if (time != 0)
				record.miniApp.when = new Date(time);

			record.miniApp.ledArgb = cursor.getInt(MiniAppColumn.LED_ARGB.columnIndex);

			record.miniApp.ledOffMs = cursor.getInt(MiniAppColumn.LED_OFF_MS.columnIndex);

			record.miniApp.ledOnMs = cursor.getInt(MiniAppColumn.LED_ON_MS.columnIndex);

			if (cursor.getString(MiniAppColumn.SOUND.columnIndex) != null)
				record.miniApp.sound = Uri.parse(cursor.getString(MiniAppColumn.SOUND.columnIndex));

			record.miniApp.vibrate = splitLongs(cursor
					.getString(MiniAppColumn.VIBRATE.columnIndex));

			record.miniApp.notificationId = cursor.getInt(MiniAppColumn.NOTIFICATION_ID.columnIndex);

			// Unlike when, these dates are always set; a NULL column reads as 0 and becomes a Date
			// at the epoch.
			record.dateAdded = new Date(cursor.getLong(MiniAppColumn.DATE_ADDED
					.columnIndex));

			record.dateLastNotified = new Date(cursor.getLong(MiniAppColumn.DATE_LAST_NOTIFIED
					.columnIndex));

			record.miniApp.visibleOnFullScreen = cursor.getInt(MiniAppColumn.IS_VISIBLE_ON_FULL_SCREEN.columnIndex) != 0;
			record.miniApp.dismissible = cursor.getInt(MiniAppColumn.IS_DISMISSIBLE.columnIndex) != 0;

			// Filters are rebuilt only when the FILTERS text is present. The stored type picks the
			// subclass, an unknown type falls back to a plain AppFilterList, and the type is
			// copied onto the list either way.
			if (cursor.getString(MiniAppColumn.FILTERS.columnIndex) != null) {
				int filterListType = cursor.getInt(MiniAppColumn.FILTER_LIST_TYPE.columnIndex);
				switch (filterListType) {
				case AppFilterList.FilterListType.WHITE_LIST:
					record.miniApp.filterList = new ZentaniaApplicationFilterList.WhiteList();
					break;
				case AppFilterList.FilterListType.BLACK_LIST:
					record.miniApp.filterList = new ZentaniaApplicationFilterList.BlackList();
					break;
				case AppFilterList.FilterListType.THIRD_FILTER_LIST:
					record.miniApp.filterList = new ThirdFilterList();
					break;
				case AppFilterList.FilterListType.FOURTH_FILTER_LIST:
					record.miniApp.filterList = new FourthFilterList();
					break;
				default:
					record.miniApp.filterList = new AppFilterList();
				}
				record.miniApp.filterList.filterListType = filterListType;
				record.miniApp.filterList.filters = splitStrings(cursor.getString(MiniAppColumn.FILTERS.columnIndex));
			}

		 } catch (IllegalStateException e) {
				ZentaniaLogger.reportException(this.context, e);
				throw new ZentaniaException("Error reading mini app from db", e);
			}

		return record;
	}

	/**
	 * Joins with commas and no trailing comma, for example {5, 10} becomes "5,10"; null gives
	 * null.
	 */
	private String joinLongs(long[] longs) {
		String ret = null;

		if (longs != null) {
			ret = "";

			for (int i = 0; i < longs.length; i++) {
				ret += longs[i];
				if (i < longs.length - 1) {
					ret += ",";
				}
			}
		}
		return ret;
	}

	/**
	 * Same format as joinLongs. A filter that itself contains a comma is read back by splitStrings
	 * as separate entries.
	 */
	private String joinStrings(ArrayList<String> strings) {
		String ret = null;

		if (strings != null) {
			ret = "";

			for (int i = 0; i < strings.size(); i++) {
				ret += strings.get(i);
				if (i < strings.size() - 1) {
					ret += ",";
				}
			}
		}
		return ret;
	}

	/**
	 * An empty string gives back an empty array, as joinLongs writes one.
	 */
	long[] splitLongs(String string) {
		long[] ret = null;

		if (string != null) {
			String[] splits = string.isEmpty() ? new String[0] : string.split(",");
			ret = new long[splits.length];
			for (int i = 0; i < splits.length; i++) {
				// Each part must be a decimal long, or Long.parseLong throws
				// NumberFormatException; for example "0,100" gives {0, 100}.
				ret[i] = Long.parseLong(splits[i]);
			}
		}

		return ret;
	}

	ArrayList<String> splitStrings(String string) {
		ArrayList<String> ret = null;

		if (string != null) {
			// String.split drops trailing empty parts, so "a,b," gives [a, b], while "" gives a
			// list with one empty string.
			String[] splits = string.split(",");
			ret = new ArrayList<String>(Arrays.asList(splits));
		}

		return ret;
	}

	void logInfo(String message) {
		LogUtil.info("<321>", message);
	}

	static void logError(String message) {
		LogUtil.error("<321>", message);
	}

	static void logError(String message, Throwable e) {
		LogUtil.error("<321>", message, e);
	}

	/**
	 * Each columnIndex must equal the constant's declaration position, because onCreate creates
	 * columns in that order and cursors are read by these indices.
	 */
	private static enum MiniAppColumn {

		/**
		 * As the primary key, a second insert with the same id fails, and SQLiteDatabase.insert
		 * reports that by returning -1 rather than throwing; saveMiniApp avoids it by updating
		 * first.
		 */
		APP_ID(0, "NUMERIC PRIMARY KEY"),

		CLASS_NAME(1, "TEXT"),

		ICON(2, "BLOB"),

		APP_DATA(3, "BLOB"),

		PACKAGE_NAME(4, "TEXT"),

		MINI_APP_TYPE(5, "INTEGER"),

		NOTIFICATION_BADGE_NUM(6, "INTEGER"),

		CONTENT_TITLE(7, "TEXT"),

		CONTENT_TEXT(8, "TEXT"),

		DATE_WHEN(9, "NUMERIC"),

		LED_ARGB(10, "INTEGER"),

		LED_OFF_MS(11, "INTEGER"),

		LED_ON_MS(12, "INTEGER"),

		SOUND(13, "TEXT"),

		VIBRATE(14, "TEXT"),

		NOTIFICATION_ID(15, "INTEGER"),

		DATE_ADDED(16, "NUMERIC"),

		DATE_LAST_NOTIFIED(17, "NUMERIC"),

		IS_VISIBLE_ON_FULL_SCREEN(18, "INTEGER"),

		IS_DISMISSIBLE(19, "INTEGER"),

		FILTER_LIST_TYPE(20, "INTEGER"),

		FILTERS(21, "TEXT"),

		BUBBLE_BACKGROUND_COLOR(22, "INTEGER"),

		NOTIFICATION_TEXT(23, "TEXT"),

		CONTENT_INTENT(24, "TEXT"),

		;

		private int columnIndex;
		/**
		 * Used only by onCreate when the table's column list is built.
		 */
		private String sqlType;

		private MiniAppColumn(int columnIndex, String sqlType) {
			this.columnIndex = columnIndex;
			this.sqlType = sqlType;
		}

	}

}
