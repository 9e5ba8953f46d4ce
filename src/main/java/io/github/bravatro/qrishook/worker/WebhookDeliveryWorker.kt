package io.github.bravatro.qrishook.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import io.github.bravatro.qrishook.AppGraph
import io.github.bravatro.qrishook.webhook.WebhookBatchDeliveryResult
import kotlinx.coroutines.flow.first

/**
 * Delivers every event that is not Sent yet; WorkManager retries the run while any delivery fails.
 */
class WebhookDeliveryWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val graph = AppGraph.get(applicationContext)
        val settings = graph.settingsRepository.settings.first()
        val pending = graph.eventRepository.pending()
        return when (graph.paymentDeliveryCoordinator.deliverBatch(pending, settings)) {
            WebhookBatchDeliveryResult.Success -> Result.success()
            WebhookBatchDeliveryResult.HasFailure -> Result.retry()
        }
    }

    companion object {
        const val UNIQUE_WORK_NAME = "webhook_delivery"

        fun enqueue(context: Context) {
            WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                UNIQUE_WORK_NAME,
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<WebhookDeliveryWorker>().build(),
            )
        }
    }
}
