package net.torlevo.android.player.business.scene.auxiliary.player

import android.widget.ImageView
import com.pelrinex.foundationsdk.component.di.IPLVDependScope

interface IPLVAuxiliaryMediaPlayerBindingHandler {
    fun setRenderImageView(renderImageView: ImageView)

    /**
     * Takes the adverts of the view model of this scope.
     */
    fun bind(scope: IPLVDependScope)

    /**
     * Finishes the current advert at once.
     */
    fun skip()

    fun unbind()
}
