// Stand-in for the foundation SDK (com.pelrinex.foundationsdk), which no registry serves.
package com.pelrinex.foundationsdk.component.event

import com.pelrinex.foundationsdk.utils.PLVSugarUtil

/**
 * Hands each posted value to the observers present at that moment.
 */
class PLVEvent<T> {
    private val observers = linkedSetOf<PLVSugarUtil.Consumer<T>>()

    fun observe(observer: PLVSugarUtil.Consumer<T>) {
        observers.add(observer)
    }

    fun removeObserver(observer: PLVSugarUtil.Consumer<T>) {
        observers.remove(observer)
    }

    fun post(value: T) {
        observers.toList().forEach { it.accept(value) }
    }
}
