package net.torlevo.android.player.business.scene.common.model.vo

import net.torlevo.android.player.core.api.PLVMediaDataSource
import net.torlevo.android.player.core.api.PLVMediaPlayerOption

/**
 * What the player is to play next, at which stage, with which player options.
 */
data class PLVMediaPlayTargetContent(
    val stage: PLVMediaPlayStage?,
    val dataSource: PLVMediaDataSource?,
    val playerOptions: List<PLVMediaPlayerOption> = emptyList(),
)

enum class PLVMediaPlayStage(val isAuxiliaryStage: Boolean) {
    AUXILIARY(true),
    MAIN(false),
}
