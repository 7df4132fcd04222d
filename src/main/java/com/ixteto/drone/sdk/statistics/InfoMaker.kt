/*
 * Records start times in epoch milliseconds into one shared map under fixed keys; calling a start
 * method again overwrites the earlier time for that key.
 */
package com.ixteto.drone.sdk.statistics

import java.util.HashMap

/**
 * 埋点信息记录类
 */
object InfoMaker {
    const val TAG = "InfoMaker"

    val SDK_init = "SDK_init"

    val DM_init = "DeviceManager_init"

    val infoMaps = HashMap<String, Long>()

    fun sdkInitStart() {
        infoMaps[SDK_init] = System.currentTimeMillis()
    }

    fun dmInitStart() {
        infoMaps[DM_init] = System.currentTimeMillis()
    }
}
