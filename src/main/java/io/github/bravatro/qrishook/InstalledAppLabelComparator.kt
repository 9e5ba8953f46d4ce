/*
 * Orders installed apps by label without regard to letter case, so "Bank" and "bank" compare
 * equal.
 */
package io.github.bravatro.qrishook

class InstalledAppLabelComparator : Comparator<InstalledAppInfo> {
    override fun compare(a: InstalledAppInfo, b: InstalledAppInfo): Int {
        return compareValues(a.label.lowercase(), b.label.lowercase())
    }
}
