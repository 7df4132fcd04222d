/*
 * Binds the shared tap overlay fragment to a TapOverlayViewModel that viewModels creates lazily on
 * first access.
 */
package com.selbenex.dji4system.ui.sensor.tap

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.sensor.tap.AbstractTapOverlayFragment

class TapOverlayFragment : AbstractTapOverlayFragment() {
    override val viewModel: TapOverlayViewModel by viewModels {
        // The factory is built from the fragment's arguments and the "index" key, and the view
        // model's constructor takes an Int index.
        TapOverlayViewModel::class.getFactory(arguments, "index")
    }
}
