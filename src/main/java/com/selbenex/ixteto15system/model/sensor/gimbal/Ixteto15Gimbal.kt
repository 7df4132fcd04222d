/*
 * Joins the Destroyable, PresetGimbal, ResetGimbal and RotateGimbalCapable contracts into one
 * gimbal type, declaring no members of its own.
 */
package com.selbenex.ixteto15system.model.sensor.gimbal

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.gimbal.PresetGimbal
import com.selbenex.pilotkit.model.sensor.gimbal.ResetGimbal
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCapable

interface Ixteto15Gimbal: Destroyable, PresetGimbal, ResetGimbal, RotateGimbalCapable
