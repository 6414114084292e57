/*
 * Computes a value once under a lock and caches it. Reads first check the cache without locking,
 * then check again inside the lock before running the initializer.
 */
package i

import java.io.Serializable

/**
 * Initializes value with a given [initializer] and uses [lock] object to guarantee
 * the initializer is called once.
 */
class SynchronizedLazyImpl<out T>(private var initializer: (() -> T)?, lock: Any? = null) : Lazy<T>, Serializable {
    @Volatile private var cachedValue: Any? = UNINITIALIZED_VALUE
    /**
     * Without a lock argument, the instance itself is the monitor.
     */
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = cachedValue
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                // Checked again because another thread may have stored the value while this one
                // waited for the lock.
                val _v2 = cachedValue
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    // Clearing the initializer drops its reference once the value is stored.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = cachedValue !== UNINITIALIZED_VALUE

    override fun toString(): String = if (cachedValue !== UNINITIALIZED_VALUE) value.toString() else "Lazy value not initialized yet."
}
