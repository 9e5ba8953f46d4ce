package io.github.bravatro.qrishook

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class PagedLogsCollector(private val model: MainViewModel) {
    suspend fun collect(collector: FlowCollector<Any?>, logLevel: String) {
        // Suspends until the repository flow completes, forwarding each log page for this log
        // level.
        collector.emitAll(model.graph.debugNotificationRepository.pagedLogs(logLevel))
    }
}
