/*
 * Overrides the base's default Random to return a new ThreadLocalRandomSource on each call.
 */
package random

import app.random.ThreadLocalRandomSource
import kotlin.random.Random
import platform.RandomBase

open class DefaultRandomProvider : RandomBase() {
    override fun defaultRandom(): Random {
        return ThreadLocalRandomSource()
    }
}
