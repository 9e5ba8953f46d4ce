/*
 * Declares the app's Application subclass, which adds no behaviour of its own.
 */
package io.github.bravatro.qrishook

import android.app.Application

class QrisHookApplication : Application()
