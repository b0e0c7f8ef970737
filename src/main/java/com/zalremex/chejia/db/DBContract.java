/*
 * Describes an SQLite schema as nested classes: each class carries @Table with its table name, and
 * each public static String field annotated with @TableColumn holds one column name plus its type
 * and constraints. The static helpers in Tables read these annotations by reflection: getTables
 * finds the annotated nested classes, getTableName and getTableColumns read one class's name and
 * column set, and getCreateStatments turns one class into SQL text. Because getFields includes
 * inherited public fields, every class extending AbstractTable also gains its _id column. The
 * helpers only build strings and sets and never open a database.
 */
package com.zalremex.chejia.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.zalremex.chejia.db.DBContract.Tables.TableColumn.Types;

public class DBContract {
	public static final int DB_VERSION = 11;
	public static final int ADD_DBDOWNLOAD = 0;
	public static final int DB_VERSION_ADD_GROUP_MEMBER = 11;

	/**
	 * Holds the schema classes and the reflection helpers; getTables only scans classes declared
	 * directly inside this class, so a schema class declared anywhere else is never found.
	 */
	public static final class Tables {
		public static final String EXTENDS_STRING = "EXTENDS_STRING";
		private static final String GROUP_MEMBERS = "GROUP_MEMBERS";
		public static final String RATE_HISTORY = "RateHistory";
		public static final String TABLE_NAME_MESSAGE = "MESSAGE";
		private static final String TABLE_NAME_MESSAGE_CACHE = "TABLE_NAME_MESSAGE_CACHE";
		public static final String TABLE_NAME_MESSAGE_UNREAD = "TABLE_NAME_MESSAGE_UNREAD";

		/**
		 * 通过反射获取字段的值
		 */
		private static final String getFieldValue(Field field) {
			// Defaults to the empty string, so a field whose static value cannot be read yields ""
			// rather than null, and the exception is only printed.
			String key = "";
			try {
				// The receiver is null because every column field is static; an instance field
				// would throw here and land in the catch.
				key = field.get(null).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return key;
		}

		/**
		 * 得到带Table注解类的集合
		 */
		public static final Set<Class<? extends AbstractTable>> getTables() {
			Set<Class<? extends AbstractTable>> set = new HashSet<Class<? extends AbstractTable>>();
			// getDeclaredClasses also lists the annotation types and AbstractTable, which the
			// Table check below filters out since none of them carries @Table.
			Class<?>[] classes = Tables.class.getDeclaredClasses();
			try {
				for (Class<?> clazz : classes) {
					// Works only because Table has RUNTIME retention. The cast is unchecked under
					// erasure, so MessageCache and Message, which carry @Table without extending
					// AbstractTable, are added too; the set ends up holding all twelve annotated
					// classes in no fixed order.
					if (clazz.isAnnotationPresent(Table.class))
						set.add((Class<? extends AbstractTable>) clazz);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return set;
		}

		public static final String getTableName(Class<?> clazz) {
			// Reads the name from @Table, not from the TABLE_NAME constant; for CarsTable this
			// returns "cache". A class without @Table throws IllegalArgumentException rather than
			// returning null.
			Table table = clazz.getAnnotation(Table.class);
			if (table == null)
				throw new IllegalArgumentException(
						"No 'name' annotation for table: "
								+ clazz.getSimpleName());

			String tableName = table.name();
			return tableName;
		}

		/**
		 * 输入了table的类名，得到表中有的所有字段
		 */
		public static final HashSet<String> getTableColumns(Class<?> clazz) {
			// getFields returns public fields including inherited ones, so ChatCarInfo gives {_id,
			// session_id, car, message_id, hasPraise}; TABLE_NAME has no @TableColumn and is left
			// out. The HashSet drops duplicates and keeps no order.
			Field[] fields = clazz.getFields();
			HashSet<String> columns = new HashSet<String>();
			for (Field field : fields)
				if (field.isAnnotationPresent(TableColumn.class))
					columns.add(getFieldValue(field));
			return columns;
		}

		/**
		 * 根据Table的注解，根据表名生成创建表的语句
		 */
		public static final List<String> getCreateStatments(
				Class<?> clazz) {
			// The table statement is added before any index statement and sits first in the
			// returned list, so running the list in order creates the table before its indexes.
			Table table = clazz.getAnnotation(Table.class);
			List<String> sqlList = new ArrayList<String>();
			List<String> indexKeyList = new ArrayList<String>();
			// table注解不存在
			if (table == null)
				throw new IllegalArgumentException(
						"No 'name' annotation for table: "
								+ clazz.getSimpleName());

			StringBuilder sql = new StringBuilder();

			String tableName = table.name();
			sql.append("CREATE TABLE IF NOT EXISTS ");
			sql.append(tableName);
			sql.append(" (");
			// getFields gives no guaranteed order, so the column order in the generated statement
			// can differ from the order of declaration.
			Field[] fields = clazz.getFields();

			for (Field field : fields) {
				field.setAccessible(true);
				// The column name comes from the constant's value, not its Java name;
				// GroupMembers.UID, for example, yields id.
				String key = getFieldValue(field);

				if (key == null)
					continue;

				TableColumn columnAnt = field.getAnnotation(TableColumn.class);
				if (columnAnt != null) {
					sql.append(key);
					sql.append(" ");
					// Each column is written as its name, a space, then the type with its own
					// leading space, so the text reads like "car  TEXT" with two spaces. Any type
					// other than INTEGER, BLOB or TEXT falls through to DATETIME.
					if (columnAnt.type() == Types.INTEGER) {
						sql.append(" INTEGER");
						// AUTOINCREMENT is only emitted for INTEGER columns; msg_order in Message
						// becomes "msg_order  INTEGER PRIMARY KEY AUTOINCREMENT", giving Message
						// and MessageCache, which do not extend AbstractTable, their key column.
						if (columnAnt.isAutoincreasement()) {
							sql.append(" PRIMARY KEY AUTOINCREMENT");
						}
					} else if (columnAnt.type() == Types.BLOB) {
						sql.append(" BLOB");
					} else if (columnAnt.type() == Types.TEXT) {
						sql.append(" TEXT");
					} else
						sql.append(" DATETIME");

					// A column marked isPrimary skips the NOT NULL and UNIQUE flags; those are
					// written only for non-primary columns, such as the id column of CarsTable.
					if (columnAnt.isPrimary()) {
						sql.append(" PRIMARY KEY");
					} else {
						if (columnAnt.isNotNull())
							sql.append(" NOT NULL");

						if (columnAnt.isUnique())
							sql.append(" UNIQUE");
					}

					// 判断是否创建索引
					if (columnAnt.isIndex()) {
						// Index names follow idx_<column>_<table>; CarsTable.id yields "CREATE
						// INDEX idx_id_cache ON cache(id);". CREATE INDEX cannot sit inside CREATE
						// TABLE, so these are gathered separately and appended after the table
						// statement.
						indexKeyList.add("CREATE INDEX idx_" + key + "_"
								+ tableName + " ON " + tableName + "(" + key
								+ ");");
					}
					// Every column, the last included, is followed by a comma and a space; the
					// trailing pair is trimmed after the loop.
					sql.append(", ");
				}
			}
			// Removes the final ", ". This assumes at least one annotated column was written; with
			// none, the two characters removed would be the " (" opened earlier.
			sql.setLength(sql.length() - 2);
			sql.append(");");
			sqlList.add(sql.toString());
			if (indexKeyList.size() > 0) {
				sqlList.addAll(indexKeyList);
			}
			return sqlList;
		}

		/**
		 * RUNTIME retention keeps the annotation visible to isAnnotationPresent and getAnnotation,
		 * which the helpers rely on; the name given here is the one written into CREATE TABLE and
		 * CREATE INDEX.
		 */
		protected static @Retention(RetentionPolicy.RUNTIME) @interface Table {
			public String name();
		}

		/**
		 * Marks a static String field as a column; type picks the SQL type and the flags add
		 * constraints, all read by getCreateStatments, while getTableColumns only checks that the
		 * annotation is present.
		 */
		protected static @Retention(RetentionPolicy.RUNTIME) @interface TableColumn {
			public static enum Types {
				INTEGER, TEXT, BLOB, DATETIME
			};

			public Types type();

			public boolean isNotNull() default false;

			public boolean isUnique() default false;

			public boolean isIndex() default false;

			public boolean isPrimary() default false;

			public boolean isAutoincreasement() default false;

		}

		/**
		 * Subclasses inherit the public _ID field, and since getFields includes inherited fields,
		 * each subclass's table gets an _id INTEGER PRIMARY KEY column without declaring it.
		 */
		public static abstract class AbstractTable {
			@TableColumn(type = Types.INTEGER, isPrimary = true)
			public static final String _ID = "_id";
		}

		/**
		 * 消息缓存表
		 */
		@Table(name = "TABLE_NAME_MESSAGE_CACHE")
		public static class MessageCache {
			public static final String TABLE_NAME = "TABLE_NAME_MESSAGE_CACHE";

			@TableColumn(isAutoincreasement = true, type = Types.INTEGER)
			public static final String ORDER = "msg_order";

			@TableColumn(type = Types.INTEGER)
			public static final String ID = "id";

			@TableColumn(type = Types.INTEGER)
			public static final String SHOW_TIME = "showTime";

			@TableColumn(type = Types.TEXT)
			public static final String AID = "aid";

			@TableColumn(type = Types.INTEGER)
			public static final String TYPE = "type";

			@TableColumn(type = Types.TEXT)
			public static final String MESSAGES = "message";

			@TableColumn(type = Types.TEXT)
			public static final String SOUND_FILE = "soundFile";

			@TableColumn(type = Types.INTEGER)
			public static final String TIME = "time";

			@TableColumn(type = Types.TEXT)
			public static final String HEAD_IMG = "headImg";

			@TableColumn(type = Types.TEXT)
			public static final String EXTENDS_STRING = "extendString";

			@TableColumn(type = Types.INTEGER)
			public static final String STATE = "state";

			@TableColumn(type = Types.INTEGER)
			public static final String SESSSION_ID = "sessionId";

			@TableColumn(type = Types.INTEGER)
			public static final String MSG_TYPE = "msgType";

			@TableColumn(type = Types.INTEGER)
			public static final String FLAG_MY_MSG = "flagMyMsg";

			@TableColumn(type = Types.TEXT)
			public static final String UID = "uid";

			@TableColumn(type = Types.TEXT)
			public static final String UNEQUAL_KEY = "unequalKey";

			@TableColumn(type = Types.TEXT)
			public static final String E1 = "e1";

			@TableColumn(type = Types.TEXT)
			public static final String E2 = "e2";
		}

		/**
		 * 好友信息表
		 */
		@Table(name = "friendsInfo")
		public static class FriendsInfo extends AbstractTable {
			public static final String TABLE_NAME = "friendsInfo";

			@TableColumn(type = Types.TEXT)
			public static final String FRIEND_ID = "friend_id";

			@TableColumn(type = Types.TEXT)
			public static final String UID = "uid";

			@TableColumn(type = Types.TEXT)
			public static final String IS_ACCRED = "is_accred";

			@TableColumn(type = Types.TEXT)
			public static final String PHOTO = "photo";

			@TableColumn(type = Types.TEXT)
			public static final String PINYIN = "pinyin";

			@TableColumn(type = Types.TEXT)
			public static final String NAME = "name";

			@TableColumn(type = Types.TEXT)
			public static final String PHONE = "phone";
		}

		/**
		 * 未读消息表
		 */
		@Table(name = "TABLE_NAME_MESSAGE_UNREAD")
		public static class MessageUnRead extends AbstractTable {
			/**
			 * sessionId is TEXT here, while Message and MessageCache store a column of the same
			 * name as INTEGER.
			 */
			public static final String TABLE_NAME = "TABLE_NAME_MESSAGE_UNREAD";

			@TableColumn(type = Types.INTEGER)
			public static final String MSG_TYPE = "msgType";

			@TableColumn(type = Types.TEXT)
			public static final String USER = "user";

			@TableColumn(type = Types.TEXT)
			public static final String FRIEND_ID = "friendId";

			@TableColumn(type = Types.TEXT)
			public static final String MSG = "last_msg";

			@TableColumn(type = Types.INTEGER)
			public static final String TIME = "time";

			@TableColumn(type = Types.TEXT)
			public static final String USER_IMAGE = "user_img";

			@TableColumn(type = Types.TEXT)
			public static final String SESSION_ID = "sessionId";

			@TableColumn(type = Types.INTEGER)
			public static final String TYPE = "type";

			@TableColumn(type = Types.INTEGER)
			public static final String COUNT = "count";

			@TableColumn(type = Types.TEXT)
			public static final String NAME = "name";

			@TableColumn(type = Types.TEXT)
			public static final String PHONE = "phone";

			@TableColumn(type = Types.TEXT)
			public static final String E1 = "e1";

			@TableColumn(type = Types.TEXT)
			public static final String E2 = "e2";
		}

		/**
		 * 保存汽车信息
		 */
		@Table(name = "ChatCarInfo")
		public static class ChatCarInfo extends AbstractTable {
			public static final String TABLE_NAME = "ChatCarInfo";

			@TableColumn(type = Types.TEXT)
			public static final String SESSION_ID = "session_id";

			@TableColumn(type = Types.TEXT)
			public static final String CAR = "car";

			@TableColumn(type = Types.INTEGER)
			public static final String MESSAGE_ID = "message_id";
			
			@TableColumn(type = Types.INTEGER)
			public static final String HAS_PRAISE = "hasPraise";
		}

		/**
		 * The two spare columns differ in type: e1 is TEXT and e2 is INTEGER, unlike the all-TEXT
		 * spare columns of the other tables.
		 */
		@Table(name = "UnApprMsg")
		public static class UnApprMsg extends AbstractTable {
			public static final String TABLE_NAME = "UnApprMsg";

			@TableColumn(type = Types.TEXT)
			public static final String SESSION_ID = "session_id";

			@TableColumn(type = Types.TEXT)
			public static final String E1 = "e1";

			@TableColumn(type = Types.INTEGER)
			public static final String E2 = "e2";
		}

		/**
		 * 存储用户信息
		 */
		@Table(name = "user")
		public static class User extends AbstractTable {
			public static final String TABLE_NAME = "user";

			@TableColumn(type = Types.TEXT)
			public static final String USER_ID = "userId";

			@TableColumn(type = Types.TEXT)
			public static final String USER_NAME = "userName";

			@TableColumn(type = Types.TEXT)
			public static final String HEADER = "header";

			@TableColumn(type = Types.TEXT)
			public static final String PROFILE = "profile";

			@TableColumn(type = Types.TEXT)
			public static final String NICK_NAME = "nickName";

			@TableColumn(type = Types.TEXT)
			public static final String E1 = "e1";

			@TableColumn(type = Types.TEXT)
			public static final String E2 = "e2";

			@TableColumn(type = Types.TEXT)
			public static final String E3 = "e3";
		}

		/**
		 * 不推送的群聊表
		 */
		@Table(name = "notpushnotifygroupchat")
		public static class NotPushNotifyGroupChat extends AbstractTable {
			public static final String TABLE_NAME = "notpushnotifygroupchat";

			@TableColumn(type = Types.TEXT)
			public static final String GROUP_NAME = "groupName";

		}

		/**
		 * 群信息表group_info
		 */
		@Table(name = "group_info")
		public static class GroupInfo extends AbstractTable {
			/**
			 * The constant GID maps to the column id and TYPE to group_type, so queries have to
			 * use the constant values rather than the constant names.
			 */
			public static final String TABLE_NAME = "group_info";

			@TableColumn(type = Types.TEXT)
			public static final String GID = "id";

			@TableColumn(type = Types.TEXT)
			public static final String HEAD_PIC = "head_pic";

			@TableColumn(type = Types.TEXT)
			public static final String GROUP_NAME = "group_name";

			@TableColumn(type = Types.TEXT)
			public static final String SUM = "sum";

			@TableColumn(type = Types.TEXT)
			public static final String TYPE = "group_type";

			@TableColumn(type = Types.TEXT)
			public static final String e1 = "e1";

			@TableColumn(type = Types.TEXT)
			public static final String e2 = "e2";

		}

		/**
		 * 群成员表GROUP_MEMBERS
		 */
		@Table(name = "GROUP_MEMBERS")
		public static class GroupMembers extends AbstractTable {
			/**
			 * UID maps to the column id and GID to gid, while in GroupInfo the constant GID is the
			 * one mapped to id. is_accred is INTEGER here but TEXT in FriendsInfo.
			 */
			public static final String TABLE_NAME = "GROUP_MEMBERS";

			@TableColumn(type = Types.TEXT)
			public static final String GID = "gid";

			@TableColumn(type = Types.TEXT)
			public static final String UID = "id";

			@TableColumn(type = Types.INTEGER)
			public static final String IS_ACC = "is_accred";

			@TableColumn(type = Types.TEXT)
			public static final String PIN_YIN = "pinyin";

			@TableColumn(type = Types.TEXT)
			public static final String NAME = "name";

			@TableColumn(type = Types.TEXT)
			public static final String HEAD_PHOTO = "head_photo";

			@TableColumn(type = Types.TEXT)
			public static final String E1 = "e1";

			@TableColumn(type = Types.TEXT)
			public static final String E2 = "e2";

			@TableColumn(type = Types.TEXT)
			public static final String E3 = "e3";
		}

		/**
		 * 消息表
		 */
		@Table(name = "MESSAGE")
		public static class Message {
			public static final String TABLE_NAME = "MESSAGE";

			/**
			 * Being outside AbstractTable, its getTableColumns set contains msg_order and no _id.
			 */
			@TableColumn(isAutoincreasement = true, type = Types.INTEGER)
			public static final String ORDER = "msg_order";

			@TableColumn(type = Types.INTEGER)
			public static final String ID = "id";

			@TableColumn(type = Types.INTEGER)
			public static final String SHOW_TIME = "showTime";

			@TableColumn(type = Types.TEXT)
			public static final String AID = "aid";

			@TableColumn(type = Types.INTEGER)
			public static final String TYPE = "type";

			@TableColumn(type = Types.TEXT)
			public static final String MESSAGES = "message";

			@TableColumn(type = Types.TEXT)
			public static final String SOUND_FILE = "soundFile";

			@TableColumn(type = Types.INTEGER)
			public static final String TIME = "time";

			@TableColumn(type = Types.TEXT)
			public static final String HEAD_IMG = "headImg";

			@TableColumn(type = Types.TEXT)
			public static final String EXTENDS_STRING = "extendString";

			@TableColumn(type = Types.INTEGER)
			public static final String STATE = "state";

			@TableColumn(type = Types.INTEGER)
			public static final String SESSSION_ID = "sessionId";

			@TableColumn(type = Types.INTEGER)
			public static final String MSG_TYPE = "msgType";

			@TableColumn(type = Types.INTEGER)
			public static final String FLAG_MY_MSG = "flagMyMsg";

			@TableColumn(type = Types.TEXT)
			public static final String UID = "uid";

			@TableColumn(type = Types.TEXT)
			public static final String UNEQUAL_KEY = "unequalKey";

			@TableColumn(type = Types.TEXT)
			public static final String E1 = "e1"; // 备用字段e1

			@TableColumn(type = Types.TEXT)
			public static final String E2 = "e2"; // 备用字段e2
		}

		/**
		 * 评估历史表
		 */
		@Table(name = "RateHistory")
		public static class RateHistory extends AbstractTable {
			/**
			 * Constants use the same text for their names and column values; apart from the
			 * inherited _id, only cityID is INTEGER and every other column is TEXT.
			 */
			public static final String TABLE_NAME = "RateHistory";

			@TableColumn(type = Types.TEXT)
			public static final String bright_info = "bright_info";

			@TableColumn(type = Types.TEXT)
			public static final String city = "city";

			@TableColumn(type = Types.INTEGER)
			public static final String cityID = "cityID";

			@TableColumn(type = Types.TEXT)
			public static final String car = "car";

			@TableColumn(type = Types.TEXT)
			public static final String carID = "carID";

			@TableColumn(type = Types.TEXT)
			public static final String deal_price = "deal_price";

			@TableColumn(type = Types.TEXT)
			public static final String general = "general";

			@TableColumn(type = Types.TEXT)
			public static final String has_run = "has_run";

			@TableColumn(type = Types.TEXT)
			public static final String id = "id";

			@TableColumn(type = Types.TEXT)
			public static final String least_price = "least_price";

			@TableColumn(type = Types.TEXT)
			public static final String new_price = "new_price";

			@TableColumn(type = Types.TEXT)
			public static final String photo = "photo";

			@TableColumn(type = Types.TEXT)
			public static final String price = "price";

			@TableColumn(type = Types.TEXT)
			public static final String rateDate = "rateDate";

			@TableColumn(type = Types.TEXT)
			public static final String shangpan_time = "shangpan_time";

			@TableColumn(type = Types.TEXT)
			public static final String url = "url";

			@TableColumn(type = Types.TEXT)
			public static final String max_price = "max_price";

			@TableColumn(type = Types.TEXT)
			public static final String poor = "poor";

			@TableColumn(type = Types.TEXT)
			public static final String better = "better";

			@TableColumn(type = Types.TEXT)
			public static final String E1 = "e1";// String

			@TableColumn(type = Types.TEXT)
			public static final String E2 = "e2";// String
		}

		@Table(name = "cache")
		public static class CarsTable extends AbstractTable {
			/**
			 * Traced through getCreateStatments, this class yields two statements: a CREATE TABLE
			 * IF NOT EXISTS cache with _id INTEGER PRIMARY KEY, id TEXT NOT NULL UNIQUE, and name,
			 * series_id and brand_id as TEXT in getFields order, followed by the single index
			 * statement for id.
			 */
			public static final String TABLE_NAME = "cache";

			@TableColumn(type = Types.TEXT, isIndex = true,isNotNull=true,isUnique=true)
			public static final String id = "id";

			@TableColumn(type = Types.TEXT)
			public static final String name = "name";

			@TableColumn(type = Types.TEXT)
			public static final String series_id = "series_id";

			@TableColumn(type = Types.TEXT)
			public static final String brand_id = "brand_id";
		}
	}
}
