package net.torlevo.android.player.business.scene.common.player

import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.PLVMediaDataSource
import net.torlevo.android.player.core.api.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.PLVMediaPlayerState
import net.torlevo.android.player.core.api.PLVMediaPlayerStateListenerRegistry

/**
 * A player that forwards to its internal player, whichever that is at the time: the stored options
 * go to each new internal player, and its states are told through this player's registry.
 */
open class PLVBaseMediaPlayerDelegate : IPLVMediaPlayerCore {
    val configStorage = PLVMediaPlayerConfigStorage()
    override val stateListenerRegistry = PLVMediaPlayerStateListenerRegistry()
    private val stateRelay = PLVSugarUtil.Consumer<PLVMediaPlayerState> { stateListenerRegistry.playerState.post(it) }

    var internalPlayer: IPLVMediaPlayerCore? = null
        set(value) {
            field?.stateListenerRegistry?.playerState?.removeObserver(stateRelay)
            field = value
            value?.playerOptions = configStorage.internalPlayerOptionStorage.options
            value?.stateListenerRegistry?.playerState?.observe(stateRelay)
        }

    override var playerOptions: List<PLVMediaPlayerOption>
        get() = internalPlayer?.playerOptions.orEmpty()
        set(value) {
            internalPlayer?.playerOptions = value
        }

    override fun setDataSource(dataSource: PLVMediaDataSource) {
        internalPlayer?.setDataSource(dataSource)
    }

    override fun destroy() {
        internalPlayer?.destroy()
    }
}

class PLVMediaPlayerConfigStorage {
    val internalPlayerOptionStorage = PLVMediaPlayerOptionStorage()
}

/**
 * Player options by name: a later option of the same name replaces the earlier one.
 */
class PLVMediaPlayerOptionStorage {
    private val items = linkedMapOf<String, PLVMediaPlayerOption>()

    val options: List<PLVMediaPlayerOption>
        get() = items.values.toList()

    operator fun set(option: String, item: PLVMediaPlayerOption) {
        items[option] = item
    }

    fun clean() {
        items.clear()
    }
}
