package io.github.bravatro.qrishook

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl

/**
 * Starts WorkManager for this test's Application as the manifest's WorkManagerInitializer does;
 * Robolectric keeps WorkManager's static instance from an earlier test otherwise.
 */
fun startWorkManager(context: Context) {
    WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    WorkManagerImpl.setDelegate(null)
    WorkManager.initialize(context, Configuration.Builder().build())
}
