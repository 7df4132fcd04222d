/*
 * Publishes the step-zoom factor of whichever control the subclass supplies, and sends one zoom-in
 * step per request to the control current at that moment. The factor flows through a
 * MediatorLiveData that this class owns, so it can re-emit the last value itself after a failed
 * step.
 */
package com.selbenex.pilotkit.ui.sensor.zoom

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

@Suppress("MemberVisibilityCanBePrivate")
abstract class AbstractStepZoomPillbarViewModel : ViewModel() {

    protected abstract val control: Observable<out StepZoomControl>

    private val zoomFactorData by lazy {
        MediatorLiveData<Float?>().also { mediatorLiveData ->
            val liveData = control.switchMap(StepZoomControl::zoomFactor).toDistinctLiveData(0.01f)
            mediatorLiveData.addSource(liveData) { mediatorLiveData.value = it }
        }
    }

    val zoomFactor: LiveData<Float?> get() = this.zoomFactorData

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

    protected fun resetZoom() {
        // postValue delivers even an unchanged value, so observers run again. It also hands off to
        // the main thread, so it can be called from an Rx callback.
        this.zoomFactorData.postValue(this.zoomFactorData.value)
    }

    open fun toggleZoom() {
        // On error, re-post the current factor so the view re-enables its button
        this.rxDisposable += this.control.take(1).flatMapCompletable { control: StepZoomControl ->
            control.stepZoom(ZoomCommand.In())
        }.execute({ this.resetZoom() })
    }

}
