/*
 * Gives the app one access point to four SQLite databases. The main database goes through
 * DataBaseImpl and is opened in the constructor. The city, car garage and damage databases are
 * opened lazily on first use, from files that CityDbManager prepares or that are copied from
 * assets. Every call on the main database synchronizes on the DataBaseImpl instance, which getLock
 * hands out so that multi-call transactions can hold the same lock. Query methods return open
 * Cursors for the caller to close, and city and damage lookups return null when their file could
 * not be prepared.
 */
package com.zalremex.chejia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.util.CityDbManager;
import com.zalremex.chejia.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DBManager {
    private Context context;
    /**
     * Serves both as the main database gateway and as the monitor that every main-database method
     * below locks on.
     */
    private DataBaseImpl itotemDB;
    private final static String CITY_TABLE_NAME = "area";
    /**
     * Both stay null until the matching check method opens them; nothing else assigns them.
     */
    private SQLiteDatabase chekuDB, damageDB;
    /**
     * Opened by checkCityDB only after CityDbManager reports the file ready; while it stays null,
     * each city lookup returns null and retries on the next call.
     */
    private SQLiteDatabase cityDB;

    /**
     * The main database is opened eagerly here, so the main-database methods below can be used
     * right after construction.
     */
    public DBManager(Context context) {
        this.context = context;
        itotemDB = new DataBaseImpl(context);
        itotemDB.open();
    }

    /**
     * With key columns given, DataBaseImpl updates the row matching those keys and only inserts
     * when no row matched; without keys it is a plain insert.
     */
    public long insert(String tableName, ContentValues contentValues, String... keys) {
        synchronized (itotemDB) {
            return itotemDB.insert(contentValues, tableName, keys);
        }
    }

    public int delete(String tableName, String selection, String[] selectionArgs) {
        synchronized (itotemDB) {
            return itotemDB.delete(tableName, selection, selectionArgs);
        }
    }

    /**
     * The lock that every call on the main database takes. A caller running a transaction over
     * several calls holds it throughout, or another thread's call could wait inside the lock for
     * the connection the open transaction keeps, while the transaction waits for the lock.
     */
    public Object getLock() {
        return itotemDB;
    }

    public void beginTransaction() {
        synchronized (itotemDB) {
            itotemDB.beginTransaction();
        }
    }

    public void endTransaction() {
        synchronized (itotemDB) {
            itotemDB.endTransaction();
        }
    }

    public void transactionSuccess() {
        synchronized (itotemDB) {
            itotemDB.setTransactionSuccessful();
        }
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String orderBy) {
        synchronized (itotemDB) {
            return itotemDB.query(table, columns, selection, selectionArgs, null, null, orderBy);
        }
    }

    /**
     * Reaches the five-argument query while already holding the lock; Java monitors are reentrant,
     * so this does not block itself.
     */
    public Cursor query(String table) {
        synchronized (itotemDB) {
            // Null columns, selection and order fetch every column of every row in storage order.
            return query(table, null, null, null, null);
        }
    }

    public int update(String table, ContentValues values,
                      String whereClause, String[] whereArgs) {
        synchronized (itotemDB) {
            return itotemDB.update(table, values, whereClause, whereArgs);
        }
    }

    /**
     * 直接执行sql
     * 若是查询语句，调用query
     */
    public Cursor query(String sql, String[] selectionArgs) {
        synchronized (itotemDB) {
            // Null entries in selectionArgs are dropped before binding, so the remaining values
            // shift left onto the earlier placeholders.
            return itotemDB.query(sql, selectionArgs);
        }
    }

    public void exesql(String sql, String[] selectionArgs) {
        synchronized (itotemDB) {
            itotemDB.exesql(sql, selectionArgs);
        }
    }

    /**
     * 根据上级pid查询所有下属省份城市
     *
     * @param pid 上级pid
     */
    public Cursor queryWithParentId(String pid) {
        checkCityDB();
        if (cityDB == null) return null;
        // Returns the direct children of pid in the area table, in table order.
        Cursor cursor = cityDB.query(CITY_TABLE_NAME, null, "parentid=?", new String[]{pid}, null, null, null);
        return cursor;
    }

    public Cursor queryWithParentIdByPinYin(String pid) {
        checkCityDB();
        if (cityDB == null) return null;
        // Same children as queryWithParentId, sorted by the initial column.
        Cursor cursor = cityDB.query(CITY_TABLE_NAME, null, "parentid=?", new String[]{pid}, null, null, "initial");
        return cursor;
    }

    /**
     * 根据名称cityName 查询cityId
     */
    public Cursor queryCityId(String cityName) {
        checkCityDB();
        if (cityDB == null) return null;
        // The parentid != 0 term skips rows whose parent is 0, so only child rows match the name.
        Cursor cursor = cityDB.query(CITY_TABLE_NAME, null, "area_name=? and parentid != 0", new String[]{cityName}, null, null, null);
        return cursor;
    }

    public Cursor queryCity(String cityId) {
        checkCityDB();
        if (cityDB == null) return null;
        Cursor cursor = cityDB.query(CITY_TABLE_NAME, null, "id=?", new String[]{cityId}, null, null, null);
        return cursor;
    }

    /**
     * 检查数据库是否创建
     */
    private void checkCityDB() {
        if (cityDB == null) {
            if (CityDbManager.ensureCityDb(context)) {
                // The path comes from IApplication.cityDbPath and is opened only after
                // ensureCityDb returned true.
                cityDB = SQLiteDatabase.openOrCreateDatabase(IApplication.cityDbPath, null);
            }
        }
    }

    private void checkChekuDB() {
        // Reopens whenever CityDbManager reports a changed file. checkCarDbUpdate runs first so that
        // the file is in place before it is opened.
        if (chekuDB == null || CityDbManager.needsCarDbUpdate()) {
            if (chekuDB != null) {
                chekuDB.close();
            }
            CityDbManager.checkCarDbUpdate(context);
            Logger.debug("创建数据库：" + IApplication.userCachePath);
            chekuDB = SQLiteDatabase.openOrCreateDatabase(IApplication.userCachePath, null);
        }
    }

    /** 查询车库品牌 */
    public Cursor queryChekuBrands() {
        checkChekuDB();
        // Lists only shown brands, grouped by pinyin initial and, within one initial, by
        // descending heat.
        Cursor cursor = chekuDB.query("car_brand", null, "is_show = 1", null, null, null, "pinyin_initial, heat desc");
        return cursor;
    }

    /** 根据id查询品牌 */
    public Cursor queryChekuBrand(String brandId) {
        if (brandId == null || brandId.length() == 0) {
            return null;
        }
        checkChekuDB();
        // The limit is appended to the WHERE text, so the query yields at most one row. A null or
        // empty id returns null before the database is touched.
        Cursor cursor = chekuDB.query("car_brand", null, "id=? limit 1", new String[]{brandId}, null, null, null);
        return cursor;
    }

    public Cursor queryChekuSer(String serId) {
        if (serId == null || serId.length() == 0) {
            return null;
        }
        checkChekuDB();
        Cursor cursor = chekuDB.query("car_series", null, "id=? limit 1", new String[]{serId}, null, null, null);
        return cursor;
    }

    public Cursor queryChekuMode(String modeId) {
        if (modeId == null || modeId.length() == 0) {
            return null;
        }
        checkChekuDB();
        Cursor cursor = chekuDB.query("car_model", null, "id=? limit 1", new String[]{modeId}, null, null, null);
        return cursor;
    }

    /** 查询车系下的排量 */
    public Cursor queryChekuModelPaiLiang(String serId) {
        // Expects chekuDB to be open already, since this method does not call checkChekuDB.
        // Grouping by displacement yields one row per distinct value, in ascending order.
        Cursor cursor = chekuDB.query("car_model", new String[]{"displacement"} , "is_show = 1 and series_id=?", new String[]{serId}, "displacement", null, "displacement asc");
        return cursor;
    }

    /** 查询品牌下的车系 */
    public Cursor queryChekuSeries(String brandId) {
        // Also relies on an earlier call having opened chekuDB; rows are ordered by manufacturer
        // id, then by descending heat.
        Cursor cursor = chekuDB.query("car_series", null, "is_show = 1 and brand_id=?", new String[]{brandId}, null, null, "mfrs_id, heat desc");
        return cursor;
    }

    /** 查询车系下的车型 */
    public Cursor queryChekuModel(String serId) {
        Cursor cursor = chekuDB.query("car_model", null, "is_show = 1 and series_id=?", new String[]{serId}, null, null, "year desc, displacement, sub_name");
        return cursor;
    }

    /**
     * An empty or null paiLiang or bsq drops that filter. For example, paiLiang "1.6" with an
     * empty bsq takes the second branch and matches series_id and displacement only. chekuDB must
     * already be open.
     */
    public Cursor queryChekuModelByCondition(String paiLiang, String bsq, String serId) {
        boolean isQueryPailiang = !TextUtils.isEmpty(paiLiang);
        boolean isQueryBsq = !TextUtils.isEmpty(bsq);
        Cursor cursor;
        if (isQueryPailiang && isQueryBsq) {
            cursor = chekuDB.query("car_model", null, "series_id=? and displacement=? and tsion=? and is_show=1", new String[]{serId, paiLiang, bsq}, null, null, "year desc, displacement, sub_name");
        } else if (isQueryPailiang) {
            cursor = chekuDB.query("car_model", null, "series_id=? and displacement=? and is_show=1", new String[]{serId, paiLiang}, null, null, "year desc, displacement, sub_name");
        } else if (isQueryBsq) {
            cursor = chekuDB.query("car_model", null, "series_id=? and tsion=? and is_show=1", new String[]{serId, bsq}, null, null, "year desc, displacement, sub_name");
        } else {
            cursor = chekuDB.query("car_model", null, "series_id=? and is_show=1", new String[]{serId}, null, null, "year desc, displacement, sub_name");
        }
        return cursor;
    }

    public Cursor queryChekuModeByCarId(String... carIds) {
        // With no ids, the method returns null instead of running an empty IN list.
        if (carIds.length == 0) {
            return null;
        }
        // builder only feeds the debug log; the query itself binds the values through
        // placeholders.
        StringBuilder builder = new StringBuilder();
        // one bind placeholder per id
        StringBuilder placeholders = new StringBuilder();
        String[] args = new String[carIds.length];
        for (int i = 0; i < carIds.length; i++) {
            builder.append(carIds[i]).append(",");
            placeholders.append("?,");
            // String.valueOf on a null element yields the text "null", which is then bound as an
            // id.
            args[i] = String.valueOf(carIds[i]);
        }
        builder.deleteCharAt(builder.length() - 1);
        // For three ids this leaves "?,?,?", one placeholder per entry in args.
        placeholders.deleteCharAt(placeholders.length() - 1);
        Logger.debug("车库查询id:" + builder.toString());
        Cursor cursor = chekuDB.query("car_model", null, "id in (" + placeholders + ")", args, null, null, null);
        return cursor;
    }

    /**
     * 检查查勘的数据库
     */
    private boolean checkDamageDB() {
        boolean flag = true;
        if (damageDB == null) {
            // The working copy lives in the app files directory under a fixed name. The asset is
            // copied there only when that file is missing.
            String dbPath = IApplication.filesDirPath + File.separator + "damage_5.db";
            boolean initDB = true;
            if (!new File(dbPath).exists()) {
                try {
                    CityDbManager.copyAsset(context, "car_damage.db", dbPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    initDB = false;
                    flag = false;
                }
            }

            // After a failed copy, damageDB stays null and flag is false, so the next call tries
            // the copy again.
            if (initDB) {
                try {
                    damageDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }
            }
        }

        // Once damageDB is open, the method returns true at once without checking the file again.
        return flag;
    }

    /**
     * 查勘损失部位
     */
    public Cursor qureyDamageTitles() {
        Cursor cursor = null;
        if (checkDamageDB()) {
            // Top-level damage parts are the rows whose parent_id is 0, ordered by id.
            cursor = damageDB.query("uc_damage", null, "parent_id=?",
                    new String[]{"0"}, null, null, "id");
        }
        return cursor;
    }

    /**
     * 查勘损失位置列表
     */
    public Cursor qureyDamageList(String id_pid) {
        Cursor cursor = null;
        if (checkDamageDB()) {
            // Grouping by name folds rows that share a name into one row.
            cursor = damageDB.query("uc_damage", null, "parent_id=? and class_id=?", new String[]{id_pid, "0"},
                    "name", null, "id");
        }
        return cursor;
    }

    /**
     * 查勘损失子位置列表
     */
    public Cursor qureyDamageChildList(String id_id) {
        Cursor cursor = null;
        if (checkDamageDB()) {
            // Child rows are matched on class_id rather than parent_id and come back with the
            // newest id first.
            cursor = damageDB.query("uc_damage", null, "class_id=?", new String[]{id_id},
                    null, null, "id desc");
        }
        return cursor;
    }

    /** 执行车库的事务 */
    public synchronized boolean exeSqlChekuTransaction(ArrayList<String> sqlList) {
        boolean isSuccess = true;
        checkChekuDB();
        // If any statement throws, the loop stops and setTransactionSuccessful is skipped, so
        // endTransaction rolls back the whole list and false is returned. An empty list commits
        // nothing and returns true.
        chekuDB.beginTransaction();
        try {
            for (String sql : sqlList) {
                Logger.debug("exe sql = " + sql);
                chekuDB.execSQL(sql);
            }
            chekuDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            chekuDB.endTransaction();
        }
        return isSuccess;
    }

    /** 此群需要推送消息 */
    public boolean pushNotifyForChatGroup(String groupName) {
        // An empty group name always gets push, because the table is not consulted.
        boolean push = true;
        if (!TextUtils.isEmpty(groupName)) {
            Cursor cursor = query("notpushnotifygroupchat", new String[]{"groupName"}, "groupName=?", new String[]{groupName}, null);
            // Any matching row in notpushnotifygroupchat, the opt-out table, turns push off.
            if (cursor.moveToNext()) {
                push = false;// 已经存在
            }
            cursor.close();
        }
        return push;
    }

    /**
     * 此群不需要推送消息
     */
    public void disablePushNotifyForChatGroup(String groupName) {
        if (!TextUtils.isEmpty(groupName)) {
            ContentValues values = new ContentValues();
            values.put("groupName", groupName);
            // No key columns are passed, so each call inserts a new row even when the name is
            // already present.
            long result = insert("notpushnotifygroupchat", values);
            Logger.debug("执行结果：" + result);
        }
    }

    /**
     * 此群需要推送消息
     */
    public void enablePushNotifyForChatGroup(String groupName){
        if (!TextUtils.isEmpty(groupName)) {
            // Deletes every row with this name, so rows duplicated by repeated disable calls are
            // all cleared at once.
            delete("notpushnotifygroupchat", "groupName=?", new String[]{groupName});
        }
    }
}
