// Stand-in for the drone SDK's older firmware upgrade entry OTAFirmwareUpgradeManager: downloads go through the in-tree
// OTAUpgradeManger; with no drone attached an upgrade is reported to the listeners as OPERATION_FAILED.
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.interfaces.OTAFirmwareUpgradeProcessStateListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.OTAUpgradeModel
import com.ixteto.drone.sdk.vmodelx.module.upgrade.enums.OTAUpgradeProgressState
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class OTAFirmwareUpgradeManager private constructor() {
    private val listeners = CopyOnWriteArrayList<OTAFirmwareUpgradeProcessStateListener>()

    fun addListener(listener: OTAFirmwareUpgradeProcessStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: OTAFirmwareUpgradeProcessStateListener) {
        listeners.remove(listener)
    }

    fun downLoadProductFile(url: String, listener: FileTransmitListener<File>) {
        OTAUpgradeManger.getInstance().downloadFile(url, 0, listener)
    }

    fun startFirmwareUpgrade(models: Array<OTAUpgradeModel>) {
        models.forEach { model -> listeners.forEach { it.onOTAFirmwareUpgradeProcessState(model, OTAUpgradeProgressState.OPERATION_FAILED) } }
    }

    companion object {
        private val instance = OTAFirmwareUpgradeManager()

        @JvmStatic
        fun getInstance(): OTAFirmwareUpgradeManager = instance
    }
}
