/*
 * Hosts the tap overlay, building its view model through a factory given the fragment arguments
 * and the "index" key.
 */
package com.selbenex.dji5system.ui.sensor.tap

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.sensor.tap.AbstractTapOverlayFragment

class TapOverlayFragment: AbstractTapOverlayFragment() {
    override val viewModel: TapOverlayViewModel by viewModels { TapOverlayViewModel::class.getFactory(arguments, "index") }
}
