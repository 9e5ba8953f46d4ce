package io.github.bravatro.qrishook

import androidx.paging.PagingData
import io.github.bravatro.qrishook.data.DebugNotificationEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class PagedLogsCollector(private val model: MainViewModel) {
    suspend fun collect(collector: FlowCollector<PagingData<DebugNotificationEntity>>, query: String) {
        // Suspends until the repository flow completes, forwarding each log page for this search
        // query.
        collector.emitAll(model.graph.debugNotificationRepository.pagedLogs(query))
    }
}
