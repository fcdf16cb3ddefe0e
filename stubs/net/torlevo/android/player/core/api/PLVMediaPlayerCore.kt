// Stand-in for the player core (net.torlevo.android.player.core.api), which no registry serves.
// Its player decodes nothing: it keeps its data source and options, and once given a source it
// reports prepared, then completed, on the main looper.
package net.torlevo.android.player.core.api

import android.os.Handler
import android.os.Looper
import com.pelrinex.foundationsdk.component.event.PLVEvent

interface IPLVMediaPlayerCore {
    val stateListenerRegistry: PLVMediaPlayerStateListenerRegistry
    var playerOptions: List<PLVMediaPlayerOption>
    fun setDataSource(dataSource: PLVMediaDataSource)
    fun destroy()
}

interface PLVMediaDataSource

data class PLVUrlMediaDataSource(val url: String) : PLVMediaDataSource

data class PLVMediaPlayerOption(val option: String, val value: String)

enum class PLVMediaPlayerState { STATE_PREPARED, STATE_COMPLETED }

class PLVMediaPlayerStateListenerRegistry {
    val playerState = PLVEvent<PLVMediaPlayerState>()
}

object PLVMediaPlayerFactory {
    fun create(dataSource: PLVMediaDataSource, options: List<PLVMediaPlayerOption>?): IPLVMediaPlayerCore =
        StandInMediaPlayer().apply { playerOptions = options.orEmpty() }
}

private class StandInMediaPlayer : IPLVMediaPlayerCore {
    override val stateListenerRegistry = PLVMediaPlayerStateListenerRegistry()
    override var playerOptions: List<PLVMediaPlayerOption> = emptyList()
    var source: PLVMediaDataSource? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun setDataSource(dataSource: PLVMediaDataSource) {
        source = dataSource
        handler.post { stateListenerRegistry.playerState.post(PLVMediaPlayerState.STATE_PREPARED) }
        handler.post { stateListenerRegistry.playerState.post(PLVMediaPlayerState.STATE_COMPLETED) }
    }

    override fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
