/*
 * Hosts the manual action screen, with its view model created lazily by a factory built from the
 * fragment arguments and "index".
 */
package com.selbenex.dji5system.ui.sensor

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.sensor.action.AbstractManualActionFragment

class ManualActionFragment : AbstractManualActionFragment() {
    override val viewModel: ManualActionViewModel by viewModels {
        ManualActionViewModel::class.getFactory(arguments, "index")
    }
}
