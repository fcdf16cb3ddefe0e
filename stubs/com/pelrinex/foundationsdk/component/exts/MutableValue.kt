// Stand-in for the foundation SDK (com.pelrinex.foundationsdk), which no registry serves.
package com.pelrinex.foundationsdk.component.exts

/**
 * A value that tells each set: onMutate observers hear every set, onMutateOnce ones only the next.
 */
class MutableValue<T> {
    var current: T? = null
        private set
    private val observers = mutableListOf<(T?) -> Unit>()
    private val onceObservers = mutableListOf<(T?) -> Unit>()

    fun set(value: T?) {
        current = value
        val once = onceObservers.toList()
        onceObservers.clear()
        once.forEach { it(value) }
        observers.toList().forEach { it(value) }
    }

    fun onMutate(observer: (T?) -> Unit) {
        observers.add(observer)
    }

    fun onMutateOnce(observer: (T?) -> Unit) {
        onceObservers.add(observer)
    }
}
