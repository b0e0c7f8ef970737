// Stand-in for the push SDK's delivery record store (cn.jpush.android.data.PushDataStore): a
// SQLite table of records, basic ones and full ones (with detail). No pushes arrive here, so it
// stays empty unless something adds rows. A query gives null when nothing matches, else a cursor
// on its first row.
package cn.jpush.android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDataStore {

	private static final String TABLE = "push_record";
	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public PushDataStore(Context context) {
		helper = new SQLiteOpenHelper(context, "push_records.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (record_id TEXT, message_id TEXT, type INTEGER,"
						+ " status INTEGER, count INTEGER, time INTEGER, detail_code INTEGER,"
						+ " detail_text TEXT, detail_time INTEGER, full INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
		db = null;
	}

	public int getCount(boolean full) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE full = ?",
				new String[] { full ? "1" : "0" });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public Cursor queryBasicRecords() {
		return query(false);
	}

	public Cursor queryFullRecords() {
		return query(true);
	}

	private Cursor query(boolean full) {
		Cursor cursor = db.query(TABLE, null, "full = ?", new String[] { full ? "1" : "0" }, null, null,
				"time");
		if (cursor.moveToFirst()) {
			return cursor;
		}
		cursor.close();
		return null;
	}

	public void clearRecords() {
		db.delete(TABLE, null, null);
	}

	public static PushRecord readRecord(Cursor cursor) {
		PushRecord record = new PushRecord();
		record.recordId = cursor.getString(cursor.getColumnIndexOrThrow("record_id"));
		record.messageId = cursor.getString(cursor.getColumnIndexOrThrow("message_id"));
		record.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
		record.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		record.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
		record.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
		record.detailCode = cursor.getInt(cursor.getColumnIndexOrThrow("detail_code"));
		record.detailText = cursor.getString(cursor.getColumnIndexOrThrow("detail_text"));
		record.detailTime = cursor.getLong(cursor.getColumnIndexOrThrow("detail_time"));
		return record;
	}
}
