/*
 * Exposes the camera manager's step-zoom control and zooms in one step per toggle. When the step
 * fails or runs past five seconds, reset puts the zoom back and posts a timeout alert. Each
 * toggle's subscription is kept in rxDisposable, which is dropped when the view model is cleared.
 */
package com.selbenex.ixteto15system.ui.sensor.zoom

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractStepZoomPillbarViewModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit

import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class ZoomPillbarViewModel :
    AbstractStepZoomPillbarViewModel(), Ixteto15Component {

    // Looks up the camera manager in the current scope first, then in the root scope
    override val control: Observable<StepZoomControl> = run {
        val scope: Scope? = scopeHolder.scope.get()
        val manager = scope?.getOrLog<Ixteto15CameraManager>()
            ?: getKoin().rootScope.getOrLog<Ixteto15CameraManager>()
        // Only control index 0 is used, and ofType drops any control that is not a
        // StepZoomControl.
        manager?.getControl(0).orNever()
            .ofType(StepZoomControl::class.java)
    }

    /**
     * The throwable is ignored. AlertService is resolved with plain get rather than getOrLog, so a
     * failed lookup throws here instead of being logged.
     */
    private val reset: (Throwable) -> Unit = { _ ->
        resetZoom()
        val scope: Scope? = scopeHolder.scope.get()
        val alertService = scope?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
        alertService.postAlert(Ixteto15Timeout.alert)
    }

    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()

        // Disposing cancels any zoom step still pending, along with its timeout.
        rxDisposable.dispose()
    }

    override fun toggleZoom() {
        // Because take(1) comes before the timeout, the five seconds cover both the wait for a
        // control and the step itself.
        rxDisposable += control
            .take(1)
            .flatMapCompletable { it.stepZoom(ZoomCommand.In()) }
            .timeout(5, TimeUnit.SECONDS)
            .execute(reset)
    }
}

// Resolves an instance from the scope, logging and returning null when it can't be created
private inline fun <reified T : Any> Scope.getOrLog(): T? =
    try {
        get(T::class, null, null)
    } catch (e: Exception) {
        KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
        // Returning null lets the control lookup fall back to the root scope.
        null
    }
