/*
 * Action fragment whose view model is a BaseActionViewModel obtained through viewModels, so it
 * lives with this fragment.
 */
package com.selbenex.ixteto20system.ui.sensor

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment

class BaseActionFragment : AbstractActionFragment() {
    override val viewModel by viewModels<BaseActionViewModel>()
}
