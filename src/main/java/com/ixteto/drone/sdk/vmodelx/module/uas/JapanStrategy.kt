/*
 * Supplies the Japan area UAS strategy on top of BaseUASStrategy. It keeps a registration number
 * and a data block for each drone serial number in shared preferences and reads them back for a
 * given drone device. Setting writes both values and then passes the same arguments to the base
 * implementation. Getting builds the key from the device's serial number, so a value is found only
 * after a set with the same serial. Remote ID is reported as enabled and every device as verified.
 */
package com.ixteto.drone.sdk.vmodelx.module.uas

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.uas.AreaStrategy
import com.ixteto.utils.IxtetoSharedPreferencesUtils

class JapanStrategy : BaseUASStrategy() {

    /**
     * Key prefixes; the serial number is appended after an underscore, so serial ABC1 gives
     * key_drone_register_id_ABC1.
     */
    private val keyDroneRegisterId = "key_drone_register_id"
    private val keyDroneDataBlockId = "key_drone_data_block_id"

    override val areaStrategy: AreaStrategy
        get() = AreaStrategy.JAPAN_STRATEGY

    override fun setUASRegistrationNumber(sn: String, number: String, dataBlock: String, callback: CommonCallbacks.CompletionCallback?) {
        SDKLog.i("UASRemoteID", "setUASRegistrationNumber sn : $sn number : $number dataBlock : $dataBlock")
        // Registration number and data block are stored per drone serial number
        if (sn.isNotEmpty()){
            IxtetoSharedPreferencesUtils.setSpValueForString(
                SDKManager.get().sContext,
                "${keyDroneRegisterId}_$sn",
                number
            )
            IxtetoSharedPreferencesUtils.setSpValueForString(
                SDKManager.get().sContext,
                "${keyDroneDataBlockId}_$sn",
                dataBlock
            )
        }
        // Runs even when sn is empty and nothing was stored, passing the callback on unchanged.
        super.setUASRegistrationNumber(sn, number, dataBlock, callback)
    }


    override fun getUasRegistrationNumber(droneDevice: IIxtetoDroneDevice): String? {
        val sn = droneDevice.getDroneSn()
        // Returns an empty string, not null, when nothing was stored for this serial.
        val id = IxtetoSharedPreferencesUtils.getSpValueForString(
            SDKManager.get().sContext,
            "${keyDroneRegisterId}_$sn",
            ""
        )

        SDKLog.i("UASRemoteID", "getUasRegistrationNumber sn : $sn id : $id")
        return id
    }

    override fun getDataBlock(droneDevice: IIxtetoDroneDevice): String? {
        val sn = droneDevice.getDroneSn()
        val id = IxtetoSharedPreferencesUtils.getSpValueForString(
            SDKManager.get().sContext,
            "${keyDroneDataBlockId}_$sn",
            ""
        )
        SDKLog.i("UASRemoteID", "getDataBlock sn : $sn dataBlock : $id")
        return id
    }

    override fun isEnableRid(): Boolean {
        return true
    }

    /**
     * Returns true for every device without looking at it.
     */
    override fun isVerify(droneDevice: IIxtetoDroneDevice): Boolean {
        return true
    }
}
