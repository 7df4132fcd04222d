package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal

/**
 * Always empty.
 */
internal class BaseScreenShareGimbalManager<T : Gimbal> :
    AbstractComponentManager<T>(), GimbalManager<T>
