/*
 * Supplies the argument-free navigation action cancel_to_select through a companion factory, since
 * the private constructor blocks instantiation.
 */
package com.selbenex.evidencemedia.ui.dialog

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.evidencemedia.R

class CancelDialogDirections private constructor() {
    companion object {
        fun cancelToSelect(): NavDirections = ActionOnlyNavDirections(R.id.cancel_to_select)
    }
}
