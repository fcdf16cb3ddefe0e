package net.torlevo.android.player.business.scene.auxiliary.listener.state

import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.core.api.PLVMediaPlayerState

/**
 * Keeps the player state of the auxiliary listener registry in step with the states the player reports.
 */
class PLVAuxiliaryMediaPlayerStateAdapter {
    fun adapt(player: IPLVAuxiliaryMediaPlayer) {
        player.stateListenerRegistry.playerState.observe(PLVSugarUtil.Consumer<PLVMediaPlayerState> {
            player.auxiliaryListenerRegistry.playerState.set(it)
        })
    }
}
