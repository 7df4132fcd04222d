// Stand-in for the drone SDK's radar report manager RadarManager.
package com.ixteto.drone.sdk.v2.manager

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.v2.interfaces.IRadarManager
import com.ixteto.drone.sdk.v2.interfaces.RadarInformationListener
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.VisionKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.getKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.bean.VisionRadarInfoBean

/**
 * Listens to the vision radar report and forwards each change to the registered listeners.
 */
class RadarManager : IRadarManager {
    companion object {
        const val TAG = "RadarManager"
    }

    private val key = KeyTools.createKey(VisionKey.keyReportEmergency)

    private val listeners = mutableSetOf<RadarInformationListener>()

    private val radarCallback = object : CommonCallbacks.KeyListener<List<VisionRadarInfoBean>> {
        override fun onValueChange(oldValue: List<VisionRadarInfoBean>?, newValue: List<VisionRadarInfoBean>) {
            listeners.forEach { it.onValueChange(oldValue, newValue) }
        }
    }

    override fun addRadarInformationListener(listener: RadarInformationListener) {
        listeners.add(listener)
    }

    override fun removeRadarInformationListener(listener: RadarInformationListener) {
        listeners.remove(listener)
    }

    override fun clearAllRadarInformationListener() {
        listeners.clear()
    }

    override fun init(): IRadarManager {
        getKeyManager(key)?.listen(key, radarCallback) ?: SDKLog.e(TAG, "[init]->getKeyManager is null")
        return this
    }

    override fun destroy() {
        listeners.clear()
        getKeyManager(key)?.cancelListen(key, radarCallback)
    }
}
