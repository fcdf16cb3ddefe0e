/*
 * Output modes: sound with picture, or sound alone.
 */
package net.torlevo.android.player.business.scene.common.model.vo

enum class PLVMediaOutputMode { AUDIO_VIDEO, AUDIO_ONLY }
