/*
 * Extends the core player with a registry of advert state and a handler that binds it to a view
 * model's adverts.
 */
package net.torlevo.android.player.business.scene.auxiliary.player

import net.torlevo.android.player.business.scene.auxiliary.listener.IPLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * The player of the adverts around a video.
 */
interface IPLVAuxiliaryMediaPlayer : IPLVMediaPlayerCore {
    val auxiliaryListenerRegistry: IPLVAuxiliaryMediaPlayerListenerRegistry
    val bindingHandler: IPLVAuxiliaryMediaPlayerBindingHandler
}
