/*
 * Joins the DisplayModeControl, FlatFieldControl and ParallaxControl contracts into one thermal
 * control type with no members of its own.
 */
package com.selbenex.ixteto15system.model.sensor.control.type

import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl
import com.selbenex.pilotkit.model.sensor.control.type.ParallaxControl

interface ThermalControl: DisplayModeControl, FlatFieldControl, ParallaxControl
