package com.priritro.radio.logo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

/** Reads and writes the logo_cache table: the PNG bytes of a logo file by its path. */
public final class LogoCacheDao {
    private final RoomDatabase db;
    public final int mode;

    public LogoCacheDao(RoomDatabase db, int mode) {
        this.db = db;
        this.mode = mode;
    }

    /** The stored PNG of path, or null. */
    public byte[] find(String path) {
        try (Cursor c = db.getOpenHelper().getReadableDatabase().query(
                "SELECT `png` FROM `logo_cache` WHERE `path` = ?", new Object[]{path})) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    public void insert(String path, byte[] png) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("png", png);
        db.getOpenHelper().getWritableDatabase().insert("logo_cache", SQLiteDatabase.CONFLICT_REPLACE, values);
    }
}
