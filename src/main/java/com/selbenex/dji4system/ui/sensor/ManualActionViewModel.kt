/*
 * Backs the manual exposure action screen with the control at the given index from the camera
 * manager. Like BaseActionViewModel, it turns that control's polling on or off as screen focus
 * changes.
 */
package com.selbenex.dji4system.ui.sensor

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.ui.sensor.action.AbstractManualActionViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign

class ManualActionViewModel(index: Int) : AbstractManualActionViewModel(), DpsComponent {
    // The camera manager may be missing; the control then never emits
    override val control: Observable<out Control> =
        (scopeHolder.scope.get()?.getOrNull<DpsCameraManager>()
            ?: getKoin().rootScope.getOrNull<DpsCameraManager>())
            ?.getControl(index).orNever()

    override val uiService: UiService =
        scopeHolder.scope.get()?.get<UiService>() ?: getKoin().rootScope.get<UiService>()

    init {
        rxDisposable += isFocused.switchMap { focused ->
            control.take(1).map { control -> control.enablePolling(focused!!) }
        }.subscribe()
    }
}
