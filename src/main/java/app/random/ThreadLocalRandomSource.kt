package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

/**
 * A random-number-generator source implemented with the java.util.concurrent.ThreadLocalRandom class.
 */
internal class ThreadLocalRandomSource() : AbstractPlatformRandom() {
    /**
     * Each read gives the current thread's generator, so an instance can be shared across threads.
     */
    override val impl: Random
        get() = ThreadLocalRandom.current()
}
