/*
 * Bundles destroy, gimbal mode, preset, reset and rotation capabilities into one gimbal contract,
 * which BaseDji5Gimbal implements for a given gimbal index.
 */
package com.selbenex.dji5system.model.sensor.gimbal

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.gimbal.GimbalModeCapable
import com.selbenex.pilotkit.model.sensor.gimbal.PresetGimbal
import com.selbenex.pilotkit.model.sensor.gimbal.ResetGimbal
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCapable

interface Dji5Gimbal :
    Destroyable,
    GimbalModeCapable,
    PresetGimbal,
    ResetGimbal,
    RotateGimbalCapable
