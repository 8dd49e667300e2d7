package app.state

import kotlin.coroutines.CoroutineContext

// A key built on another FilteredKey takes over that key's base key.
class FilteredKey(baseKey: CoroutineContext.Key<*>, val filter: Function1<Any?, Any?>) : CoroutineContext.Key<CoroutineContext.Element> {
    /**
     * Keys built on other keys collapse to the root key, so baseKey is never a FilteredKey.
     */
    val baseKey: CoroutineContext.Key<*> = if (baseKey is FilteredKey) baseKey.baseKey else baseKey
}
