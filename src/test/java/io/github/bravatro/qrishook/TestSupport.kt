/*
 * An ExternalResource whose before runs ahead of each test: it sets the private static fields to
 * null by reflection, drops any WorkManager delegate, and then initialises WorkManager with a
 * default Configuration. The field names must match the libraries' internals, otherwise
 * getDeclaredField throws.
 */
package io.github.bravatro.qrishook

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.rules.ExternalResource

/**
 * Robolectric gives each test a new Application but keeps static singletons from earlier tests:
 * WorkManager's instance and the AndroidViewModel factory, which would hand an earlier test's
 * Application on. This rule (order 0, before the activity starts) clears both and starts
 * WorkManager as the manifest's WorkManagerInitializer does.
 */
class FreshProcessRule : ExternalResource() {
    override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        // WorkManager.initialize throws if an instance already exists, so the clearing must happen
        // first.
        WorkManager.initialize(ApplicationProvider.getApplicationContext(), Configuration.Builder().build())
    }
}
