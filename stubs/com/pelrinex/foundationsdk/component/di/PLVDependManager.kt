// Stand-in for the foundation SDK (com.pelrinex.foundationsdk), which no registry serves: one
// container per scope, which builds each type once, through the newest module that provides it.
package com.pelrinex.foundationsdk.component.di

import java.util.WeakHashMap

interface IPLVDependScope

class PLVDependModule(init: PLVDependModule.() -> Unit) {
    @PublishedApi
    internal val providers = mutableMapOf<Class<*>, PLVDependContainer.() -> Any>()

    init {
        init()
    }

    inline fun <reified T : Any> provide(noinline factory: PLVDependContainer.() -> T) {
        providers[T::class.java] = factory
    }
}

class PLVDependContainer {
    private val modules = mutableListOf<PLVDependModule>()
    private val instances = mutableMapOf<Class<*>, Any>()

    fun addModule(module: PLVDependModule, ignoreIfAdded: Boolean = false) {
        if (!ignoreIfAdded || module !in modules) {
            modules.add(0, module)
        }
    }

    fun <T : Any> get(type: Class<T>): T = type.cast(instances.getOrPut(type) {
        val factory = modules.firstNotNullOfOrNull { it.providers[type] }
            ?: throw IllegalStateException("no module provides ${type.name}")
        factory()
    })

    inline fun <reified T : Any> get(): T = get(T::class.java)
}

object PLVDependManager {
    private val containers = WeakHashMap<IPLVDependScope, PLVDependContainer>()

    fun onScope(scope: IPLVDependScope): PLVDependContainer = containers.getOrPut(scope) { PLVDependContainer() }
}
