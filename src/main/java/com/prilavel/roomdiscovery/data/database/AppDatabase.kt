/*
 * Holds one lazily built Room database over the list_room_endpoints table and hands out its DAO.
 * getInstance uses double-checked locking: it first reads the volatile INSTANCE without a lock,
 * then checks again under LOCK, so only one builder runs.
 */
package com.prilavel.roomdiscovery.data.database

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.prilavel.roomdiscovery.data.database.migration.MIGRATION_1_2

@Database(entities = [RoomEndpointDbModel::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        private const val DB_NAME = "room_endpoint.db"
        private val LOCK = Any()
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(application: Application): AppDatabase {
            INSTANCE?.let { return it }
            synchronized(LOCK) {
                INSTANCE?.let { return it }
                val db = Room.databaseBuilder(application, AppDatabase::class.java, DB_NAME)
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2)
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = db
                return db
            }
        }
    }

    abstract fun roomEndpointDao(): RoomEndpointDao

}
