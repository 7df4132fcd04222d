/*
 * Hosts the manual exposure action screen, building its view model with a factory given the
 * fragment arguments and the key "index".
 */
package com.selbenex.dji4system.ui.sensor

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.sensor.action.AbstractManualActionFragment

class ManualActionFragment : AbstractManualActionFragment() {
    override val viewModel: ManualActionViewModel by viewModels {
        ManualActionViewModel::class.getFactory(arguments, "index")
    }
}
