/*
 * Drives an app-update dialog by publishing UpdateState values through a behavior relay that the
 * UI reads via updateState. On creation it subscribes to the install service's install state and
 * emits Downloaded if a pending app's file is on disk, otherwise Prompt. The Play update, download
 * and install methods push progress and failure states into that same relay. All their
 * subscriptions share one CompositeDisposable, which is cleared in onCleared.
 */
package com.selbenex.pilotshell.ui.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.appId
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.installSource
import com.selbenex.pilotkit.common.extension.isCoPilot
import com.selbenex.pilotkit.common.extension.toObservable
import com.selbenex.pilotkit.model.app.AppInstallState
import com.selbenex.pilotkit.model.app.InstallSource
import com.selbenex.pilotkit.model.app.InstallableApp
import com.selbenex.pilotkit.model.app.PlayUpdateCheckState
import com.selbenex.pilotkit.service.app.AppInstallService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.common.extension.openStorePage
import com.selbenex.pilotshell.common.extension.viewSupportPage
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.inject

class AppUpdateDialogViewModel : ViewModel(), PilotShellComponent {

    private val appInstallService: AppInstallService by inject()
    /**
     * A BehaviorRelay replays its latest value to each new subscriber, so a re-attached dialog
     * sees the current state; relays never terminate, so failures travel as state values instead.
     */
    private val updateStateRelay = BehaviorRelay.create<UpdateState>()

    val operationProgress = appInstallService.operationProgress
    val updateState: Observable<UpdateState> = updateStateRelay.toObservable()

    /**
     * Runs during construction, after the two properties above are set, so the relay already
     * exists when the first install state arrives; moving this above them would break that.
     */
    private val rxDisposables = CompositeDisposable().apply {
        appInstallService.appInstallState.execute(onSuccess = { (appState: AppInstallState?) ->
            val pendingAppUpdate = appState?.pendingApp
            if (pendingAppUpdate != null && pendingAppUpdate.filePath?.exists() == true) {
                updateStateRelay.accept(UpdateState.Downloaded(pendingAppUpdate))
            } else {
                updateStateRelay.accept(UpdateState.Prompt)
            }
        }).also(::add)
    }

    fun triggerPlayStoreUpdate(context: Context, availableUpdate: PlayUpdateCheckState.UpdateAvailable) {
        // Contexts that are not CoPilot get the support page and no state change.
        if (!context.isCoPilot()) {
            context.viewSupportPage()
            return
        }
        // Only failure is mapped to a state here; success emits nothing from this method.
        rxDisposables += appInstallService.installPlayUpdates(availableUpdate)
            .execute(onError = { throwable -> updateStateRelay.accept(UpdateState.DownloadFailed(throwable)) })
    }

    fun downloadApp(context: Context, appId: String? = null) {
        val targetAppId = appId ?: context.appId
        // Both conditions must hold; for example, an Amazon install source opens the store page
        // even when a download URL exists.
        if (appInstallService.isAppUrlAvailable(targetAppId) && context.installSource != InstallSource.Amazon) {
            // Downloading is emitted when execute subscribes, not when download() builds the
            // chain.
            appInstallService.download(targetAppId)
                .doOnSubscribe { updateStateRelay.accept(UpdateState.Downloading) }
                .run {
                    rxDisposables += this.execute(onError = { error ->
                        updateStateRelay.accept(UpdateState.DownloadFailed(error))
                    }, onSuccess = { appMetadata ->
                        updateStateRelay.accept(UpdateState.Downloaded(appMetadata))
                    })
                }
        } else {
            context.openStorePage(context.isCoPilot())
        }
    }

    fun cancelDownloads() {
        // Emits no state, so the relay keeps whatever it last held.
        rxDisposables += appInstallService.cancelDownloads().execute()
    }

    // region InstallableApp Operations
    fun tryInstall(installableApp: InstallableApp) {
        val installCompletable = appInstallService.performInstall(installableApp)
            .doOnSubscribe {
                // Without install permission no Installing state is emitted; the UI waits for
                // Installed or InstallFailed.
                if (appInstallService.hasInstallPermission()) {
                    updateStateRelay.accept(UpdateState.Installing)
                }
            }
        rxDisposables += installCompletable.execute(onError = { throwable ->
            updateStateRelay.accept(
                UpdateState.InstallFailed(
                    throwable = throwable,
                    installableApp = installableApp
                )
            )
        }, onComplete = {
            log.i("Installation successful.")
            updateStateRelay.accept(UpdateState.Installed)
        })
    }
    // endregion InstallableApp Operations

    override fun onCleared() {
        // Disposes every tracked subscription, so results from unfinished downloads or installs no
        // longer reach the relay.
        rxDisposables.clear()
    }

    /**
     * A plain interface rather than a sealed one, so a when over it needs an else branch;
     * InstallFailed keeps the app so tryInstall can be called again with it.
     */
    interface UpdateState {
        data object Prompt : UpdateState
        data object Downloading : UpdateState
        data class DownloadFailed(val throwable: Throwable) : UpdateState
        data class Downloaded(val installableApp: InstallableApp) : UpdateState
        data class InstallFailed(
            val throwable: Throwable,
            val installableApp: InstallableApp
        ) : UpdateState

        data object Installing : UpdateState
        data object Installed : UpdateState
    }
}
