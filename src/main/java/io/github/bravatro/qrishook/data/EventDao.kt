/*
 * Room queries on qris_events, the table of captured payments and their delivery state.
 * Conflicting inserts are ignored and reported rather than thrown. The pending query lists rows
 * still to deliver, and the two updates record status changes and attempt results.
 */
package io.github.bravatro.qrishook.data

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.github.bravatro.qrishook.domain.DeliveryStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao {
    /**
     * With IGNORE, an insert that breaks the eventId primary key or another constraint returns -1
     * instead of throwing. EventRepository.enqueue treats -1 as a duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(event: EventEntity): Long

    /**
     * An empty fingerprint never matches, so an event with an empty fingerprint is never reported
     * as a duplicate by this query.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM qris_events WHERE fingerprint = :fingerprint AND fingerprint != '')")
    suspend fun existsByFingerprint(fingerprint: String): Boolean

    @Query("SELECT * FROM qris_events ORDER BY createdAtMillis DESC LIMIT :limit")
    fun observeRecent(limit: Int): Flow<List<EventEntity>>

    /**
     * An empty query returns every row. amount is matched as text, so a stored 5000 matches the
     * query "500". status is matched against the stored enum name.
     */
    @Query(
        """
        SELECT * FROM qris_events
        WHERE :query = ''
            OR sourceApp LIKE '%' || :query || '%' COLLATE NOCASE
            OR sourcePackage LIKE '%' || :query || '%' COLLATE NOCASE
            OR merchantId LIKE '%' || :query || '%' COLLATE NOCASE
            OR title LIKE '%' || :query || '%' COLLATE NOCASE
            OR text LIKE '%' || :query || '%' COLLATE NOCASE
            OR bigText LIKE '%' || :query || '%' COLLATE NOCASE
            OR senderName LIKE '%' || :query || '%' COLLATE NOCASE
            OR paymentSource LIKE '%' || :query || '%' COLLATE NOCASE
            OR status LIKE '%' || :query || '%' COLLATE NOCASE
            OR CAST(amount AS TEXT) LIKE '%' || :query || '%'
        ORDER BY createdAtMillis DESC
        """
    )
    fun pagingSource(query: String): PagingSource<Int, EventEntity>

    /**
     * Returns every row not yet Sent, oldest first. This includes Pending and Failed rows, and
     * also rows still marked Sending.
     */
    @Query("SELECT * FROM qris_events WHERE status != 'Sent' ORDER BY createdAtMillis ASC LIMIT :limit")
    suspend fun pending(limit: Int): List<EventEntity>

    /**
     * Changes the status without counting an attempt. updatedAtMillis takes the caller's time.
     */
    @Query(
        """
        UPDATE qris_events
        SET status = :status,
            lastError = :lastError,
            updatedAtMillis = :updatedAtMillis
        WHERE eventId = :eventId
        """
    )
    suspend fun updateStatus(eventId: String, status: DeliveryStatus, lastError: String, updatedAtMillis: Long)

    /**
     * attempts is incremented inside the SQL statement rather than passed in, so callers never
     * need to read the row first.
     */
    @Query(
        """
        UPDATE qris_events
        SET status = :status,
            attempts = attempts + 1,
            lastError = :lastError,
            lastResponseCode = :lastResponseCode,
            lastResponseMessage = :lastResponseMessage,
            lastResponseBody = :lastResponseBody,
            lastWebhookAttemptAtMillis = :lastWebhookAttemptAtMillis,
            updatedAtMillis = :updatedAtMillis
        WHERE eventId = :eventId
        """
    )
    suspend fun updateDeliveryResult(
        eventId: String,
        status: DeliveryStatus,
        lastError: String,
        lastResponseCode: Int?,
        lastResponseMessage: String,
        lastResponseBody: String,
        lastWebhookAttemptAtMillis: Long,
        updatedAtMillis: Long,
    )
}
