package io.github.bravatro.qrishook.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
internal fun DebugScreen(model: MainViewModel) {
    val state by model.uiState.collectAsState()
    val settings = state.settings
    val query by model.debugSearchQuery.collectAsState()
    val logs = model.pagedLogs.collectAsLazyPagingItems()
    LazyColumn {
        item {
            state.bridgeMessage?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            SwitchRow("Debug mode", settings.debugModeEnabled) { on -> model.updateSettings { it.copy(debugModeEnabled = on) } }
            SwitchRow("Capture all apps", settings.debugCaptureAll) { on -> model.updateSettings { it.copy(debugCaptureAll = on) } }
            Text("Watched packages", style = MaterialTheme.typography.titleSmall)
        }
        items(state.installedApps, key = { it.packageName }) { app ->
            val watched = app.packageName in settings.debugWatchedPackages
            CheckRow("${app.label} (${app.packageName})", watched) {
                model.updateSettings { s -> s.copy(debugWatchedPackages = if (watched) s.debugWatchedPackages - app.packageName else s.debugWatchedPackages + app.packageName) }
            }
        }
        item {
            OutlinedTextField(query.orEmpty(), { model.debugSearchQuery.value = it }, Modifier.fillMaxWidth(), label = { Text("Search logs") })
            Row {
                Text("Captured logs: ${logs.itemCount}", Modifier.padding(end = 8.dp))
                OutlinedButton(onClick = model::clearLogs) { Text("Clear logs") }
            }
        }
        items(logs.itemCount) { index ->
            val log = logs[index] ?: return@items
            Column(Modifier.padding(vertical = 6.dp)) {
                Text("${log.sourceApp} (${log.sourcePackage})", style = MaterialTheme.typography.titleSmall)
                Text(log.title)
                Text(log.text)
                OutlinedButton(onClick = { model.replayLog(log) }) { Text("Replay") }
            }
            HorizontalDivider()
        }
    }
}
