/*
 * Closes a possibly null Closeable and attaches any close failure to a pending exception as
 * suppressed.
 */
package io

import java.io.Closeable

fun Closeable?.closeFinally(e: Throwable?): Unit = when {
    this == null -> {}
    e == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            e.addSuppressed(closeException)
        }
}
