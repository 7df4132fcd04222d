/*
 * Action screen fragment that lazily creates BaseActionViewModel as its own ViewModel for the
 * shared action UI.
 */
package com.selbenex.ixteto15system.ui.sensor

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment

class BaseActionFragment : AbstractActionFragment() {
    override val viewModel by viewModels<BaseActionViewModel>()
}
