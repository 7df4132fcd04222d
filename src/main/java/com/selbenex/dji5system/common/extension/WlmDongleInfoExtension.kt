/*
 * Derives the cellular dongle's connection state and the warning string to show.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.dji5system.R
import dji.sdk.keyvalue.value.airlink.WlmDongleInfo
import dji.sdk.keyvalue.value.airlink.WlmDongleWorkState

/**
 * Both home and roaming registration count as connected.
 */
val WlmDongleInfo.isConnected
    get() = workState == WlmDongleWorkState.REGISTER_HOME_NETWORK ||
            workState == WlmDongleWorkState.REGISTER_ROAMING

val WlmDongleInfo.warningId: Int?
    get() {
        // Checks run in order: a missing SIM wins over a pending upgrade, which wins over the work
        // state; only home registration gives null.
        if (!isSimCardInserted) return R.string.cellular_missing
        if (isNeedUpgrade) return R.string.cellular_update

        return when (workState) {
            WlmDongleWorkState.REGISTER_HOME_NETWORK -> null
            WlmDongleWorkState.REGISTER_ROAMING -> R.string.cellular_roaming
            WlmDongleWorkState.REGISTER_DENIED -> R.string.cellular_denied
            else -> com.selbenex.pilotkit.R.string.common_connectivity
        }
    }
