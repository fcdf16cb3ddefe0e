/*
 * Each content posted to mediaPlayTargetContent cancels any pending image timer and publishes the
 * advert, or null, to the auxiliary registry. After onBind, player states come in from the state
 * registry, and completion ends a video advert. loadImageAdvert shows an image and schedules the
 * same end. finishAdvert is the single exit for the timer, completion and skip. It clears
 * playingAdvert first, so an advert finishes once, however many of these arrive.
 */
package net.torlevo.android.player.business.scene.auxiliary.viewmodel

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import com.pelrinex.foundationsdk.component.event.PLVEvent
import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.core.api.PLVMediaPlayerState

/**
 * Plays the advert of content posted in an auxiliary stage: an image for its show time, a video
 * until its player completes, either until skipped. Each finish goes out on onFinishAdvertEvent.
 */
class PLVAuxiliaryMediaPlayerViewModel(val mediator: PLVAuxiliaryMediaPlayerDataMediator) {
    val mediaPlayTargetContent = PLVEvent<PLVMediaPlayTargetContent>()
    private var playingAdvert: PLVAdvertMediaDataSource? = null
    /**
     * Timers run on the main looper, so finishing and the view changes it makes happen on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single instance, so removeCallbacks can cancel exactly what postDelayed scheduled.
     */
    private val finishAdvertTask = Runnable { finishAdvert() }
    /**
     * Kept in a field so onUnbind removes the same observer onBind added.
     */
    private val onPlayerState = PLVSugarUtil.Consumer<PLVMediaPlayerState> { state ->
        if (state == PLVMediaPlayerState.STATE_COMPLETED) {
            finishAdvert()
        }
    }

    init {
        mediaPlayTargetContent.observe(PLVSugarUtil.Consumer { content ->
            handler.removeCallbacks(finishAdvertTask)
            // A non-advert source, or an advert posted at the main stage, leaves playingAdvert
            // null.
            playingAdvert = (content?.dataSource as? PLVAdvertMediaDataSource)?.takeIf { content.stage?.isAuxiliaryStage == true }
            mediator.auxiliaryListeners?.playingAdvert?.set(playingAdvert)
        })
    }

    fun onBind() {
        mediator.stateListeners?.playerState?.observe(onPlayerState)
    }

    fun onUnbind() {
        mediator.stateListeners?.playerState?.removeObserver(onPlayerState)
    }

    fun skip() {
        finishAdvert()
    }

    fun loadImageAdvert(advert: PLVAdvertMediaDataSource) {
        mediator.renderImageView()?.run {
            // An image the resolver cannot open leaves the view empty for the advert's time
            setImageBitmap(runCatching {
                context.contentResolver.openInputStream(Uri.parse(advert.url))?.use(BitmapFactory::decodeStream)
            }.getOrNull())
            visibility = View.VISIBLE
        }
        // showTime is in seconds: 5 schedules the finish 5000 ms later, even when no view was
        // found.
        handler.postDelayed(finishAdvertTask, advert.showTime * 1000L)
    }

    private fun finishAdvert() {
        // A second finish, such as the timer firing after a skip, stops here, so
        // onFinishAdvertEvent posts once per advert.
        val advert = playingAdvert ?: return
        playingAdvert = null
        // Cancels the timer when skip or completion ends the advert first.
        handler.removeCallbacks(finishAdvertTask)
        if (advert.isImage) {
            mediator.renderImageView()?.run {
                setImageDrawable(null)
                visibility = View.GONE
            }
        }
        mediator.auxiliaryListeners?.playingAdvert?.set(null)
        mediator.onFinishAdvertEvent.post(advert)
    }
}
