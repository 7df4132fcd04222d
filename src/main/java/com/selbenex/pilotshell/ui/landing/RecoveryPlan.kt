/*
 * A recovery either restores from a given MedicRestoreState or starts fresh.
 */
package com.selbenex.pilotshell.ui.landing

import com.selbenex.pilotkit.model.app.MedicRestoreState

sealed interface RecoveryPlan {
    data class Restore(val medicRestoreState: MedicRestoreState) : RecoveryPlan
    object FreshStart : RecoveryPlan
}
