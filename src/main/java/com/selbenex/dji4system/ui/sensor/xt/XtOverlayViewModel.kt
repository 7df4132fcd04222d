/*
 * Feeds the isotherm overlay with three things: the XT control at one camera index, the global
 * temperature unit setting, and LiveData telling whether the measure spot can be moved.
 */
package com.selbenex.dji4system.ui.sensor.xt

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.sensor.control.XtControl
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.thermal.AbstractIsothermOverlayViewModel

class XtOverlayViewModel(index: Int) : AbstractIsothermOverlayViewModel(), DpsComponent {
    // Drone scope first, root scope as fallback; a missing manager yields a never-emitting stream
    override val control = (scopeHolder.scope.get()?.getOrNull<DpsCameraManager>()
            ?: getKoin().rootScope.getOrNull<DpsCameraManager>())
            ?.getControl(index)
            .orNever()
            .ofType(XtControl::class.java)

    /**
     * This uses get rather than getOrNull, so if neither scope has a GlobalDefault it throws
     * instead of giving an empty value.
     */
    override val temperatureUnitSystem = (scopeHolder.scope.get()?.get<GlobalDefault>()
            ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem

    /**
     * switchMap follows only the newest XtControl and drops the previous control's
     * isMeasureSpotMovable stream. It emits nothing until an XtControl arrives.
     */
    val isSpotMovable = control
            .switchMap { it.isMeasureSpotMovable }
            .toDistinctLiveData()
}
