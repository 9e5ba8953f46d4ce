/*
 * Holds the fixed base API URL with any trailing slashes stripped.
 */
package io.github.bravatro.qrishook.bridge

object StarQrisConfig {
    val apiUrl: String = "https://qris-bridge.example".trimEnd('/')
}
