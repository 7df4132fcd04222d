/*
 * Pill bar of the cameras with a focal length: smooth zoom through their control.
 */
package com.selbenex.dji4system.ui.sensor.zoom

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarFragment

class ZoomPillbarFragment : AbstractSmoothZoomPillbarFragment() {
    override val viewModel: ZoomPillbarViewModel by viewModels {
        ZoomPillbarViewModel::class.getFactory(arguments, "index")
    }
}
