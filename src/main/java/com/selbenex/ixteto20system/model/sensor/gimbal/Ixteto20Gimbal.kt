/*
 * Joins the preset and reset gimbal contracts into one type, which BaseIxteto20Gimbal implements.
 */
package com.selbenex.ixteto20system.model.sensor.gimbal

import com.selbenex.pilotkit.model.sensor.gimbal.PresetGimbal
import com.selbenex.pilotkit.model.sensor.gimbal.ResetGimbal

interface Ixteto20Gimbal : PresetGimbal, ResetGimbal
