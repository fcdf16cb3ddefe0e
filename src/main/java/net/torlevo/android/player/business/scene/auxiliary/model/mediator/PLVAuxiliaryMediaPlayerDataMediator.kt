/*
 * Holds what the auxiliary view model needs from its player: an event for finished adverts, a
 * provider of the image view, and the two listener registries. The setters wire these in before
 * the view model uses them. Until a registry is set it stays null, and the view model's safe calls
 * then skip it.
 */
package net.torlevo.android.player.business.scene.auxiliary.model.mediator

import android.widget.ImageView
import com.pelrinex.foundationsdk.component.event.PLVEvent
import net.torlevo.android.player.business.scene.auxiliary.listener.IPLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.core.api.PLVMediaPlayerStateListenerRegistry

/**
 * What the auxiliary view model shares with the player bound to it.
 */
class PLVAuxiliaryMediaPlayerDataMediator {
    val onFinishAdvertEvent = PLVEvent<PLVAdvertMediaDataSource>()
    /**
     * Called on each use, so the view can be supplied after the view model is built; the default
     * yields null, so image adverts still time out without a view.
     */
    var renderImageView: () -> ImageView? = { null }
        private set
    var auxiliaryListeners: IPLVAuxiliaryMediaPlayerListenerRegistry? = null
        private set
    var stateListeners: PLVMediaPlayerStateListenerRegistry? = null
        private set

    fun setRenderImageViewProvider(provider: () -> ImageView?) {
        renderImageView = provider
    }

    fun setAuxiliaryListenerRegistry(registry: IPLVAuxiliaryMediaPlayerListenerRegistry) {
        auxiliaryListeners = registry
    }

    fun setMediaPlayerStateListenerRegistry(registry: PLVMediaPlayerStateListenerRegistry) {
        stateListeners = registry
    }
}
