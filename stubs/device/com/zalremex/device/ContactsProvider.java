/*
 * Stand-in for the phone's address book: the contacts provider (authority com.android.contacts) that Robolectric
 * lacks. The contacts live in an in-memory SQLite database; a query runs the caller's projection, selection and
 * sort order on it, as the real provider does, for the tables the app reads: raw contacts
 * (ContactsContract.RawContacts.CONTENT_URI) and phone numbers (ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
 * with display_name, sort_key, phonebook_label and data1). Sort keys are the names' pinyin, as on a Chinese phone.
 */
package com.zalremex.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, sort_key TEXT, phonebook_label TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, data1 TEXT)");
        db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, raw_contact_id, display_name, sort_key, phonebook_label, data1"
                + " FROM data JOIN raw_contacts ON raw_contacts._id = raw_contact_id");
        return true;
    }

    /** Adds a contact with one phone number, as the user would in the phone's address book. */
    void add(String name, String phone) {
        StringBuilder key = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            key.append(key.length() > 0 && pinyin != null ? " " : "").append(pinyin != null ? pinyin[0].replaceAll("\\d", "") : c);
        }
        String sortKey = key.toString().trim();
        char first = sortKey.isEmpty() ? '#' : Character.toUpperCase(sortKey.charAt(0));
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("sort_key", sortKey);
        contact.put("phonebook_label", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        ContentValues number = new ContentValues();
        number.put("raw_contact_id", db.insert("raw_contacts", null, contact));
        number.put("data1", phone);
        db.insert("data", null, number);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = uri.getPath().startsWith("/raw_contacts") ? "raw_contacts" : "phones";
        // the selection is put in brackets and the order appended, as the real provider's query builder does
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM " + table
                + (selection == null ? "" : " WHERE (" + selection + ")")
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        return db.rawQuery(sql, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
