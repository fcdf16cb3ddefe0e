package net.torlevo.android.player.business.scene.auxiliary.listener

import com.pelrinex.foundationsdk.component.exts.MutableValue
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.core.api.PLVMediaPlayerState

interface IPLVAuxiliaryMediaPlayerListenerRegistry {
    /**
     * The advert being played, null while none is.
     */
    val playingAdvert: MutableValue<PLVAdvertMediaDataSource>

    /**
     * The last state that the player reported.
     */
    val playerState: MutableValue<PLVMediaPlayerState>
}
