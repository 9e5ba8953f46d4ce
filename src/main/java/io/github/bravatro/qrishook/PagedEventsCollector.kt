package io.github.bravatro.qrishook

import androidx.paging.PagingData
import io.github.bravatro.qrishook.data.EventEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class PagedEventsCollector(private val model: MainViewModel) {
    suspend fun collect(collector: FlowCollector<PagingData<EventEntity>>, query: String) {
        // Suspends until the repository flow completes, forwarding each page for this search query.
        collector.emitAll(model.graph.eventRepository.pagedEvents(query))
    }
}
