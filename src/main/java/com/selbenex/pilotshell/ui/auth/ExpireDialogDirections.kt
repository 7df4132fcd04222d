/*
 * Exposes the one argument-free action from the expire dialog, expire_to_pin, as NavDirections.
 */
package com.selbenex.pilotshell.ui.auth

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class ExpireDialogDirections private constructor() {
    companion object {
        fun expireToPin(): NavDirections = ActionOnlyNavDirections(R.id.expire_to_pin)
    }
}
