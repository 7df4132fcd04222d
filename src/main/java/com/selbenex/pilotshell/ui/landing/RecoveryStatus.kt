/*
 * Each restore stage, including Failure, carries the string resource that describes it, so the UI
 * shows a stage by its resId.
 */
package com.selbenex.pilotshell.ui.landing

import androidx.annotation.StringRes
import com.selbenex.pilotshell.R

enum class RecoveryStatus(@StringRes val resId: Int) {
    DecryptPilot(R.string.medic_restore_status_decrypt_pilot),
    LogIn(R.string.medic_restore_status_login),

    RetrieveData(R.string.medic_restore_retrieve_data),
    JoinMission(R.string.medic_restore_join_mission),
    LoadMap(R.string.medic_restore_load_map),
    Failure(R.string.medic_restore_failure)
}
