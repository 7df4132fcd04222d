/*
 * Backs the sensor action screen with the control at the given index from the camera manager. It
 * turns that control's polling on or off as screen focus changes.
 */
package com.selbenex.dji4system.ui.sensor

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class BaseActionViewModel(index: Int) : AbstractActionViewModel(), DpsComponent {
    // The camera manager may be missing; the control then never emits
    override val control: Observable<out Control> =
        (scopeHolder.scope.get()?.getOrNull<DpsCameraManager>()
            ?: getKoin().rootScope.getOrNull<DpsCameraManager>())
            ?.getControl(index).orNever()
    /**
     * Looked up in the current scope first, then in the root scope, like the camera manager above.
     */
    override val uiService: UiService =
        scopeHolder.scope.get()?.get<UiService>() ?: getKoin().rootScope.get<UiService>()

    /**
     * Each focus change cancels the previous inner stream through switchMap and applies the new
     * focus to the first control emitted. The subscription lasts until onCleared disposes it.
     */
    private val rxDisposable: Disposable = isFocused.switchMap { focused ->
        control.take(1).map { control -> control.enablePolling(focused!!) }
    }.subscribe()

    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }
}
