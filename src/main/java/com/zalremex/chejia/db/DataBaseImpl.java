/*
 * Wraps the SQLite file chemi.db, at schema version 11, behind insert, update, delete, query and
 * raw SQL calls. The context, open helper and database handle are static, so every instance and
 * the static getDatabase share one connection, and each open call replaces it. The nested open
 * helper builds tables from DBContract.Tables on creation. On an upgrade from 10 to 11 it adds the
 * group member tables; on any other upgrade it drops and rebuilds them all. No method here takes a
 * lock; DBManager serializes its callers.
 */
package com.zalremex.chejia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataBaseImpl {
    private static final String TAG = DataBaseImpl.class.getSimpleName();
    private static Context mContext = null;
    /**
     * Stays null until open or getDatabase runs; every instance method uses this handle without a
     * null check.
     */
    private static SQLiteDatabase mSQLiteDB = null;
    private static ItotemDBOpenHelper mDBOpenHelper = null;
    private static final String DATABASE_NAME = "chemi.db";

    public DataBaseImpl(Context context) {
        mContext = context;
    }

    public DataBaseImpl open() {
        mDBOpenHelper = new ItotemDBOpenHelper(mContext, DATABASE_NAME, null, 11);
        mSQLiteDB = mDBOpenHelper.getWritableDatabase();
        return this;
    }

    public static SQLiteDatabase getDatabase(Context context) {
        // Reopens only when there is no handle or the current one has been closed; otherwise the
        // existing connection is returned.
        if (mSQLiteDB == null || !mSQLiteDB.isOpen()) {
            mDBOpenHelper = new ItotemDBOpenHelper(mContext, DATABASE_NAME, null, 11);
            mSQLiteDB = mDBOpenHelper.getWritableDatabase();
        }
        return mSQLiteDB;
    }

    public void close() {
        mDBOpenHelper.close();
    }

    public void beginTransaction() {
        mSQLiteDB.beginTransaction();
    }

    public void endTransaction() {
        // Calling this with no open transaction is a no-op instead of an error.
        if (mSQLiteDB.inTransaction()) {
            mSQLiteDB.endTransaction();
        }
    }

    public void setTransactionSuccessful() {
        mSQLiteDB.setTransactionSuccessful();
    }

    public void cleanTable(String tableName, int maxRow, int flushRow) {
        String buffer = "select count(_id) from "
                + tableName;
        Cursor cur = mSQLiteDB.rawQuery(buffer, null);
        if (cur.getCount() != 0 && cur.moveToFirst() && !cur.isAfterLast()) {
            int count = cur.getInt(0);
            if (count >= maxRow) {
                // With maxRow 100 and flushRow 20, a count of 105 deletes the 80 rows with the
                // lowest _id, leaving 25.
                int delLimit = maxRow - flushRow;
                mSQLiteDB
                        .execSQL("delete from "
                                + tableName
                                + " where _id in (select _id from " + tableName
                                + " order by _id   limit " + delLimit + " )");
            }
        }
        cur.close();
    }

    public long insert(ContentValues values, String tableName,
                       String... columns) {
        long result;
        // The upsert path runs only when every key column is present in values. For example, keys
        // {"id"} with id 5 become the update "id=? " with args ["5"], and zero updated rows fall
        // back to an insert.
        if (!containsKey(values, columns)) {
            result = mSQLiteDB.insert(tableName, "", values);
        } else {
            result = update(tableName, values, getKeys(columns),
                    getKeyValues(values, columns));
            if (result == 0) {
                result = mSQLiteDB.insert(tableName, "", values);
            }
        }
        return result;
    }

    private boolean containsKey(ContentValues values, String[] columns) {
        // Null or empty keys count as absent, which makes insert a plain insert.
        if (columns == null || columns.length == 0) {
            return false;
        }
        boolean flag = true;
        for (String column : columns) {
            if (!values.containsKey(column)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private String getKeys(String[] columns) {
        String keys = "";
        for (String column : columns) {
            keys += column + "=? and ";
        }
        // Cutting at the last "and" removes the trailing joiner: "a=? and b=? and " becomes "a=?
        // and b=? ", and its trailing space is harmless in SQL.
        return keys.substring(0, keys.lastIndexOf("and"));
    }

    private String[] getKeyValues(ContentValues values, String[] columns) {
        List<String> keyValues = new ArrayList<String>();
        for (String column : columns) {
            keyValues.add(values.getAsString(column));
        }
        return keyValues.toArray(new String[0]);
    }

    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        return mSQLiteDB.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
    }

    public int update(String table, ContentValues values,
            String whereClause, String[] whereArgs) {
        return mSQLiteDB.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return mSQLiteDB.delete(table, selection, selectionArgs);
    }

    /**
     * 直接执行sql
     * 若是查询语句，调用query
     */
    public Cursor query(final String sql, final String[] selectionArgs) {
        return mSQLiteDB.rawQuery(sql, getBindArgs(selectionArgs));
    }

    /**
     * sql中的?相当于列的变量，将selectionArgs中的值绑定进去。
     */
    private String[] getBindArgs(final String[] selectionArgs) {
        if (selectionArgs == null) {
            return null;
        }
        List<String> bindArgs = new ArrayList<String>();
        for (String args : selectionArgs) {
            // Nulls are skipped rather than bound, so ["a", null, "b"] binds "a" and "b" to the
            // first two placeholders.
            if (args != null) {
                bindArgs.add(args);
            }
        }
        return bindArgs.toArray(new String[0]);
    }

    public void exesql(String sql, String[] selectionArgs) {
        Logger.debug(sql);
        String[] bindArgs = getBindArgs(selectionArgs);
        // With no remaining arguments, the single-argument execSQL is used.
        if (bindArgs == null || bindArgs.length == 0) {
            mSQLiteDB.execSQL(sql);
        } else {
            mSQLiteDB.execSQL(sql, bindArgs);
        }
    }

    private static final class ItotemDBOpenHelper extends SQLiteOpenHelper {

        public ItotemDBOpenHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<?> table : DBContract.Tables.getTables()) {
                try {
					List<String> tableStatments = DBContract.Tables.getCreateStatments(table);
					for (String s : tableStatments){
						Logger.debug(s);
						db.execSQL(s);
					}
				} catch (Throwable e) {
                    Logger.debug("Can't create table " + table.getSimpleName());
                }
            }
            // This runs after every table attempt, including on the rebuild path through reset.
            AppPreferences.existingInstance().onDatabaseCreated();

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.debug("onUpgrade: " + oldVersion + " >> " + newVersion);
            // Only the step from 10 to 11 keeps existing data; it just creates the group member
            // tables.
            if (11 == newVersion && oldVersion == newVersion - 1){
                List<String> tableStatements = DBContract.Tables.getCreateStatments(DBContract.Tables.GroupMembers.class);
				for (String s : tableStatements) {
					Logger.debug(s);
					db.execSQL(s);
				}
            } else {
                // Any other version change drops every listed table and recreates it empty.
                reset(db);
            }
        }

        private void reset(SQLiteDatabase db) {
            for (Class<?> table : DBContract.Tables.getTables()) {
                try {
                    db.execSQL("DROP TABLE IF EXISTS "
                            + DBContract.Tables.getTableName(table));
                } catch (Throwable t) {
                    Log.e(TAG, "Can't create table " + table.getSimpleName());
                }
            }
            onCreate(db);
        }
    }

}
