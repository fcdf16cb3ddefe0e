package net.torlevo.android.player.business.scene.common.model.api.vo

/**
 * The video json of a vod video, as far as the player reads it.
 */
data class PLVVodVideoJsonVO(
    val df_num: Int? = null,
    val mp4: List<String?>? = null,
    val hls: List<String?>? = null,
    val aac_link: String? = null,
    val play_source_url: String? = null,
    // 1 when the hls video is encrypted
    val seed: Int? = null,
    // The cdn types of the hls routes, comma separated
    val cdn_types: String? = null,
)

enum class PLVVodVideoType { UNKNOWN, MP4, HLS, ENCRYPTED_HLS }

fun PLVVodVideoJsonVO.getVideoType(): PLVVodVideoType = when {
    !hls.isNullOrEmpty() -> if (seed == 1) PLVVodVideoType.ENCRYPTED_HLS else PLVVodVideoType.HLS
    !mp4.isNullOrEmpty() -> PLVVodVideoType.MP4
    else -> PLVVodVideoType.UNKNOWN
}

fun PLVVodVideoJsonVO.getCdnTypeList(): List<String> = cdn_types?.split(',')?.filter { it.isNotBlank() }.orEmpty()

fun PLVVodVideoJsonVO.isSupportAudioOnlyMode(): Boolean = !aac_link.isNullOrEmpty()

data class PLVVodVideoTokenVO(val tokenData: TokenData?) {
    data class TokenData(val token: String?)
}
