/*
 * Turns a player error event into a thrown business exception tagged as a general player error.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent

/**
 * The event's what and extra codes are the only details carried into the exception message.
 */
internal class PlayerErrorNotifyCoroutine(private val event: PLVMediaPlayerOnErrorEvent) {

    fun raisePlayerError() {
        throw PLVMediaPlayerBusinessException(
            error = PLVMediaPlayerBusinessError.ERROR_GENERAL_PLAYER_ERROR,
            message = "player error what=[${event.what}], extra=[${event.extra}]"
        )
    }

}
