/*
 * Applies the base comparator first and, only on a tie, orders by package name.
 */
package io.github.bravatro.qrishook

class ThenByPackageNameComparator(private val base: Comparator<InstalledAppInfo>) : Comparator<InstalledAppInfo> {
    override fun compare(a: InstalledAppInfo, b: InstalledAppInfo): Int {
        val c = base.compare(a, b)
        return if (c != 0) c else compareValues(a.packageName, b.packageName)
    }
}
