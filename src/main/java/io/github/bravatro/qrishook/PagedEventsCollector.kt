package io.github.bravatro.qrishook

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class PagedEventsCollector(private val model: MainViewModel) {
    suspend fun collect(collector: FlowCollector<Any?>, logLevel: String) {
        // Suspends until the repository flow completes, forwarding each page for this log level.
        collector.emitAll(model.graph.eventRepository.pagedEvents(logLevel))
    }
}
