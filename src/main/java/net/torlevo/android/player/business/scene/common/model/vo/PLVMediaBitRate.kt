package net.torlevo.android.player.business.scene.common.model.vo

data class PLVMediaBitRate(val res: String, val index: Int) {
    companion object {
        // Picks no bit rate of its own: urls are built with the lowest one
        @JvmField
        val BITRATE_AUTO = PLVMediaBitRate(res = "auto", index = -1)
    }
}
