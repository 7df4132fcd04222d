/*
 * Backs the call sign dialog. callSign follows the logged-in pilot's call sign from AuthService.
 * setCallSign updates the active mission, if any, and then the pilot, and emits the outcome once
 * through the relay exposed as update. Every request's subscription is held in one
 * CompositeDisposable that is disposed in onCleared.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class UpdateViewModel : ViewModel(), PilotShellComponent {
    private val updateResponse = PublishRelay.create<Either<Unit, Unit>>()
    private val rxDisposable = CompositeDisposable()
    /**
     * Only LoggedIn statuses pass the filter, and the pilot destructured from them supplies the
     * call sign string.
     */
    val callSign: LiveData<String> = getKoin().get<AuthService>().pilotStatus
        .ofType(PilotStatus.LoggedIn::class.java)
        .map { (_, pilot) -> pilot.callSign.value }.toDistinctLiveData()
    val update: LiveData<Either<Unit, Unit>> = this.updateResponse.toLiveData()

    /**
     * Disposing cancels any update request still in flight once the view model is cleared.
     */
    override fun onCleared() {
        rxDisposable.dispose()
    }

    fun setCallSign(callSign: String) {
        // take(1) reads only the current active mission. With no mission, the null-safe call
        // leaves orComplete to supply the first step, and updatePilot runs after it. Each confirm
        // adds a new subscription to rxDisposable.
        rxDisposable += getKoin().get<HubService>().activeMission
            .take(1).flatMapCompletable { (mission) ->
                mission?.updateCallSign(callSign).orComplete()
                    .andThen(getKoin().get<AuthService>().updatePilot(callSign))
            }
            // Left signals success, Right signals a failure
            .execute(
                { updateResponse.accept(right(Unit)) },
                { updateResponse.accept(left(Unit)) }
            )
    }
}
