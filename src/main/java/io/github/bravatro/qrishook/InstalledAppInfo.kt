/*
 * A package name and its display label, as listed from the package manager.
 */
package io.github.bravatro.qrishook

data class InstalledAppInfo(
    val packageName: String,
    val label: String,
)
