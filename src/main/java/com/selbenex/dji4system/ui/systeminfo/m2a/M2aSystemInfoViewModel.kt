/*
 * The palette and scene of the M2aControl among the camera manager's controls, through the thermal
 * system info view model.
 */
package com.selbenex.dji4system.ui.systeminfo.m2a

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.sensor.control.M2aControl
import com.selbenex.dji4system.ui.systeminfo.thermal.ThermalSystemInfoViewModel
import com.selbenex.dji4system.ui.systeminfo.thermal.cameraManager
import com.selbenex.pilotkit.common.extension.orNever

class M2aSystemInfoViewModel : ThermalSystemInfoViewModel(
    DpsComponent().cameraManager?.indexToControls.orNever()
        .concatMapIterable { it.values }.ofType(M2aControl::class.java)
)
