/*
 * Takes the step zoom control at the given index from the camera manager, looked up in the drone
 * scope first and then in the root scope; with no manager the control never emits.
 */
package com.selbenex.dji4system.ui.sensor.mp

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractStepZoomPillbarViewModel
import io.reactivex.rxjava3.core.Observable

class MpPillbarViewModel(index: Int) : AbstractStepZoomPillbarViewModel(), DpsComponent {
    override val control: Observable<StepZoomControl> =
        (scopeHolder.scope.get()?.getOrNull<DpsCameraManager>()
            ?: getKoin().rootScope.getOrNull<DpsCameraManager>())
            ?.getControl(index).orNever()
            .ofType(StepZoomControl::class.java)
}
