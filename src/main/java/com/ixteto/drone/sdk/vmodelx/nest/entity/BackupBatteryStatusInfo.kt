/*
 * Wraps one nullable backup battery state, which stays null until assigned.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

class BackupBatteryStatusInfo {
    var backupBatteryState: BackupBatteryEnum? = null

    /**
     * Prints the state under the key err_code.
     */
    override fun toString(): String {
        return "BackupBatteryStatusInfo{" +
                "err_code=" + backupBatteryState +
                '}'
    }
}
