package net.torlevo.android.player.business.scene.auxiliary.di

import com.pelrinex.foundationsdk.component.di.PLVDependModule
import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.PLVAuxiliaryMediaPlayerViewModel

/**
 * Registers two providers with the dependency module: a new data mediator, and a view model whose
 * constructor argument comes from get().
 */
val auxiliaryMediaPlayerModule = PLVDependModule {
    provide { PLVAuxiliaryMediaPlayerDataMediator() }
    provide { PLVAuxiliaryMediaPlayerViewModel(get()) }
}
