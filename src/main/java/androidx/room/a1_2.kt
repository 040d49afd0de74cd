/*
 * A coroutine context element, keyed by its companion object, that exposes a private nullable
 * value through d().
 */
package androidx.room

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.d_2

class a1_2 : CoroutineContext.Element {

    private var a: d_2? = null

    fun d(): d_2? = a

    companion object a_2 : CoroutineContext.Key<a1_2>

    override val key: CoroutineContext.Key<a1_2>
        get() = a_2
}
