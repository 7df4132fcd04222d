/*
 * Abstract ADSB control: turns it on or off, sets the warning display level, and receives
 * drone-connection and device-destroy events.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.WarnShowLevelEnum

abstract class IADSBManager {

    abstract fun open(open: Boolean)

    abstract fun setWarnShowLevel(level: WarnShowLevelEnum)

    abstract fun updateDroneConnected(connect: Boolean)

    abstract fun onDeviceDestroy()

}
