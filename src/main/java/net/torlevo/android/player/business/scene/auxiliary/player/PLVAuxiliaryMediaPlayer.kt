/*
 * Plays auxiliary (advert) media through a core player held by the delegate, to which all
 * IPLVMediaPlayerCore calls are forwarded. bind pulls a view model from the dependency scope.
 * Setting it in the holder subscribes to its target-content and finish-advert events and hands its
 * mediator the image view provider and both listener registries. New content destroys the current
 * core player: image adverts go to the view model, and video adverts get fresh options and a new
 * core player. unbind clears the holder, which drops those subscriptions.
 */
package net.torlevo.android.player.business.scene.auxiliary.player

import android.widget.ImageView
import com.pelrinex.foundationsdk.component.di.IPLVDependScope
import com.pelrinex.foundationsdk.component.di.PLVDependManager
import com.pelrinex.foundationsdk.component.event.PLVEvent
import com.pelrinex.foundationsdk.component.exts.MutableValue
import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import net.torlevo.android.player.business.scene.auxiliary.di.auxiliaryMediaPlayerModule
import net.torlevo.android.player.business.scene.auxiliary.listener.IPLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.business.scene.auxiliary.listener.PLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.business.scene.auxiliary.listener.state.PLVAuxiliaryMediaPlayerStateAdapter
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.PLVAuxiliaryMediaPlayerViewModel
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.PLVMediaPlayerFactory

class PLVAuxiliaryMediaPlayer(
    private val delegate: PLVBaseMediaPlayerDelegate = PLVBaseMediaPlayerDelegate(),
) : IPLVAuxiliaryMediaPlayer,
    IPLVAuxiliaryMediaPlayerBindingHandler,
    IPLVMediaPlayerCore by delegate {

    private val listenerRegistry = PLVAuxiliaryMediaPlayerListenerRegistry()
    /**
     * The adapter is attached to this player at construction, before any view model is bound.
     */
    private val stateAdapter = PLVAuxiliaryMediaPlayerStateAdapter().apply { adapt(this@PLVAuxiliaryMediaPlayer) }
    private var renderImageView: ImageView? = null

    /**
     * Runs on every set, including set(null) from unbind, where the safe calls skip every step.
     */
    private val viewModelHolder = MutableValue<PLVAuxiliaryMediaPlayerViewModel>().apply {
        onMutate { viewModel ->
            viewModel?.mediaPlayTargetContent?.observeUntilMutableChanged(this@apply) { content ->
                prepareMediaContent(content)
            }
            viewModel?.mediator?.onFinishAdvertEvent?.observeUntilMutableChanged(this@apply) { advert ->
                releaseInternalPlayer(advert)
            }
            // The provider reads the field lazily, so setRenderImageView may come before or after
            // bind.
            viewModel?.mediator?.setRenderImageViewProvider {
                renderImageView
            }
            viewModel?.mediator?.setAuxiliaryListenerRegistry(listenerRegistry)
            viewModel?.mediator?.setMediaPlayerStateListenerRegistry(stateListenerRegistry)
        }
    }

    /**
     * Kept in the delegate so that the forwarded core calls act on whichever player is current.
     */
    private var internalPlayer: IPLVMediaPlayerCore?
        get() = delegate.internalPlayer
        set(value) {
            delegate.internalPlayer = value
        }

    override val auxiliaryListenerRegistry: IPLVAuxiliaryMediaPlayerListenerRegistry
        get() = listenerRegistry

    override val bindingHandler: IPLVAuxiliaryMediaPlayerBindingHandler
        get() = this

    override fun setRenderImageView(renderImageView: ImageView) {
        this.renderImageView = renderImageView
    }

    override fun bind(scope: IPLVDependScope) {
        PLVDependManager.onScope(scope).let { dm ->
            dm.addModule(auxiliaryMediaPlayerModule, true)
            // The view model is set before onBind, so its events are already observed when onBind
            // runs.
            viewModelHolder.set(dm.get(PLVAuxiliaryMediaPlayerViewModel::class.java))
            viewModelHolder.current?.onBind()
        }
    }

    override fun skip() {
        viewModelHolder.current?.skip()
    }

    override fun unbind() {
        // onUnbind runs while the view model is still current; clearing the holder then fires the
        // removal hooks.
        viewModelHolder.current?.onUnbind()
        viewModelHolder.set(null)
    }

    // Observes the event until the given mutable value changes next time
    private fun <T> PLVEvent<T>.observeUntilMutableChanged(mutable: MutableValue<*>, observer: (T?) -> Unit) {
        // A named consumer is needed so the same instance can later be passed to removeObserver.
        val consumer = PLVSugarUtil.Consumer<T> { observer(it) }
        observe(consumer)
        mutable.onMutateOnce { removeObserver(consumer) }
    }

    /**
     * Triggered by the mediator's finish-advert event; afterwards forwarded core calls have no
     * player.
     */
    private fun releaseInternalPlayer(advert: PLVAdvertMediaDataSource?) {
        internalPlayer?.destroy()
        internalPlayer = null
    }

    /**
     * The previous player is always destroyed first, so null content, a non-auxiliary stage or a
     * non-advert source leaves no player.
     */
    private fun prepareMediaContent(content: PLVMediaPlayTargetContent?) {
        internalPlayer?.destroy()
        internalPlayer = null
        content?.run {
            if (stage?.isAuxiliaryStage == true) {
                dataSource?.let {
                    if (it is PLVAdvertMediaDataSource) {
                        if (it.isImage) {
                            viewModelHolder.current?.loadImageAdvert(it)
                            // Because run and let are inline, this returns from
                            // prepareMediaContent itself, so no core player is created.
                            return
                        }
                        val urlDataSource = it.toUrlDataSource()
                        val options = content.playerOptions
                        // The storage is cleared so options from an earlier advert don't carry
                        // over; items sharing an option key overwrite earlier ones.
                        delegate.configStorage.internalPlayerOptionStorage.clean()
                        // 传参的时候，option会覆盖
                        options.forEach { item -> delegate.configStorage.internalPlayerOptionStorage[item.option] = item }
                        // The new player is stored before setDataSource, so the delegate already
                        // forwards to it.
                        internalPlayer = PLVMediaPlayerFactory.create(urlDataSource, null)
                        internalPlayer?.setDataSource(urlDataSource)
                    }
                }
            }
        }
    }
}
