/*
 * Holds process-wide flags in companion fields that start false until a setter runs; each setter
 * logs and stores, and each getter returns the stored value. isRunOnDrone8475 and isRunOnDrone
 * read the same field, and only the first logs, and only when LogCfg.DEBUG is true.
 * isDragonFishRC97 stores nothing and reads a system property on every call.
 */
package com.ixteto.drone.sdk

import com.ixteto.drone.sdk.log.SDKLog

class SDKConfig {
    companion object {
        private var isSingle: Boolean = false
        private var runOn8475: Boolean = false
        private var droneDock: Boolean = false
        private var gwNestDock: Boolean = false
        private var supportBaseStation: Boolean = false

        fun isSingle(): Boolean {
            return isSingle
        }

        fun isRunOnDrone8475(): Boolean {
            if (LogCfg.DEBUG) {
                SDKLog.i("SDKConfig", "RUN_ON_DRONE_8475 = $runOn8475")
            }
            return runOn8475
        }

        fun isRunOnDrone(): Boolean {
            return runOn8475
        }

        /**
         * A null property becomes "" and gives false. The match ignores case, so "rc97" gives
         * true.
         */
        fun isDragonFishRC97(): Boolean {
            val productKey: Any? = LogCfg.getProperty("ro.ixteto.productKey")
            val rcModel: String = if (null != productKey) productKey.toString() else ""
            SDKLog.i("SDKConfig", "Rc model=$rcModel")

            return "RC97".equals(rcModel, ignoreCase = true)
        }

        fun isDroneDock(): Boolean {
            return droneDock
        }

        fun isGwNestDock(): Boolean {
            return gwNestDock
        }

        fun isSupportBaseStation(): Boolean {
            return supportBaseStation
        }

        fun setSingle(single: Boolean, tag: String) {
            SDKLog.i("SDKConfig", tag + " setSingle = " + single)
            isSingle = single
        }

        fun setRunOnDrone(runOnDrone: Boolean) {
            SDKLog.i("SDKConfig", "setRunOnDrone = $runOnDrone")
            runOn8475 = runOnDrone
        }

        /**
         * Stores into droneDock, which isDroneDock reads back.
         */
        fun setRunOnNest(runOnNest: Boolean) {
            SDKLog.i("SDKConfig", "setRunOnNest = $runOnNest")
            droneDock = runOnNest
        }

        /**
         * Stores into gwNestDock, which isGwNestDock reads back.
         */
        fun setRunOnGW(runOnGW: Boolean) {
            SDKLog.i("SDKConfig", "setRunOnGW = $runOnGW")
            gwNestDock = runOnGW
        }

        fun setSupportBaseStation(supportBaseStation: Boolean) {
            SDKLog.i("SDKConfig", "setSupportBaseStation = $supportBaseStation")
            this.supportBaseStation = supportBaseStation
        }
    }
}
