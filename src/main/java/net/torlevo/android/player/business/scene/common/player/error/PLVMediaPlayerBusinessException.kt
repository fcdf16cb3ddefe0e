/*
 * A runtime exception tagged with one business error and message.
 */
package net.torlevo.android.player.business.scene.common.player.error

class PLVMediaPlayerBusinessException(
    val error: PLVMediaPlayerBusinessError,
    message: String,
) : RuntimeException(message)
