/*
 * The rules run in order: FreshProcessRule comes first, so the activity that the compose rule
 * starts gets a fresh WorkManager and view-model factory. press clears bridgeMessage before
 * clicking and then waits up to 15 s for a new value, so a message left from an earlier press
 * cannot pass for the answer. start applies the system properties first, then walks
 * MainDestination.entries, clicking each navigation item and printing the semantics tree through
 * describe.
 */
package io.github.bravatro.qrishook

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import io.github.bravatro.qrishook.ui.MainActivity
import io.github.bravatro.qrishook.ui.MainDestination
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app's start (not a test): `mvn -B test -Dtest=StartApp`. Robolectric starts
 * QrisHookApplication and MainActivity; each screen is opened and its semantics tree printed.
 * Optional: -Dqris.apiUrl, -Dqris.apiKey (typed into Home, bridge on, Register device and
 * Heartbeat pressed), -Dqris.webhookUrl (typed), -Dqris.paste (typed and submitted) and -Dqris.confirm (an invoice number
 * whose Confirm is pressed on the Request screen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class StartApp {
    @get:Rule(order = 0)
    val freshProcess = FreshProcessRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so every use asks the provider for the current activity's MainViewModel.
     */
    private val model get() = ViewModelProvider(compose.activity)[MainViewModel::class.java]

    private fun press(label: String, awaitMessage: Boolean = true) {
        model.bridgeMessage.value = null
        compose.onNodeWithText(label).performScrollTo().performClick()
        if (awaitMessage) compose.waitUntil(15_000) { model.bridgeMessage.value != null }
        if (awaitMessage) println("$label -> ${model.bridgeMessage.value}")
    }

    /** One line per node that shows something: its role and state, its text, a field's value. */
    private fun describe(node: SemanticsNode, depth: Int = 0) {
        val config = node.config
        // For example, a switch that is on and not selected prints "[Switch On]", and a selected
        // tab prints "[Tab selected]".
        val role = config.getOrNull(SemanticsProperties.Role)?.let { role ->
            "[$role${config.getOrNull(SemanticsProperties.ToggleableState)?.let { " $it" }.orEmpty()}" +
                "${config.getOrNull(SemanticsProperties.Selected)?.let { if (it) " selected" else "" }.orEmpty()}]"
        }
        val text = config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
        val value = config.getOrNull(SemanticsProperties.EditableText)?.let { "= \"$it\"" }
        val line = listOfNotNull(role, text, value).joinToString(" ")
        if (line.isNotEmpty()) println("  ".repeat(depth) + line)
        // A node that prints nothing adds no indentation, so its children stay at the parent's
        // depth.
        node.children.forEach { describe(it, if (line.isNotEmpty()) depth + 1 else depth) }
    }

    @Test
    fun start() {
        System.getProperty("qris.apiUrl")?.let { url ->
            compose.onNodeWithText("API URL").performScrollTo().performTextReplacement(url)
            compose.onNodeWithText("API key").performScrollTo().performTextReplacement(System.getProperty("qris.apiKey").orEmpty())
            // The toggle is clicked only when it is off, because clicking it when on would turn
            // the bridge off. No bridge message is awaited for it.
            if (!model.graph.settingsRepository.settings.value.saasBridgeEnabled) press("SaaS bridge", awaitMessage = false)
            press("Register device")
            press("Heartbeat")
        }
        System.getProperty("qris.webhookUrl")?.let { url ->
            compose.onNodeWithText("Webhook URL").performScrollTo().performTextReplacement(url)
        }
        System.getProperty("qris.paste")?.let { text ->
            compose.onNodeWithText("Notification text").performScrollTo().performTextReplacement(text)
            press("Submit text")
        }
        MainDestination.entries.forEach { destination ->
            compose.onNode(hasText(destination.label) and isSelectable()).performClick()
            compose.waitForIdle()
            // The Requests screen loads in the background, so the tree is printed only after
            // loading has cleared.
            if (destination == MainDestination.Requests) compose.waitUntil(15_000) { !model.uiState.value.paymentRequestsLoading }
            println("\n===== ${destination.label}: ${destination.subtitle} =====")
            describe(compose.onRoot().fetchSemanticsNode())
            val invoice = System.getProperty("qris.confirm")
            if (destination == MainDestination.Requests && invoice != null) {
                val index = model.uiState.value.paymentRequests.indexOfFirst { it.invoiceNumber == invoice }
                // return@forEach moves on to the next destination without pressing anything.
                if (index < 0) return@forEach println("No request $invoice on screen")
                // This relies on the Confirm buttons appearing in the same order as
                // paymentRequests, so the list index picks the matching button.
                compose.onAllNodesWithText("Confirm")[index].performClick()
                // Waits for both a result message and the end of the reload before printing the
                // screen again.
                compose.waitUntil(15_000) { model.uiState.value.let { it.paymentRequestMessage != null && !it.paymentRequestsLoading } }
                println("\n===== Request after Confirm on $invoice =====")
                describe(compose.onRoot().fetchSemanticsNode())
            }
        }
    }
}
