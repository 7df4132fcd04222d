/*
 * Wraps the single gimbal it is given, which is reported as connected at construction.
 */
package com.selbenex.ixteto15system.manager

import com.selbenex.ixteto15system.manager.type.Ixteto15GimbalManager
import com.selbenex.ixteto15system.model.sensor.gimbal.Ixteto15Gimbal
import com.selbenex.pilotkit.manager.AbstractComponentManager

class BaseIxteto15GimbalManager(gimbal: Ixteto15Gimbal) : AbstractComponentManager<Ixteto15Gimbal>(),
    Ixteto15GimbalManager {

    init {
        acceptConnected(gimbal)
    }

    /**
     * Destroys the gimbal before the base class handles the disconnect.
     */
    override fun acceptDisconnected(component: Ixteto15Gimbal) {
        component.destroy()
        super.acceptDisconnected(component)
    }
}
