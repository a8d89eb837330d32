/*
 * Connects the logo cache database to Room. It builds the SQLite open helper with a callback that
 * carries the schema identity hash, and it registers the single logo_cache table with the
 * invalidation tracker. It also creates one shared DAO on first request. The DAO is declared with
 * no type converters, and the database has no auto-migration specs and no auto-migrations.
 */
package com.priritro.radio.logo.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("deprecation")
public final class LogoCacheDatabase_Impl extends LogoCacheDatabase {
    public volatile LogoCacheDao _logoCacheDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The identity hash is handed to RoomOpenHelper so that it can check the schema recorded
        // in the database file against the one this code expects.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(new RoomOpenHelper(config, new LogoCacheCallback(this), LogoCacheCallback.IDENTITY_HASH)).build());
    }

    @Override
    public final void clearAllTables() {
        // Clearing tables is blocking disk work, so this check throws when it is called on the
        // main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction. If execSQL throws, setTransactionSuccessful is
            // never reached, and endTransaction in the finally block rolls back the change instead
            // of committing it.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `logo_cache`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only logo_cache is observed. It has no shadow tables and is not backed by views, so both
        // maps are passed empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "logo_cache");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(LogoCacheDao.class, Collections.EMPTY_LIST);
        return _typeConvertersMap;
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        final List<Object> _autoMigrations = new ArrayList<Object>();
        return _autoMigrations;
    }

    /** The open database, for isOpen and the invalidation tracker (LogoCacheCallback.onOpen). */
    final void onOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public final LogoCacheDao logoDao() {
        // This is double-checked locking. The fast path reads the volatile field without taking a
        // lock, and volatile makes sure a DAO set by another thread is seen fully built.
        if (_logoCacheDao != null) {
            return _logoCacheDao;
        } else {
            synchronized(this) {
                // The check is repeated under the lock because two threads can both miss the fast
                // path, and only one of them may create the DAO.
                if(_logoCacheDao == null) {
                    _logoCacheDao = new LogoCacheDao(this, 0);
                }
                return _logoCacheDao;
            }
        }
    }
}
