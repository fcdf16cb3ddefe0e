package net.torlevo.android.player.business.scene.auxiliary.model.vo

import net.torlevo.android.player.core.api.PLVMediaDataSource
import net.torlevo.android.player.core.api.PLVUrlMediaDataSource

/**
 * An advert: an image shown for showTime seconds, or a video played to its end.
 */
data class PLVAdvertMediaDataSource(
    val url: String,
    val isImage: Boolean,
    val showTime: Int,
) : PLVMediaDataSource {
    fun toUrlDataSource() = PLVUrlMediaDataSource(url)
}
