/*
 * Joins display-mode selection with MSX control into one camera type and adds no members.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import com.selbenex.dji4system.model.sensor.control.type.MsxControl
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera

interface MsxCamera : DisplayModeCamera, MsxControl
