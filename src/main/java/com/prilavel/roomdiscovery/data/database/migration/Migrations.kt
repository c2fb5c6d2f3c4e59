package com.prilavel.roomdiscovery.data.database.migration

import android.database.Cursor
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private const val TABLE_NAME = "room_endpoints"

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite's ALTER TABLE fails on a duplicate column name, so this check lets the migration
        // run on a table that already has the column.
        if (!columnExists(database, TABLE_NAME, "addedByUser")) {
            database.execSQL(
                "ALTER TABLE $TABLE_NAME ADD COLUMN addedByUser INTEGER DEFAULT 0"
            )
        }
    }
}


fun columnExists(
    database: SupportSQLiteDatabase,
    tableName: String,
    columnName: String
): Boolean {
    val cursor = database.query("PRAGMA table_info($tableName)")
    val nameIndex = cursor.getColumnIndex("name")

    while (cursor.moveToNext()) {
        val name = cursor.getString(nameIndex)
        if (name == columnName) {
            cursor.close()
            return true
        }
    }

    cursor.close()
    return false
}
