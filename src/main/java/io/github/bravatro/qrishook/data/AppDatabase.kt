/*
 * Declares the Room database at schema version 5 over the event and debug notification tables,
 * with one DAO accessor for each.
 */
package io.github.bravatro.qrishook.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [EventEntity::class, DebugNotificationEntity::class],
    version = 5,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao
    abstract fun debugNotificationDao(): DebugNotificationDao
}
