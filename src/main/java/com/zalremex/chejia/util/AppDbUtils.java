/*
 * Static data-access layer over one shared DBManager, which init must create before any other
 * method runs. It turns rows from the region, vehicle, rating history, chat, unread, group and
 * friend tables into bean objects, and turns beans back into ContentValues. Most reads copy each
 * row into a bean through fillBeanFromCursor, which matches public field names to column names.
 * Most writes go through buildContentValues, which keeps only the columns the DBContract table
 * declares. Vehicle names go through NameTranslator.decrypt with IApplication.encryptKey on every
 * read. Phone contacts are read from the system contacts provider rather than from the local
 * database.
 */
package com.zalremex.chejia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.CarDamageBean;
import com.zalremex.chejia.bean.ChatCarInfoBean;
import com.zalremex.chejia.bean.ChatGroupUserInfo;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.bean.GroupInfo;
import com.zalremex.chejia.bean.PhoneInfoBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.db.DBContract;
import com.zalremex.chejia.db.DBManager;
import com.zalremex.chejia.net.codec.NameTranslator;
import com.zalremex.message.Report;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppDbUtils {
	/**
	 * Shared by every method here. It stays null until init runs, so any query made before that
	 * fails.
	 */
	public static DBManager dbManager;

	/**
	 * Creates the manager only on the first call. Later calls keep the existing instance whatever
	 * context they pass.
	 */
	public static void init(Context context) {
		if (dbManager == null) {
			dbManager = new DBManager(context);
		}
	}

	/**
	 * 获取最外层地区：省，直辖市
	 */
	public static ArrayList<CityBean> getRootCities() {
		// Parent id "0" marks top-level regions. The rows are copied field by field into CityBean
		// through the reflective filler.
		Cursor cursor = dbManager.queryWithParentId("0");
		ArrayList<CityBean> result = new ArrayList<CityBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CityBean cityBean = new CityBean();
				fillBeanFromCursor(cursor, cityBean);
				result.add(cityBean);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 获取最外层地区：省，直辖市，名字按照拼音排序
	 */
	public static ArrayList<CityBean> getRootCitiesByPinYin() {
		// Same root query as getRootCities, but it asks DBManager for the pinyin-ordered variant.
		Cursor cursor = dbManager.queryWithParentIdByPinYin("0");
		ArrayList<CityBean> result = new ArrayList<CityBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CityBean cityBean = new CityBean();
				fillBeanFromCursor(cursor, cityBean);
				result.add(cityBean);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 
	 * @param parentId
	 *            地区父级id
	 * @return 以parentId作为父级id的所有城市列表
	 */
	public static ArrayList<CityBean> getCitiesByParentId(int parentId) {
		// The int id is turned into a string because the DBManager lookup takes a string argument.
		Cursor cursor = dbManager.queryWithParentId("" + parentId);
		ArrayList<CityBean> result = new ArrayList<CityBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CityBean cityBean = new CityBean();
				fillBeanFromCursor(cursor, cityBean);
				result.add(cityBean);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 
	 * @param parentId
	 *            地区父级id
	 * @return 以parentId作为父级id的所有城市列表，按拼音排序
	 */
	public static ArrayList<CityBean> getCitiesByPinYinParentId(int parentId) {
		Cursor cursor = dbManager.queryWithParentIdByPinYin("" + parentId);
		ArrayList<CityBean> result = new ArrayList<CityBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CityBean cityBean = new CityBean();
				fillBeanFromCursor(cursor, cityBean);
				result.add(cityBean);
			}
			cursor.close();
		}
		return result;
	}

	public static CityBean getCityById(int id) {
		// Looks up one region by its own id. Only the first row is used, and null comes back when
		// no row matches.
		Cursor cursor = dbManager.queryCity("" + id);
		CityBean cityBean = null;
		if (cursor != null && cursor.moveToNext()) {
			cityBean = new CityBean();
			fillBeanFromCursor(cursor, cityBean);
		}
		if (cursor != null) {
			cursor.close();
		}
		return cityBean;
	}

	public static String getCityName(int id) {
		// Returns an empty string instead of null when the id is unknown, so callers can
		// concatenate the result directly.
		CityBean cityBean = getCityById(id);
		if (cityBean != null) {
			return cityBean.area_name;
		}
		return "";
	}

	/**
	 * 获取城市的全名，包括省
	 */
	public static String getFullCityName(int id) {
		// Two lookups are made: the region, then its parent through parentid.
		String cityName = "";
		CityBean cityBean = getCityById(id);
		if (cityBean != null) {

			cityName += cityBean.area_name;
			// 查询父级
			CityBean parent = getCityById(cityBean.parentid);
			// The parent name is prepended only when it does not already contain the child's name.
			// For example, a child "B" under parent "A" gives "AB", but a child "X" under a parent
			// "X市" stays "X". A missing parent leaves just the child's name.
			if (parent != null && !parent.area_name.contains(cityName)) {
				cityName = parent.area_name + cityName;
			}
		}
		return cityName;
	}

	/**
	 * 根据city code获取城市
	 */
	public static CityBean getCityByCode(String code) {
		CityBean cityBean = null;
		// An empty or null code skips the query and returns null.
		if (!TextUtils.isEmpty(code)) {
			// Trailing characters are stripped by CommonUtils before the lookup, so the stored
			// codes are matched in their trimmed form.
			code = CommonUtils.trimTrailingChar(code);
			Cursor queryCityId = dbManager.queryCityId(code);
			if (queryCityId != null) {
				if (queryCityId.moveToFirst()) {
					cityBean = new CityBean();
					fillBeanFromCursor(queryCityId, cityBean);
					queryCityId.close();
				} else {
					queryCityId.close();
				}
			}
		}
		return cityBean;
	}

	/**
	 * Builds a display name by walking model, then series, then brand. For example, brand "A",
	 * series "S", year 2015 and model "M" give "A S 2015款 M". If the series name already starts
	 * with the brand name, the brand is not repeated. The result is an empty string when the model
	 * or its series is not found.
	 */
	public static String getCarModelFullName(String car_id) {
		StringBuffer carFullName = new StringBuffer("");
		CarBrandBean modebean = findCarModel(car_id);
		if (modebean != null) {
			String modelyear = modebean.year + "";
			CarBrandBean seriesBean = getCarSeriesById(modebean.series_id);
			if (seriesBean != null) {
				CarBrandBean brandBean = getCarBrandById(seriesBean.brand_id);
				// The brand is found through the series' brand_id, so this depends on the series
				// row carrying a valid brand_id.
				if (!seriesBean.name.startsWith(brandBean.name)) {
					carFullName.append(brandBean.name).append(" ");
				}
				carFullName.append(seriesBean.name).append(" ").append(modelyear + "款 ").append(modebean.name);

			}
		}
		return carFullName.toString();
	}

	/**
	 * Used only by getCarModelFullName. It reads the first matching model row and decodes only the
	 * name field after the reflective fill.
	 */
	private static CarBrandBean findCarModel(String model_id) {
		Cursor cursor = dbManager.queryChekuMode(model_id);
		NameTranslator nameCoder = new NameTranslator(
				IApplication.encryptKey);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				CarBrandBean carBrandBean = new CarBrandBean();
				fillBeanFromCursor(cursor, carBrandBean);
				carBrandBean.name = nameCoder.decrypt(carBrandBean.name);
				cursor.close();
				return carBrandBean;
			}
			cursor.close();
		}
		return null;
	}

	/**
	 * Single-series lookup. Only name is passed through the translator, and every other field
	 * keeps the raw column value.
	 */
	public static CarBrandBean getCarSeriesById(String id) {
		Cursor cursor = dbManager.queryChekuSer(id);
		NameTranslator nameCoder = new NameTranslator(
				IApplication.encryptKey);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				CarBrandBean carBrandBean = new CarBrandBean();
				fillBeanFromCursor(cursor, carBrandBean);
				carBrandBean.name = nameCoder.decrypt(carBrandBean.name);
				cursor.close();
				return carBrandBean;
			}
			cursor.close();
		}
		return null;
	}

	/**
	 * Single-brand lookup with the same first-row and name-decoding pattern as getCarSeriesById.
	 */
	public static CarBrandBean getCarBrandById(String id) {
		Cursor cursor = dbManager.queryChekuBrand(id);
		NameTranslator nameCoder = new NameTranslator(
				IApplication.encryptKey);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				CarBrandBean carBrandBean = new CarBrandBean();
				fillBeanFromCursor(cursor, carBrandBean);
				carBrandBean.name = nameCoder.decrypt(carBrandBean.name);
				cursor.close();
				return carBrandBean;
			}
			cursor.close();
		}
		return null;
	}

	/**
	 * Fields are read by explicit column names instead of the reflective filler. The name is
	 * decoded with the shared key.
	 */
	public static ArrayList<CarBrandBean> getAllCarBrands() {
		Cursor cursor = dbManager.queryChekuBrands();
		ArrayList<CarBrandBean> brands = new ArrayList<CarBrandBean>();
		NameTranslator nameCoder = new NameTranslator(
				IApplication.encryptKey);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CarBrandBean brand = new CarBrandBean();
				brand.name = nameCoder.decrypt(cursor.getString(cursor.getColumnIndex("name")));
				brand.id = cursor.getString(cursor.getColumnIndex("id"));
				brand.pinyin_initial = cursor.getString(cursor.getColumnIndex("pinyin_initial"));
				// The logo column is optional. getColumnIndex returns a negative index when the
				// query has no such column, and then logo stays unset.
				int logoIndex = cursor.getColumnIndex("logo");
				if (logoIndex >= 0) {
					brand.logo = cursor.getString(logoIndex);
				}
				brands.add(brand);
			}
			cursor.close();
		}
		return brands;
	}

	/**
	 * 获取评估历史记录，本地查询
	 * 
	 * @param compareCarNum
	 *            0表示全部，其他表示只有网络记录
	 */
	public static ArrayList<RateResult> getRateHistory(int compareCarNum) {
		Cursor cursor;
		// Zero returns every row. Any other value keeps only rows with a non-null url. Both
		// branches return the newest rows first by _id.
		if (compareCarNum == 0) {
			cursor = dbManager.query("RateHistory", null, null, null, "_id DESC");
		} else {
			cursor = dbManager.query("RateHistory", null, "url is not null", null, "_id DESC");
		}
		ArrayList<RateResult> results = new ArrayList<RateResult>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				RateResult rateResult = new RateResult();
				fillBeanFromCursor(cursor, rateResult);
				results.add(rateResult);
			}
			cursor.close();
		}
		return results;
	}

	public static void saveRateResult(RateResult rateResult) {
		// Only fields that the RateHistory contract declares become columns. The "id" argument is
		// handed to DBManager.insert along with the values.
		ContentValues values = buildContentValues(rateResult, DBContract.Tables.RateHistory.class);
		dbManager.insert("RateHistory", values, "id");
		// Tells the preferences layer that the history list must be reloaded after a new result is
		// stored.
		AppPreferences.existingInstance().setRefreshHistory(true);
	}

	public static int deleteRateResult(RateResult item) {
		// Deletes by the bean's id column and returns the number of rows removed.
		return dbManager.delete("RateHistory", "id=?", new String[] { item.id });
	}

	// 查询车系
	public static ArrayList<CarBrandBean> getCarSeriesByBrand(String brand_id) {
		Cursor cursor = dbManager.queryChekuSeries(brand_id);
		ArrayList<CarBrandBean> seriesList = new ArrayList<CarBrandBean>();
		NameTranslator nameCoder = new NameTranslator(
				IApplication.encryptKey);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CarBrandBean series = new CarBrandBean();
				// Both the series name and the manufacturer name are decoded, while mfrs_id is
				// read as a plain int.
				series.name = nameCoder.decrypt(cursor.getString(cursor.getColumnIndex("name")));
				series.id = cursor.getString(cursor.getColumnIndex("id"));
				series.mfrs_name = nameCoder.decrypt(cursor.getString(cursor
						.getColumnIndex("mfrs_name")));
				series.mfrs_id = cursor.getInt(cursor.getColumnIndex("mfrs_id"));
				seriesList.add(series);
			}
			cursor.close();
		}
		return seriesList;
	}

	// 查询车型
	public static ArrayList<CarBrandBean> getCarModelsBySeries(String series_id) {
		// Each model row is copied column by column, with only name decoded. series_id is not read
		// here, unlike getCarModelByCarId.
		Cursor cursor = dbManager.queryChekuModel(series_id);
		ArrayList<CarBrandBean> carmodes = new ArrayList<CarBrandBean>();
		NameTranslator nameCoder = new NameTranslator(
				IApplication.encryptKey);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CarBrandBean carmodel = new CarBrandBean();
				carmodel.name = nameCoder.decrypt(cursor
						.getString(cursor.getColumnIndex("name")));
				carmodel.id = cursor.getString(cursor.getColumnIndex("id"));
				carmodel.production_date = cursor.getString(cursor
						.getColumnIndex("production_date"));
				carmodel.end_date = cursor.getString(cursor
						.getColumnIndex("end_date"));
				carmodel.year = cursor.getInt(cursor
						.getColumnIndex("year"));
				carmodel.price = cursor.getString(cursor
						.getColumnIndex("price"));
				carmodel.displacement = cursor.getFloat(cursor.getColumnIndex("displacement"));
				carmodel.tsion = cursor.getString(cursor
						.getColumnIndex("tsion"));
				carmodes.add(carmodel);
			}
			cursor.close();
		}
		return carmodes;
	}

	/**
	 * 根据车型id，查询排量
	 */
	public static ArrayList<Float> getDisplacementsByModel(String series_id) {
		// Reads only the first column of each row as a float. The list is in whatever order
		// DBManager's query returns it.
		Cursor cursor = dbManager.queryChekuModelPaiLiang(series_id);
		ArrayList<Float> displacements = new ArrayList<Float>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				displacements.add(cursor.getFloat(0));
			}
			cursor.close();
		}
		return displacements;
	}

	public static ArrayList<CarBrandBean> getCarModelsByCondition(String modelyear,String selectedDisplacement, String carTrans) {
		ArrayList<CarBrandBean> carmodes = new ArrayList<CarBrandBean>();
		// The three filters are passed to DBManager as strings. The row mapping matches
		// getCarModelsBySeries.
		Cursor cursor = dbManager.queryChekuModelByCondition(modelyear, selectedDisplacement, carTrans);
		NameTranslator nameCoder = new NameTranslator(
				IApplication.encryptKey);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CarBrandBean carmodel = new CarBrandBean();
				carmodel.name = nameCoder.decrypt(cursor
						.getString(cursor.getColumnIndex("name")));
				carmodel.id = cursor.getString(cursor.getColumnIndex("id"));
				carmodel.production_date = cursor.getString(cursor
						.getColumnIndex("production_date"));
				carmodel.end_date = cursor.getString(cursor
						.getColumnIndex("end_date"));
				carmodel.year = cursor.getInt(cursor
						.getColumnIndex("year"));
				carmodel.price = cursor.getString(cursor
						.getColumnIndex("price"));
				carmodel.displacement = cursor.getFloat(cursor.getColumnIndex("displacement"));
				carmodel.tsion = cursor.getString(cursor
						.getColumnIndex("tsion"));
				carmodes.add(carmodel);
			}
			cursor.close();
		}
		return carmodes;
	}
	/**
	 * 根据车型id，查询车型
	 */
	public static CarBrandBean getCarModelByCarId(String... carIds) {
		// An empty varargs call returns null without touching the database.
		if(carIds.length==0) return null;
		CarBrandBean carmodel=null;
		Cursor cursor = dbManager.queryChekuModeByCarId(carIds);
		NameTranslator nameCoder = new NameTranslator(
				IApplication.encryptKey);
		if (cursor != null) {
			// Only the first row is mapped, even when several ids are passed. Unlike the
			// series-based listing, it also fills series_id.
			if (cursor.moveToFirst()) {
				carmodel = new CarBrandBean();
				carmodel.name = nameCoder.decrypt(cursor
						.getString(cursor.getColumnIndex("name")));
				carmodel.id = cursor.getString(cursor.getColumnIndex("id"));
				carmodel.production_date = cursor.getString(cursor
						.getColumnIndex("production_date"));
				carmodel.end_date = cursor.getString(cursor
						.getColumnIndex("end_date"));
				carmodel.year = cursor.getInt(cursor
						.getColumnIndex("year"));
				carmodel.price = cursor.getString(cursor
						.getColumnIndex("price"));
				carmodel.displacement = cursor.getFloat(cursor.getColumnIndex("displacement"));
				carmodel.tsion = cursor.getString(cursor
						.getColumnIndex("tsion"));
				carmodel.series_id=cursor.getString(cursor.getColumnIndex("series_id"));
			}
			cursor.close();
		}
		return carmodel;
	}

	/**
	 * Generic row-to-bean copier. It uses getFields(), so only public fields count, inherited ones
	 * included, and each field is matched to a column of the same name. Fields with no matching
	 * column, or with a type other than String, int/Integer, float/Float or long/Long, are left
	 * untouched. Failures on single fields are caught, so the remaining fields are still filled.
	 */
	private static void fillBeanFromCursor(Cursor cursor, Object bean) {
		if (bean == null || cursor == null) {
			return;
		}
		Field[] fields = bean.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			int index = cursor.getColumnIndex(fields[i].getName());
			if (index < 0) {
				continue;
			}
			if (fields[i].getType().getName().equals(String.class.getName())) {
				try {
					fields[i].set(bean, cursor.getString(index));
				} catch (IllegalArgumentException e) {
				} catch (Exception e) {
				}
			} else if(fields[i].getType().getName().equals(Integer.class.getName()) || fields[i].getType().getName().equals("int")){
				try {
					fields[i].set(bean, cursor.getInt(index));
				} catch (Exception e) {
					//do nothing
				}
			} else if (fields[i].getType().getName().equals(Float.class.getName()) ||fields[i].getType().getName().equals("float")) {
				try {
					// Floats are read as a string and parsed. A NULL column makes Float.valueOf
					// throw, so the field keeps its previous value and a stack trace is printed.
					fields[i].set(bean, Float.valueOf(cursor.getString(index)));
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (fields[i].getType().getName().equals(Long.class.getName())
					|| fields[i].getType().getName().equals("long")){
				try {
					fields[i].set(bean, cursor.getLong(index));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Reverse of fillBeanFromCursor. Public fields become entries only if their name is in the
	 * column set that DBContract returns for the given table class. A bean field with no matching
	 * column is silently dropped, and a null bean yields an empty ContentValues.
	 */
	private static ContentValues buildContentValues(Object bean, Class<?> table) {
		ContentValues values = new ContentValues();
		if (bean != null) {
			Field[] fields = bean.getClass().getFields();
			HashSet<String> columns = DBContract.Tables.getTableColumns(table);
			for (int i = 0; i < fields.length; i++) {
				fields[i].setAccessible(true);
				String columnName = fields[i].getName();
				if (!columns.contains(columnName)) {
					continue;
				}
				if (fields[i].getType().getName().equals(String.class.getName())) {
					try {
						Object value = fields[i].get(bean);
						// A null String field is written as an explicit null, so the column is
						// cleared instead of being left out.
						values.put(columnName, value==null?null:value.toString());
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} else if(fields[i].getType().getName().equals(Integer.class.getName()) || fields[i].getType().getName().equals("int")){
					try {
						// Numeric fields go through toString and are then parsed back, which
						// handles the primitive and boxed forms the same way.
						values.put(columnName, Integer.valueOf(fields[i].get(bean).toString()));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} else if (fields[i].getType().getName().equals(Float.class.getName()) ||fields[i].getType().getName().equals("float")) {
					try {
						values.put(columnName, Float.parseFloat(fields[i].get(bean).toString()));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} else if (fields[i].getType().getName().equals(Long.class.getName())
						|| fields[i].getType().getName().equals("long")){
					try {
						values.put(columnName, Long.parseLong(fields[i].get(bean).toString()));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return values;
	}

	// *******Chat data*********
	public static ArrayList<ChatMessageBean> getChatMessages(long msgOrder, int size, String sessionId) {
		// Zero means "start from the newest", so Long.MAX_VALUE makes every stored msg_order
		// qualify for the upper bound.
		if (msgOrder == 0) {
			msgOrder = Long.MAX_VALUE;
		}
		// The inner query takes the newest `size` rows below msgOrder, and the outer query puts
		// them back in ascending order. For example, orders 1 to 10 with msgOrder 8 and size 3
		// select 7, 6, 5, which are returned as 5, 6, 7. Paging older history means passing the
		// smallest msg_order of the previous page.
		String sql = "select * from (select * from MESSAGE where sessionId=? and msg_order<? order by msg_order desc limit ?,?)as T order by msg_order asc";
		Cursor cursor = dbManager.query(sql,
				new String[] { SessionKeyUtil.getSessionId(sessionId),
						msgOrder + "", "0", size + "" });
		ArrayList<ChatMessageBean> messages = new ArrayList<ChatMessageBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatMessageBean message = new ChatMessageBean();
				fillBeanFromCursor(cursor, message);
				// 仍处于发送中的消息，状态修正为-1
				if (message.isSending()) {
					message.state = -1;
				}
				messages.add(message);
			}

			cursor.close();
		}
		return messages;
	}

	public static long getMaxMessageOrder(String sessionId) {
		String sql = "select max(msg_order) from MESSAGE where sessionId=?";
		// The session key is normalised through SessionKeyUtil before matching. The result stays 0
		// when the cursor has no row.
		Cursor cursor = dbManager.query(sql, new String[] { SessionKeyUtil.getSessionId(sessionId) });
		long msgOrder = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				msgOrder = cursor.getLong(0);
			}
			cursor.close();
		}
		return msgOrder;
	}

	public static List<ChatMessageBean> getMessagesAfter(String sessionId, long msgOrder) {
		// msgOrder is concatenated into the SQL as a number. The rows are ordered by time, not by
		// msg_order.
		String sql = "select  * from MESSAGE where msg_order>" + msgOrder + " and sessionId=? order by time asc";
		Cursor cursor = dbManager.query(sql, new String[] { SessionKeyUtil.getSessionId(sessionId) });
		ArrayList<ChatMessageBean> datas = new ArrayList<ChatMessageBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatMessageBean message = new ChatMessageBean();
				fillBeanFromCursor(cursor, message);
				datas.add(message);
			}
			cursor.close();
		}
		return datas;
	}

	public static long saveChatMessage(ChatMessageBean message) {
		// Returns -2 without writing anything when a row with the same unequalKey already exists.
		if(isMessageExists(message)){
			return  -2; 
		}
		ContentValues values = toMessageValues(message);
		long rowId = dbManager.insert("MESSAGE", values, "id");
		int retries = 0;
		// A non-positive row id counts as a failed insert. The loop makes up to five more
		// attempts, so there are six in total, and then returns whatever the last attempt
		// produced, which may still be non-positive.
		while (rowId <= 0) {
			// 插入失败时重试
			rowId = dbManager.insert("MESSAGE", values, "id");
			if (retries > 3) {
				break;
			}
			retries++;
		}
		// 如果是车型消息，放在车型表里面
		if (message.isCarType()) {
			RateResult rateResult = message.getRateResult();
			saveChatCarInfo(new ChatCarInfoBean(message.sessionId, rateResult));
		}
		return rowId;
	}

	/**
	 * Shared by the MESSAGE table and the message cache table, so both get the same column layout.
	 */
	private static ContentValues toMessageValues(ChatMessageBean message) {
		ContentValues values = new ContentValues();
		values.put("id", Long.valueOf(message.id));
		values.put("message", message.message);
		values.put("time", Integer.valueOf(message.time));
		values.put("uid", message.getUid());
		values.put("aid", message.getAid());
		values.put("sessionId", message.sessionId);
		values.put("extendString", message.extendString);
		values.put("type", Integer.valueOf(message.type));
		// 图片消息处于发送中时，状态存为-1
		if (message.isImageType() && message.state == 1) {
			values.put("state", Integer.valueOf(-1));
		} else {
			values.put("state", Integer.valueOf(message.state));
		}
		values.put("flagMyMsg", Integer.valueOf(message.flagMyMsg));
		values.put("msgType", Integer.valueOf(message.msgType));
		values.put("showTime", "" + message.getShowTime());
		values.put("headImg", message.headImg);

		// 对非本人发送的消息，记录校验码
		if (message.isComMsg() && !TextUtils.isEmpty(message.unequalKey)) {
			values.put("unequalKey", message.unequalKey);
		}
		// 当有本地音频或图片文件时，本地保存
		if (message.isSoundType() || message.isImageType()) {
			values.put("soundFile", message.getLocalPath());
		}
		return values;
	}

	/**
	 * 检查消息是否重复消息,用unequalKey判断
	 */
	private static boolean isMessageExists(ChatMessageBean message) {
		// An empty key or "0" is never treated as a duplicate, so such messages are always
		// inserted.
		if (TextUtils.isEmpty(message.unequalKey) || "0".equals(message.unequalKey)) {
			return false;
		}
		Cursor cursor = dbManager.query("MESSAGE", null, "unequalKey=?", new String[] { "" + message.unequalKey }, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	public static long getMaxMsgOrder() {
		String sql = "select max(msg_order) from MESSAGE";
		Cursor cursor = dbManager.query(sql, null);
		// -1 is returned only when the cursor is null or has no row.
		long maxMsgOrder = -1l;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				maxMsgOrder = cursor.getLong(0);
			}
			cursor.close();
		}
		return maxMsgOrder;
	}

	public static void updateMessageState(long mid, int state) {
		ContentValues values = new ContentValues();
		values.put("state", Integer.valueOf(state));
		dbManager.update("MESSAGE", values, "id=?", new String[] { "" + mid });
	}

	public static ArrayList<ChatUnread> getGroupUnreadList() {
		// type >=3 为群聊类型
		Cursor cursor = dbManager.query("TABLE_NAME_MESSAGE_UNREAD", null, "user=? and type >= ?",
				new String[] { "" + SessionManager.getUserId(), "3" }, "time desc");
		ArrayList<ChatUnread> list = new ArrayList<ChatUnread>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatUnread unread = new ChatUnread();
				fillBeanFromCursor(cursor, unread);
				// The group's stored name and head picture, when non-empty, replace the values
				// held in the unread row.
				if (unread.isGroupType()) {
					GroupInfo groupInfo = getGroupInfo(unread.friendId);
					if (groupInfo != null) {
						if (!TextUtils.isEmpty(groupInfo.group_name)) {
							unread.name = groupInfo.group_name;
						}
						// 头像
						if (!TextUtils.isEmpty(groupInfo.head_pic)) {
							unread.user_img = groupInfo.head_pic;
						}
					}
				}
				list.add(unread);
			}
			cursor.close();
		}
		return list;
	}

	public static ArrayList<ChatUnread> getPrivateUnreadList() {
		// type <3 为单聊类型
		Cursor cursor = dbManager.query("TABLE_NAME_MESSAGE_UNREAD", null, "user=? and type <  ?",
				new String[] { "" + SessionManager.getUserId(), "3" }, "time desc");
		ArrayList<ChatUnread> list = new ArrayList<ChatUnread>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatUnread unread = new ChatUnread();
				fillBeanFromCursor(cursor, unread);
				list.add(unread);
			}
			cursor.close();
		}
		return list;
	}

	public static void saveUnread(ChatUnread unread) {
		if (unread != null) {
			ContentValues values = buildContentValues(unread, DBContract.Tables.MessageUnRead.class);
			// Empty image and name are removed from the values, so this write does not replace
			// them with blanks.
			if (TextUtils.isEmpty(unread.user_img)) {
				values.remove("user_img");
			}
			if (TextUtils.isEmpty(unread.name)) {
				values.remove("name");
			}
			// The "sessionId" argument is handed to DBManager.insert together with the unread
			// values.
			dbManager.insert("TABLE_NAME_MESSAGE_UNREAD", values, "sessionId");
		}
	}

	public static void updateUnreadUserImg(String friendId, String user_img) {
		// Does nothing unless both the friend id and the image are non-empty. The friend id is
		// turned into a session id before matching.
		if (!TextUtils.isEmpty(friendId) && !TextUtils.isEmpty(user_img)) {
			String sessionId = SessionKeyUtil.getSessionId(friendId);
			ContentValues values = new ContentValues();
			values.put("user_img", user_img);
			dbManager.update("TABLE_NAME_MESSAGE_UNREAD", values, "sessionId=?", new String[] { sessionId });
		}
	}

	public static void saveUnreadSummary(ChatUnread unread) {
		if (unread != null) {
			ContentValues values = buildContentValues(unread, DBContract.Tables.MessageUnRead.class);
			// 不覆盖已有的头像、名称和类型
			values.remove("user_img");
			values.remove("name");
			values.remove("type");
			dbManager.insert("TABLE_NAME_MESSAGE_UNREAD", values, "sessionId");
		}
	}

	public static int getUnreadCount(String sessionkey) {
		String sessionId = SessionKeyUtil.getSessionId(sessionkey);
		// Reads the count column of the first matching row. The result is 0 when the session has
		// no unread row.
		Cursor cursor = dbManager.query("TABLE_NAME_MESSAGE_UNREAD", new String[] { "count" }, "sessionId=?",
				new String[] { sessionId }, null);
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
				cursor.close();
				return count;
			}
			cursor.close();
		}
		return count;
	}

	public static void updateUnreadCount(String sessionKey, int unReadCount) {
		ContentValues values = new ContentValues();
		values.put("count", Integer.valueOf(unReadCount));
		String sessionId = SessionKeyUtil.getSessionId(sessionKey);
		dbManager.update("TABLE_NAME_MESSAGE_UNREAD", values, "sessionId=?", new String[] { sessionId });
	}

	public static int getTotalGroupUnreadCount() {
		int total = 0;
		// Sums the counts of all group sessions for the current user. The type threshold of 3 is
		// the same one that getGroupUnreadList uses.
		Cursor cursor = dbManager.query("select sum(count) from TABLE_NAME_MESSAGE_UNREAD where user=? and type>= ?",
				new String[] { "" + SessionManager.getUserId(), "3" });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				total = cursor.getInt(0);
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return total;
	}

	public static int getTotalPrivateUnreadCount() {
		int total = 0;
		// Private-chat total, using the type below 3 split.
		Cursor cursor = dbManager.query("select sum(count) from TABLE_NAME_MESSAGE_UNREAD where user=? and type<?",
				new String[] { "" + SessionManager.getUserId(), "3" });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				total = cursor.getInt(0);
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return total;
	}

	public static ChatUnread getUnreadBySession(String sessionKey) {
		ChatUnread unread = null;
		String sessionId = SessionKeyUtil.getSessionId(sessionKey);
		Cursor cursor = dbManager.query("TABLE_NAME_MESSAGE_UNREAD", null, "sessionId=?", new String[] { sessionId },
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				unread = new ChatUnread();
				fillBeanFromCursor(cursor, unread);
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return unread;
	}

	public static ChatCarInfoBean getChatCarInfo(String sessionKey) {
		ChatCarInfoBean chatCarInfo = null;
		// The ChatCarInfo table keys on session_id, unlike the sessionId column in the message
		// tables.
		Cursor cursor = dbManager.query("ChatCarInfo", null, "session_id=?", new String[] { SessionKeyUtil.getSessionId(sessionKey) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				chatCarInfo = new ChatCarInfoBean();
				fillBeanFromCursor(cursor, chatCarInfo);
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return chatCarInfo;
	}

	public static void saveChatCarInfo(ChatCarInfoBean chatCarInfo) {
		// The session_id argument is handed to DBManager.insert together with the values.
		ContentValues values = buildContentValues(chatCarInfo, DBContract.Tables.ChatCarInfo.class);
		dbManager.insert("ChatCarInfo", values, "session_id");
	}

	/**
	 * Expects a session id that has already been converted. It removes the session's messages, its
	 * unread row and its car info.
	 */
	public static void deleteSessionData(String sessionId) {
		dbManager.delete("MESSAGE", "sessionId=?", new String[] { sessionId });
		dbManager.delete("TABLE_NAME_MESSAGE_UNREAD", "sessionId=?", new String[] { sessionId });
		dbManager.delete("ChatCarInfo", "session_id=?", new String[] { sessionId });
	}

	public static void deleteSessionDataByKey(String sessionKey) {
		// Converts a raw session key with SessionKeyUtil before deleting.
		deleteSessionData(SessionKeyUtil.getSessionId(sessionKey));
	}

	public static void clearAllMessageTables() {
		// Empties the message, unread, car info and unapproved-message tables. The message cache
		// table is emptied separately by getCachedMessagesAndClear.
		String sql = "DELETE FROM ";
		dbManager.exesql(sql + "MESSAGE", null);
		dbManager.exesql(sql + "TABLE_NAME_MESSAGE_UNREAD", null);
		dbManager.exesql(sql + "ChatCarInfo", null);
		dbManager.exesql(sql + "UnApprMsg", null);
	}

	public static void saveUnapprovedMessage(ChatMessageBean message) {
		ContentValues values = new ContentValues();
		// Only the session id is stored, so the table records which sessions have an unapproved
		// message, not the message itself.
		values.put("session_id", message.sessionId);
		dbManager.insert("UnApprMsg", values, "session_id");
	}

	public static ArrayList<CarDamageBean> getDamageTitles() {
		// Damage categories are read as CarDamageBean through the reflective filler. Titles,
		// per-title lists and child lists use three separate DBManager queries.
		Cursor cursor = dbManager.qureyDamageTitles();
		ArrayList<CarDamageBean> damages = new ArrayList<CarDamageBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CarDamageBean carDamageBean = new CarDamageBean();
				fillBeanFromCursor(cursor, carDamageBean);
				damages.add(carDamageBean);
			}
			cursor.close();
		}
		return damages;
	}

	public static ArrayList<CarDamageBean> getDamageList(String title_id) {
		Cursor cursor = dbManager.qureyDamageList(title_id);
		ArrayList<CarDamageBean> damages = new ArrayList<CarDamageBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CarDamageBean carDamageBean = new CarDamageBean();
				fillBeanFromCursor(cursor, carDamageBean);
				damages.add(carDamageBean);
			}
			cursor.close();
		}
		return damages;
	}

	public static ArrayList<CarDamageBean> getDamageChildList(String parentid) {
		Cursor cursor = dbManager.qureyDamageChildList(parentid);
		ArrayList<CarDamageBean> damages = new ArrayList<CarDamageBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CarDamageBean carDamageBean = new CarDamageBean();
				fillBeanFromCursor(cursor, carDamageBean);
				damages.add(carDamageBean);
			}
			cursor.close();
		}
		return damages;
	}

	/**
	 * 查询好友列表
	 */
	public static ArrayList<FriendInfo> getFriends(String uid) {
		// Friends of one account are returned sorted by the pinyin column.
		Cursor cursor = dbManager.query("friendsInfo", null, "uid = ?", new String[] { uid }, "pinyin");
		ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FriendInfo friend = new FriendInfo();
				fillBeanFromCursor(cursor, friend);
				friends.add(friend);
			}
			cursor.close();
		}
		return friends;
	}

	public static int deleteFriend(String friend_id) {
		int rows = 0;
		// An empty friend id deletes nothing and returns 0.
		if (!TextUtils.isEmpty(friend_id)) {
			rows = dbManager.delete("friendsInfo", "friend_id = ?", new String[] { friend_id });
		}
		return rows;
	}

	public static FriendInfo getFriendById(String id) {
		Cursor cursor = dbManager.query("friendsInfo", null, "friend_id=?", new String[] { id }, null);
		// Returns an empty FriendInfo, not null, when no friend matches.
		FriendInfo info = new FriendInfo();
		if (cursor.moveToNext()) {
			fillBeanFromCursor(cursor, info);
		}
		cursor.close();
		return info;
	}

	public static void replaceFriends(String uid, ArrayList<FriendInfo> all) {
		// Holds the DBManager lock for the whole transaction, so another locked writer cannot
		// interleave with the delete and the inserts.
		synchronized (dbManager.getLock()) {
			dbManager.beginTransaction();
			// All of the user's friends are removed first, so the list passed in becomes the full
			// set. A null list leaves the user with no friends stored.
			dbManager.delete("friendsInfo", "uid =?", new String[] { uid });
			if (all != null) {
				for (FriendInfo value : all) {
					ContentValues values = new ContentValues();
					values.put("friend_id", value.friend_id);
					values.put("name", value.name);
					values.put("phone", value.phone);
					values.put("photo", value.photo);
					values.put("is_accred", value.is_accred);
					// An empty pinyin is stored as "#", so the pinyin sort in getFriends has a
					// non-empty key.
					if (TextUtils.isEmpty(value.pinyin)) {
						values.put("pinyin", "#");
					} else {
						values.put("pinyin", value.pinyin);
					}
					values.put("uid", uid);
					dbManager.insert("friendsInfo", values, "friend_id");
				}
			}
			dbManager.transactionSuccess();
			dbManager.endTransaction();
		}
	}

	/**
	 * 获取是否有特定好友发过的消息
	 */
	public static boolean hasUnreadFromFriend(String friendId) {
		// Checks only unread rows of type exactly 3 for this friend id.
		Cursor cursor = dbManager.query("TABLE_NAME_MESSAGE_UNREAD", null, "friendId=? and type=?",
				new String[] { "" + friendId, "3" }, "time desc");
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * 搜索手机通讯录
	 */
	public static ArrayList<PhoneInfoBean> searchPhoneContacts(Context context, String key) {
		ArrayList<PhoneInfoBean> phoneInfoBeans = new ArrayList<PhoneInfoBean>();
		try {
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			// Column 0 of this projection is display_name, which readPhoneContacts relies on when
			// it reads the name by position.
			String[] projection = { "display_name", "sort_key", "_id", "data1" };
			// Contacts whose display name starts with the key are matched.
			Cursor cursor = context.getContentResolver().query(uri,
					projection, "display_name like ?",
					new String[] { key + "%" }, "sort_key COLLATE LOCALIZED ASC");
			phoneInfoBeans = readPhoneContacts(cursor);
			// 模糊查询电话号码
			if (CommonUtils.matchesPattern(key)) {
				char[] nums = key.toCharArray();
				StringBuffer searchNumber= new StringBuffer();
				for (int i = 0; i < nums.length; i++) {
					// A wildcard is placed after every character, so key "123" becomes "1%2%3%%".
					// This matches numbers that contain those digits in order with anything
					// between them.
					searchNumber.append(nums[i]).append("%");
				}
				String number = searchNumber.append("%").toString();
				Cursor numbercursor = context.getContentResolver().query(uri,
						projection, "data1 LIKE ?",
						new String[] { number }, "sort_key COLLATE LOCALIZED ASC");
				ArrayList<PhoneInfoBean> numberContacts = readPhoneContacts(numbercursor);
				phoneInfoBeans.addAll(numberContacts);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return phoneInfoBeans;
	}

	/**
	 * Walks every row and removes the country code from the number. A row is kept only when both
	 * name and number are present and CommonUtils accepts the number as a phone number.
	 */
	private static ArrayList<PhoneInfoBean> readPhoneContacts(Cursor cursor) {
		ArrayList<PhoneInfoBean> phoneInfoBeans = new ArrayList<PhoneInfoBean>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// 遍历所有联系人
					PhoneInfoBean bean = new PhoneInfoBean();
					String number = cursor.getString(cursor.getColumnIndex("data1"));
					String name = cursor.getString(0);
					int _id = cursor.getInt(cursor.getColumnIndex("_id"));
					bean.name = name;
					number = number == null ? null : CommonUtils.removeCountryCode(number);
					bean.phone = number;
					bean._id =  "" + _id;
					if (name != null && number != null && CommonUtils.isPhoneNumber(number)) {
						phoneInfoBeans.add(bean);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return phoneInfoBeans;
	}

	public static String getContactName(Context context, String number) {
		// Uses the same search as searchPhoneContacts, so the name returned is the first contact
		// in the sort order of the combined results. Null is returned when nothing matches.
		ArrayList<PhoneInfoBean> searchContacts = searchPhoneContacts(context, number);
		if (searchContacts == null || searchContacts.isEmpty()) {
			return null;
		}
		return searchContacts.get(0).name;
	}

	public static boolean executeSqlTransaction(ArrayList<String> sqlTransaction) {
		// Delegates the whole list of SQL statements to DBManager's transactional runner and
		// returns its success flag.
		return dbManager.exeSqlChekuTransaction(sqlTransaction);
	}

	public static boolean isPushNotifyEnabled(String groupIdKey) {
		return dbManager.pushNotifyForChatGroup(groupIdKey);
	}

	public static void disablePushNotify(String groupIdKey) {
		dbManager.disablePushNotifyForChatGroup(groupIdKey);
	}

	public static void enablePushNotify(String groupIdKey) {
		dbManager.enablePushNotifyForChatGroup(groupIdKey);
	}

	public static void saveGroupInfo(GroupInfo groupInfo) {
		// Only columns declared by the GroupInfo contract are written. The "id" argument is handed
		// to DBManager.insert.
		ContentValues values = buildContentValues(groupInfo, DBContract.Tables.GroupInfo.class);
		dbManager.insert("group_info", values, "id");
	}

	/**
	 * 更新群组未读消息的群名称和群头像
	 */
	public static void updateUnreadGroupInfo(String name, String userImg, String sessionKey) {
		ContentValues values = new ContentValues();
		// Both values are always written, so a null name or image clears the stored one.
		values.put("name", name);
		values.put("user_img", userImg);
		dbManager.update("TABLE_NAME_MESSAGE_UNREAD", values, "sessionId= ?", new String[] { SessionKeyUtil.getSessionId(sessionKey) });
	}

	public static GroupInfo getGroupInfo(String key) {
		GroupInfo groupInfo = null;
		// Looks up a group by its id. Null is returned when no row exists, and getGroupUnreadList
		// relies on that to keep its own values.
		Cursor cursor = dbManager.query("group_info", null, "id=?", new String[] { key }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				groupInfo = new GroupInfo();
				fillBeanFromCursor(cursor, groupInfo);
			}
			cursor.close();
		}
		return groupInfo;
	}

	public static void cacheChatMessage(ChatMessageBean message) {
		// Uses the same column mapping as MESSAGE, so getCachedMessagesAndClear can read rows back
		// with the reflective filler.
		ContentValues values = toMessageValues(message);
		dbManager.insert("TABLE_NAME_MESSAGE_CACHE", values, "id");
	}

	public static ArrayList<Report> getCachedMessagesAndClear() {
		Cursor cursor = dbManager.query("TABLE_NAME_MESSAGE_CACHE", null, null, null, null);
		ArrayList<Report> messages = new ArrayList<Report>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatMessageBean message = new ChatMessageBean();
				fillBeanFromCursor(cursor, message);
				// the chat type and the group extension come from the stored row
				Report chat = message.getChat();
				chat.setPriority((byte) message.type);
				chat.setAuthor(message.extendString);
				messages.add(chat);
			}
			cursor.close();
			// The cache is emptied only after all rows have been read, and only when the query
			// returned a cursor.
			String sql = "DELETE FROM ";
			dbManager.exesql(sql + "TABLE_NAME_MESSAGE_CACHE", null);
		}
		return messages;
	}

	/**
	 * 更新本地缓存群组成员的总数
	 */
	public static void updateGroupSum(int sum, String id) {
		ContentValues values = new ContentValues();
		values.put("sum", Integer.valueOf(sum));
		dbManager.update("group_info", values, "id= ?", new String[] { id });
	}

	public static ArrayList<ChatGroupUserInfo> getGroupMembers(String id) {
		ArrayList<ChatGroupUserInfo> list = new ArrayList<ChatGroupUserInfo>();
		// Members of one group, sorted by pinyin.
		Cursor cursor = dbManager.query("GROUP_MEMBERS", null, "gid=? ", new String[] { id },
				"pinyin");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatGroupUserInfo info = new ChatGroupUserInfo();
				fillBeanFromCursor(cursor, info);
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}

	public static void saveGroupMembers(ArrayList<ChatGroupUserInfo> list, String gid) {
		if (list != null) {
			synchronized (dbManager.getLock()) {
				dbManager.beginTransaction();
				// The lock and the transaction wrap all inserts. endTransaction runs in the
				// finally block, and transactionSuccess is reached only if no member insert threw,
				// so a failure part way leaves the transaction unmarked.
				try {
					for (int i = 0; i < list.size(); i++) {
						ContentValues values = buildContentValues(list.get(i), DBContract.Tables.GroupMembers.class);
						if (values != null) {
							// The group id is supplied by the caller, not by the member bean. gid
							// and id are passed to DBManager.insert as the key columns.
							values.put("gid", gid);
							dbManager.insert("GROUP_MEMBERS", values, "gid", "id");
						}
					}
					dbManager.transactionSuccess();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dbManager.endTransaction();
				}
			}
		}
	}
}
