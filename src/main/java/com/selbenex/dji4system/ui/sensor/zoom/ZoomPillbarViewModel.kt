/*
 * Takes the smooth zoom control at the given index from the camera manager, looked up in the
 * drone scope first and then in the root scope; with no manager the control never emits.
 */
package com.selbenex.dji4system.ui.sensor.zoom

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarViewModel
import io.reactivex.rxjava3.core.Observable

class ZoomPillbarViewModel(index: Int) : AbstractSmoothZoomPillbarViewModel(), DpsComponent {
    override val control: Observable<SmoothZoomControl> =
        (scopeHolder.scope.get()?.getOrNull<DpsCameraManager>()
            ?: getKoin().rootScope.getOrNull<DpsCameraManager>())
            ?.getControl(index).orNever()
            .ofType(SmoothZoomControl::class.java)
}
