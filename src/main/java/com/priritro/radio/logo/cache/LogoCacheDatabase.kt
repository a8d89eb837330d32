/*
 * Keeps one Room database for cached logos per process, stored as logo_cache.db in a logo_cache
 * folder under the app's private files directory. getInstance builds it on the first call under a
 * class lock, and later calls return the same object.
 */
package com.priritro.radio.logo.cache

import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.Room
import java.io.File

abstract class LogoCacheDatabase : RoomDatabase() {

    abstract fun logoDao(): LogoCacheDao

    companion object {
        /**
         * Volatile, so a thread that sees a non-null value outside the lock also sees the fully
         * built database.
         */
        @Volatile
        @JvmField
        var INSTANCE: LogoCacheDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): LogoCacheDatabase? {
            if (INSTANCE == null) {
                synchronized(LogoCacheDatabase::class.java) {
                    // Checked again inside the lock because two threads can both pass the outer
                    // check; only the first one to enter builds.
                    if (INSTANCE == null) {
                        val dir = File(context.applicationContext.filesDir, "logo_cache")
                        if (!dir.exists()) dir.mkdirs()
                        val dbFile = File(dir, "logo_cache.db")
                        val context = context.applicationContext
                        // Passing an absolute path as the name makes Room open the file at this
                        // location instead of its default database folder.
                        val databaseName = dbFile.getAbsolutePath()
                        
                        if (databaseName == null || databaseName.isBlank()) {
                            throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
                        }
                        if (databaseName == ":memory:") {
                            throw IllegalArgumentException("Cannot build a database with the special name ':memory:'. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
                        }

                        val builder = Room.databaseBuilder(context, LogoCacheDatabase::class.java, databaseName)
                        // If the schema version changes and no migration exists, the tables are
                        // dropped and rebuilt, so cached logos are lost instead of the open
                        // failing.
                        builder.fallbackToDestructiveMigration()

                        INSTANCE = builder.build()
                    }
                }
            }
            return INSTANCE
        }
    }
}
