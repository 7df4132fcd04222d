// Stand-in for the drone SDK's RemoterAutoUpgradeWrapper: holds the listener for the remote
// controller's own automatic upgrade. With no remote controller reporting one, it is never called.
package com.ixteto.drone.sdk.vmodelx.manager.upgrade

class RemoterAutoUpgradeWrapper {

    /** Told about the remote controller's automatic upgrade (no caller reads anything from it). */
    interface RemoterAutoUpgradeListener

    @Volatile
    private var listener: RemoterAutoUpgradeListener? = null

    fun registerUpgradeListener(listener: RemoterAutoUpgradeListener) {
        this.listener = listener
    }

    fun unRegisterUpgradeListener() {
        listener = null
    }
}
