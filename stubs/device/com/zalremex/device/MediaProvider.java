/*
 * Stand-in for the phone's media store (authority media) that Robolectric lacks: the images table in an in-memory
 * SQLite database. A query runs the caller's projection, selection (in brackets, so a selection may close with a
 * GROUP BY as the album's bucket query does) and sort order; the call scan_file (MediaStore.scanFile) puts a file
 * into the table and answers its content URI; openFile opens an image's file, so a camera can write to that URI.
 */
package com.zalremex.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _size INTEGER, bucket_id TEXT,"
                + " bucket_display_name TEXT, date_added INTEGER, mime_type TEXT, title TEXT)");
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        }
        return out;
    }

    /** Indexes the file as the media scanner does, or updates its row; its content URI. */
    Uri scan(File file) {
        File dir = file.getAbsoluteFile().getParentFile();
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        values.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase().hashCode()));
        values.put("bucket_display_name", dir.getName());
        values.put("date_added", file.lastModified() / 1000);
        values.put("mime_type", name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        long id;
        if (db.update("images", values, "_data = ?", new String[] { file.getAbsolutePath() }) == 0) {
            id = db.insert("images", null, values);
        } else {
            try (Cursor c = db.rawQuery("SELECT _id FROM images WHERE _data = ?", new String[] { file.getAbsolutePath() })) {
                c.moveToFirst();
                id = c.getLong(0);
            }
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String where = selection == null ? "" : "(" + selection + ")";
        if (uri.getPathSegments().size() > 3) {
            where += (where.isEmpty() ? "" : " AND ") + "_id = " + ContentUris.parseId(uri);
        }
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM images"
                + (where.isEmpty() ? "" : " WHERE " + where) + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        return db.rawQuery(sql, args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[] { "_data" }, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
