/*
 * Turns the current video JSON from the mediator into the player options and the play url for vod
 * playback. postMediaInfo works out the supported bit rates, routes and output modes and posts
 * them to the mediator. currentVideoUrl then reads the selected mode, bit rate and route back and
 * builds the url, using an mp4 or hls builder chosen by video type. Those builders clamp the
 * selection to what the JSON offers and post the clamped choice back. Both public methods throw a
 * business exception when no video JSON is set.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import com.pelrinex.foundationsdk.component.exts.getString
import com.pelrinex.foundationsdk.component.exts.setQueryParameter
import net.torlevo.android.player.business.R
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.getCdnTypeList
import net.torlevo.android.player.business.scene.common.model.api.vo.getVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.isSupportAudioOnlyMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import java.net.URL

internal class VodMediaInfoUseCase(
    private val mediator: PLVVodMediaPlayerDataMediator,
) {

    /**
     * Marks the bit rate with this index as current, unless the current one is BITRATE_AUTO, which
     * stays selected. Does nothing when no supported list is set or no entry has this index.
     */
    private fun selectMediaBitRate(index: Int) {
        if (this.mediator.currentMediaBitRate?.value == PLVMediaBitRate.BITRATE_AUTO) {
            return
        }
        val mediaBitRates = this.mediator.supportMediaBitRates?.value ?: return
        val targetBitRate = mediaBitRates.find { bitRate -> bitRate.index == index } ?: return
        this.mediator.currentMediaBitRate?.postValue(targetBitRate)
    }

    /**
     * Marks the route with this index as current. Leaves the selection unchanged when no supported
     * list is set or no entry matches.
     */
    private fun selectMediaRoute(index: Int) {
        val mediaRoutes = this.mediator.supportMediaRoutes?.value ?: return
        val targetMediaRoute = mediaRoutes.find { mediaRoute -> mediaRoute.index == index } ?: return
        this.mediator.currentMediaRoute?.postValue(targetMediaRoute)
    }

    private fun postMediaOutputMode(mediaOutputMode: PLVMediaOutputMode) {
        this.mediator.currentMediaOutputMode?.postValue(mediaOutputMode)
    }

    /**
     * The lists posted here are what selectMediaBitRate and selectMediaRoute search, so an index
     * missing from them is ignored there.
     */
    fun postMediaInfo() {
        val videoJSONVO = this.mediator.currentVideoJson?.value ?: run {
            throw PLVMediaPlayerBusinessException(
                error = PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                message = "postMediaInfo require video json, but current video json is null"
            )
        }
        postSupportBitRates(videoJSONVO)
        postSupportRoutes(videoJSONVO)
        postSupportOutputModes(videoJSONVO)
    }

    /**
     * Builds the play url for the current output mode, with the play id as query parameter.
     * A new play id is generated when none is set yet.
     */
    fun currentVideoUrl(): String? {
        val videoVO = this.mediator.currentVideoJson?.value ?: run {
            throw PLVMediaPlayerBusinessException(
                error = PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                message = "currentVideoUrl require video json, but current video json is null"
            )
        }

        // AUDIO_ONLY is used only when it is both selected and supported by the JSON. Otherwise
        // AUDIO_VIDEO is posted, so the mediator shows the mode that is actually played.
        val mediaOutputMode = this.mediator.currentMediaOutputMode?.value
        val videoUrl = if (mediaOutputMode == PLVMediaOutputMode.AUDIO_ONLY && videoVO.isSupportAudioOnlyMode()) {
            postMediaOutputMode(PLVMediaOutputMode.AUDIO_ONLY)
            // The pid parameter reuses the stored play id, or generateNewPlayId creates and stores
            // one, so repeated calls keep the same id.
            videoVO.aac_link!!
                .setQueryParameter(
                    "pid" to (this.mediator.currentPlayId ?: generateNewPlayId())
                )
        } else {
            postMediaOutputMode(PLVMediaOutputMode.AUDIO_VIDEO)
            // UNKNOWN uses play_source_url as is, with no bit rate or route applied. If that url
            // is null, the ?. skips the pid and the method returns null.
            when (videoVO.getVideoType()) {
                PLVVodVideoType.UNKNOWN -> videoVO.play_source_url
                PLVVodVideoType.MP4 -> getMp4VideoUrl(videoVO)
                PLVVodVideoType.HLS -> getM3u8VideoUrl(videoVO)
                PLVVodVideoType.ENCRYPTED_HLS -> getM3u8VideoUrl(videoVO)
            }
                ?.setQueryParameter(
                    "pid" to (this.mediator.currentPlayId ?: generateNewPlayId())
                )
        }
        return videoUrl
    }

    private fun postSupportBitRates(videoJSONVO: PLVVodVideoJsonVO) {
        // Encrypted hls always offers one bit rate. Other types use df_num, or 1 when it is
        // missing. For example, df_num 2 gives fluency (index 0) and high (index 1), 5 still gives
        // only three entries, and 0 or less gives an empty list.
        val df_num = when (videoJSONVO.getVideoType()) {
            PLVVodVideoType.ENCRYPTED_HLS -> 1
            else -> videoJSONVO.df_num ?: 1
        }
        val supportBitRates = mutableListOf<PLVMediaBitRate>().apply {
            if (df_num >= 1) {
                add(
                    PLVMediaBitRate(
                        res = getString(R.string.plv_media_player_bitrate_fluency),
                        index = 0
                    )
                )
            }
            if (df_num >= 2) {
                add(
                    PLVMediaBitRate(
                        res = getString(R.string.plv_media_player_bitrate_high),
                        index = 1
                    )
                )
            }
            if (df_num >= 3) {
                add(
                    PLVMediaBitRate(
                        res = getString(R.string.plv_media_player_bitrate_super),
                        index = 2
                    )
                )
            }
        }
        this.mediator.supportMediaBitRates?.postValue(supportBitRates)
    }

    /**
     * AUDIO_VIDEO is always offered first. AUDIO_ONLY is added only on the same support check that
     * currentVideoUrl makes before using aac_link.
     */
    private fun postSupportOutputModes(videoJSONVO: PLVVodVideoJsonVO){
        val supportOutputModes = mutableListOf<PLVMediaOutputMode>().apply {
            add(PLVMediaOutputMode.AUDIO_VIDEO)
            if (videoJSONVO.isSupportAudioOnlyMode()) {
                add(PLVMediaOutputMode.AUDIO_ONLY)
            }
        }
        this.mediator.supportMediaOutputModes?.postValue(supportOutputModes)
    }

    private fun postSupportRoutes(videoJSONVO: PLVVodVideoJsonVO) {
        // UNKNOWN gets one route and MP4 two fixed ones. For hls there is one route per cdn type,
        // capped at three, so an hls video with no cdn types gets an empty list. Route index i
        // later picks the i-th cdn type in getM3u8VideoUrl.
        val supportRoutes = when (videoJSONVO.getVideoType()) {
            PLVVodVideoType.UNKNOWN -> listOf(
                PLVMediaRoute(
                    res = getString(R.string.plv_media_player_route_1),
                    index = 0
                )
            )
            PLVVodVideoType.MP4 -> listOf(
                PLVMediaRoute(
                    res = getString(R.string.plv_media_player_route_1),
                    index = 0
                ),
                PLVMediaRoute(
                    res = getString(R.string.plv_media_player_route_2),
                    index = 1
                )
            )
            PLVVodVideoType.HLS, PLVVodVideoType.ENCRYPTED_HLS -> {
                // One route per cdn type, at most three
                val cdnList = videoJSONVO.getCdnTypeList()
                mutableListOf<PLVMediaRoute>().apply {
                    if (cdnList.size >= 1) {
                        add(
                            PLVMediaRoute(
                                res = getString(R.string.plv_media_player_route_1),
                                index = 0
                            )
                        )
                    }
                    if (cdnList.size >= 2) {
                        add(
                            PLVMediaRoute(
                                res = getString(R.string.plv_media_player_route_2),
                                index = 1
                            )
                        )
                    }
                    if (cdnList.size >= 3) {
                        add(
                            PLVMediaRoute(
                                res = getString(R.string.plv_media_player_route_3),
                                index = 2
                            )
                        )
                    }
                }
            }
        }
        this.mediator.supportMediaRoutes?.postValue(supportRoutes)
    }

    /**
     * Picks the mp4 url of the current bit rate and swaps its host for the one of the current route
     */
    private fun getMp4VideoUrl(videoJSONVO: PLVVodVideoJsonVO): String {
        // Clamps the bit rate index into the list of non-null mp4 urls. With three urls, index 5
        // becomes 2 and a negative index becomes 0. With no mp4 list, the upper bound is 0.
        val mediaBitRate = this.mediator.currentMediaBitRate?.value ?: PLVMediaBitRate.BITRATE_AUTO
        val targetBitRate = mediaBitRate.index.coerceAtLeast(0)
            .coerceAtMost((videoJSONVO.mp4?.filterNotNull()?.size ?: 1) - 1)

        // The lookup uses the full list, nulls included. A null entry at the clamped index, or an
        // empty list (where the bound is -1), ends in this exception.
        val url = videoJSONVO.mp4?.getOrNull(targetBitRate) ?: run {
            throw PLVMediaPlayerBusinessException(
                error = PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                message = "currentMp4VideoUrl target bitRate $targetBitRate url is null"
            )
        }

        val routeType = this.mediator.currentMediaRoute?.value?.index ?: 0
        // Route index 1 maps to the second host, and 0 or any other index maps to the first.
        val host = when (routeType) {
            0 -> "route1.vod-cdn.example"
            1 -> "route2.vod-cdn.example"
            else -> "route1.vod-cdn.example"
        }
        // Select current video bit rate and route
        selectMediaBitRate(targetBitRate)
        selectMediaRoute(routeType)
        // URL throws MalformedURLException for an unparsable url. replaceFirst swaps only the
        // first occurrence of the host text.
        val currentHost = URL(url).host
        return url.replaceFirst(currentHost, host)
    }

    /**
     * Picks the hls url of the current bit rate, with the cdn type of the current route and the video token
     */
    private fun getM3u8VideoUrl(videoJSONVO: PLVVodVideoJsonVO): String {
        val mediaBitRate = this.mediator.currentMediaBitRate?.value ?: PLVMediaBitRate.BITRATE_AUTO
        // Uses the same clamping as the mp4 builder, applied to the hls list.
        val targetBitRate = mediaBitRate.index.coerceAtLeast(0)
            .coerceAtMost((videoJSONVO.hls?.filterNotNull()?.size ?: 1) - 1)

        val url = videoJSONVO.hls?.getOrNull(targetBitRate) ?: run {
            throw PLVMediaPlayerBusinessException(
                error = PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                message = "currentM3u8VideoUrl target bitRate $targetBitRate url is null"
            )
        }

        val routeType = this.mediator.currentMediaRoute?.value?.index ?: 0
        // A route index beyond the cdn type list gives an empty route parameter, and a missing
        // token gives an empty token, rather than throwing.
        val cdnType = videoJSONVO.getCdnTypeList().getOrNull(routeType) ?: ""
        // Writes the clamped bit rate and route back to the mediator, subject to the auto and
        // lookup rules in the select helpers.
        selectMediaBitRate(targetBitRate)
        selectMediaRoute(routeType)
        return url.setQueryParameter(
            "route" to cdnType,
            "token" to (this.mediator.currentVideoToken?.tokenData?.token ?: "")
        )
    }

    /**
     * Builds the id from the current time in milliseconds, an X, and a random seven-digit number
     * between 1000000 and 1999999. It then stores the id as currentPlayId so that currentVideoUrl
     * reuses it.
     */
    fun generateNewPlayId(): String {
        val timeFlag = System.currentTimeMillis().toString()
        val rand = (1000000..1999999).random()
        val playId = "${timeFlag}X$rand"
        this.mediator.currentPlayId = playId
        return playId
    }
}
