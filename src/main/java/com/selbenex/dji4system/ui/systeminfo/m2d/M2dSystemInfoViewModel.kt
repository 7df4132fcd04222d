/*
 * The thermal system info of the M2dControl among the camera manager's controls.
 */
package com.selbenex.dji4system.ui.systeminfo.m2d

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.sensor.control.M2dControl
import com.selbenex.dji4system.ui.systeminfo.thermal.ThermalSystemInfoViewModel
import com.selbenex.dji4system.ui.systeminfo.thermal.cameraManager
import com.selbenex.pilotkit.common.extension.orNever

class M2dSystemInfoViewModel : ThermalSystemInfoViewModel(
    DpsComponent().cameraManager?.indexToControls.orNever()
        .concatMapIterable { it.values }.ofType(M2dControl::class.java)
)
