package io.github.bravatro.qrishook

import io.github.bravatro.qrishook.data.AppSettings

internal class UiStatePartsCombiner {
    /**
     * Arguments are passed by position, so callers must keep this order.
     */
    suspend operator fun invoke(
        t1: AppSettings,
        t2: List<InstalledAppInfo>,
        t3: String?,
        t4: String?,
    ) = UiStateParts(t1, t2, t3.orEmpty(), t4.orEmpty())
}
