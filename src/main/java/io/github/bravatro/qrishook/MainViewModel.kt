/*
 * Backs the main screen. It merges settings, installed apps, search queries, messages, listener
 * diagnostics and payment-request state into one MainUiState flow, and it exposes actions that run
 * on the IO dispatcher. Each action writes its outcome into a MutableStateFlow (bridgeMessage,
 * requests or diagnostics), and uiState recombines on every change. The history and debug-log
 * lists are separate paged flows keyed by their query flows. All services come from AppGraph, so
 * the settings and stores are the same objects the rest of the process uses.
 */
package io.github.bravatro.qrishook

import android.app.Application
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import io.github.bravatro.qrishook.bridge.DeviceHeartbeat
import io.github.bravatro.qrishook.bridge.DeviceIdentity
import io.github.bravatro.qrishook.bridge.PaymentRequestItem
import io.github.bravatro.qrishook.bridge.SaasApiClient
import io.github.bravatro.qrishook.bridge.SaasApiResult
import io.github.bravatro.qrishook.data.AppSettings
import io.github.bravatro.qrishook.data.DebugNotificationEntity
import io.github.bravatro.qrishook.data.EventEntity
import io.github.bravatro.qrishook.notification.ClipboardPaymentCapture
import io.github.bravatro.qrishook.notification.ClipboardPaymentCapture.CaptureResult
import io.github.bravatro.qrishook.notification.DebugNotificationParser
import io.github.bravatro.qrishook.notification.IncomingNotificationHandler
import io.github.bravatro.qrishook.notification.ListenerDiagnostics
import io.github.bravatro.qrishook.notification.NotificationAccessHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This is the per-process graph, so this view model creates no stores of its own.
     */
    val graph: AppGraph = AppGraph.get(application)
    val bridgeMessage = MutableStateFlow<String?>(null)
    /**
     * Nullable, starting at "". The paged flows read the query through orEmpty, so null behaves
     * like an empty query and lists every row.
     */
    val historySearchQuery = MutableStateFlow<String?>("")
    val debugSearchQuery = MutableStateFlow<String?>("")

    /**
     * Payment-request screen state, held in one flow so that each update changes loading, result,
     * error and message together.
     */
    private data class RequestsState(
        val items: List<PaymentRequestItem> = emptyList(),
        val loading: Boolean = false,
        val fetched: Boolean = false,
        val error: String? = null,
        val confirmingId: Int? = null,
        val message: String? = null,
    )

    private val installedApps = MutableStateFlow<List<InstalledAppInfo>>(emptyList())
    /**
     * Seeded with a snapshot at construction. It changes only when refreshDiagnostics runs,
     * because nothing here observes the listener live.
     */
    private val diagnostics = MutableStateFlow(ListenerDiagnostics.snapshot(application))
    private val requests = MutableStateFlow(RequestsState())

    /**
     * The typed combine overloads take at most five flows, so the four settings-side flows are
     * combined first and then fed into the outer combine. Eagerly starts collection at
     * construction, so MainUiState() is only the value until the first combination.
     */
    val uiState: StateFlow<MainUiState> = combine(
        combine(graph.settingsRepository.settings, installedApps, historySearchQuery, debugSearchQuery) { settings, apps, history, debug ->
            UiStatePartsCombiner()(settings, apps, history, debug)
        },
        bridgeMessage,
        diagnostics,
        requests,
    ) { parts, message, snapshot, request ->
        var state = UiStatePartsWithDiagnostics(UiStatePartsWithMessageMapper()(parts, message), snapshot, application)
        // Request fields are added one copy at a time. The last copy sets the confirming id, and
        // toMainUiState adds the request message.
        state = DiagnosticsWithRequestsLoading()(state, request.loading)
        state = DiagnosticsWithRequestsFetched()(state, request.fetched)
        state = DiagnosticsWithMessage()(state, request.error)
        state = DiagnosticsWithPaymentRequests()(state, request.items)
        state.copy(confirmingPaymentRequestId = request.confirmingId).toMainUiState(request.message)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, MainUiState())

    /**
     * flatMapLatest drops the previous pager when the query changes, so only the newest search
     * loads. cachedIn keeps loaded pages for as long as viewModelScope lives.
     */
    val pagedEvents: Flow<PagingData<EventEntity>> = historySearchQuery
        .flatMapLatest { query -> flow { PagedEventsCollector(this@MainViewModel).collect(this, query.orEmpty()) } }
        .cachedIn(viewModelScope)

    val pagedLogs: Flow<PagingData<DebugNotificationEntity>> = debugSearchQuery
        .flatMapLatest { query -> flow { PagedLogsCollector(this@MainViewModel).collect(this, query.orEmpty()) } }
        .cachedIn(viewModelScope)

    /**
     * Lists installed apps off the main thread. The sorted list replaces installedApps in a single
     * assignment, so uiState recombines once.
     */
    init {
        launchIo {
            val pm = application.packageManager
            installedApps.value = pm.getInstalledApplications(0)
                .map { InstalledAppInfo(it.packageName, pm.getApplicationLabel(it).toString()) }
                .sortedWith(ThenByPackageNameComparator(InstalledAppLabelComparator()))
        }
    }

    /**
     * Every action runs through here, which keeps network and database calls off the main thread.
     * The returned Job lets callers wait, as confirmPaymentRequest does.
     */
    private fun launchIo(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(Dispatchers.IO, block = block)

    private val app get() = getApplication<Application>()

    fun updateSettings(transform: (AppSettings) -> AppSettings) = graph.settingsRepository.update(transform)

    fun submitPaste(text: String) = launchIo { PastedNotificationSubmission(text, this@MainViewModel).submit() }

    /**
     * The when has no else branch, so any new capture result must get a message here before the
     * code compiles.
     */
    fun captureClipboard() = launchIo {
        bridgeMessage.value = when (val result = ClipboardPaymentCapture.processClipboard(app)) {
            is CaptureResult.Sent -> "Payment ${result.amount} dari clipboard dikirim ke backend."
            CaptureResult.Duplicate -> "Teks clipboard ini sudah diproses."
            CaptureResult.Unrecognized -> "Teks clipboard tidak dikenali parser."
            CaptureResult.Empty -> "Clipboard kosong atau bukan notif pembayaran."
            CaptureResult.HookOff -> "QRIS hook sedang nonaktif."
        }
    }

    /**
     * Reads the current settings once and registers the device with its uid, maker and model, OS
     * release, a fixed version string and the notification-access state.
     */
    fun registerDevice() = launchIo {
        val settings = graph.settingsRepository.settings.first()
        val payload = SaasApiClient.registerPayload(
            DeviceIdentity.deviceUid(app),
            "${Build.MANUFACTURER} ${Build.MODEL}",
            Build.VERSION.RELEASE,
            "0.3.9",
            NotificationAccessHelper.isGranted(app),
        )
        // A success whose body holds no parsable token becomes a message rather than a failure. On
        // success the token is saved through updateSettings. A failure shows the server's error
        // message when the body has one, and the client's reason otherwise.
        bridgeMessage.value = when (val result = graph.saasApiClient.registerDevice(payload, settings)) {
            is SaasApiResult.Success -> SaasApiClient.parseToken(result.body)?.let { token ->
                updateSettings { it.copy(deviceToken = token) }
                "Device terdaftar, token disimpan."
            } ?: "Respons register tanpa token."
            is SaasApiResult.Failure -> SaasApiClient.parseErrorMessage(result.body) ?: result.reason
        }
    }

    fun sendHeartbeat() = launchIo {
        bridgeMessage.value = "Heartbeat: ${DeviceHeartbeat.sendIfConfigured(app)}"
    }

    /**
     * Clears the previous error before fetching. On failure, the old items and the fetched flag
     * are kept, so the last list stays beside the error.
     */
    fun loadPaymentRequests() = launchIo {
        requests.update { it.copy(loading = true, error = null) }
        val result = graph.saasApiClient.listPaymentRequests(graph.settingsRepository.settings.first())
        requests.update {
            when (result) {
                is SaasApiResult.Success -> it.copy(loading = false, fetched = true, items = SaasApiClient.parsePaymentRequests(result.body))
                is SaasApiResult.Failure -> it.copy(loading = false, error = SaasApiClient.parseErrorMessage(result.body) ?: result.reason)
            }
        }
    }

    /**
     * Sets the confirming id and clears the last message first. After the call, the id is cleared
     * and the outcome message is stored.
     */
    fun confirmPaymentRequest(id: Int) = launchIo {
        requests.update { it.copy(confirmingId = id, message = null) }
        val message = when (val result = graph.saasApiClient.confirmPaymentRequest(id, graph.settingsRepository.settings.first())) {
            is SaasApiResult.Success -> SaasApiClient.parseConfirmMessage(result.body) ?: "Payment request dikonfirmasi."
            is SaasApiResult.Failure -> SaasApiClient.parseErrorMessage(result.body) ?: result.reason
        }
        requests.update { it.copy(confirmingId = null, message = message) }
        // join makes this job finish only after the list reload, so the confirmation and the
        // refreshed list arrive within the same action.
        loadPaymentRequests().join()
    }

    fun clearLogs() = launchIo { graph.debugNotificationRepository.clear() }

    /**
     * Replays a stored debug log through the same handler the accessibility service uses, with
     * skipDebugCapture set, and then reports the log id.
     */
    fun replayLog(log: DebugNotificationEntity) = launchIo {
        IncomingNotificationHandler.handle(app, DebugNotificationParser.toObservedNotification(log), app.packageManager, skipDebugCapture = true)
        bridgeMessage.value = "Log ${log.id} diputar ulang."
    }

    /**
     * On every resume, the listener component is re-enabled and a rebind is requested. Diagnostics
     * are then re-read, because the diagnostics flow does not update by itself.
     */
    fun onResume() {
        NotificationAccessHelper.ensureComponentEnabled(app)
        NotificationAccessHelper.requestRebind(app)
        refreshDiagnostics()
    }

    /**
     * Same as the rebind in onResume, but with force set.
     */
    fun rebindListener() {
        NotificationAccessHelper.requestRebind(app, force = true)
        refreshDiagnostics()
    }

    fun resetDiagnostics() {
        ListenerDiagnostics.reset(app)
        refreshDiagnostics()
    }

    fun refreshDiagnostics() {
        diagnostics.value = ListenerDiagnostics.snapshot(app)
    }
}
