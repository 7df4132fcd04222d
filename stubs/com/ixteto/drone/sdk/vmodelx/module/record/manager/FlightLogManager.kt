// Stand-in for the drone SDK's FlightLogManager: whether drones' flights are recorded and who hears of each finished flight record file.
package com.ixteto.drone.sdk.vmodelx.module.record.manager

import com.ixteto.drone.sdk.vmodelx.module.record.bean.FlightRecordHeadData

class FlightLogManager private constructor() {

    companion object {
        private val instance by lazy { FlightLogManager() }

        @JvmStatic
        fun get(): FlightLogManager = instance
    }

    fun interface OnFlightRecordReport {
        fun onRecordReport(head: FlightRecordHeadData, filePath: String)
    }

    @Volatile
    var onFlightRecordReport: OnFlightRecordReport? = null

    /** Nothing in the app switches recording on. */
    fun getFlightRecordEnable(): Boolean = false
}
