/*
 * Gives Room's open helper the version 1 schema. createAllTables builds logo_cache and writes
 * IDENTITY_HASH into room_master_table. dropAllTables removes only logo_cache. onOpen passes the
 * opened database to LogoCacheDatabase_Impl.
 */
package com.priritro.radio.logo.cache;

import androidx.annotation.NonNull;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Schema of the logo cache (version 1): one row per logo file, keyed by its path. */
public final class LogoCacheCallback extends RoomOpenHelper.Delegate {
    static final String IDENTITY_HASH = "5c1f0d7e3a9b4c2e8f6a1d0b7e3c9a42";
    private final LogoCacheDatabase_Impl db;

    public LogoCacheCallback(LogoCacheDatabase_Impl db) {
        super(1);
        this.db = db;
    }

    @Override
    public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // path is the primary key, so LogoCacheDao's insert with CONFLICT_REPLACE overwrites the
        // row of a path that is already cached.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `logo_cache` (`path` TEXT NOT NULL, `png` BLOB, PRIMARY KEY(`path`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at this id when the tables are created again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
    }

    @Override
    public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `logo_cache`");
    }

    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase _db) {
    }

    @Override
    public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        db.onOpened(_db);
    }

    @NonNull
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
        // Always valid: no column of an existing table is compared with the schema above.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
