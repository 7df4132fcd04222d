/*
 * Gives the shared tap overlay a stream of the camera's TapControl at one control index. The
 * camera manager comes from the drone scope or the root scope. rxDisposable is handed to the
 * component and disposed in onCleared.
 */
package com.selbenex.dji4system.ui.sensor.tap

import androidx.lifecycle.ViewModel
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.ui.sensor.tap.TapOverlay
import com.selbenex.pilotkit.ui.sensor.tap.TapOverlayComponent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

class TapOverlayViewModel(
        index: Int
) : ViewModel(), DpsComponent, TapOverlay {
    private val rxDisposable = CompositeDisposable()
    /**
     * ofType passes only TapControl items, so any other control type at this index leaves the
     * stream silent. The last argument emits a single empty Optional.
     */
    override val tapOverlay = TapOverlayComponent(
            rxDisposable,
            // Drone scope first, root scope as fallback; a missing manager yields a never-emitting stream
            (scopeHolder.scope.get()?.getOrNull<DpsCameraManager>()
                    ?: getKoin().rootScope.getOrNull<DpsCameraManager>())
                    ?.getControl(index)
                    .orNever()
                    .ofType(TapControl::class.java),
            Observable.just(Optional()))

    override fun onCleared() {
        // Disposing here ends every subscription held in rxDisposable, and the view model is not
        // used again after onCleared.
        rxDisposable.dispose()
    }
}
