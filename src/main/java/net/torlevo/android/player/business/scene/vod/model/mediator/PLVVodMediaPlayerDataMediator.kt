/*
 * Video json, bit rates, routes and output modes are LiveData, so use cases can observe the
 * current choice and the supported list of each. The token and play id are plain fields.
 */
package net.torlevo.android.player.business.scene.vod.model.mediator

import androidx.lifecycle.MutableLiveData
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute

/**
 * The data of the vod player that its use cases share.
 */
class PLVVodMediaPlayerDataMediator {
    val currentVideoJson = MutableLiveData<PLVVodVideoJsonVO>()
    /**
     * Unlike the LiveData fields, changing these notifies no one.
     */
    var currentVideoToken: PLVVodVideoTokenVO? = null
    var currentPlayId: String? = null
    val currentMediaBitRate = MutableLiveData<PLVMediaBitRate>()
    val supportMediaBitRates = MutableLiveData<List<PLVMediaBitRate>>()
    val currentMediaRoute = MutableLiveData<PLVMediaRoute>()
    val supportMediaRoutes = MutableLiveData<List<PLVMediaRoute>>()
    val currentMediaOutputMode = MutableLiveData<PLVMediaOutputMode>()
    val supportMediaOutputModes = MutableLiveData<List<PLVMediaOutputMode>>()
}
