package com.selbenex.ixteto15system.manager.type

import com.selbenex.ixteto15system.model.sensor.gimbal.Ixteto15Gimbal
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager

/**
 * Binds the generic gimbal manager to the Ixteto15Gimbal model.
 */
interface Ixteto15GimbalManager : GimbalManager<Ixteto15Gimbal>
