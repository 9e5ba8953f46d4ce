/*
 * Room queries for the debug notification log table: insert, a duplicate check, a recent list, a
 * searchable paging source and clear.
 */
package io.github.bravatro.qrishook.data

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DebugNotificationDao {
    @Insert
    suspend fun insert(log: DebugNotificationEntity)

    /**
     * Matches on package, post time and title together. A notification that repeats those three
     * with different text therefore counts as a duplicate.
     */
    @Query(
        """
        SELECT EXISTS(
            SELECT 1 FROM debug_notification_logs
            WHERE sourcePackage = :sourcePackage
                AND postedAtMillis = :postedAtMillis
                AND title = :title
            LIMIT 1
        )
        """
    )
    suspend fun exists(sourcePackage: String, postedAtMillis: Long, title: String): Boolean

    @Query("SELECT * FROM debug_notification_logs ORDER BY capturedAtMillis DESC LIMIT :limit")
    fun observeRecent(limit: Int): Flow<List<DebugNotificationEntity>>

    /**
     * An empty query matches every row. Otherwise the query is matched anywhere in six columns,
     * with ASCII case ignored, newest capture first. A % or _ in the query acts as a LIKE
     * wildcard.
     */
    @Query(
        """
        SELECT * FROM debug_notification_logs
        WHERE :query = ''
            OR sourceApp LIKE '%' || :query || '%' COLLATE NOCASE
            OR sourcePackage LIKE '%' || :query || '%' COLLATE NOCASE
            OR title LIKE '%' || :query || '%' COLLATE NOCASE
            OR text LIKE '%' || :query || '%' COLLATE NOCASE
            OR bigText LIKE '%' || :query || '%' COLLATE NOCASE
            OR payloadJson LIKE '%' || :query || '%' COLLATE NOCASE
        ORDER BY capturedAtMillis DESC
        """
    )
    fun pagingSource(query: String): PagingSource<Int, DebugNotificationEntity>

    @Query("DELETE FROM debug_notification_logs")
    suspend fun clear()
}
