/*
 * Pairs a route's res with its index; equal when both match.
 */
package net.torlevo.android.player.business.scene.common.model.vo

data class PLVMediaRoute(val res: String, val index: Int)
