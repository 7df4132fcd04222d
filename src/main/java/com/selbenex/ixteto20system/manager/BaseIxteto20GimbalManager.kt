/*
 * Keeps one gimbal in the shared component manager and marks it as connected during construction.
 * It adds no disconnection handling of its own.
 */
package com.selbenex.ixteto20system.manager

import com.selbenex.ixteto20system.manager.type.Ixteto20GimbalManager
import com.selbenex.ixteto20system.model.sensor.gimbal.Ixteto20Gimbal
import com.selbenex.pilotkit.manager.AbstractComponentManager

class BaseIxteto20GimbalManager(gimbal: Ixteto20Gimbal) :
    AbstractComponentManager<Ixteto20Gimbal>(), Ixteto20GimbalManager {

    init {
        acceptConnected(gimbal)
    }
}
