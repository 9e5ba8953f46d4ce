/*
 * Wraps the debug log DAO with a deduplicated insert, a paged search flow of 20 rows per page, and
 * clear.
 */
package io.github.bravatro.qrishook.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

class DebugNotificationRepository(private val dao: DebugNotificationDao) {
    /**
     * A log with the same package, post time and title as a stored one is not stored again.
     */
    suspend fun insertIfNew(log: DebugNotificationEntity) {
        if (!dao.exists(log.sourcePackage, log.postedAtMillis, log.title)) dao.insert(log)
    }

    /**
     * Pager calls the factory again on each invalidation to get a fresh PagingSource. An empty
     * query pages through all logs.
     */
    fun pagedLogs(query: String): Flow<PagingData<DebugNotificationEntity>> =
        Pager(PagingConfig(pageSize = 20)) { dao.pagingSource(query) }.flow

    suspend fun clear() = dao.clear()
}
