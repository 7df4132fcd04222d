package com.selbenex.ixteto20system.manager.type

import com.selbenex.ixteto20system.model.sensor.gimbal.Ixteto20Gimbal
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager

/**
 * Binds the generic gimbal manager to the Ixteto20 gimbal model.
 */
interface Ixteto20GimbalManager : GimbalManager<Ixteto20Gimbal>
