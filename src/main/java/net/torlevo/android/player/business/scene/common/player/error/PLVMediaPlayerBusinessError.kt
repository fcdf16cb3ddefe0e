/*
 * The two error kinds a business player exception carries.
 */
package net.torlevo.android.player.business.scene.common.player.error

enum class PLVMediaPlayerBusinessError { ERROR_GET_VIDEO_JSON, ERROR_GENERAL_PLAYER_ERROR }
