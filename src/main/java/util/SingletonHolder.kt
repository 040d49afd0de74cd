package util

/**
 * Base for a companion object that creates its class once, from the argument of the first
 * getInstance call.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        // Double-checked locking on the volatile field. Once the instance exists, later arguments
        // are ignored.
        return instance ?: synchronized(this) {
            instance ?: creator(arg).also { instance = it }
        }
    }
}
