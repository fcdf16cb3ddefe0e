/*
 * Gives each registry its own MutableValue holders: the view model writes the playing advert into
 * one, and the state adapter mirrors player states into the other.
 */
package net.torlevo.android.player.business.scene.auxiliary.listener

import com.pelrinex.foundationsdk.component.exts.MutableValue
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.core.api.PLVMediaPlayerState

class PLVAuxiliaryMediaPlayerListenerRegistry : IPLVAuxiliaryMediaPlayerListenerRegistry {
    override val playingAdvert = MutableValue<PLVAdvertMediaDataSource>()
    override val playerState = MutableValue<PLVMediaPlayerState>()
}
