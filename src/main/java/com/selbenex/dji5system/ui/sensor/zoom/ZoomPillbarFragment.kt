package com.selbenex.dji5system.ui.sensor.zoom

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarFragment

class ZoomPillbarFragment : AbstractSmoothZoomPillbarFragment() {

    // The camera index is read from the fragment arguments under "index"
    override val viewModel: ZoomPillbarViewModel by viewModels {
        // viewModels is lazy, so arguments must be set before the view model is first read.
        ZoomPillbarViewModel::class.getFactory(arguments, "index")
    }
}
