/*
 * Exposes the zoom factor and the zoom-enabled state of whichever smooth-zoom control the subclass
 * supplies, and forwards reset, start and stop requests to it. Each request takes the first
 * control the stream emits and runs its completable. The subscription is kept in a shared
 * CompositeDisposable, and onCleared disposes it, which cancels any request still running.
 */
package com.selbenex.pilotkit.ui.sensor.zoom

import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

@Suppress("MemberVisibilityCanBePrivate")
abstract class AbstractSmoothZoomPillbarViewModel : ViewModel() {

    protected abstract val control: Observable<out SmoothZoomControl>

    /**
     * Lazy, so the subclass's control is read on first access and not while this base class is
     * still being constructed; switchMap drops the old control's factor stream when a new control
     * arrives.
     */
    open val zoomFactor by lazy {
        control.switchMap(SmoothZoomControl::zoomFactor).toDistinctLiveData(0.01f)
    }

    val zoomEnabled by lazy {
        control.switchMap(SmoothZoomControl::isZoomEnabled).toDistinctLiveData()
    }

    /*
    Rx
     */

    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        rxDisposable.dispose()
    }

    /*
    Interface
     */

    fun resetZoom() {
        rxDisposable += control.take(1)
            .flatMapCompletable { control: SmoothZoomControl ->
                control.resetZoom()
            }.execute()
    }

    fun startZoom(command: ZoomCommand) {
        rxDisposable += control.take(1)
            .flatMapCompletable { control: SmoothZoomControl ->
                control.startZoom(command, ZoomSpeed.Normal)
            }.execute()
    }

    fun stopZoom() {
        rxDisposable += control.take(1)
            .flatMapCompletable { control: SmoothZoomControl -> control.stopZoom() }
            .execute()
    }

}
