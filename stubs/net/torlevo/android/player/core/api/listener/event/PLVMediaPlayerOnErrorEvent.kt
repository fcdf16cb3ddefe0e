// Stand-in for the player core (net.torlevo.android.player.core.api), which no registry serves.
package net.torlevo.android.player.core.api.listener.event

data class PLVMediaPlayerOnErrorEvent(val what: Int, val extra: Int)
