package io.github.bravatro.qrishook.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import io.github.bravatro.qrishook.MainViewModel

@Composable
internal fun HistoryScreen(model: MainViewModel) {
    val query by model.historySearchQuery.collectAsState()
    val events = model.pagedEvents.collectAsLazyPagingItems()
    OutlinedTextField(query.orEmpty(), { model.historySearchQuery.value = it }, Modifier.fillMaxWidth(), label = { Text("Search history") })
    if (events.itemCount == 0) Text("No payments yet.", Modifier.padding(vertical = 8.dp))
    LazyColumn {
        items(events.itemCount) { index ->
            val event = events[index] ?: return@items
            Column(Modifier.padding(vertical = 6.dp)) {
                Text("Rp${event.amount}", style = MaterialTheme.typography.titleMedium)
                Text("${event.sourceApp} · ${event.status} · ${event.receivedAt}", style = MaterialTheme.typography.bodySmall)
            }
            HorizontalDivider()
        }
    }
}
