package io.github.bravatro.qrishook.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.bravatro.qrishook.MainViewModel

@Composable
internal fun RequestsScreen(model: MainViewModel) {
    val state by model.uiState.collectAsState()
    LaunchedEffect(Unit) { model.loadPaymentRequests() }
    OutlinedButton(onClick = model::loadPaymentRequests) { Text("Refresh") }
    state.paymentRequestMessage?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
    when {
        state.paymentRequestsLoading -> CircularProgressIndicator(Modifier.padding(8.dp))
        state.paymentRequestsError != null -> Text("Error: ${state.paymentRequestsError}", color = MaterialTheme.colorScheme.error)
        state.paymentRequestsFetched && state.paymentRequests.isEmpty() -> Text("No pending payment requests.")
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(state.paymentRequests, key = { it.id }) { request ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(request.invoiceNumber, style = MaterialTheme.typography.titleMedium)
                    Text(request.merchantName ?: "-")
                    Text("Total Rp${request.totalAmount}")
                    Text("Expires ${request.expiresAt ?: "-"}")
                    val confirming = state.confirmingPaymentRequestId == request.id
                    Button(onClick = { model.confirmPaymentRequest(request.id) }, enabled = state.confirmingPaymentRequestId == null) {
                        Text(if (confirming) "Confirming…" else "Confirm")
                    }
                }
            }
        }
    }
}
