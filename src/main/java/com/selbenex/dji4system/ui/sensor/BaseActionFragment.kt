/*
 * Hosts the sensor action screen, building its view model with a factory given the fragment
 * arguments and the key "index".
 */
package com.selbenex.dji4system.ui.sensor

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment

class BaseActionFragment : AbstractActionFragment() {
    override val viewModel: BaseActionViewModel by viewModels {
        BaseActionViewModel::class.getFactory(arguments, "index")
    }
}
